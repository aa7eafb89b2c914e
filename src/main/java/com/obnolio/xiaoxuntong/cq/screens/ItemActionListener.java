/*
 * Bound to one ChildContact, so each row gets its own instance. A click passes that contact's name
 * and avatar path to saveAvatar of ContactDetailFragment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ChildContact;

class ItemActionListener implements android.view.View.OnClickListener{

    ItemActionListener(ContactDetailFragment screen, ChildContact item){
        this.screen=screen;
        this.item = item;
    }

    @Override
    public void onClick(View view){
        screen.saveAvatar(item.getName(), item.getAvatarPath());
    }

    final ContactDetailFragment screen;
    private final ChildContact item;
}
