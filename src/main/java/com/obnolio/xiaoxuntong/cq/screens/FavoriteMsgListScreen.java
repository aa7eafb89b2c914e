/*
 * Shows the messages of the manager's current favorite and, when arriving with messages still
 * waiting to be filed, asks whether to add them here. onCreateView wires the top bar, list and
 * adapter, then runs refresh to choose between the list and the empty placeholder. The
 * FavoriteManager singleton carries state between screens: type 1 with a listener, or type 2 with
 * a message vector, marks pending messages, and the favorite's uploaded flag marks that it was
 * just created. The dialog listeners read messageManager and context from this screen and call
 * refresh back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class FavoriteMsgListScreen extends BaseFragment{

	public static final String TAG = FavoriteMsgListScreen.class.getCanonicalName();
	
	/**
	 * Shared with the adapter and every listener in this package; it is assigned at the start of
	 * onCreateView, so those must not run before the view is created.
	 */
	FavoriteManager messageManager;
	FavoriteMsgAdapter adapter;
	
	ListView listView;
	/**
	 * The root view's context, used by AddFavoriteConfirmListener to build its result dialogs.
	 */
	Context context;
	
	TopBar topBar;
	LinearLayout noMsgLayout;
	RelativeLayout listBackground;
	ImageView icon;
	LinearLayout synLayout;

	public void handleMessage(Bundle msg) {
			
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public void onBack() {
		engine.switchState(59);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageManager = FavoriteManager.getInstance();
		View root = inflater.inflate(LayoutRes.favorite_msg_list, container, false);
		context = root.getContext();
		//顶通条
		topBar = (TopBar) root.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(messageManager.getCurrentFavorite().getTitle());
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_edit);
		topBar.getRightBtn().setText(StringRes.edit);
		topBar.getRightBtn().setOnClickListener(new ManageClickListener(this));
		// Hidden at first; refresh right below sets it visible or invisible according to the item
		// count.
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FavoriteMsgListBackClickListener(this));
		//显示收藏内容的列表
		noMsgLayout = (LinearLayout) root.findViewById(ResourceIds.favorite_no_msg);
		icon = (ImageView) root.findViewById(ResourceIds.favorite_icon);
		listBackground = (RelativeLayout) root.findViewById(ResourceIds.favorite_list_bg);
		listView = (ListView) root.findViewById(ResourceIds.favorite_list);
		adapter = new FavoriteMsgAdapter(this,root.getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavoriteMsgItemClickListener(this));
		// Needs the placeholder, background, top bar and adapter found above, since refresh
		// touches all of them.
		refresh(false);
		
		// Pending messages exist either as a single listener message (type 1) or a non-empty
		// vector (type 2); the prompt appears only if the current favorite was also just uploaded.
		if((messageManager.getListener() != null
				&& messageManager.getType() == 1) 
				|| (messageManager.getMessages() != null 
				&& messageManager.getMessages().size() > 0 
				&& messageManager.getType() == 2))
			if (messageManager.getCurrentFavorite().isUploaded()) {
				//提示是否添加到新建的收藏夹中，或者点击确定重新返回选择收藏夹的页面.
				new AlertDialog.Builder(root.getContext())
				.setTitle(StringRes.tip)
				.setMessage(StringRes.add_favorite_suceess)
				.setPositiveButton(StringRes.add_to_favorite,new AddFavoriteConfirmListener(this))
				.setNegativeButton(StringRes.reallot_favorite, new ReallotCancelListener(this)).show();
				// Clearing the flag right away stops the plain notice below from appearing as
				// well, and stops the prompt from appearing again on the next visit.
				messageManager.getCurrentFavorite().setUploaded(false);
			}
		// Reached with the flag still set only when nothing was pending, so this simple notice
		// shows instead of the add prompt.
		if(messageManager.getCurrentFavorite().isUploaded()){
			new AlertDialog.Builder(root.getContext())
			.setTitle(StringRes.tip)
			.setMessage(StringRes.add_favorite_suceess_1)
			.setPositiveButton(StringRes.confirm,null).show();
			messageManager.getCurrentFavorite().setUploaded(false);
		}
		synLayout = (LinearLayout) root.findViewById(ResourceIds.favorite_syn_bg);
		synLayout.setVisibility(View.GONE);
		return root;
	}
 
	/**
	 * Switches between the empty placeholder and the list by item count, hiding the edit button
	 * when there is nothing to edit, then tells the adapter to rebind.
	 */
	public void refresh(boolean flag){
		if (messageManager.getCurrentFavorite().getItemCount() == 0) {
			noMsgLayout.setVisibility(View.VISIBLE);
			listBackground.setVisibility(View.GONE);
			topBar.getRightBtn().setVisibility(View.INVISIBLE);
		}else {
			noMsgLayout.setVisibility(View.GONE);
			topBar.getRightBtn().setVisibility(View.VISIBLE);
			listBackground.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
}
