/*
 * Lets the user pick several chat topics and delete them in one batch. The list shows
 * MessageManager's topics through TopicDeleteAdapter. Row taps go to TopicDeleteItemClickListener,
 * which updates the shared selectedTopics and checkedStates, and the delete button leads through a
 * confirmation dialog to requestDeleteSessions2. Topics without a stored sync session are removed
 * locally at once, and the rest are sent to the server in one MESSAGE_DELETE packet. The reply
 * comes back through handleMessage to dealDeleteSessionsResult, which removes each confirmed topic
 * and reports success or failure.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageResults;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.SessionKey;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.SyncSession;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class TopicDeleteScreen extends BaseFragment {
    public static final String TAG = TopicDeleteScreen.class.getCanonicalName();
    private static SQLiteDatabase database;
    private ContactCache sessionManager;
    private ListView listView;
    private TopicDeleteAdapter adapter;
    private Context context;
    private TopBar topBar;

    MessageManager messageManager;

    /**
     * Topics currently chosen for deletion, filled by the item click listener and emptied after
     * each delete round.
     */
    Vector<ChatTopic> selectedTopics;
    // key是话题的id，value是是否被选择
    Map<Long, Boolean>  checkedStates = null;

    @Override
    public void refresh(boolean paramBoolean) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {

        database = DatabaseHelper.getDatabase();

        messageManager = MessageManager.getInstance();
        sessionManager = ContactCache.getInstance();

        // Selection state is created fresh each time the view is built, so earlier visits to the
        // screen leave no topics selected.
        selectedTopics = new Vector<ChatTopic>();
        checkedStates = new HashMap<Long, Boolean>();

        View view = inflater.inflate(LayoutRes.topic_delete_list, parent,false);

        context = view.getContext();

        // 初始化标题
        topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.mult_detete);
        // 初始化按钮
        topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_del);
        topBar.getRightBtn().setText(StringRes.delete);
        topBar.getRightBtn().setOnClickListener(new TopicDeleteButtonListener(this));
        topBar.getLeftBtn().setOnClickListener(new TopicDeleteBackClickListener(this));
        // 初始化列表
        listView = (ListView) view.findViewById(ResourceIds.topic_delete_list);
        Vector<ChatTopic> topics = messageManager.getTopics();
        // Every current topic is seeded as unchecked, because the adapter reads checkedStates for
        // every row it draws.
        for(ChatTopic topic : topics){
            checkedStates.put(topic.topicId, false);
        }

        adapter = new TopicDeleteAdapter(this, parent.getContext(), messageManager.getTopics());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TopicDeleteItemClickListener(this));

        // Nothing is selected yet, so this leaves the delete button disabled.
        updateDeleteButton();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleMessage(Bundle message) {
        Log.notice("dcc", "MessageListScreen handleMessage");
        Packet packet = (Packet) message.get("pack");
        // Progress is dismissed before the packet type is checked, so any reply ends the wait.
        this.cancelInProgress();

        if (packet instanceof MessageResults) {
            MessageResults pro = (MessageResults) packet;
            Log.notice("dcc", "DeleteMessageProtocol handleMessage pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            dealDeleteSessionsResult(pro);
        }

    }

    /**
     * Each reply entry maps a SessionKey to a status byte. The loop looks for the selected topic
     * whose stored session has the same index and type. The loop breaks right after removing a
     * topic from selectedTopics, because continuing the for-each over the modified Vector would
     * break its iterator.
     */
    private void dealDeleteSessionsResult(MessageResults pro) {
        Log.notice("dcc", "dealDeleteSessionsResult TopicDeleteScreen");
        // A reply without sessionResults changes nothing and shows no toast.
        if (pro.sessionResults != null) {
            Iterator iter = pro.sessionResults.entrySet().iterator();
            SessionKey sessionPair;
            Byte isDeleteSuccessB;
            byte isDeleteSuccess;
            int failedCount = 0;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                sessionPair = (SessionKey) entry.getKey();
                isDeleteSuccessB = (Byte) (entry.getValue());
                isDeleteSuccess = isDeleteSuccessB.byteValue();
                Log.notice("dcc", "sessionPair.sessionID=" + sessionPair.sessionID + ", sessionPair.sessionType=" + sessionPair.sessionType + ", isDeleteSuccess=" + isDeleteSuccess);
                // isDeleteSuccess为0或3表示删除成功
                SyncSession session;
                long userUuid = UserDirectoryManager.getInstance().getSession().getUserId();
                for (ChatTopic topic : selectedTopics) {
                    session = SyncSessionStore.getInstance().findSessionByTopic(userUuid, topic.topicId);
                    if (session != null && session.getIndex() == sessionPair.sessionID
                            && session.getType() == sessionPair.sessionType && (isDeleteSuccess == 0 || isDeleteSuccess == 3)) {
                        Log.notice("dcc", "session.getSessionIndex()=" + session.getIndex() + ", session.getSessionType()=" + session.getType());
                        // 删除成功
                        messageManager.removeTopic(topic);
                        SyncSessionStore.getInstance().deleteSession(session);
                        SyncSessionStore.getInstance().removeSession(session);
                        selectedTopics.remove(topic);
                        break;
                    } else if (session != null && session.getIndex() == sessionPair.sessionID
                            && session.getType() == sessionPair.sessionType && isDeleteSuccess != 0 && isDeleteSuccess != 3) {
                        // 删除失败
                        failedCount++;
                    }
                }
            }
            // 清空选择记录
            selectedTopics.clear();
            // 刷新界面
            adapter.notifyDataSetChanged();
            // 更新删除按钮状态
            updateDeleteButton();
            // A single failed entry is enough for the failure toast. For example, statuses 0, 3
            // and 1 remove two topics, leave failedCount at 1 and show the failure message.
            if (failedCount > 0) {
                // 提示删除失败
                Toast.makeText(context, StringRes.tip_delete_msg_failed, Toast.LENGTH_SHORT).show();
            } else {
                // 提示删除成功
                Toast.makeText(context, StringRes.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The button is enabled only while at least one topic is selected.
     */
    public void updateDeleteButton() {

        if (selectedTopics.size() > 0){
            topBar.getRightBtn().setEnabled(true);
        }else{
            topBar.getRightBtn().setEnabled(false);
        }
    }

    /**
     * Sends nothing when the network check fails or the selection is empty.
     */
    public void requestDeleteSessions2() {
        Log.notice("dcc", "requestDeleteSessions() TopicDeleteScreen");
        if (this.checkNetConnected()) {
            SyncSession session ;
            long userUuid = UserDirectoryManager.getInstance().getSession().getUserId();

            if(selectedTopics == null || selectedTopics.size() == 0){
                return ;
            }

            Vector<SessionKey> allSessionPairs = new Vector<SessionKey>();
            List<ChatTopic> allLocalDeleteTopics = new ArrayList<ChatTopic>();
            // Topics without a session are gathered into a separate list rather than removed here,
            // because removing from selectedTopics while iterating over it would break the loop.
            for (ChatTopic topic : selectedTopics) {
                session = SyncSessionStore.getInstance().findSessionByTopic(userUuid, topic.topicId);
                if (session != null) {
                    // 在服务端删除
                    SessionKey sessionPair = new SessionKey();
                    sessionPair.sessionID = session.getIndex();
                    sessionPair.sessionType = session.getType();
                    allSessionPairs.add(sessionPair);

                } else {
                    allLocalDeleteTopics.add(topic);
                }
            }

            // 没有会话的话题直接在本地删除
            for(ChatTopic topic: allLocalDeleteTopics){
                messageManager.removeTopic(topic);
                // 更新已选数组
                selectedTopics.remove(topic);
            }

            // This branch runs when every selected topic lacked a session, for example two local
            // topics and no server sessions. The work then finishes here without waiting for a
            // reply. When both kinds are present, the locally removed topics are not refreshed on
            // screen until the server reply is handled.
            if(allSessionPairs.size() <= 0 && allLocalDeleteTopics.size() > 0){
                // 如果没有需要向服务端删除的Session，直接刷新界面。
                // 取消进度
                cancelInProgress();

                // 清空选择记录
                selectedTopics.clear();
                // 刷新界面
                adapter.notifyDataSetChanged();
                // 更新删除按钮状态
                updateDeleteButton();

                // 提示删除成功
                Toast.makeText(context, StringRes.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
                return;
            }

            allLocalDeleteTopics.clear();

            // The sessions array is filled in the order the session keys were collected.
            MessageResults proSend = new MessageResults();

            proSend.command = Commands.MESSAGE_DELETE;

            proSend.sessions = new SessionKey[allSessionPairs.size()];
            int index = 0;

            for (SessionKey sessionPair : allSessionPairs) {
                proSend.sessions[index++] = sessionPair;
            }
            byte[] body = proSend.encode();

            // A request is queued only for a non-null encoding. Its result arrives later as a
            // MessageResults packet in handleMessage.
            if (body != null) {
                ServiceRequest req = new ServiceRequest(1, 0L, body);
                engine.enqueue(req);
            }
        }
    }
}
