package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ForumListResponse;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.util.List;

/**
 * Forum tab (state 97): the forums of my classes with their unread topic counts. The list is kept
 * in ForumDao and asked again from the server on every visit and on the refresh button; a forum
 * opens its topic list (state 67).
 */
public class ForumListScreen extends BaseFragment implements View.OnClickListener {

	private LayoutInflater inflater;
	LinearLayout forumListLayout;
	RelativeLayout refreshLayout;
	private Button refreshBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(LayoutRes.forum_list, container, false);

		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_forum);
		topBar.getLeftBtn().setVisibility(View.GONE);
		topBar.getRightBtn().setVisibility(View.GONE);

		forumListLayout = (LinearLayout) v.findViewById(ResourceIds.forumList_ll);
		refreshLayout = (RelativeLayout) v.findViewById(ResourceIds.refresh_rl);
		refreshBtn = (Button) v.findViewById(ResourceIds.refresh_btn);
		refreshBtn.setOnClickListener(this);

		ForumDao.getInstance().loadForums();
		showForums();
		if (checkNetConnected(false)) {
			requestForums();
		}

		engine.requestRefresh();
		return v;
	}

	/**
	 * The reply arrives as ForumListResponse in handleMessage.
	 */
	final void requestForums() {
		ForumListResponse packet = new ForumListResponse();
		packet.command = Commands.FORUM_LIST;
		byte[] data = packet.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0, data));
		}
	}

	/**
	 * One row per forum; with no forum only the "no forum" panel and its refresh button show.
	 */
	final void showForums() {
		if (forumListLayout == null) {
			return;
		}
		forumListLayout.removeAllViews();
		List<ForumInfo> forums = ForumDao.getInstance().getForums();
		for (ForumInfo forum : forums) {
			View row = inflater.inflate(LayoutRes.forum_list_item, forumListLayout, false);
			((TextView) row.findViewById(ResourceIds.forum_name_tv)).setText(forum.getName());

			int unread = ForumTopicNoticeDao.getInstance().countUnreadTopicNotices(
					forum.getForumId());
			TextView unreadView = (TextView) row.findViewById(ResourceIds.unReadCnt_tv);
			unreadView.setText(String.valueOf(unread));
			unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

			// The last speaker's avatar shows once someone has written in the forum.
			View replyLayout = row.findViewById(ResourceIds.forum_reply_rl);
			if (forum.getLastSpeakerId() != 0) {
				replyLayout.setVisibility(View.VISIBLE);
				new ImageLoader(engine.getActivity()).loadImage(forum.getLastSpeakerUrl(),
						(ImageView) row.findViewById(ResourceIds.lastspeaker_iv),
						DrawableResources.avatar_default_small);
			} else {
				replyLayout.setVisibility(View.GONE);
			}

			View item = row.findViewById(ResourceIds.forum_item_rl);
			item.setTag(forum);
			item.setOnClickListener(this);
			forumListLayout.addView(row);
		}
		forumListLayout.setVisibility(forums.isEmpty() ? View.GONE : View.VISIBLE);
		refreshLayout.setVisibility(forums.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == refreshBtn) {
			if (checkNetConnected()) {
				showInProgress(StringRes.wait, true, true);
				requestForums();
			}
		} else if (v.getTag() instanceof ForumInfo) {
			ForumInfo forum = (ForumInfo) v.getTag();
			ForumStore store = ForumStore.getInstance();
			// the topics held are another forum's: the list asks for topics newer than them
			if (store.getForumId() != forum.getForumId())
				store.getTopics().clear();
			store.setForumId(forum.getForumId());
			store.setTitle(forum.getName());
			// a teacher of the class (role 1) manages its forum: deletes any topic or comment and
			// changes the header background
			store.setSyncing(forum.getRole() == 1);
			// the topic list loads afresh with its progress shown
			store.setNeedRefresh(true);
			engine.switchState(67);
		}
	}

	@Override
	public void handleMessage(Bundle data) {
		Packet p = (Packet) data.get("pack");
		if (p instanceof ForumListResponse) {
			cancelInProgress();
			// the message service has stored the list
			if (p.errorCode == 0) {
				showForums();
			} else if (p.errorInfo != null) {
				Toast.makeText(engine.getActivity(), p.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * New topic notices change the unread counts.
	 */
	@Override
	public void refresh(boolean reload) {
		showForums();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
