/*
 * Delete-group button handler that asks for confirmation first: it shows a dialog whose yes button
 * runs DeleteGroupConfirmListener, while no closes it without sending anything.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class GroupDetailDeleteClickListener implements View.OnClickListener {
	/**
	 * DeleteGroupConfirmListener reaches the fragment through this field as owner.owner.
	 */
	final GroupDetailFragment owner;

	GroupDetailDeleteClickListener(GroupDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(view.getContext())
				.setTitle(StringRes.tip)
				.setMessage(StringRes.check_delete_group)
				.setPositiveButton(StringRes.yes,
						new DeleteGroupConfirmListener(this))
				.setNegativeButton(StringRes.no, null).show();
	}

}
