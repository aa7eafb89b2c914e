/*
 * Bound to one ContactInfo per row. A click passes that item's name and avatar path to saveAvatar
 * of ContactDetailFragment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

class ItemOpenClickListener implements android.view.View.OnClickListener{

    ItemOpenClickListener(ContactDetailFragment screen, ContactInfo item){
        this.screen=screen;
        this.item = item;
    }

    @Override
    public void onClick(View view){
        screen.saveAvatar(item.getName(), item.getAvatarPath());
    }

    final ContactDetailFragment screen;
    private final ContactInfo item;
}
