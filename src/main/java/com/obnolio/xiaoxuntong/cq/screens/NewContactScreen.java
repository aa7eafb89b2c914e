/*
 * Lists pending contact requests for the user to accept, with a top bar whose right button clears
 * the list and whose left button goes back. onCreateView binds the shared ContactCache and
 * attaches a NewContactAdapter that reads pending contacts from it. On opening, it clears the
 * stored new-contact notices and resets the cache's pending-friend state. refresh only tells the
 * adapter that the data changed, so it relies on onCreateView having run first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.chat.message.NewContactNoticeDao;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class NewContactScreen extends BaseFragment {
	public final static String TAG = NewContactScreen.class.getCanonicalName();

	private ListView listView;

	private NewContactAdapter adapter;

	/**
	 * Package-visible so the adapter and the clear listener reach the same cache; it is set in
	 * onCreateView.
	 */
	ContactCache contactManager;

	@Override
	public void handleMessage(Bundle param) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contactManager = ContactCache.getInstance();

		View ret = inflater.inflate(LayoutRes.new_contact_list, container, false);

		// 顶部标题栏
		TopBar topBar = (TopBar) ret.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.new_contact_verify);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_del);
		topBar.getRightBtn().setText(StringRes.forum_notice_clear_txt);

		topBar.getRightBtn().setOnClickListener(new ContactClearListener(this));
		topBar.getLeftBtn().setOnClickListener(new ContactBackListener(this));
		
		// The adapter takes its inflater from the container's context, so container must be
		// non-null when this runs.
		adapter = new NewContactAdapter(this, container.getContext());
		listView = (ListView) ret.findViewById(ResourceIds.new_contact_list);
		listView.setAdapter(adapter);
		
		// 清除验证请求的消息提醒
		NewContactNoticeDao.getInstance().clearNotices();
		contactManager.resetPendingFriendState();

		return ret;
	}

	@Override
	public void refresh(boolean resetModel) {
		adapter.notifyDataSetChanged();
	}	
}
