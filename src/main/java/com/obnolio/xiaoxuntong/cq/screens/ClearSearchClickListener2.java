package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ClearSearchClickListener2
    implements View.OnClickListener
{

    ClearSearchClickListener2(ReceiverSelectScreen receiverselectscreen)
    {
        this.screen = receiverselectscreen;
    }

    public void onClick(View view)
    {
        // Hides the button and empties the search. In contact mode, the full friend list is
        // restored with children collapsed.
        screen.clearSearchButton.setVisibility(8);
        screen.searchEditText.setText("");
        if(screen.selectMode == 1)
        {
            screen.groupAdapter.setItems(screen.groupItems(screen.contactStore.getFriends()));
            screen.groupAdapter.setMode(0);
            screen.groupAdapter.setShowChildren(false);
            screen.groupAdapter.notifyDataSetChanged();
        }
    }

    final ReceiverSelectScreen screen;
}
