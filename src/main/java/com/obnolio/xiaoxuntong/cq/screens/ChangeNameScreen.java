/*
 * Lets the user rename the current chat topic held by MessageManager. onCreateView wires the top
 * bar, with a back listener on the left and a save listener on the right. It then fills the name
 * field with the topic's display name and sets the confirm button's state from that text. The
 * package-private fields topBar and nameInput are shared with those listeners, and
 * SaveNameClickListener reads nameInput from here. checkCurState re-reads the topic by id and
 * leaves the screen when the topic is gone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeNameScreen extends BaseFragment {
    public final static String TAG = ChangeNameScreen.class.getCanonicalName();

    /**
     * Both fields are set in onCreateView, so updateSendButton and the listeners only work after
     * the view has been created.
     */
    TopBar topBar;
    EditText nameInput;

    @Override
    public void checkCurState() {
        // 查看该私信当前是否还存在
        ChatTopic topic = MessageManager.getInstance().getCurrentTopic();
        // The current topic object may be stale, so it is looked up again by id, and a null result
        // means the store no longer has it.
        topic = MessageManager.getInstance().getTopicById(topic.topicId);

        if (topic == null) {
            // Moves to state 2 with the flag false when the topic is missing, so the rename cannot
            // target a topic that no longer exists.
            this.engine.switchState(2, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.change_name, container, false);
        topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.change_topic_name);

        topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
        topBar.getRightBtn().setOnClickListener(new SaveNameClickListener(this));
        topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
        topBar.getRightBtn().setText(StringRes.confirm);

        // 输入名称
        TextView inputTip = (TextView) view.findViewById(ResourceIds.input_tip);
        inputTip.setText(StringRes.change_topic_name_tip);
        this.nameInput = (EditText) view.findViewById(ResourceIds.input_name);
        // The watcher is attached before setText, so filling in the initial name below also passes
        // through it.
        nameInput.addTextChangedListener(new NameInputWatcher(this));
        ChatTopic curTopic = MessageManager.getInstance().getCurrentTopic();
        nameInput.setText(curTopic.getDisplayName(nameInput.getContext()));

        // Called explicitly so the confirm button matches the prefilled name from the start.
        updateSendButton();
        return view;
    }

    @Override
    public void refresh(boolean offset) {

    }

    @Override
    public void handleMessage(Bundle message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void updateSendButton() {
        // Only a zero-length field disables confirm, so a name of just spaces still enables it.
        if (nameInput.getText().toString().equalsIgnoreCase("")) {
            topBar.getRightBtn().setEnabled(false);
        } else {
            topBar.getRightBtn().setEnabled(true);
        }
    }
}
