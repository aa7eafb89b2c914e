/*
 * Shows the user's favorite groups from the FavoriteManager singleton and routes every action on
 * them. The manager's mode is shared with the click listeners: mode 1 with a listener makes a row
 * click file a message into that group, mode 2 with messages makes it move those messages, and
 * otherwise a click opens the group in state 60. A context menu offers delete and rename for the
 * pressed row, and a sync strip is shown while the manager lists missing ids. deleteFavorite
 * updates the local database, the in-memory list and the server, in that order.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteFragment extends BaseFragment
{
	/**
	 * Opened in onCreateView; both deleteFavorite and the tip flag save write through it.
	 */
	private SQLiteDatabase database;
	FavoriteAdapter adapter;
	/**
	 * Same instance as FavoriteManager.getInstance(). It is assigned first in onCreateView because
	 * the adapter and all the listeners read it through this field.
	 */
	FavoriteManager messageManager;
	public static final String TAG = FavoriteFragment.class.getCanonicalName();
	Context context;
	ListView favoriteList;
	LinearLayout syncBackground;
	Button syncButton;

	/**
	 * Shows the sync strip only when the missing-id list is non-null and non-empty, then redraws
	 * the rows. Callers are onCreateView, the add dialogs and SyncClickListener when nothing is
	 * missing.
	 */
	@Override
	public void refresh(boolean canceled)
	{
		if (messageManager.getMissingIds() != null && messageManager.getMissingIds().size() > 0)
		{
			syncBackground.setVisibility(View.VISIBLE);
		} else
		{
			syncBackground.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		messageManager = FavoriteManager.getInstance();

		database = DatabaseHelper.getDatabase();

		View v = inflater.inflate(LayoutRes.favorite, container, false);
		context = v.getContext();

		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.favorite);
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_add_kind);
		topBar.getRightBtn().setText(StringRes.add_favorite);
		topBar.getRightBtn().setOnClickListener(new AddFavoriteClickListener(this));
		topBar.getLeftBtn().setOnClickListener(new FavoriteBackClickListener(this));

		favoriteList = (ListView) v.findViewById(ResourceIds.favorite_list);

		adapter = new FavoriteAdapter(this, v.getContext());
		// Editing rows (add tip shown, counts hidden) are used whenever a message is pending. The
		// tip dialog is shown only while the session still asks for the tip; once the tip flag is
		// cleared and saved, later visits skip the dialog.
		if (messageManager.getListener() != null)
		{

			adapter.setEditing(true);
			if (UserDirectoryManager.getInstance().getSession()
					.isTipPending())
			{
				UserDirectoryManager.getInstance().getSession()
						.markTipRead();
				UserDirectoryManager.getInstance().getSession()
						.saveTipFlag(database);
				new AlertDialog.Builder(v.getContext())
						.setTitle(StringRes.tip)
						.setMessage(StringRes.favorite_msg_tip)
						.setNegativeButton(StringRes.confirm, null)
						.show();
			}
		} else
		{
			adapter.setEditing(false);
		}
		favoriteList.setAdapter(adapter);

		favoriteList.setDivider(null);
		favoriteList.setOnItemClickListener(new FavoriteGroupItemClickListener(this));

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(favoriteList);
		syncBackground = (LinearLayout) v
				.findViewById(ResourceIds.favorite_syn_bg);
		syncButton = (Button) v.findViewById(ResourceIds.favorite_syn_btn);
		syncButton.setOnClickListener(new SyncClickListener(this));

		// Runs only after syncBackground is looked up, because refresh sets its visibility.
		refresh(false);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Same three-way branch as FavoriteBackClickListener, so change both together. Each exit resets the
	 * mode to 0 and clears that mode's data.
	 */
	@Override
	public void onBack()
	{
		if (messageManager.getListener() != null
				&& messageManager.getType() == 1)
		{

			FavoriteManager.getInstance().setListener(null);
			FavoriteManager.getInstance().setType((byte) 0);
			engine.switchState(10);
		} else if (messageManager.getMessages() != null
				&& messageManager.getMessages().size() > 0
				&& messageManager.getType() == 2)
		{

			messageManager.setMessages(null);
			messageManager.setType((byte) 0);
			engine.switchState(60);
		} else
		{
			messageManager.setType((byte) 0);
			engine.switchState(2, false);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The pressed group becomes current so that FavoriteGroupDeleteConfirmListener and screen 64 can still
		// reach it after the menu closes.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		FavoriteMsgGroup group = (FavoriteMsgGroup) adapter
				.getItem(info.position);
		messageManager.setCurrentFavorite(group);
		
		// Item ids 1 and 2 are the ones added in onCreateContextMenu; any other id is still
		// reported as handled.
		switch (item.getItemId())
		{
		case 1://删除
			// Deletion waits for confirmation; the confirm listener reads the group back from the
			// manager's current favorite.
			new AlertDialog.Builder(context)
			.setTitle(StringRes.tip)
			.setMessage(StringRes.del_favorite_tip)
			.setPositiveButton(StringRes.confirm, new FavoriteGroupDeleteConfirmListener(this))
			.setNegativeButton(StringRes.cancel, null)
			.show();
			break;

		case 2:
			engine.switchState(64);
			break;
		}
		return true;
	}
	
	/**
	 * Removes a group for the session user. The favorite_table row is kept but marked with upload
	 * action 3, its detail rows are deleted, and the group's items go through deleteItemsFromDb.
	 * Only then is the group removed from the manager, so the adapter count drops. A FAVORITE
	 * request with operation 5 and the group id is queued only if encoding produced bytes, and the
	 * list is redrawn either way.
	 */
	public void deleteFavorite(FavoriteMsgGroup group)
	{
		long userId = UserDirectoryManager.getInstance()
				.getSession().getUserId();
		ContentValues values = new ContentValues();
		values.put("favorite_detail_upload_action",
				(byte) 3);
		// Selection arguments are strings, so both ids are turned into text by concatenating them
		// with an empty string.
		database.update(
				"favorite_table",
				values,
				"favorite_id = ?  and userId=? ",
				new String[]
				{ group.getGroupId() + "", userId + "" });

		database.execSQL(
				"delete from favorite_detail_table where favorite_id = ? and userId=? ",
				new Object[]
				{ group.getGroupId(), userId + "" });

		group.deleteItemsFromDb(database);
		messageManager.removeFavorite(group);

		FavoriteOperation req = new FavoriteOperation();
		req.command = Commands.FAVORITE;
		req.operaType = 5;
		req.favoriteID = group.getGroupId();
		byte[] data = req.encode();

		if (null != data)
		{
			engine.enqueue(
					new ServiceRequest(1, 0L, data));
		}
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Sets the header to the pressed group's title; ids 1 and 2 given here are the values
	 * onContextItemSelected switches on.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		FavoriteMsgGroup group = (FavoriteMsgGroup) adapter
				.getItem(info.position);
		menu.setHeaderTitle(group.getTitle());
		menu.add(0, 1, 0, StringRes.del_favorite);
		menu.add(0, 2, 0, StringRes.rename);
	}

	@Override
	public void handleMessage(Bundle bundle)
	{
	}

}
