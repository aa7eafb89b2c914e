/*
 * Opens the tapped group by storing it as the cache's last group and switching the engine state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final ContactGroupFragment fragment;

	GroupItemClickListener(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactGroup group;
		List<ContactGroup> groups = fragment.contactManager.getGroups();
		// position indexes the same list that GroupListAdapter reads, so the stored group matches
		// the row that was tapped while the list stays unchanged.
		group = groups.get(position);
		fragment.contactManager.setLastGroup(group);
		// group chat screen
		fragment.engine.switchState(4);
	}
}
