package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReceiverSelectClearSearchListener
    implements View.OnClickListener
{

    ReceiverSelectClearSearchListener(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        // Hides the button and empties the search. In contact mode, the full friend list is
        // restored with the letter titles shown.
        screen.clearSearchButton.setVisibility(View.GONE);
        screen.searchEditText.setText("");
        if(screen.selectMode == 1)
        {
            screen.contactAdapter.setItems(screen.groupItems(screen.contactManager.getFriends()));
            screen.contactAdapter.setSelectMode(0);
            screen.contactAdapter.setHideTitles(false);
            screen.contactAdapter.notifyDataSetChanged();
        }
    }

    final ReceiverSelectScreen screen;
}
