/*
 * Shows the contacts tab: a list of contact and group rows with a letter index, a search box and
 * long-press delete menus. onCreateView fills the list from the shared ContactCache through
 * buildContactItems or buildBasicContactItems, picked by engine.isTeacherVersion(), and refresh
 * repeats that same choice whenever data changes. Delete actions send protocol packets through the
 * engine; handleMessage takes the replies, deletes matching rows from the SQLCipher database and
 * from ContactCache, then calls refresh. Search queries the database tables directly and fills
 * searchResults with the cached objects whose ids match. onCreateView must run before the other
 * methods, since it sets contactManager, database, adapter, context and searchResults.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdQuery;
import com.obnolio.protocol.GroupCreate;
import com.obnolio.protocol.GroupIdRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ClassGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.PinyinUtil;
import com.obnolio.xiaoxuntong.cq.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("HandlerLeak")
public class ContactsTabScreen extends BaseFragment {
    public static final String CLASS_NAME = ContactsTabScreen.class.getCanonicalName();

    Context context;

    /**
     * Built once in onCreateView; refresh hands the adapter a freshly built list and leaves this
     * field unchanged.
     */
    Vector<BaseItem> contactItems;

    ListView contactListView;

    ContactsTabAdapter adapter;

    MyLetterListView letterListView;

    TextView overlayView;

    HideLetterHintTask overlayDismissTask;

    Handler handler;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it;
     * loadContacts posts here so the list update leaves the background refresh thread.
     */
    private final Handler delayHandler = new Handler();

    TextView noResultView = null;

    ContactCache contactManager;

    private SQLiteDatabase database;

    /**
     * Maps a positive childId to the ParentContact that gathers every ChildContact sharing it;
     * rebuilt by each buildContactItems call that has friends.
     */
    private Map<Long, ParentContact> chatGroupMap = new HashMap<Long, ParentContact>();

    /**
     * Index into a ParentContact's children that the context menus use to pick which child is
     * titled and deleted; it starts at 0, the first child.
     */
    int memberIndex = 0;

    /**
     * Written to the bundle as "pos" by onSaveInstanceState and restored by onCreateView as the
     * list selection.
     */
    int selectedPosition;

    /**
     * Created empty in onCreateView and cleared then refilled by searchContacts, so searchContacts
     * cannot run before onCreateView.
     */
    public Vector<BaseItem> searchResults = null;
    EditText searchBar;
    Button clearSearchButton;

    private Runnable refreshRunnable = new ContactRefresher(this);

    /**
     * Set when a delete-group request is queued and cleared as soon as handleMessage receives a
     * GroupIdRequest reply, whether it succeeded or not.
     */
    boolean waitingForGroupDelete = false;

    /**
     * Queues a GROUP_DELETE packet carrying the group's id and shows a progress indicator; nothing
     * is sent when checkNetConnected fails. The reply comes back to handleMessage as a
     * GroupIdRequest, which removes the group locally.
     */
    void sendDeleteGroupRequest(ContactGroup g_) {
        if (!checkNetConnected()) {
            return;
        }
        GroupIdRequest groupId = new GroupIdRequest();
        groupId.command = Commands.GROUP_DELETE;
        groupId.groupId = g_.groupId;
        engine.enqueue(new ServiceRequest(1, 0, groupId.encode()));
        this.waitingForGroupDelete = true;
        showInProgress(StringRes.wait, true, true);
        // 10秒后关闭
        delayHandler.postDelayed(new NetworkDisabledTask(this), 10000L);
    }

    /**
     * The positive button carries the cancel label and the negative the confirm label, so
     * SyncAllContactsClickListener is attached to the button the user reads as confirm.
     */
    final void showSyncContactDialog() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(getString(StringRes.tip))
                .setMessage(StringRes.confirm_sync_contact)
                .setPositiveButton(getString(StringRes.cancel), new ContactSyncCancelListener(this))
                .setNegativeButton(getString(StringRes.confirm), new SyncAllContactsClickListener(this))
                .show();
    }

    /**
     * Builds the teacher-version rows: one type-2 row when pending contacts exist, two fixed
     * ContactInfo rows of types 4 and 5, each class from getClasses, then the friends, merged by
     * childId and sorted by NameComparator.
     */
    public Vector<BaseItem> buildContactItems() {
        Vector<BaseItem> items = new Vector<BaseItem>();

        if (contactManager.getPendingContacts().size() > 0) {
            BaseItem pendingGroup = new BaseItem();
            pendingGroup.setType(2);
            items.add(pendingGroup);
        }

        ContactInfo newFriendInfo = new ContactInfo((byte) 4);
        newFriendInfo.setType(4);
        items.add(newFriendInfo);

        // 增加群组
        ContactInfo groupInfo = new ContactInfo((byte) 5);
        groupInfo.setType(5);
        items.add(groupInfo);

        // 班组
        if (contactManager.getClasses().size() > 0) {
            for (ContactGroup cgr : contactManager.getClasses()) {
                items.add(cgr);
            }
        }

        if (contactManager.getFriends().size() > 0) {
            // Cleared so parents from an earlier build are not reused; this only happens when
            // there are friends to process.
            chatGroupMap.clear();
            List<ContactInfo> contacts = new ArrayList<ContactInfo>();

            for (ContactInfo contact : contactManager.getFriends()) {
                if (contact instanceof ChildContact) {
                    ChildContact child = (ChildContact) contact;
                    // Example with A, B and C sharing childId 7: A creates parent P, joins P's
                    // children and is listed alone; when B arrives and P has exactly one child,
                    // that child leaves the list and P takes its place, then B joins P; C only
                    // joins P. Rows with childId 0 or less are always listed on their own.
                    long childId = child.getChildId();
                    //没有childId，独立展示
                    if (childId <= 0) {
                        contacts.add(contact);
                    } else if (chatGroupMap.containsKey(childId)) {
                        ParentContact parent = chatGroupMap.get(childId);
                        if (parent.getChildren().size() == 1) {
                            contacts.remove(parent.getChildren().get(0));
                            contacts.add(parent);
                        }
                        parent.getChildren().add(child);
                        chatGroupMap.put(child.getChildId(), parent);
                    } else {
                        ParentContact parent = new ParentContact(child);
                        parent.getChildren().add(child);
                        chatGroupMap.put(child.getChildId(), parent);
                        contacts.add(child);
                    }
                } else {
                    contacts.add(contact);
                }
            }
            // Sorting runs after merging, so a ParentContact is placed by NameComparator like any
            // other row.
            Collections.sort(contacts, new NameComparator(this));

            items.addAll(contacts);
        }

        return items;
    }

    /**
     * Clears searchResults, then adds matches in three passes: classes, groups, then contacts,
     * each limited to the current session's userId. A row matches when its name column contains
     * the key or its pinyin column matches PinyinUtil.toPinyinPattern(key, "%"). A null or empty
     * key leaves the results empty. Each matched id is looked up in ContactCache and the lookup
     * result is added as returned.
     */
    public void searchContacts(String key) {

        long userId = UserDirectoryManager.getInstance().getSession().getUserId();

        searchResults.clear();

        if (key == null || key.equals("")) {
            return;
        }
        // Single quotes are stripped because the key is spliced inside quoted LIKE literals below;
        // "O'Neil", for example, is searched as "ONeil".
        key = key.replace("'", "");


        // 班组查询
        {
            String[] columns = new String[]{"class_id", "class_name", "class_pinyin_name", "userId"};
            String selection = "(class_name like '%" + key + "%' or class_pinyin_name like '%"
                    + PinyinUtil.toPinyinPattern(key, "%") + "%')" + " and userId=" + userId;

            // Only class_id is read from each row; the object added comes from
            // contactManager.findClassById.
            Cursor cursor = database.query("class_table", columns, selection, null, null, null, null, null);
            ClassGroup group = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("class_id"));
                group = contactManager.findClassById(id);
                searchResults.add(group);
            }
            cursor.close();
        }

        // 群组查询
        {
            String[] columns = new String[]{"group_id", "group_name", "group_pinyin_name", "userId"};
            String selection = "(group_name like '%" + key + "%' or group_pinyin_name like '%"
                    + PinyinUtil.toPinyinPattern(key, "%") + "%')" + " and userId=" + userId;

            Cursor cursor = database.query("group_table", columns, selection, null, null, null, null, null);
            ContactGroup group = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("group_id"));
                group = contactManager.findGroupById(id);
                searchResults.add(group);
            }
            cursor.close();
        }

        // 联系人查询
        {
            String[] columns = new String[]{"contact_id", "contact_name", "contact_aliass", "contact_pinyin_name", "contact_type"};
            // Rows with contact_type 4 are excluded, and contacts also match on contact_aliass
            // besides name and pinyin.
            String selection = "contact_type<>4"
                    + " and (" + " contact_name like '%" + key + "%' or contact_aliass like '%" + key + "%' or contact_pinyin_name like '%" + PinyinUtil.toPinyinPattern(key, "%") + "%' ) "
                    + " and userId=" + userId;

            Cursor cursor = database.query("contact_table", columns, selection, null, null, null, null, null);
            ContactInfo contact = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("contact_id"));
                contact = contactManager.findContactById(id);
                searchResults.add(contact);
            }
            cursor.close();
        }
    }

    /**
     * Builds the non-teacher rows: the optional type-2 row, one fixed ContactInfo row of type 4,
     * every group, every teacher, then each friend not already among the teachers. Unlike
     * buildContactItems it neither merges ChildContacts nor sorts.
     */
    public Vector<BaseItem> buildBasicContactItems() {
        Vector<BaseItem> items = new Vector<BaseItem>();
        if (contactManager.getPendingContacts().size() > 0) {
            BaseItem pendingGroup = new BaseItem();
            pendingGroup.setType(2);
            items.add(pendingGroup);
        }

        ContactInfo contactInfo = new ContactInfo((byte) 4);
        contactInfo.setType(4);
        items.add(contactInfo);

        if (contactManager.getGroups().size() > 0) {
            for (ContactGroup cgr : contactManager.getGroups()) {
                items.add(cgr);
            }
        }
        if (contactManager.getTeachers().size() > 0) {
            for (ContactInfo friend : contactManager.getTeachers()) {
                items.add(friend);
            }
        }
        if (contactManager.getFriends().size() > 0) {
            for (ContactInfo friend : contactManager.getFriends()) {
                // List.contains uses equals, so a friend equal to a listed teacher appears once,
                // in the teacher part.
                if (!contactManager.getTeachers().contains(friend))
                    items.add(friend);
            }
        }
        return items;
    }

    /**
     * Runs on the thread started by onCreateView: avatars of public accounts and friends are
     * resolved there, then RefreshContactsTask is posted to delayHandler so the list update runs
     * on that handler's thread.
     */
    public void loadContacts() {
        for (ContactInfo ci : contactManager.getPubAccounts()) {
            ci.resolveAvatar();
        }
        for (ContactInfo ci : contactManager.getFriends()) {
            ci.resolveAvatar();
        }
        // 就是刷新
        delayHandler.post(new RefreshContactsTask(this));
    }

    @Override
    public void handleMessage(Bundle data) {
        // The three instanceof checks below are independent; a packet matching none of them is
        // ignored.
        Packet p = (Packet) data.get("pack");

        long userId = UserDirectoryManager.getInstance().getSession().getUserId();

        // Reply to sendDeleteGroupRequest. On error only the progress is closed and errorInfo
        // shown; on success the group's members and row are deleted from the database, the group
        // leaves the cache, its chat topic of type 1 is removed and the list refreshes.
        if (p instanceof GroupIdRequest) {
            waitingForGroupDelete = false;
            GroupIdRequest groupIdRequest = (GroupIdRequest) p;
            if (p.errorCode != 0) {
                cancelInProgress();
                showNotifiyDialog(p.errorInfo);
                return;
            }
            String[] args = new String[]{"" + groupIdRequest.groupId, userId + ""};

            // Member rows go first, then the group row, both scoped to the session's userId.
            database.execSQL("delete from group_member_table where group_id=? and userId=? ", args);
            database.execSQL("delete from group_table where group_id=? and userId=? ", args);

            contactManager.getGroups().remove(contactManager.findGroupById(groupIdRequest.groupId));

            ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(groupIdRequest.groupId, (short) 1);
            MessageManager.getInstance().removeTopic(topic);

            cancelInProgress();
            refresh(true);
        }


        // Reply to a group creation. On success the pending group from
        // ContactCache.getCurrentGroup takes the server's groupId and is stored with its pinyin
        // name plus one member row per contact. Nothing happens when no current group is set.
        if (p instanceof GroupCreate) {

            GroupCreate gCreate = (GroupCreate) p;
            if (p.errorCode == 0) {
                ContactGroup contactGroup = ContactCache.getInstance().getCurrentGroup();
                if (contactGroup != null) {

                    String[] args = new String[]{gCreate.groupId + "", userId + ""};
                    Cursor c = database.rawQuery("select * from group_table where group_id = ? and userId=? ", args);
                    // A row already stored for this id and user makes a repeated reply skip both
                    // the inserts and the add to the cache.
                    if (c.getCount() == 0) {

                        String groupName = contactGroup.groupName;
                        contactGroup.groupId = gCreate.groupId;

                        Object[] argsInsert = new Object[]{gCreate.groupId, groupName, CqUtils.toPinyin(groupName), userId};
                        database.execSQL("insert into group_table(group_id,group_name,group_pinyin_name, userId) values (?,?,?,?)", argsInsert);

                        for (ContactInfo contact : contactGroup.contacts) {
                            argsInsert = new Object[]{gCreate.groupId, contact.getId(), userId};
                            database.execSQL("insert into group_member_table(group_id,group_member_id,userId)values (?,?,?)", argsInsert);
                        }

                        ContactCache.getInstance().getGroups().add(contactGroup);

                        // Progress is closed only in this branch; the existing-row branch just
                        // logs before the refresh below.
                        cancelInProgress();
                    } else {
                        Log.debug("LXC", "the group has exit");
                    }
                    c.close();
                    refresh(false);
                }
            } else {
                cancelInProgress();
                showNotifiyDialog(p.errorInfo);
            }


        }


        // 删除联系人
        if (p instanceof ContactIdQuery) {
            ContactIdQuery cIdQuery = (ContactIdQuery) p;
            String[] args = new String[]{cIdQuery.contactId + "", userId + ""};
            Cursor c = database.rawQuery("select * from contact_table where contact_server_id = ? and userId=? ", args);
            long contact_id = 0;
            if (c.getCount() > 0) {
                c.moveToFirst();
                contact_id = c.getLong(c.getColumnIndex("contact_id"));
                c.close();
                args = new String[]{contact_id + "", userId + ""};
                c = database.rawQuery("select * from group_member_table where group_member_id =?  and userId=? ", args);

                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // Each membership row names one group; the same contact object is removed from
                    // that cached group's contacts.
                    long groupId = c.getLong(c.getColumnIndex("group_id"));
                    ContactGroup contactGroup = contactManager.findGroupById(groupId);
                    ContactInfo conInfo = contactManager.findContactById(contact_id);
                    contactGroup.contacts.remove(conInfo);
                }
                ContactInfo conInfo = contactManager.findContactById(contact_id);
                contactManager.getFriends().remove(conInfo);
                // args still holds the local contact_id and userId set above, and all four deletes
                // reuse it.
                database.execSQL("delete from group_member_table where group_member_id=? and userId=? ", args);
                database.execSQL("delete from contact_table where contact_id=? and userId=? ", args);
                database.execSQL("delete from teacher_info_table where contact_id=? and userId=? ", args);
                database.execSQL("delete from parent_info_table where contact_id=? and userId=? ", args);
                ChatTopic current = MessageManager.getInstance().getTopicByReceiverAndType(contact_id, (short) 100);
                if (current != null) {
                    // The removed topic's unread count is subtracted from MessageManager first and
                    // the engine notified, so the total drops by pendingCount before the topic
                    // goes.
                    if (current.pendingCount > 0) {
                        MessageManager.getInstance().decreaseUnread(current.pendingCount);
                        engine.notifyUnreadCount();
                    }
                    MessageManager.getInstance().removeTopic(current);
                }
            }
            c.close();
            cancelInProgress();
            refresh(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Acts on the menu from onCreateContextMenu: item 1 handles contact rows of type 1, item 2
        // handles group rows of type 0. It returns true in every case.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        BaseItem group = (BaseItem) adapter.getItem(menuInfo.position);
        ContactInfo contact = null;
        ContactGroup gr = null;
        switch (item.getItemId()) {
            case 1:
                if (group.getType() == 1) {
                    if (group instanceof ParentContact) {
                        ParentContact parentContact = (ParentContact) group;
                        // For a merged ParentContact the child at memberIndex is the one handled.
                        contact = parentContact.getChildren().get(memberIndex);
                    } else {
                        contact = (ContactInfo) group;
                    }
                    // Online contacts are never deleted here: teachers and children get an
                    // explanatory dialog and any other online contact is passed over; only offline
                    // contacts reach the confirm dialog.
                    if (contact.isOnline()) {
                        if (contact instanceof TeacherContact) {
                            new AlertDialog.Builder(context)
                                    .setTitle(StringRes.tip)
                                    .setMessage(StringRes.delete_preset_teacher_contact_tip)
                                    .setPositiveButton(StringRes.yes, null)
                                    .show();
                            break;
                        }
                        if (contact instanceof ChildContact) {
                            new AlertDialog.Builder(context)
                                    .setTitle(StringRes.tip)
                                    .setMessage(StringRes.delete_preset_parent_contact_tip)
                                    .setPositiveButton(StringRes.yes, null)
                                    .show();
                            break;
                        }
                        break;
                    }

                    // Confirm hands the chosen contact to DeleteContactClickListener; cancel goes
                    // to ContactDeleteCancelListener.
                    new AlertDialog.Builder(engine.getActivity())
                            .setTitle(getString(StringRes.tip))
                            .setMessage(StringRes.confirm_delete_contact)
                            .setPositiveButton(getString(StringRes.confirm),
                                    new DeleteContactClickListener(this, contact))
                            .setNegativeButton(getString(StringRes.cancel), new ContactDeleteCancelListener(this)).show();
                }
                break;
            case 2:
                if (group.getType() == 0) {
                    // ClassGroup rows cannot be deleted; any other group gets a confirm dialog
                    // that hands it to DeleteGroupClickListener.
                    if (group instanceof ClassGroup) {
                        new AlertDialog.Builder(context)
                                .setTitle(StringRes.tip)
                                .setMessage(StringRes.delete_preset_class_contact_tip)
                                .setPositiveButton(StringRes.yes, null)
                                .show();
                        break;
                    }
                    gr = (ContactGroup) group;
                    new AlertDialog.Builder(engine.getActivity())
                            .setTitle(getString(StringRes.tip))
                            .setMessage(StringRes.confirm_delete_group).setPositiveButton(getString(StringRes.confirm),
                                    new DeleteGroupClickListener(this, gr))
                            .setNegativeButton(getString(StringRes.cancel), new DismissClickListener(this)).show();
                }
                break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        BaseItem group = (BaseItem) adapter.getItem(info.position);
        ContactInfo contact = null;
        // Rows of type 2 get no menu. Contact rows get item 1 titled with an address, for a
        // ParentContact the address of the child at memberIndex; group rows get item 2 titled with
        // the group name. These ids are the cases in onContextItemSelected.
        if (group.getType() != 2) {

            if (group.getType() == 1) {
                contact = (ContactInfo) group;
                if (contact instanceof ParentContact) {
                    ParentContact parent = (ParentContact) contact;
                    ContactInfo child = parent.getChildren().get(memberIndex);
                    menu.setHeaderTitle(((ChildContact) child).getAddress());
                    menu.add(0, 1, 0, StringRes.delete_contact);

                } else if (contact instanceof TeacherContact) {
                    menu.setHeaderTitle(contact.getAddress());
                    menu.add(0, 1, 0, StringRes.delete_contact);
                } else if (contact instanceof ChildContact) {
                    menu.setHeaderTitle(contact.getAddress());
                    menu.add(0, 1, 0, StringRes.delete_contact);
                }

            } else if (group.getType() == 0) {
                ContactGroup gr = (ContactGroup) group;
                menu.setHeaderTitle(gr.groupName);
                menu.add(0, 2, 0, StringRes.delete_group);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SOFT_INPUT_ADJUST_PAN pans the window instead of resizing the list when the keyboard
        // opens for the search bar.
        if (engine.getActivity() != null)
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        contactManager = ContactCache.getInstance();

        database = DatabaseHelper.getDatabase();
        View v = inflater.inflate(LayoutRes.contact_list, container, false);

        this.context = v.getContext();

        TopBar topbar = (TopBar) v.findViewById(ResourceIds.top_bar);
        topbar.setMode(1);
        // Setting the mode first lets the title and both buttons below be configured.
        topbar.getTilte().setText(StringRes.contacts_txt);

        // 同步通讯录
        topbar.getLeftBtn().setVisibility(View.VISIBLE);

        topbar.getLeftBtn().setBackgroundResource(DrawableResources.title_btn_sync_contact);
        topbar.getLeftBtn().setText(StringRes.refresh);
        topbar.getLeftBtn().setOnClickListener(new ProgressButtonClickListener(this));
        topbar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_add_contact);
        topbar.getRightBtn().setText(StringRes.add_contact);
        topbar.getRightBtn().setOnClickListener(new ActionClickListener(this));

        this.contactListView = (ListView) v.findViewById(ResourceIds.contact_group_list);

        this.adapter = new ContactsTabAdapter(this, container.getContext());

        adapter.setHideTitles(false);

        this.letterListView = (MyLetterListView) v.findViewById(ResourceIds.letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterSelectListener(this));

        // The letter hint is a separate window added through WindowManager, not part of the
        // fragment view, so pause must remove it; a failed add is only printed.
        this.overlayView = (TextView) inflater.inflate(LayoutRes.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and key input pass through the
        // hint to the list below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        try {
            wm.addView(overlayView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.handler = new Handler();
        this.overlayDismissTask = new HideLetterHintTask(this);

        // The same version check picks the builder again in refresh.
        if (engine.isTeacherVersion()) {
            contactItems = buildContactItems();
        } else {
            contactItems = buildBasicContactItems();
        }
        adapter.setItems(contactItems);
        // The saved position is applied before setAdapter; a negative value is skipped.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt("pos");
            if (pos >= 0)
                contactListView.setSelection(pos);
        }
        contactListView.setAdapter(adapter);
        // Section letters are read from the adapter only after setItems, so they match the rows
        // just built.
        letterListView.setLetter(adapter.getSectionLetters());
        contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        // Registering makes a long-press call onCreateContextMenu; right after, a new thread runs
        // refreshRunnable, which calls loadContacts.
        registerForContextMenu(contactListView);

        // Refresh
        new Thread(refreshRunnable).start();

        noResultView = (TextView) v.findViewById(ResourceIds.no_search_result_tv);
        // 初始化查询结果列表
        searchResults = new Vector<BaseItem>();

        // 搜索开始，设置空搜索内容
        searchBar = (EditText) v.findViewById(ResourceIds.contact_search_bar);
        // Cleared before the watcher is attached below, so this text change starts no search.
        searchBar.setText("");

        clearSearchButton = (Button) v.findViewById(ResourceIds.search_clear_btn);
        clearSearchButton.setVisibility(View.GONE);

        // Search
        searchBar.addTextChangedListener(new ContactsTabSearchWatcher(this));

        // 点击清除按钮
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));

        engine.requestRefresh();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (overlayView != null)
            overlayView.setVisibility(View.GONE);
        Log.notice("dcc", "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the text also goes through the search watcher attached in onCreateView; both
        // views must exist for either step to run.
        if (this.searchBar != null) {
            if (this.noResultView != null) {
                this.searchBar.setText("");
                this.noResultView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls pause so the hint window leaves WindowManager together with the fragment view.
        pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under "pos" and read back by onCreateView.
        outState.putInt("pos", selectedPosition);
    }

    @Override
    public void pause() {
        try {
            // Removes the hint window added in onCreateView; if it is not attached, removeView
            // throws and the exception is only printed.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this.overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(boolean refreshScreen) {
        Log.notice("LXC", "refreshing");
        Log.notice("dcc", "contactscreen refreshing");
        if (adapter != null) {
            if (engine.isTeacherVersion()) {
                adapter.setItems(buildContactItems());
            } else {
                adapter.setItems(buildBasicContactItems());
            }
            adapter.setHideTitles(false);
            adapter.notifyDataSetChanged();
            letterListView.setLetter(adapter.getSectionLetters());
        }
    }
}
