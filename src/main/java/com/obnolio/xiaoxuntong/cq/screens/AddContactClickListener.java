/*
 * Accepts one pending contact when its row button is tapped. It holds the contact id given by the
 * list adapter, encodes a FRIEND_ACCEPT packet for that id and queues it on the screen's engine.
 * It then shows a progress tip while the request is out.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdPacket;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

public class AddContactClickListener implements View.OnClickListener {

	final NewContactScreen screen;

	long contactId;
	
	public AddContactClickListener(NewContactScreen screen, long userId) {
		this.screen = screen;
		this.contactId = userId;
	}

	@Override
	public void onClick(View v) {
		ContactIdPacket paket = new ContactIdPacket();
		paket.command = Commands.FRIEND_ACCEPT;
		paket.contactId = contactId;
        screen.engine.enqueue(new ServiceRequest(1, 0L, paket.encode()));
        
        screen.showInProgress(StringRes.add_contact_tip, true, true);
	}
	

}
