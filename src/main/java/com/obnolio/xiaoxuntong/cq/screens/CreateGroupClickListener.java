/*
 * Checks the name typed on the group name screen and sends a group-rename request for the most
 * recent group held by ContactCache. A name containing a space is rejected with a toast, and a
 * name already used by a cached group gets an alert. Otherwise the encoded request is queued on
 * the engine and a progress indicator is shown.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.GroupUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class CreateGroupClickListener implements View.OnClickListener {
	final GroupNameScreen screen;
	
	CreateGroupClickListener(GroupNameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String name = screen.nameInput.getText().toString();
		// Only the plain space character is checked, so an empty name passes this step.
		if (name.indexOf(" ") >= 0) {
			Toast.makeText(v.getContext(), StringRes.tip_error_contain_space, Toast.LENGTH_SHORT).show();
			return;
		}
		if (ContactCache.getInstance().findGroupByName(name) != null) {
			new AlertDialog.Builder(v.getContext()).setTitle(StringRes.tip)
					.setMessage(StringRes.group_already_save)
					.setNegativeButton(StringRes.yes, null)
					.show();
			return;
		}
		GroupUpdateRequest request  = new GroupUpdateRequest();
		request.command = Commands.GROUP_RENAME;
		request.groupId = ContactCache.getInstance().getLastGroup().groupId;
		request.groupName = name;
		// The progress indicator is shown after the request is queued, and this listener never
		// hides it.
		screen.engine.enqueue(new ServiceRequest(1, 0, request.encode()));
		screen.showInProgress(StringRes.wait, true, true);
	}
}
