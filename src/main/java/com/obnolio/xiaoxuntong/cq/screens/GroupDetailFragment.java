/*
 * Group detail screen for ContactCache's last selected group. onCreateView builds the top bar, the
 * title, the member count text and a member grid, and wires the back, title, receivers and delete
 * buttons. Deleting goes through a confirmation dialog that sends a request. handleMessage then
 * receives the GroupIdRequest reply and, on success, removes the group from the database, the
 * cache and the message topics before switching state. A last group must be set before the view is
 * created.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.protocol.GroupIdRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupDetailFragment extends BaseFragment {

	public static final String TAG = GroupDetailFragment.class
			.getCanonicalName();
	/**
	 * Shared contact cache; the grid adapter and the delete listeners read the current group
	 * through it.
	 */
	ContactCache appContext;
	private SQLiteDatabase database;

	Context context;

	private GridView gridView;

	public GroupDetailFragment() {

	}

	@Override
	public void handleMessage(Bundle data) {
		// The packet arrives in the bundle under the key pack; packets of any other type are
		// ignored.
		Packet packet = (Packet) data.get("pack");
		long uId = UserDirectoryManager.getInstance().getSession()
				.getUserId();
		if (packet instanceof GroupIdRequest) {
			// On a nonzero error code nothing is deleted: the wait indicator is closed and
			// errorInfo is shown.
			if (packet.errorCode != 0) {
				cancelInProgress();
				showNotifiyDialog(packet.errorInfo);
				return;
			}
			// The id is read here because the last group is cleared further down.
			long groupId = appContext.getLastGroup().groupId;
			// Member rows are deleted first, then the group row; both deletes touch only rows
			// stored for the current user's id.
			database.execSQL(
					"delete from group_member_table where group_id="
							+ "? and userId=? ", new String[] { groupId + "",
							uId + "" });

			database.execSQL(
					"delete from group_table where group_id=? and userId=? ",
					new String[] { groupId + "", uId + "" });

			// Removal uses the group object itself, so it must still be the last group at this
			// point.
			appContext.getGroups().remove(appContext.getLastGroup());
			appContext.setLastGroup(null);
			// 删除群组消息
			ChatTopic topic = MessageManager
					.getInstance().getTopicByReceiverAndType(groupId,
							(short) 1);
			MessageManager.getInstance().removeTopic(topic);

			cancelInProgress();
			engine.switchState(3,
					false);
		}

	}

	@Override
	public void refresh(boolean silent) {
		// A fresh adapter is made on each refresh, so the grid rereads the last group's members.
		gridView.setAdapter(new GroupMemberGridAdapter(this, context));
	}

	private TextView receiversText;
	private Button deleteButton;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		appContext = ContactCache.getInstance();
		database = DatabaseHelper.getDatabase();
		View fragmentView = inflater.inflate(LayoutRes.group_detail, container,
				false);
		context = fragmentView.getContext();

		TopBar topbar = (TopBar) fragmentView
				.findViewById(ResourceIds.top_bar);
		topbar.setMode(1);

		topbar.getTilte().setText(StringRes.group_detail);
		topbar.getRightBtn().setVisibility(View.GONE);
		topbar.getLeftBtn().setOnClickListener(new GroupDetailBackListener(this));

		gridView = (GridView) fragmentView
				.findViewById(ResourceIds.contact_grid_view);

		deleteButton = (Button) fragmentView
				.findViewById(ResourceIds.delete_group);
		deleteButton.setOnClickListener(new GroupDetailDeleteClickListener(this));

		RelativeLayout receiversBtn = (RelativeLayout) fragmentView.findViewById(ResourceIds.group_all_receivers_btn);

		RelativeLayout titleBtn = (RelativeLayout) fragmentView.findViewById(ResourceIds.group_title_btn);
		titleBtn.setOnClickListener(new GroupTitleClickListener(this));
		receiversBtn.setOnClickListener(new GroupReceiversClickListener(this));
		((TextView) fragmentView.findViewById(ResourceIds.group_title))
				.setText(appContext.getLastGroup().groupName);

		//成员数量
		int memberNum = appContext.getLastGroup().contacts.size();
		receiversText = ((TextView) fragmentView
					.findViewById(ResourceIds.group_all_receivers_text));
		// The text is the group name, then the member string, then the count in parentheses; a
		// group of 12 members ends with (12).
		String memberNumStr = appContext.getLastGroup().groupName;
			memberNumStr += context.getString(StringRes.member);
			memberNumStr += "(" + memberNum + ")";
			receiversText.setText(memberNumStr);

		// context is reassigned to the container's context before refresh runs, so the grid
		// adapter is built with that context rather than the view's.
		context = container.getContext();
		refresh(false);
		return fragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
