/*
 * Shows the detail page for the topic that MessageManager holds as current: its receivers, title
 * rows, pin state and the delete and clear actions. The listener classes in this package reach
 * back into the package-private fields here. Delete requests are encoded as MessageResults packets
 * and queued on the engine, and the replies arrive in handleMessage. GroupCreate replies also
 * arrive there; they turn the topic's receiver list into a saved group in the database and the
 * contact cache, then swap in a group-backed topic. Every field is filled in onCreateView, so
 * handleMessage and the request methods need the view to exist first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupCreate;
import com.obnolio.protocol.MessageResults;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.SessionKey;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ConversationMessage;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.SyncSession;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class ChatTopicDetailScreen extends BaseFragment {

    public static final String CLASS_NAME = ChatTopicDetailScreen.class
            .getCanonicalName();
    /**
     * Set from the singleton in onCreateView. Its current topic is the one the screen, its adapter
     * and every listener read at the time they run, not a copy.
     */
    MessageManager messageManager;
    private GridView receiverGrid;
    /**
     * Taken from the container in onCreateView and used for toasts, dialogs and the grid adapter.
     * It is set after the listeners are attached but before refresh builds the adapter.
     */
    Context context;
    private Button deleteButton;
    CheckBox setTopCheckBox;
    TopBar topBar;
    /**
     * Set in onCreateView. handleMessage and deleteMessages query it without a null check.
     */
    private SQLiteDatabase database;

    /**
     * Acts only on a GroupCreate or MessageResults found under the "pack" key. Any other packet
     * passes through without effect.
     */
    @Override
    public void handleMessage(final Bundle b) {
        Packet pro = (Packet) b.get("pack");
        final long userId = UserDirectoryManager.getInstance().getSession()
                .getUserId();
        if (pro instanceof GroupCreate) {
            GroupCreate p = (GroupCreate) pro;
            // On success, first checks whether this group is already stored for the user. When it
            // is, nothing is written and the else branch only logs.
            if (p.errorCode == 0) {
                String sql = "select * from group_table where group_id = ? and userId=? ";
                Cursor c = database
                        .rawQuery(sql, new String[] {"" + p.groupId, userId + ""});
                ChatTopic topic = messageManager.getCurrentTopic();
                if (c.getCount() == 0) {
                    // 插入讨论组信息
                    String name = topic.getDisplayName(engine.getActivity());

                    // The group row stores the topic's display name together with its pinyin form
                    // from CqUtils.
                    database
                            .execSQL(
                                    "insert into group_table(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)",
                                    new Object[] {p.groupId, name,
                                            CqUtils.toPinyin(name), userId});
                    // Mirrors the row just inserted, so the in-memory group list matches the
                    // database without a reload.
                    ContactGroup grp = new ContactGroup(
                            p.groupId,
                            name, (byte) 1,
                            CqUtils.toPinyin(name));
                    // 插入讨论组成员
                    for (int i = 0; i < topic.getIdCount(); ++i) {
                        database
                                .execSQL(
                                        "insert into group_member_table(group_id,group_member_id,userId)values (?,?,?)",
                                        new Object[] {p.groupId, topic.getIds()[i],
                                                userId});
                        // Every receiver id gets a member row, but only ids found in the contact
                        // cache join the in-memory group. For example, 5 ids with 1 uncached give
                        // 5 rows and 4 contacts.
                        ContactInfo contact = ContactCache.getInstance()
                                .findContactById(topic.getIds()[i]);
                        if (contact != null) {
                            grp.contacts.add(contact);
                        }
                    }
                    ContactCache.getInstance().getGroups().add(grp);
                    // 更新接收者为通讯录
                    ContentValues values = new ContentValues();
                    values.put("topic_name", topic.getDisplayName(engine.getActivity()));
                    values.put("topic_receiver_id", p.groupId);
                    // The short value 1 stored here is the same value passed to the
                    // ConversationMessage constructor below.
                    values.put("topic_receiver_type",
                            Short.valueOf((short) 1));
                    // Both this update and the delete below are limited to this topic id and the
                    // signed-in user id.
                    database.update("topic_table", values,
                            "topic_id =?  and userId=? ", new String[] {
                                    topic.topicId + "", userId + ""});

                    // 移除旧的saveReceiver数据
                    database
                            .execSQL(
                                    "delete from topic_receiver_table where topic_id = ?  and userId=? ",
                                    new String[] {topic.topicId + "", userId + ""});
                    // 用讨论组话题替换原话题
                    ConversationMessage cm = new ConversationMessage(p.groupId, (short) 1);
                    // The replacement keeps the old topic id, creation date and dayType. The
                    // stored row and the pin decision below therefore follow the old topic.
                    cm.topicId = topic.topicId;
                    cm.createdDate = topic.createdDate;
                    cm.setContent(topic.getDisplayName(engine.getActivity()));
                    cm.dayType = topic.dayType;
                    // The new message is added first. The old object is then unpinned and dropped
                    // from the topic list before the new one is written. cm is pinned again only
                    // when its copied dayType is 5, the value that makes the pin checkbox start
                    // checked.
                    messageManager.addTopicToList(cm);
                    messageManager.unpinTopic(topic);

                    messageManager.getTopics().remove(topic);
                    MessageManager.insertTopic(database, cm);
                    if (cm.dayType == 5) {
                        messageManager.pinTopic(cm);
                    }
                    // Sorting runs after every add, remove and pin step, so the final order
                    // reflects all of them.
                    messageManager.sortTopics();

                    // From here the screen and its listeners act on the group-backed topic.
                    messageManager.setCurrentTopic(cm);
                    cancelInProgress();
                    new AlertDialog.Builder(context)
                            .setTitle(StringRes.tip)
                            .setMessage(StringRes.topic_save_success)
                            .setNegativeButton(StringRes.yes, null).show();
                } else {
                    Log.debug("LXC", "the group has exit");
                }
                // Reached from both branches, so the cursor is closed whether or not the group
                // already existed.
                c.close();
            } else {
                // A non-zero errorCode stops the progress indicator and shows the server's
                // errorInfo text.
                cancelInProgress();
                showNotifiyDialog(p.errorInfo);
            }
        } else if (pro instanceof MessageResults) {
            // deleteSession and deleteMessages both send MESSAGE_DELETE, so both replies are
            // handled in this branch.
            MessageResults p = (MessageResults) pro;
            Log.notice("dcc", "DeleteMessageProtocol handleMessage pro.errorCode="
                    + p.errorCode + ", pro.errorInfo=" + p.errorInfo);
            cancelInProgress();
            if (p.errorCode == 0) {
                ChatTopic topic = messageManager.getCurrentTopic();
                // The branch depends on whether the reply lists any session results. A non-empty
                // list removes the whole topic and switches the engine to state 2. A null or empty
                // list only clears the topic's messages, and the screen stays open.
                if (p.sessionResults != null && p.sessionResults.size() > 0) {
                    messageManager.removeTopic(topic);
                    Toast.makeText(context, StringRes.tip_delete_msg_success,
                            Toast.LENGTH_SHORT).show();
                    engine.switchState(2,
                            false);
                } else {
                    messageManager.deleteTopicMessages(topic);
                    Toast.makeText(context, StringRes.tip_delete_msg_success,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // On failure only a toast appears, and the topic and its messages are left
                // unchanged.
                Toast.makeText(context, StringRes.tip_delete_msg_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBack() {
        // The back key goes through the top bar's left button, so both paths run the same
        // TopicDetailBackListener.
        topBar.getLeftBtn().performClick();
    }

    /**
     * Builds the page from the current topic. That topic is used without a null check, so it must
     * be set on MessageManager before this fragment is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        messageManager = MessageManager.getInstance();
        database = DatabaseHelper.getDatabase();
        View view = inflater
                .inflate(LayoutRes.topic_detail, container, false);

        // topic_detail_top_bar
        topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.topic_msg_detail);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new TopicDetailBackListener(this));

        ChatTopic topic = messageManager.getCurrentTopic();
        receiverGrid = (GridView) view
                .findViewById(ResourceIds.contact_grid_view);
        // Cell clicks come from the listeners the adapter sets on each cell, not from the grid
        // itself.
        receiverGrid.setClickable(false);
        deleteButton = (Button) view
                .findViewById(ResourceIds.topic_detail_delete_topic);
        deleteButton.setOnClickListener(new ChatTopicDeleteClickListener(this));

        RelativeLayout rl_all_receivers_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_all_receivers_btn);
        RelativeLayout rl_topic_title_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_topic_title_btn);
        RelativeLayout rl_topic_save_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_topic_save_btn);
        RelativeLayout rl_topic_to_top_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_topic_top_btn);
        RelativeLayout rl_set_bg_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_topic_set_bg_btn);
        RelativeLayout rl_topic_clean_btn = (RelativeLayout) view
                .findViewById(ResourceIds.topic_detail_topic_empty_btn);

        TextView tv_all_receivers_btn = (TextView) view
                .findViewById(ResourceIds.topic_detail_all_receivers_tv);
        // The label is formatted with the full receiver count, even when the grid shows only eight
        // cells.
        tv_all_receivers_btn.setText(getString(StringRes.look_all_receivers,
                messageManager.getCurrentTopic().getIdCount()));

        TextView tv_topic_title_btn = (TextView) view
                .findViewById(ResourceIds.topic_detail_topic_title);
        TextView tv_topic_save_btn = (TextView) view
                .findViewById(ResourceIds.topic_detail_topic_save);
        TextView tv_topic_to_top_btn = (TextView) view
                .findViewById(ResourceIds.topic_detail_topic_top_tv);
        TextView tv_topic_clean_btn = (TextView) view
                .findViewById(ResourceIds.topic_detail_topic_empty_tv);
        TextView tv_topic_title = (TextView) view
                .findViewById(ResourceIds.topic_detail_topic_title_tv);
        // A topic without content shows the no_name label on both title rows instead of its
        // display name.
        if (topic.hasContent()) {
            tv_topic_title_btn.setText(topic.getDisplayName(view.getContext()));
            tv_topic_save_btn.setText(topic.getDisplayName(view.getContext()));
        } else {
            tv_topic_title_btn.setText(StringRes.no_name);
            tv_topic_save_btn.setText(StringRes.no_name);
        }

        setTopCheckBox = (CheckBox) view
                .findViewById(ResourceIds.topic_detail_set_top);
        // The checkbox state is set before its listener is attached. Setting it here therefore
        // does not call pinTopic or unpinTopic.
        if (topic.dayType == 5) {
            setTopCheckBox.setChecked(true);
        } else {
            setTopCheckBox.setChecked(false);
        }
        setTopCheckBox.setOnCheckedChangeListener(new SetTopCheckListener(this));

        // Each row gets its own TopicDetailClickListener bound to this screen.
        rl_all_receivers_btn
                .setOnClickListener(new TopicDetailClickListener(this));
        rl_topic_title_btn
                .setOnClickListener(new TopicDetailClickListener(this));
        rl_topic_save_btn
                .setOnClickListener(new TopicDetailClickListener(this));
        rl_set_bg_btn.setOnClickListener(new TopicDetailClickListener(this));
        rl_topic_clean_btn
                .setOnClickListener(new TopicDetailClickListener(this));
        rl_topic_to_top_btn
                .setOnClickListener(new TopicDetailClickListener(this));

        // 接收者如果大于8，把一个接收者列表换成是一个按钮
        if (topic.getIdCount() > 8) {
            // With more than 8 receivers, say 12, the grid shows only the first 8 (see the
            // adapter's getCount) and this row is shown above it. The row and grid take first-item
            // and last-item backgrounds with zero vertical padding, so the two read as one block.
            rl_all_receivers_btn.setVisibility(View.VISIBLE);

            // Left padding is read before the backgrounds change, because setting a background can
            // replace a view's padding with the drawable's own. It is then put back on both sides.
            int paddingLR = rl_all_receivers_btn.getPaddingLeft();
            rl_all_receivers_btn
                    .setBackgroundResource(DrawableResources.is_preference_first_item);
            rl_all_receivers_btn.setPadding(paddingLR, 0, paddingLR, 0);
            receiverGrid
                    .setBackgroundResource(DrawableResources.is_preference_last_item);
            receiverGrid.setPadding(paddingLR, 0, paddingLR, 0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) receiverGrid
                    .getLayoutParams();
            // A zero top margin places the grid directly under the "all receivers" row.
            params.topMargin = 0;
            receiverGrid.setLayoutParams(params);
        } else {
            rl_all_receivers_btn.setVisibility(View.GONE);
        }

        // Kind 100 topics hide both title rows. The pin row then stands alone, so it gets the
        // single-item background and restored side padding.
        if (topic.kind == 100) {
            rl_topic_title_btn.setVisibility(View.GONE);
            rl_topic_save_btn.setVisibility(View.GONE);
            final int paddingLR = rl_all_receivers_btn.getPaddingLeft();
            rl_topic_to_top_btn
                    .setBackgroundResource(DrawableResources.is_preference_single_item);
            rl_topic_to_top_btn.setPadding(paddingLR, 0, paddingLR, 0);
        }

        // Set here, after the listeners exist but before refresh passes it to the adapter.
        context = container.getContext();

        // Kind 100 gets message-style labels and any other kind gets notification-style labels,
        // the same split the delete dialog uses.
        if (topic.kind == 100) {
            topBar.getTilte().setText(StringRes.topic_msg_detail);
            tv_topic_to_top_btn.setText(StringRes.top_msg);
            tv_topic_clean_btn.setText(StringRes.clear_msg_record);
            deleteButton.setText(StringRes.delete_msg);
            tv_topic_title.setText(StringRes.topic_detail_msg_title);
        } else {
            topBar.getTilte().setText(StringRes.topic_notification_detail);
            tv_topic_to_top_btn.setText(StringRes.top_notification);
            tv_topic_clean_btn.setText(StringRes.clear_notification_record);
            deleteButton.setText(StringRes.delete_notification);
            tv_topic_title.setText(StringRes.topic_detail_notification_title);
        }

        refresh(false);
        return view;
    }

    /**
     * Kind 0 topics only get a dialog saying their title cannot be changed. Any other kind
     * switches the engine to state 29.
     */
    void checkModifyAllowed(View view) {
        if (messageManager.getCurrentTopic().kind == 0) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(StringRes.tip)
                    .setMessage(StringRes.dialog_tip_can_not_modify_class_topic_title)
                    .setPositiveButton(StringRes.iknow,
                            new ChatTopicTitleLockedDismissListener(this)).show();
        } else {
            engine.switchState(29);
        }
    }

    /**
     * Sends one MESSAGE_DELETE covering every stored message of the topic for the current user.
     * Ids of messages the user sent go in originateMessageIDs and all others in
     * terminateMessageIDs. handleMessage deals with the reply.
     */
    public void deleteMessages(ChatTopic topic) {
        Log.notice("dcc", "requestDeleteMessage() MessageListScreen");

        // With no connection the method returns without querying or queuing anything.
        if (!checkNetConnected())
            return;

        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        long[] delSelfMsg = null;
        long[] delOtherMsg = null;
        String sql = "select * from message_table where message_topic_id = ?  and userId=? ";
        Cursor cursor = database.rawQuery(sql, new String[] {
                topic.topicId + "", userId + ""});
        // With no rows for this topic and user, a tip toast appears and no request is built.
        if (cursor == null || cursor.getCount() <= 0) {
            Toast.makeText(context, StringRes.no_msg_to_delete_tip,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        int delSelfMsgCount = 0;
        int delOtherMsgCount = 0;

        // The first pass only counts own and other messages, so the second pass can fill arrays of
        // exactly the right size.
        while (cursor.moveToNext()) {
            long msgId = cursor.getLong(cursor
                    .getColumnIndex("message_originate_id"));
            long senderId = cursor.getLong(cursor
                    .getColumnIndex("message_sender_id"));
            if (userId == senderId) {
                delSelfMsgCount++;
            } else {
                delOtherMsgCount++;
            }
        }

        // Rewinds to before the first row, so the second moveToNext loop starts again at row 0.
        cursor.moveToPosition(-1);

        // For example, 3 own and 2 other messages give arrays of length 3 and 2. A side with a
        // count of zero stays null, and its packet field is left unset.
        delSelfMsg = (delSelfMsgCount > 0 ? new long[delSelfMsgCount] : null);
        delOtherMsg = (delOtherMsgCount > 0 ? new long[delOtherMsgCount] : null);
        int i = 0, j = 0;
        while (cursor.moveToNext()) {
            long msgId = cursor.getLong(cursor
                    .getColumnIndex("message_originate_id"));
            long senderId = cursor.getLong(cursor
                    .getColumnIndex("message_sender_id"));

            // i advances only on own messages and j only on others, so each array fills exactly to
            // the count from the first pass.
            if (userId == senderId)
                delSelfMsg[i++] = msgId;
            else
                delOtherMsg[j++] = msgId;
        }

        // The progress indicator appears before encoding. The request is queued only when encode
        // returns a buffer.
        showInProgress(StringRes.submit_loading_tip, true, true);
        MessageResults pro = new MessageResults();
        pro.command = Commands.MESSAGE_DELETE;
        if (delSelfMsgCount > 0)
            pro.originateMessageIDs = delSelfMsg;
        if (delOtherMsgCount > 0)
            pro.terminateMessageIDs = delOtherMsg;
        byte[] buffer = pro.encode();
        if (buffer != null) {
            engine.enqueue(new ServiceRequest(
                    1, 0L, buffer));
        }
    }

    /**
     * Finds the synced session for this user and topic and sends one MESSAGE_DELETE that names it
     * by index and type. When no session matches, nothing is sent and no progress is shown.
     */
    public void deleteSession(ChatTopic topic) {
        Log.notice("dcc", "requestDeleteSession() TopicScreen");
        if (!checkNetConnected())
            return;

        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        SyncSession ss = SyncSessionStore.getInstance().findSessionByTopic(
                userId, topic.topicId);
        if (ss != null) {
            showInProgress(StringRes.submit_loading_tip, true, true);
            SessionKey key = new SessionKey();
            key.sessionID = ss.getIndex();
            key.sessionType = ss.getType();
            SessionKey[] keys = {key};
            MessageResults pro = new MessageResults();
            pro.command = Commands.MESSAGE_DELETE;
            pro.sessions = keys;
            byte[] buffer = pro.encode();
            if (buffer != null) {
                engine.enqueue(new ServiceRequest(
                        1, 0L, buffer));
            }
        }
    }

    @Override
    public void checkCurState() {
        // When the current topic's id is no longer in the manager's list, for example after
        // another path removed it, the engine switches to state 2.
        ChatTopic topic = MessageManager.getInstance().getCurrentTopic();
        if (MessageManager.getInstance().getTopicById(topic.topicId) == null) {
            engine.switchState(2,
                    false);
        }
    }

    @Override
    public void refresh(boolean removeAllFragments) {
        // A new adapter is created each time, so the grid re-reads the receivers of whatever topic
        // is current now.
        receiverGrid.setAdapter(new ReceiverGridAdapter(this, this.context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
    }
}
