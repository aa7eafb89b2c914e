/*
 * Renames the current favorite when confirm is pressed. If no favorite already has the trimmed
 * name, it writes the name to favorite_table with upload action 2, enqueues a FavoriteOperation
 * with operaType 4 through the engine, updates the in-memory favorite and switches to state 59. If
 * the name is taken, it shows an alert instead and changes nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.drawable.StringRes;

class RenameConfirmListener implements View.OnClickListener {
	final RenameFavoriteFragment screen;
	RenameConfirmListener(RenameFavoriteFragment screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		// Trimmed, so surrounding spaces count in neither the duplicate check nor the stored name.
		String name = screen.nameInput.getText().toString().trim();
		long userID = UserDirectoryManager.getInstance().getSession()
				.getUserId();
		if(null==screen.favoriteManager.findFavoriteByName(name)){					
			ContentValues contentValues = new ContentValues();			
			contentValues.put("favorite_name", name);
			contentValues.put("favorite_detail_upload_action", (byte)2);
			// Bind arguments in placeholder order: the favorite id first, then the user id, both
			// as strings.
			String[] favoriteID = { screen.favoriteManager.getCurrentFavorite().getGroupId()+"",userID+"" };		
			screen.database.update("favorite_table", contentValues,
				"favorite_id" + " = ? " +" and " +
				"userId"+"=? ",
				favoriteID);
            //下面是发服务的部分
			FavoriteOperation operation = new FavoriteOperation();
			
			operation.command = Commands.FAVORITE;
			operation.operaType = 4;
			operation.favoriteID = screen.favoriteManager.getCurrentFavorite().getGroupId();
			operation.favoriteName = name;
			// The in-memory title changes whether or not encode yields a payload.
			screen.favoriteManager.getCurrentFavorite().setTitle(name);
			byte[] payload =  operation.encode();
			// A null payload skips only the request; the database update, the title change and the
			// state switch still happen.
			if (payload != null) {					
				ServiceRequest request = new ServiceRequest(1, 0L, payload);
				screen.engine.enqueue(request);
			}
			screen.engine.switchState(59);
		}else{
			AlertDialog.Builder tip_builder = new AlertDialog.Builder(view.getContext());
			tip_builder.setTitle(StringRes.tip)
			.setMessage(StringRes.add_favorite_fail)
			.setNegativeButton(StringRes.confirm,null)
			.show();
		}		
	}
}
