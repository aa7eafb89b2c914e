/*
 * Filters the receiver screen as the search text changes. Each change either resets to the full
 * friend list or runs screen.searchContacts and reads screen.searchResults. In contact mode
 * (selectMode 1) the contact list then shows whichever list applies. Only onTextChanged does
 * anything, so the list updates on every keystroke.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ReceiverSelectSearchWatcher
    implements TextWatcher
{

    ReceiverSelectSearchWatcher(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Empty text resets the picker to position 0 and hides both the clear button and the
        // no-result view.
        if(charsequence.length() == 0)
        {
            if(screen.groupPopupAdapter != null)
                screen.groupPopupAdapter.setSelectedIndex(0);
            screen.clearSearchButton.setVisibility(View.GONE);
            if(screen.selectMode == 1)
            {
                // Rebuilds the grouped friend list so that a cleared search shows everyone again.
                screen.contactAdapter.setItems(screen.groupItems(screen.contactManager.getFriends()));
                screen.contactAdapter.setSelectMode(0);
                screen.contactAdapter.setHideTitles(false);
                screen.contactAdapter.notifyDataSetChanged();
            }
            screen.noResultView.setVisibility(View.GONE);
        } else
        {
            screen.clearSearchButton.setVisibility(View.VISIBLE);
            // searchContacts must fill searchResults before the check below reads it.
            screen.searchContacts(charsequence.toString());
            // A null or empty result shows the no-result view.
            if(screen.searchResults == null || screen.searchResults.size() <= 0)
                screen.noResultView.setVisibility(View.VISIBLE);
            else
                screen.noResultView.setVisibility(View.GONE);
            // In group mode only the clear button and the no-result view change; the contact list
            // is left as it is.
            if(screen.selectMode == 1)
            {
                screen.contactAdapter.setItems(screen.searchResults);
                screen.contactAdapter.setSelectMode(0);
                // Search results hide the letter titles, unlike the full friend list.
                screen.contactAdapter.setHideTitles(true);
                screen.contactAdapter.notifyDataSetChanged();
            }
        }
    }

    final ReceiverSelectScreen screen;
}
