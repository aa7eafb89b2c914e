/*
 * Handles the favorite edit screen's delete button. A non-empty selection plus a connection opens
 * a confirm dialog whose positive button runs DeleteFavoriteConfirmListener, and an empty
 * selection shows a toast.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class DeleteFavoriteClickListener implements View.OnClickListener
{
	DeleteFavoriteClickListener(FavoriteEditScreen screen) {
		this.screen=screen;
	}

	final FavoriteEditScreen screen;
	
	
	@Override
	public void onClick(View view)
	{
		if(screen.selFavoriteMsg != null && screen.selFavoriteMsg.size() > 0){
			// If not connected, no dialog opens and the selection is left as it is.
			if(screen.checkNetConnected()){
				new AlertDialog.Builder(view.getContext())
				.setTitle(StringRes.tip)
				.setMessage(StringRes.del_favorite_msg_tip)
				.setPositiveButton(StringRes.confirm, new DeleteFavoriteConfirmListener(this))
				.setNegativeButton(StringRes.cancel, null)
				.show();
			}
		}
		else
		{
			Toast.makeText(screen.context, StringRes.favorite_select_item_tip, Toast.LENGTH_SHORT).show();
		}
	}
}
