/*
 * Checks the typed group name on confirm. If the name passes, it opens the engine's receiver list
 * of cached friends with a GroupCreateAction for that name.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.screens.base.GroupCreateAction;

class CreateGroupConfirmListener implements View.OnClickListener {
	final CreateGroupScreen screen;

	CreateGroupConfirmListener(CreateGroupScreen screen1) {
		screen = screen1;
	}

	@Override
	public void onClick(View v) {
		final String name = screen.nameInput.getText().toString();
		// Only the plain space character is checked, so a name like "my group" shows a toast and
		// goes no further.
		if (name.indexOf(" ") >= 0) {
			Toast toast = Toast
					.makeText(v.getContext(), StringRes.tip_error_contain_space,
							Toast.LENGTH_SHORT);
			toast.show();
		} else if (ContactCache.getInstance().findGroupByName(name) != null) {
			AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
					.setTitle(StringRes.tip).setMessage(StringRes.group_already_save)
					.setNegativeButton(StringRes.yes, null).show();
		} else {
			String desc = screen.context.getString(StringRes.add_group_contact);
			screen.engine.showReceiverList(
					ContactCache.getInstance().getFriends(),
					desc,
					name,
					new GroupCreateAction(screen, screen.context, name));
		}
	}
}
