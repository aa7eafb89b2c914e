/*
 * Filters ContactReceiverFragment's receiver list as the user types in the search bar. On each
 * change, an empty query brings back the full friend list in mode 0 with titles. A non-empty query
 * runs searchContacts and shows its results in mode 1 without titles. The clear button and the
 * no-result view are switched on or off to match.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactReceiverSearchWatcher implements TextWatcher {

    final ContactReceiverFragment screen;
    @Override
    public void afterTextChanged(Editable s) {
    }

    ContactReceiverSearchWatcher(ContactReceiverFragment screen){
        this.screen = screen;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        if(s.length() == 0) {
            screen.clearButton.setVisibility(View.GONE);
            screen.adapter.setReceivers(screen.contactManager.getFriends());
            screen.adapter.setHideTitles(false);
            screen.adapter.setMode(0);
            screen.adapter.notifyDataSetChanged();
            screen.noResultView.setVisibility(View.GONE);

        } else {

            screen.clearButton.setVisibility(View.VISIBLE);
            screen.searchContacts(s.toString());
            // searchResults is read right after searchContacts fills it; a null or empty list
            // shows the no-result view.
            if(screen.searchResults != null && screen.searchResults.size()>0) {
                screen.noResultView.setVisibility(View.GONE);
            } else {
                screen.noResultView.setVisibility(View.VISIBLE);
            }
            screen.adapter.setReceivers(screen.searchResults);
            screen.adapter.setHideTitles(true);
            screen.adapter.setMode(1);
            screen.adapter.notifyDataSetChanged();

        }
        
    }

}
