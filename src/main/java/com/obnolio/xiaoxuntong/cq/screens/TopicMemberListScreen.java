/*
 * Member list of the current chat topic. onCreateView caches MessageManager, shows the member
 * count in the top bar and fills a grid through TopicMemberGridAdapter, which reads the topic
 * through this screen. The back and send buttons each have their own listener, and checkCurState
 * leaves for state 2 when the current topic is no longer known to MessageManager.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class TopicMemberListScreen extends BaseFragment
{
    public static final String           className = TopicMemberListScreen.class.getCanonicalName();

    /**
     * Package-visible; TopicMemberGridAdapter reads the current topic through this field.
     */
    MessageManager messageManager;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // Must be set before the adapter below is created, since the adapter's getCount and
        // getView read this field.
        messageManager = MessageManager.getInstance();
        View view = inflater
                .inflate(LayoutRes.topic_detail_contact_list, container, false);

        TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.all_contact);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new TopicMemberListBackListener(this));

        TextView countTv = (TextView) view.findViewById(ResourceIds.title_additional);
        // Count of ids in the current topic, wrapped as "(N人)"; with 5 members it shows "(5人)".
        countTv.setText("(" + messageManager.getCurrentTopic().getIdCount() + "人)");
        countTv.setVisibility(View.VISIBLE);

        GridView grid = (GridView) view.findViewById(ResourceIds.all_contact_grid_view);
        grid.setAdapter(new TopicMemberGridAdapter(this, view.getContext()));
        // Taps are handled by listeners set on each cell in TopicMemberGridAdapter, not by the grid
        // itself.
        grid.setClickable(false);

        Button sendButton = (Button) view
                .findViewById(ResourceIds.topic_detail_send_msg);
        sendButton.setOnClickListener(new TopicMemberSendClickListener(this));
        return view;
    }

    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data)
    {
    }

    @Override
    public void checkCurState()
    {
        ChatTopic topic = MessageManager.getInstance().getCurrentTopic();
        // Looks the current topic up again by its id. A null result means MessageManager no longer
        // has it, so the screen switches to state 2 with false as the second argument.
        if (MessageManager.getInstance().getTopicById(topic.topicId) == null)
        {
            engine.switchState(2, false);
        }
    }

    @Override
    public void handleMessage(final Bundle data)
    {
    }

    @Override
    public void refresh(final boolean isForward)
    {
    }
}
