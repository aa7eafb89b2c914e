package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.cq.contact.ChildContact;

class SubItemClickListener implements View.OnClickListener {

	final ContactsTabAdapter adapter;

	private final ChildContact subItem;

	final ReceiverContactAdapter contactAdapter;

	private final CheckBox childCheckBox;

	/**
	 * @param subItem
	 *            联系人子项
	 */
	SubItemClickListener(ContactsTabAdapter adapter, ChildContact subItem) {
		this.adapter = adapter;
		this.subItem = subItem;
		this.contactAdapter = null;
		this.childCheckBox = null;
	}

	/**
	 * Child row of ReceiverContactAdapter: a tap on the row toggles its check box, whose
	 * ChildCheckListener then updates the selection.
	 */
	SubItemClickListener(ReceiverContactAdapter adapter, CheckBox childCheckBox) {
		this.adapter = null;
		this.subItem = null;
		this.contactAdapter = adapter;
		this.childCheckBox = childCheckBox;
	}

	@Override
	public void onClick(View v) {
		if (contactAdapter != null) {
			childCheckBox.toggle();
			return;
		}
		// Selects the child contact itself, not its parent, before switching to screen 6.
		adapter.screen.contactManager.setLastContact(subItem);
		adapter.screen.engine.switchState(6);
	}

}
