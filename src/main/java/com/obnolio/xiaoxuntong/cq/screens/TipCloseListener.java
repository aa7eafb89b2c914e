/*
 * Close button handler for a child row's tip: it hides the stored tip layout as GONE, so the tip
 * no longer takes space in the row.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.LinearLayout;

class TipCloseListener implements View.OnClickListener {
	
	TipCloseListener(MessageStateAdapter adapter, LinearLayout ll) {
		this.adapter = adapter;
		this.ll = ll;
	}
	
	public void onClick(View v) {
		ll.setVisibility(View.GONE);
	}
	final MessageStateAdapter adapter;
	private final LinearLayout ll;
}
