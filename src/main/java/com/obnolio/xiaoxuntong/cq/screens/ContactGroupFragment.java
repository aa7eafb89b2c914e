/*
 * Lists the cached contact groups, opens a group on tap, offers deletion through a long-press
 * menu, and applies the server's delete reply locally. deleteGroup queues the request, sets
 * awaitingDeleteReply and arms a ten-second GroupAddTimeoutTask. handleMessage clears that flag
 * when a GroupIdRequest packet arrives, so whichever runs first decides whether the timeout toast
 * appears. GroupListAdapter and GroupItemClickListener index the same live ContactCache list, so
 * positions agree across the view, the menu and the click handler.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupIdRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ClassGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactGroupFragment extends BaseFragment {
	private Context context;
	ContactCache contactManager;
	private GroupListAdapter adapter;
	private ListView listView;
	/**
	 * Created with the fragment, so delayed tasks run on the looper of the thread that constructs
	 * it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Shared with GroupAddTimeoutTask; true only between sending a delete and either its reply or
	 * the timeout.
	 */
	boolean awaitingDeleteReply = false;
	private SQLiteDatabase database;

	@Override
	public void handleMessage(Bundle data) {
		Packet obj = (Packet) data.get("pack");
		// Rows are deleted by group id together with the current user id, so only this account's
		// copy is removed.
		long localUserId = UserDirectoryManager.getInstance().getSession().getUserId();
		if (obj instanceof GroupIdRequest) {
			// Cleared first so that a pending timeout task finds nothing to report.
			awaitingDeleteReply = false;
			GroupIdRequest gir = (GroupIdRequest) obj;
			database.execSQL(
					"delete from group_member_table where group_id=? and userId=? ",
					new String[] { "" + gir.groupId, "" + localUserId });
			database.execSQL(
					"delete from group_table where group_id=? and userId=? ",
					new String[] { "" + gir.groupId, "" + localUserId });

			// The in-memory list is updated as well, because the adapter reads that list and not
			// the database.
			contactManager.getGroups().remove(
					contactManager.findGroupById(gir.groupId));
			// The group's chat topic is found by group id and removed from the message manager.
			ChatTopic t = MessageManager
					.getInstance()
					.getTopicByReceiverAndType(gir.groupId, (short) 1);
			MessageManager.getInstance().removeTopic(t);

			cancelInProgress();

			// Runs after the list changes, so notifyDataSetChanged redraws without the removed
			// group.
			refresh(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		BaseItem contact = (BaseItem) adapter.getItem(acmi.position);
		int index = item.getItemId();
		switch (index) {
		case 2:
			if (contact.getType() == 0) {
				// ClassGroup entries are not deleted: the dialog only explains this, and its
				// button has no listener.
				if (contact instanceof ClassGroup) {
					new AlertDialog.Builder(context).setTitle(
							StringRes.tip).setMessage(
							StringRes.delete_preset_class_contact_tip)
							.setPositiveButton(
									StringRes.yes,
									null).show();
				} else {
					final ContactGroup group = (ContactGroup) contact;
					new AlertDialog.Builder(engine.getActivity()).setTitle(
							getString(StringRes.tip)).setMessage(
							StringRes.confirm_delete_group).setPositiveButton(
							getString(StringRes.confirm),
							new GroupDeleteConfirmClick(this, group)).setNegativeButton(
							getString(StringRes.cancel), new GroupDeleteCancelClick(this))
							.show();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = acmi.position;
		BaseItem contact = (BaseItem) adapter.getItem(pos);
		// Only type 0 gets a menu entry; every other type returns with an empty menu.
		if (contact.getType() == 2 || contact.getType() == 1) {
			return;
		} else if (contact.getType() == 0) {
			final ContactGroup group = (ContactGroup) contact;
			menu.setHeaderTitle(group.groupName);
			menu.add(0, 2, 0, StringRes.delete_group);
		} else {
			return;
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.contact_group_list, container,
				false);
		context = view.getContext();
		database = DatabaseHelper.getDatabase();
		contactManager = ContactCache.getInstance();
		// Sorted before the adapter is attached, so list positions follow the sorted order.
		contactManager.sortGroups();
		listView = (ListView) view.findViewById(ResourceIds.contact_group_lv);
		TopBar top = (TopBar) view.findViewById(ResourceIds.top_bar);
		top.setMode(1);
		top.getTilte().setText(StringRes.group_notification_txt);
		top.getLeftBtn().setOnClickListener(new BackClick(this));
		top.getRightBtn().setVisibility(View.GONE);
		// Enables the long-press menu that onCreateContextMenu and onContextItemSelected handle.
		registerForContextMenu(listView);
		adapter = new GroupListAdapter(this, view.getContext());
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
		return view;
	}

	@Override
	public void refresh(boolean full) {
		// Guards against calls that arrive before onCreateView has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	final void deleteGroup(ContactGroup group) {
		// When offline, nothing is sent and neither the flag nor the timer is set.
		if (!checkNetConnected()) {
			return;
		}

		GroupIdRequest gir = new GroupIdRequest();
		// delete group request
		gir.command = Commands.GROUP_DELETE;
		gir.groupId = group.groupId;
		engine.enqueue(new ServiceRequest(
				1, 0L, gir.encode()));
		awaitingDeleteReply = true;
		showInProgress(StringRes.wait, true, true);

		// 10000 ms gives the reply ten seconds; a reply at 3 s clears the flag, and the task then
		// does nothing.
		handler.postDelayed(new GroupAddTimeoutTask(this), 10000L);
	}
}
