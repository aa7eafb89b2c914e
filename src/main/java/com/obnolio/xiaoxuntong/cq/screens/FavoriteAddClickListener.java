/*
 * Checks a favorite name typed on the add-favorite screen and, if it passes, sends a favorite
 * request to the service engine. A name with a space is refused with a toast. A name the message
 * manager already knows, or one already stored in favorite_table for the current user, shows a
 * failure dialog. Only when all these checks pass is the request encoded and queued, and a
 * progress indicator shown.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class FavoriteAddClickListener implements View.OnClickListener {
	final AddFavoriteScreen	screen;

	FavoriteAddClickListener(AddFavoriteScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String name = screen.nameInput.getText().toString();

		// A plain space anywhere refuses the name, so "my list" stops here before any lookup.
		if (name.indexOf(" ") >= 0) {
			Toast.makeText(v.getContext(),
					StringRes.tip_error_contain_space, Toast.LENGTH_SHORT).show();
			return;
		}

		if (screen.messageManager.findFavoriteByName(name) != null) {
			new AlertDialog.Builder(v.getContext())
					.setTitle(StringRes.tip)
					.setMessage(StringRes.add_favorite_fail)
					.setNegativeButton(StringRes.confirm, null).show();

		} else {
			
			long userId=UserDirectoryManager.getInstance().getSession().getUserId();
			// The duplicate check covers only the signed-in user's rows whose upload action is not
			// 3. Rows with action 3 do not block reuse of their name. Both parameters are bound as
			// strings.
			String selectSQL = "select * from favorite_table where favorite_detail_upload_action<>3"+ " and favorite_name = ? " +" and userId=? ";
			Cursor c = screen.database.rawQuery(selectSQL,
					new String[] { name + "" ,userId+""});

			// Only the row count is needed, so the cursor is closed on both branches before
			// returning or sending.
			if (c.getCount() > 0) {
				new AlertDialog.Builder(v.getContext())
						.setTitle(StringRes.tip)
						.setMessage(StringRes.add_favorite_fail)
						.setNegativeButton(StringRes.confirm, null).show();
				c.close();
				return;
			} else {
				c.close();
				
				FavoriteOperation req = new FavoriteOperation();
				req.command = Commands.FAVORITE;
				req.operaType = 3;
				req.favoriteName = name;

				// A null encoding skips the enqueue, but the progress indicator below is shown
				// either way.
				byte[] data = req.encode();
				if (data != null) {
					ServiceRequest serviceRequest = new ServiceRequest(
							1, 0, data);
					screen.engine.enqueue(serviceRequest);
				}

				screen.showInProgress(StringRes.wait, true, true);
			}
		}
	}
}
