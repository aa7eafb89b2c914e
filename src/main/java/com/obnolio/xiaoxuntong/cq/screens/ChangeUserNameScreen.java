/*
 * Edits the session user's display name and sends it as a PROFILE_UPDATE request of type 2. The
 * top bar's right button is the confirm action. It is enabled only while the name field is
 * non-empty, kept current by NameInputWatcher calling updateConfirmButton. sendChangeNameRequest
 * remembers the trimmed name in originalName. When refresh(boolean, Object) later receives a
 * successful ProfileUpdateRequest reply, that name is written to the session user and saved to the
 * database, and the engine goes back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeUserNameScreen extends BaseFragment 
{
	public static final String canonicalName = ChangeUserNameScreen.class.getCanonicalName();
	TopBar topBar;
	EditText nameInput;
	/**
	 * Holds the last name sent, not the name the screen opened with, and is applied to the session
	 * only on a successful reply.
	 */
	private String originalName = "";
	
	/**
	 * Whitespace counts as empty here: "  " returns false, while updateConfirmButton leaves the
	 * button enabled for the same text.
	 */
	final boolean isInputNotEmpty(EditText et) {
		String name = et.getText().toString();
		if (name == null || "".equals(name) || "".equals(name.trim())){
			return false;
		}
		return true;
	}

	final void sendChangeNameRequest() {
		ProfileUpdateRequest request = new ProfileUpdateRequest();

		request.command = Commands.PROFILE_UPDATE;
		// The name is trimmed before sending, so " Li " goes out as "Li".
		request.type = 2;
		request.userName = nameInput.getText().toString().trim();

		byte[] data = request.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1,
					0L, data));
		}

		// Set even when encode returns null and nothing is queued.
		originalName = request.userName;
	}
	
	/**
	 * Update the confirm btn state accordingly.
	 */
	public void updateConfirmButton() {
		String input = nameInput.getText().toString();
		
		// Only zero-length text disables the button; no trimming is done here.
		if (input.equalsIgnoreCase("")) {
			topBar.getRightBtn().setEnabled(false);	
		} else {
			topBar.getRightBtn().setEnabled(true);	
		}
	}

	@Override
	public void refresh(boolean needIndicator) {
	}

	@Override
	public void refresh(boolean needIndicator, Object obj) {
		Log.notice("dcc", "refreshed in change name ");

		// obj must be a Bundle carrying the reply under "pack". Any other packet type, or a
		// nonzero errorCode, leaves the screen and the session unchanged.
		Packet p = (Packet) ((Bundle) obj).get("pack");

		if (p instanceof ProfileUpdateRequest
				&& p.errorCode == 0) {
			UserInfo user = UserDirectoryManager.getInstance().getSession();
			user.setUserName(originalName);
			user.saveToDatabase(DatabaseHelper.getDatabase(), false);
			engine.goBack();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(LayoutRes.change_name, container, false);

		topBar = (TopBar) content.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.change_name);
		topBar.getLeftBtn().setOnClickListener(new ChangeNameBackListener(this));
		topBar.getRightBtn().setOnClickListener(new UserNameConfirmListener(this));
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		
		nameInput = (EditText) content.findViewById(ResourceIds.input_name);
		nameInput.setText(UserDirectoryManager.getInstance().getSession().getUserName());
		nameInput.addTextChangedListener(new NameInputWatcher(this));
		// Called once after the field is filled so the button state matches the initial text
		// before any edit.
		updateConfirmButton();
		
		return content;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleMessage(Bundle bundle) {
	}
}
