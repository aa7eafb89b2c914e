/*
 * Opens a topic member's details. The tapped contact is put in ContactCache as the last contact,
 * then the engine switches to state 6.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class TopicMemberClickListener implements View.OnClickListener
{
    /**
     * Package-visible; the engine is reached through adapter.screen.
     */
    final TopicMemberGridAdapter adapter;
    private final ContactInfo        contact;

    TopicMemberClickListener(final TopicMemberGridAdapter contactGridAdapter,
            final ContactInfo info)
    {
        adapter = contactGridAdapter;
        contact = info;
    }

    @Override
    public void onClick(final View v)
    {
        // Stored before the switch, so the cache already holds this contact when state 6 is
        // entered.
        ContactCache.getInstance().setLastContact(contact);
        adapter.screen.engine.switchState(6);
    }
}
