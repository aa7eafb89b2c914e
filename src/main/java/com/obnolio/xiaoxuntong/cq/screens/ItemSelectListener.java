/*
 * Bound to one ContactInfo when constructed. A click hands that item to sendFile of
 * ContactDetailFragment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ItemSelectListener implements android.view.View.OnClickListener{

    ItemSelectListener(ContactDetailFragment screen, ContactInfo item){
        this.screen=screen;
        this.item = item;
    }

    @Override
    public void onClick(View view){
        screen.sendFile(item);
    }

    final ContactDetailFragment screen;
    private final ContactInfo item;
}
