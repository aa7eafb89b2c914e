/*
 * Fragment for renaming the most recently used contact group. onCreateView opens the database,
 * fills the input with ContactCache's last group name and wires the back and confirm buttons. The
 * confirm button stays enabled only while the input is non-empty. When a successful
 * GroupUpdateRequest reply reaches handleMessage, the name is stored in the cache and in
 * group_table, and the screen navigates back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.protocol.GroupUpdateRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupNameScreen extends BaseFragment {
	public void updateConfirmButton() {
		// Empty text disables confirm; a name made only of spaces is not empty here and still
		// enables it.
		if (nameInput.getText().toString().equalsIgnoreCase("")) {
			topBar.getRightBtn().setEnabled(false);
		} else {
			topBar.getRightBtn().setEnabled(true);
		}
	}

	public static final String TAG = GroupNameScreen.class.getCanonicalName();
	/**
	 * Static and assigned in onCreateView, so handleMessage expects the view to have been created
	 * first.
	 */
	private static SQLiteDatabase database;
	Context context;
	TopBar topBar;
	EditText nameInput;
	@Override
	public void handleMessage(Bundle data) {
		// Any reply ends the progress state first, even one that is not a GroupUpdateRequest.
		cancelInProgress();
		Packet pack = (Packet) data.get("pack");
		UserDirectoryManager uMgr = UserDirectoryManager.getInstance();
		long userId = uMgr.getSession().getUserId();
		if(pack instanceof GroupUpdateRequest) {
			GroupUpdateRequest packet = (GroupUpdateRequest)pack;
			if(packet.errorCode == 0) {
				// The stored name comes from the input when the reply arrives, not from the reply
				// packet.
				String groupName = nameInput.getText().toString();
				ContactCache.getInstance().getLastGroup().groupName = groupName;
				String[] conditionArgs = {
						ContactCache.getInstance().getLastGroup().groupId+"",
						userId+""
					};
				ContentValues values = new ContentValues();
				values.put("group_name", groupName);
				values.put("group_pinyin_name",
						CqUtils.toPinyin(groupName));

				// Only the row matching both the group id and the current user id is updated, with
				// the name and its pinyin form.
				database.update("group_table", values,
							"group_id=? and userId=? ", conditionArgs);
				engine.goBack();
			}else{
				showNotifiyDialog(packet.errorInfo);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		database = DatabaseHelper.getDatabase();
		View view = inflater.inflate(LayoutRes.create_group, container, false);
		this.context = container.getContext();
		topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.change_group_name);
		topBar.getLeftBtn().setOnClickListener(new ReceiverBackListener(this));

		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getRightBtn().setOnClickListener(
				new CreateGroupClickListener(this));

		nameInput = (EditText) view.findViewById(ResourceIds.input_group_name);

		nameInput.setText(ContactCache
				.getInstance().getLastGroup().groupName);
		nameInput.addTextChangedListener(new GroupNameTextWatcher(this));

		updateConfirmButton();

		return view;

	}

	@Override
	public void refresh(boolean resume) {
		// Checks the button again when the screen is refreshed, since the input may have changed.
		updateConfirmButton();
	}
}
