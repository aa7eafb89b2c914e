package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ChildContact;

class SubItemClickListener implements View.OnClickListener {

	final ContactListAdapter2 adapter;

	private final ChildContact subItem;

	/**
	 * @param subItem
	 *            联系人子项
	 */
	SubItemClickListener(ContactListAdapter2 adapter, ChildContact subItem) {
		this.adapter = adapter;
		this.subItem = subItem;
	}

	@Override
	public void onClick(View v) {
		// Selects the child contact itself, not its parent, before switching to screen 6.
		adapter.screen.contactManager.setSelectedContact(subItem);
		adapter.screen.engine.switchState(6);
	}

}
