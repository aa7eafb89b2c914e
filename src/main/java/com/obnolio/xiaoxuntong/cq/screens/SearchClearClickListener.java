package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Clear button on the search bar: empties the query and shows the full contact list again.
 */
class SearchClearClickListener implements View.OnClickListener {

    final ContactReceiverFragment screen;
    
    SearchClearClickListener(ContactReceiverFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View arg0) {
        //清空搜索文本框
        screen.clearButton.setVisibility(View.GONE);
        screen.searchBar.setText("");
        screen.adapter.setReceivers(screen.contactManager.getFriends());
        // Here the full list is shown in mode 1 with titles hidden, not in the mode 0 layout used
        // for an empty query in ContactReceiverSearchWatcher.
        screen.adapter.setMode(1);
        screen.adapter.setHideTitles(true);
        screen.adapter.notifyDataSetChanged();
    }

}
