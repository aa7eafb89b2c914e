/*
 * Forwards a click on a row's expand icon to the screen's animateExpand, passing the contact and
 * row view captured when the row was bound.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ExpandClickListener implements View.OnClickListener {
	private final ContactInfo item;
	private final View view;

	final ReceiverContactAdapter adapter;

	ExpandClickListener(ReceiverContactAdapter adapter, final ContactInfo item, View view) {
		this.adapter = adapter;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onClick(View arg0) {
		adapter.screen.animateExpand(this.item, this.view);
	}

}
