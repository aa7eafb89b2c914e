/*
 * Builds the edit view for the current favorite group and holds the selection state that its
 * listeners share. onCreateView inflates the layout and fills the top bar with the group title. It
 * then wires the list and the select-all, delete and send buttons to listener objects built with
 * this fragment, which read or change selFavoriteMsg, the buttons and the adapter directly.
 * Listeners call refresh to redraw the list after the selection changes. deleteFavoriteMessages
 * removes messages from memory and the database, then queues a FAVORITE protocol request listing
 * the removed ids.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteEditScreen extends BaseFragment {
	public static final String CLASS_NAME = FavoriteEditScreen.class.getCanonicalName();
	private SQLiteDatabase mDb;
	FavoriteEditAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// This must run before the top bar is filled, since the title comes from the manager's
		// current favorite.
		mFavoMgr = FavoriteManager.getInstance();
		mDb = DatabaseHelper.getDatabase();
		
		View view = inflater.inflate(LayoutRes.favorite_edit, container, false);
		context = view.getContext();

		TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(mFavoMgr.getCurrentFavorite().getTitle());
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FavoriteBackListener(this));

		// refresh and the item listener read this without a null check, so it is set before they
		// are attached.
		selFavoriteMsg = new Vector<FavoriteMessage>();
		bgLayout = (RelativeLayout) view.findViewById(ResourceIds.favorite_list_bg);

		listView = (ListView) view.findViewById(ResourceIds.favorite_list);
		adapter = new FavoriteEditAdapter(this, view.getContext());
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));

		btnAllSelect = (Button) view.findViewById(ResourceIds.favorite_sel_all_btn);
		btnDelete = (Button) view.findViewById(ResourceIds.favorite_del_btn);
		btnSend = (Button) view.findViewById(ResourceIds.favorite_sort_btn);

		btnAllSelect.setOnClickListener(new SelectAllClickListener(this));
		btnDelete.setOnClickListener(new DeleteFavoriteClickListener(this));
		btnSend.setOnClickListener(new SendFavoriteClickListener(this));

		return view;
	}

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	}

	/**
	 * For each message, the detail row is marked with upload action 3 instead of being deleted.
	 * The message is then dropped from the group and the manager, and its row in the message table
	 * is deleted, all scoped to the session user. With an empty vector no rows change and the
	 * request carries an empty id array.
	 */
	public void deleteFavoriteMessages(FavoriteMsgGroup favorite, Vector<FavoriteMessage> messages){
		int i = 0;
		long userId=UserDirectoryManager.getInstance().getSession().getUserId();
		// The array is sized to the input, so index i fills each slot exactly once, in iteration
		// order.
		long[] messageDelIds = new long[messages.size()];
		
		ContentValues cv = null;
		String[] args = null;
		for(FavoriteMessage fm : messages){
			// mark the detail row for deletion on upload
			cv = new ContentValues();
			cv.put("favorite_detail_upload_action", Byte.valueOf((byte) 3));
			args = new String[]{favorite.getGroupId() + "", fm.getMessageId() + "",userId+""} ;
			mDb.update("favorite_detail_table", cv, "favorite_id = ? and favorite_msg_id =? and userId=? ", args);

			favorite.removeItem(fm.getMessageId());
			FavoriteManager.getInstance().removeMessage(fm);
			mDb.execSQL("delete from favorite_msg_table where favorite_msg_id = ?  and userId=? ", 
					new Object[]{fm.getMessageId(),userId});

			messageDelIds[i++] = fm.getMessageId();
		}
		
		FavoriteOperation favoriteOperation = new FavoriteOperation();
		
		favoriteOperation.command = Commands.FAVORITE;
		favoriteOperation.operaType = 7;
		favoriteOperation.favoriteID = favorite.getGroupId();
		favoriteOperation.messageDelIDs = messageDelIds;

		byte[] data = favoriteOperation.encode();

		// If encode returns null, nothing is queued, but the local deletions above have already
		// been made.
		if (data != null)
			engine.enqueue(new ServiceRequest(1, 0L, data));
	}


	FavoriteManager mFavoMgr;
	Context context;
	RelativeLayout bgLayout;
	ListView listView;
	Button btnAllSelect;
	Button btnSend;
	Button btnDelete;
	Vector<FavoriteMessage> selFavoriteMsg;

	@Override
	public void refresh(boolean isForce) {
		adapter.notifyDataSetChanged();
		Log.notice("dcc", "favorite msg edit refresh() selFavoriteMsg.size()= "+selFavoriteMsg.size() );
	}
}
