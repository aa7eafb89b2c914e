/*
 * Stores the tapped receiver as the contact cache's last contact, then switches the engine to
 * state 6. The contact is fixed when the grid cell is bound.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ReceiverItemClickListener implements android.view.View.OnClickListener {

    final ReceiverGridAdapter adapter;
    private final ContactInfo contact;

    ReceiverItemClickListener(final ReceiverGridAdapter adapter,
                              ContactInfo contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        ContactCache.getInstance().setLastContact(contact);
        adapter.screen.engine.switchState(6);
    }

}
