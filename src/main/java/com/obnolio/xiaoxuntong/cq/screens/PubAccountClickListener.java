/*
 * Handles a tap on a public-account row by recording that account as the cache's last contact and
 * switching the engine to state 6.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class PubAccountClickListener implements AdapterView.OnItemClickListener {
	final PubAccountListScreen screen;

	PubAccountClickListener(PubAccountListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The tapped index is looked up in the cache's list, the same list PubAccountAdapter
		// renders, so rows and accounts line up.
		ContactInfo contactInfo = screen.contactManager.getPubAccounts().get(index);
		screen.contactManager.setLastContact(contactInfo);
		screen.engine.switchState(6);
	}
}
