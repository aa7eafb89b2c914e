/*
 * Sends the phone input text as an encoded USER_SEARCH packet through the screen engine's request
 * queue, then shows a searching progress indicator. PhoneNumberScreen.handleMessage clears that
 * indicator when any reply arrives.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.UserSearch;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class SearchClickListener implements View.OnClickListener {
    final PhoneNumberScreen screen;

    SearchClickListener(PhoneNumberScreen phoneNumberScreen) {
        this.screen = phoneNumberScreen;
    }

    public void onClick(View view) {
        UserSearch userSearch = new UserSearch();
        userSearch.command = Commands.USER_SEARCH;
        userSearch.search = this.screen.phoneInput.getText().toString();
        this.screen.engine.enqueue(new ServiceRequest(1, 0L, userSearch.encode()));
        // The indicator is shown after the request is queued, and it stays up until handleMessage
        // receives a reply.
        this.screen.showInProgress(StringRes.searching_tip, true, true);
    }
}
