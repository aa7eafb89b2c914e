/*
 * Opens a chat with the contact given at construction when its search row is tapped. The search
 * text is cleared and the clear button hidden first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

public class SearchItemClickListener implements View.OnClickListener {

    final ContactReceiverFragment screen;
    ContactInfo item;
    public SearchItemClickListener(ContactReceiverFragment screen, ContactInfo item) {
        this.screen = screen;
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        screen.searchBar.setText("");
        screen.clearButton.setVisibility(View.GONE);
        screen.startChat(item);
        
    }

}
