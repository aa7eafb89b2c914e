/*
 * Bound to one ContactInfo when constructed. A click opens the popup menu of ContactDetailFragment
 * for that item.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ItemDeleteClickListener implements android.view.View.OnClickListener{

    ItemDeleteClickListener(ContactDetailFragment screen, ContactInfo item){
        this.screen=screen;
        this.item = item;
    }

    @Override
    public void onClick(View view){
        screen.showPopupMenu(item);
    }

    final ContactDetailFragment screen;
    private final ContactInfo item;
}
