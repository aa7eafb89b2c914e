/*
 * Builds a fragment screen with a top bar and two tappable rows whose handlers move the engine to
 * another numbered state. onCreateView inflates the layout, titles the bar, hides its right button
 * and attaches listeners that each hold this fragment. onAddContactClick and onAddToGroupClick
 * each pass a fixed number to engine.switchState, while the refresh, message and result hooks do
 * nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class AddContactScreen extends BaseFragment {
    public final static String TAG = AddContactScreen.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.add_contact, container, false);
        // findViewById returns null when the id is absent, so the layout must contain the top bar
        // and both rows or the calls below throw.
        TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.add_contact);
        topBar.getRightBtn().setVisibility(View.GONE);
        // The left button is given its own listener, separate from the rows' listeners, and
        // receives this fragment.
        topBar.getLeftBtn().setOnClickListener(new ExitClickListener(this));
        // 1）添加好友
        RelativeLayout addContactBtn = (RelativeLayout) view.findViewById(ResourceIds.add_contact_btn);
        addContactBtn.setOnClickListener(new ViewClickDelegate(this));

        // （2）添加群
        RelativeLayout addContactToGroupBtn = (RelativeLayout) view.findViewById(ResourceIds.add_contact_to_group_btn);
        // The group row is shown, with its click listener, only in the teacher build.
        if (engine.isTeacherVersion()) {
            addContactToGroupBtn.setOnClickListener(new ViewClickListener(this));
        } else {
            addContactToGroupBtn.setVisibility(View.GONE);
        }
        return view;
    }

    public void onAddContactClick(View view) {
        // Passes the fixed state number 21 to the engine, which decides the next screen.
        this.engine.switchState(21);
    }

    public void onAddToGroupClick(View view) {
        // Same pattern as onAddContactClick, with state number 25.
        this.engine.switchState(25);
    }

    /**
     * Left empty, so a refresh, message or activity result on this screen changes nothing.
     */
    @Override
    public void refresh(boolean forceUpdate) {
    }

    @Override
    public void handleMessage(Bundle message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
