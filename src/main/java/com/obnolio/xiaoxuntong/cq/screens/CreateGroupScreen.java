/*
 * Group-name entry screen. It wires the top bar's back and confirm buttons and a text watcher on
 * the name field, and keeps the confirm button disabled while the field is empty.
 * CreateGroupConfirmListener reads nameInput and context from this screen to check the name and
 * start creating the group.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class CreateGroupScreen extends BaseFragment {
    public static final String TAG = CreateGroupScreen.class.getCanonicalName();
    /**
     * Taken from the container in onCreateView; the confirm listener uses it to load the
     * receiver-list description string.
     */
    Context context;
    EditText nameInput;
    TopBar topBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.create_group, container, false);
        context = container.getContext();
        topBar = (TopBar) root.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.set_group_name);
        topBar.getLeftBtn().setOnClickListener(new CreateGroupBackListener(this));
        topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
        topBar.getRightBtn().setText(StringRes.confirm);
        topBar.getRightBtn().setOnClickListener(new CreateGroupConfirmListener(this));

        nameInput = (EditText) root.findViewById(ResourceIds.input_group_name);
        nameInput.addTextChangedListener(new CreateGroupNameWatcher(this));

        // Must run after nameInput and topBar are assigned, since it reads both; an empty field
        // starts with confirm disabled.
        updateConfirmEnabled();

        return root;
    }

    @Override
    public void refresh(boolean forward) {
        // Re-evaluates the confirm button whenever the engine refreshes this screen.
        updateConfirmEnabled();
    }

    public void updateConfirmEnabled() {
        String name = nameInput.getText().toString();
        // Only a zero-length name disables confirm; a single space counts as text and is caught
        // later by the confirm listener's space check.
        if (name.equalsIgnoreCase("")) {
            topBar.getRightBtn().setEnabled(false);
        } else {
            topBar.getRightBtn().setEnabled(true);
        }
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

    }
}
