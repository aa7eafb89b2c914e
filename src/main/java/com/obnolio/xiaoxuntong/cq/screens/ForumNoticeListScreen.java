/*
 * Fragment screen that lists the notices of the forum selected in ForumFilterHolder. The adapter
 * renders the shared entry list of ForumNoticeCommentDao. onCreateView runs first: it fixes the
 * current board, builds a radio filter when more than one forum exists, loads unread notices and,
 * if there are none, a first page of read ones. The listener classes in this package reach into
 * its package-private fields to page, filter, delete and clear. After each change to the entry
 * list, the counts, radio labels, footer and adapter are refreshed together.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;
import com.obnolio.xiaoxuntong.cq.forum.ForumItem;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.forum.Post;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ForumNoticeAdapter;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.List;

public class ForumNoticeListScreen extends BaseFragment {
	TopBar topBar;
	private ListView listView;
	private View footerView;
	ForumNoticeCommentDao noticeManager;
	/**
	 * Row recorded by ItemLongClickListener before the context menu opens; onCreateContextMenu and
	 * onContextItemSelected index the entries with it.
	 */
	int selectedPosition = 0;
	/**
	 * Built lazily on the first showDeletePopup call and reused afterwards.
	 */
	PopupWindow deletePopup = null;
	private View popupView = null;
	RadioGroup filterGroup = null;
	/**
	 * Position of the current forum in ForumFilterHolder's list, which is also the child index of
	 * its radio button in filterGroup.
	 */
	int selectedIndex = 0;
	/**
	 * Board being shown; the footer methods use its getRole value as its total count of read
	 * notices.
	 */
	ForumItem currentBoard = null;
	private TextView footerText;
	ForumNoticeAdapter adapter;

	/**
	 * When "论坛" occurs after index 0 and the name is longer than two characters, the last two
	 * characters are replaced by "消息"; otherwise "消息" is appended. For example, "X论坛" (length 3)
	 * becomes "X消息".
	 */
	private String toMessageTitle(String orig) {
		String title;
		int strLen = orig.length();
		if (strLen > 2 && orig.indexOf("论坛") > 0) {
			title = orig.substring(0, strLen - 2) + "消息";
		} else {
			title = orig + "消息";
		}
		return title;
	}

	/**
	 * Shows the footer only when the count is a positive multiple of 10. For example, 20 shows it,
	 * while 0 or 15 hide it. onHiddenChanged passes the result of countReadNoticePage here.
	 */
	private void updateFooterVisibility(int remainCount) {
		if (remainCount > 0 && remainCount % 10 == 0) {
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else {
			footerView.setVisibility(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * buttonCount is the board's total read count (getRole). A value of zero or less shows the
	 * no-data text. A value above adapterCount shows the read-earlier text: 25 total with 10
	 * loaded shows it, while 10 with 10 hides the footer.
	 */
	void updateFooterText(int adapterCount, int buttonCount) {
		Log.notice("dcc", "changeFooterTextTip count=" + adapterCount
				+ ", total=" + buttonCount);
		if (buttonCount <= 0) {
			footerText.setText(getString(StringRes.forum_notice_no_data));
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else if (buttonCount > 0 && buttonCount > adapterCount) {
			footerText.setText(getString(StringRes.forum_notice_read_early_msg));
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else {
			footerView.setVisibility(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * Linear scan by comment id, so that syncNotices does not add the same comment to a topic
	 * twice.
	 */
	private boolean containsNotice(long tempId, List<ForumComment> comments) {
		for (int i = 0; i < comments.size(); ++i) {
			ForumComment tempComment = comments.get(i);
			if (tempComment.getCommentId() == tempId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With more than one forum, adds one radio button per forum in list order, so child i matches
	 * forum i. Each button is labelled title(unread/total) after both counts are stored on the
	 * item. With a single forum, only its total is stored and no buttons are created.
	 */
	private void setupFilterButtons() {
		List<ForumItem> forums = ForumFilterHolder.getInstance().getForums();
		if (forums.size() > 1) {
			for (int i = 0; i < forums.size(); ++i) {
				ForumItem item = forums.get(i);
				RadioButton radioButton = new RadioButton(engine.getActivity());
				String title = toMessageTitle(item.getName());
				item.setUnreadCount(noticeManager.countUnreadByForum(forums
						.get(i).getId()));
				item.setRole(noticeManager.countAllReadByForum(forums.get(i)
						.getId()));
				// For example, unread 3 and total 12 give a label such as "X消息(3/12)".
				final String titleStr = title + "(" + item.getUnreadCount()
						+ "/" + item.getRole() + ")";
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
						DimenRes.forum_notice_radio_btn_font_size));
				radioButton.setText(titleStr);
				long id = forums.get(i).getId();
				// Each button keeps its position and forum id. Checking it switches the shown
				// forum; clicking it only collapses the group.
				radioButton
						.setOnCheckedChangeListener(new RadioCheckedListener(this, i,
								id, title));
				radioButton.setOnClickListener(new RadioClickListener(this, i));
				filterGroup.addView(radioButton, new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));
			}
		} else {
			forums.get(0).setRole(
					noticeManager.countAllReadByForum(forums.get(0).getId()));
		}
	}

	/**
	 * Like updateFooterText, but takes only the loaded count and reads the total from
	 * currentBoard. With 0 loaded, the no-data text shows even when the total is positive.
	 */
	private void updateFooterForCount(int loadCount) {
		// 是否提示
		int totalCount = currentBoard.getRole();
		if (loadCount <= 0) {
			footerText.setText(getString(StringRes.forum_notice_no_data));
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else if (loadCount > 0 && totalCount - loadCount > 0) {
			footerText.setText(getString(StringRes.forum_notice_read_early_msg));
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else {
			footerView.setVisibility(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * Copies each unread entry whose status is "0" into ForumStore as a ForumComment. The comment
	 * is attached to every topic whose id equals the entry's getStartTime, then the entry is
	 * marked read so a later refresh skips it.
	 */
	private void syncNotices() {
		ForumStore store = ForumStore.getInstance();
		List<Post> entries = ForumNoticeCommentDao.getInstance().getEntries();
		if (entries.size() <= 0) {
			return;
		}
		for (int final_i = 0; final_i < entries.size(); ++final_i) {
			// 查找topic的业务Id
			long bizId = entries.get(final_i).getStartTime();
			Post notice = entries.get(final_i);
			if (!notice.isRead()
					&& notice.getStatus().equals(
							String.valueOf(0))) {
				ForumComment comment = new ForumComment(entries.get(final_i)
						.getReplyCount(), entries.get(final_i).getId(), entries
						.get(final_i).getTitle(), entries.get(final_i)
						.getUpdateTime(), entries.get(final_i).getContent(),
						entries.get(final_i).getImageUrl(), entries.get(final_i)
								.getDate());
				comment.setTopicId(bizId);
				// 更新到ForumStore
				store.saveComment(comment);
				// The topic list is only read here, and comments are added to the topics' own
				// lists, so the count taken once stays valid.
				int topicCount = store.getTopics().size();
				for (int k = 0; k < topicCount; ++k) {
					ForumTopic tempTopic = store.getTopics().get(k);
					if (bizId == tempTopic.getId()) {
						if (!containsNotice(comment.getCommentId(),
								tempTopic.getComments())) {
							tempTopic.getComments().add(comment);
						}
					}
				}
				// The entry is marked read whether or not a matching topic was found.
				notice.setRead(true);
			}
		}
	}

	/**
	 * Any value other than View.VISIBLE, including INVISIBLE, sets the footer to GONE and disables
	 * its divider.
	 */
	final void setFooterVisible(int v) {
		if (v == View.VISIBLE) {
			footerView.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else {
			footerView.setVisibility(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * Deletes the stored notices of the filtered forum and empties the shared list the adapter
	 * renders, then recounts the labels. updateFooterText(0, 0) then shows the no-data text.
	 */
	final void clearNotices() {
		noticeManager.deleteNoticesForForum(ForumFilterHolder.getInstance()
				.getForumId());
		noticeManager.getEntries().clear();
		refreshFilterTexts();
		adapter.notifyDataSetChanged();
		updateFooterText(0, 0);
	}

	/**
	 * If the filtered forum id matches no forum, selectedIndex keeps its previous value.
	 */
	private void findSelectedIndex() {
		long id = ForumFilterHolder.getInstance().getForumId();
		int count = ForumFilterHolder.getInstance().getForums().size();
		if (count > 1) {
			List<ForumItem> forums = ForumFilterHolder.getInstance()
					.getForums();
			for (int i = 0; i < count; ++i) {
				if (id == forums.get(i).getId()) {
					selectedIndex = i;
					break;
				}
			}
		} else {
			selectedIndex = 0;
		}

	}

	/**
	 * Recomputes the counts of every forum. With several forums it rewrites each radio label,
	 * relying on child i of filterGroup being forum i's button as built by setupFilterButtons.
	 */
	final void refreshFilterTexts() {
		List<ForumItem> forums = ForumFilterHolder.getInstance().getForums();
		if (forums.size() <= 1) {
			forums.get(0).setRole(
					noticeManager.countAllReadByForum(forums.get(0).getId()));
		} else {
			for (int i = 0; i < forums.size(); ++i) {
				ForumItem item = forums.get(i);
				RadioButton rb = (RadioButton) filterGroup.getChildAt(i);
				String title = toMessageTitle(item.getName());
				item.setUnreadCount(noticeManager.countUnreadByForum(forums
						.get(i).getId()));
				item.setRole(noticeManager.countAllReadByForum(forums.get(i)
						.getId()));
				final String titleStr = title + "(" + item.getUnreadCount()
						+ "/" + item.getRole() + ")";
				rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
						DimenRes.forum_notice_radio_btn_font_size));
				rb.setText(titleStr);
			}
		}
	}

	@Override
	public void handleMessage(Bundle arg0) {
	}

	@Override
	public void onBack() {
		engine.goBack();
	}

	/**
	 * Only the delete item is added to the menu, so the chosen item is not inspected. The
	 * long-pressed entry is deleted from storage by its getReplyCount and removed from the shared
	 * list. If the list becomes empty, a page of read notices is loaded and the footer is set from
	 * its count.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.notice("dcc", "onContextItemSelected");

		noticeManager.deleteNotice(noticeManager.getEntries()
				.get(selectedPosition).getReplyCount());
		noticeManager.getEntries().remove(selectedPosition);

		refreshFilterTexts();
		adapter.notifyDataSetChanged();
		if (noticeManager.getEntries().size() <= 0) {
			int loadCount = noticeManager.loadReadNoticePageByForum(ForumFilterHolder
					.getInstance().getForumId());
			updateFooterForCount(loadCount);
			adapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.notice("dcc", "onCreateContextMenu");
		// Relies on selectedPosition having been set by the long-click listener before the menu is
		// built.
		menu.setHeaderTitle(noticeManager.getEntries().get(selectedPosition)
				.getTitle());
		menu.add(0, 1, 0, getString(StringRes.del_msg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.forum_notice_list, container,
				false);
		noticeManager = ForumNoticeCommentDao.getInstance();
		// Must run before currentBoard is read, since it picks the index used below.
		findSelectedIndex();

		currentBoard = ForumFilterHolder.getInstance().getForums()
				.get(selectedIndex);

		topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		String titleText = toMessageTitle(currentBoard.getName());
		topBar.getTilte().setText(titleText);
		topBar.getTilte().setClickable(true);
		topBar.getTilte().setOnClickListener(new TitleClickListener(this));
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn()
				.setBackgroundResource(
						DrawableResources.title_btn_del);
		topBar.getRightBtn().setText(StringRes.forum_notice_clear_txt);
		topBar.getLeftBtn().setOnClickListener(new LeftButtonClickListener(this));
		topBar.getRightBtn()
				.setOnClickListener(new RightButtonClickListener(this));

		filterGroup = (RadioGroup) view.findViewById(ResourceIds.filter_rg);
		// Stores each forum's total (getRole) before updateFooterForCount reads it from
		// currentBoard further down.
		setupFilterButtons();
		listView = (ListView) view.findViewById(ResourceIds.listView);

		footerView = inflater.inflate(LayoutRes.forum_notice_list_footer, null);
		footerText = (TextView) footerView
				.findViewById(ResourceIds.footer_content_tv);
		// 加载未读消息
		noticeManager.loadUnreadNotices(ForumFilterHolder.getInstance()
				.getForumId());

		// When no unread notices were loaded, the first read page is fetched with Long.MAX_VALUE
		// as its bound.
		if (noticeManager.getEntries().size() <= 0) { // 读取一页
			int loadCount = noticeManager.loadReadNoticePage(
					ForumFilterHolder.getInstance().getForumId(),
					Long.MAX_VALUE);
			updateFooterForCount(loadCount);
		}

		// The adapter shares the manager's entry list, so later changes only need
		// notifyDataSetChanged.
		adapter = new ForumNoticeAdapter(engine
				.getActivity(), noticeManager.getEntries());
		footerView.setOnClickListener(new FooterClickListener(this));
		registerForContextMenu(listView);
		// The footer is added only when the list has none, and before setAdapter is called.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * When the screen is shown again with an empty list, a page is loaded. Otherwise the count
	 * returned for the last entry's getReplyCount decides the footer through
	 * updateFooterVisibility.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			if (noticeManager.getEntries().size() <= 0) { // 读取一页
				int loadCount = noticeManager
						.loadReadNoticePageByForum(ForumFilterHolder
								.getInstance().getForumId());
				updateFooterForCount(loadCount);
			} else {
				int adapterCount = noticeManager.getEntries().size();
				int index = noticeManager
						.countReadNoticePage(ForumFilterHolder.getInstance()
								.getForumId(), noticeManager.getEntries()
								.get(adapterCount - 1).getReplyCount());
				updateFooterVisibility(index);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the filtered forum read every time the screen resumes.
		noticeManager
				.markForumRead(ForumFilterHolder.getInstance().getForumId());
	}

	/**
	 * Order matters. New unread notices are loaded into the entry list, then syncNotices copies
	 * them to ForumStore and marks them read. After that the forum is marked read, and the counts,
	 * adapter and footer are refreshed.
	 */
	@Override
	public void refresh(boolean isManual) {
		Log.notice("dcc", "ForumNoticeListScreen refresh");
		noticeManager.loadNewUnreadNotices(ForumFilterHolder.getInstance()
				.getForumId());
		syncNotices();
		noticeManager
				.markForumRead(ForumFilterHolder.getInstance().getForumId());
		refreshFilterTexts();
		adapter.notifyDataSetChanged();
		updateFooterForCount(noticeManager.getEntries().size());
	}

	/**
	 * The first call inflates, wires and configures the popup. Later calls reuse it and show it
	 * only when it is not already showing.
	 */
	public void showDeletePopup() {
		if (deletePopup != null) {
			if (!deletePopup.isShowing()) {
				deletePopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.delete_comment_notice_pop_window, null);
			((Button) popupView.findViewById(ResourceIds.delete_btn))
					.setOnClickListener(new ForumNoticeClearClickListener(this));
			((Button) popupView.findViewById(ResourceIds.cancel_btn))
					.setOnClickListener(new ForumNoticeClearCancelListener(this));
			deletePopup = new PopupWindow(engine.getActivity());
			deletePopup.setFocusable(true);
			deletePopup.setBackgroundDrawable(new BitmapDrawable());
			deletePopup.setContentView(popupView);
			deletePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deletePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置动画效果
			deletePopup.setAnimationStyle(Style.popuStyle);
			deletePopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

}
