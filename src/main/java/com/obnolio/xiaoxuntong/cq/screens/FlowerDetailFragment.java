/*
 * Lists flower records page by page: for the session user when the engine is in state 8, otherwise
 * for the child contact last selected in ContactCache. loadPage queues a FLOWER_RECORDS request
 * for 20 records. The reply arrives in handleMessage, which appends to items, then builds the list
 * on the first reply and refreshes it on later ones. Further pages start from onScroll or a footer
 * tap, and the loading, loadedCount and hasMore fields coordinate these paths.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.RecordPage;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.TimedValue;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.widget.TopicListFooterView;

import java.util.ArrayList;
import java.util.List;

public class FlowerDetailFragment extends BaseFragment implements
		AbsListView.OnScrollListener
{
	public static final String TAG = FlowerDetailFragment.class
			.getCanonicalName();
	Context context;
	ListView listView;
	List<TimedValue> items;
	private ContactCache topicManager;
	private FlowerDetailAdapter adapter;
	private final int pageSize = 20;
	TopicListFooterView footerView = null;
	/**
	 * While false, loadPage shows a progress dialog and the reply builds the list through
	 * setupList. Once true, replies go to refreshList, and an empty reply shows a no-more-data
	 * toast.
	 */
	boolean loading = false;
	/**
	 * Holds the last value from onScrollStateChanged; onScroll ignores the idle state, so calls
	 * while the list is at rest start no load.
	 */
	private int scrollState = 0;
	/**
	 * Number of records in the latest reply, zeroed at the start of each handleMessage; both the
	 * footer and the scroll trigger read it.
	 */
	private int loadedCount = 0;
	/**
	 * Cleared when a scroll load starts and set again by a reply with records, so one fling queues
	 * at most one request.
	 */
	public boolean hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View root = inflater.inflate(LayoutRes.flower_detail_list,
				container, false);
		context = root.getContext();
		TopBar topBar = (TopBar) root.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topicManager = ContactCache.getInstance();
		if (engine.getCurrentState() == 8)
		{
			String name = UserDirectoryManager.getInstance()
					.getSession().getUserName();
			topBar.getTilte().setText(
					new StringBuilder().append(name)
							.append(context.getString(StringRes.the_flower))
							.toString());
		} else
		{
			ChildContact child = (ChildContact) topicManager.getLastContact();
			topBar.getTilte().setText(
					new StringBuilder().append(child.getClassInfo())
							.append(context.getString(StringRes.the_flower))
							.toString());
		}
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FlowerDetailBackClickListener(this));

		listView = (ListView) root.findViewById(ResourceIds.flower_detail_list);
		listView.setAdapter(null);
		listView.setOnScrollListener(this);

		items = new ArrayList<TimedValue>();
		loading = false;
		loadPage(0);

		return root;
	}

	/**
	 * Runs on the first reply: the adapter and footer are created once, the footer is added before
	 * the adapter is set, and a footer tap loads the next page.
	 */
	private void setupList()
	{
		if (adapter == null)
		{
			adapter = new FlowerDetailAdapter(this, context, items);
		}
		if (footerView == null)
		{
			footerView = (TopicListFooterView) engine.getActivity()
					.getLayoutInflater()
					.inflate(LayoutRes.forum_pull_listview_footer, null);
		}

		if (listView.getFooterViewsCount() <= 0)
		{
			listView.addFooterView(footerView);
		}

		listView.setAdapter(adapter);

		footerView.setOnClickListener(new LoadMoreClickListener(this));

		updateFooter();

	}

	/**
	 * Sends offset as the record position; both later callers pass items.size() - 1, so after 20
	 * items the request starts at 19. A progress dialog is shown only while loading is still
	 * false.
	 */
	final void loadPage(int offset)
	{
		if (!loading)
		{
			showInProgress(StringRes.wait, true, true);
		}
		RecordPage req = new RecordPage();
		req.command = Commands.FLOWER_RECORDS;
		req.position = offset;
		if (engine.getCurrentState() == 8)
		{
			req.length = pageSize;
			req.parentID = UserDirectoryManager.getInstance()
					.getSession().getUserId();
		} else
		{
			ChildContact child = (ChildContact) topicManager.getLastContact();
			req.length = pageSize;
			req.parentID = child.getId();
		}

		engine.enqueue(
				new ServiceRequest(1, 0L,
						req.encode()));
	}

	private void refreshList()
	{
		adapter.notifyDataSetChanged();
		if (listView.getFooterViewsCount() <= 0)
		{
			listView.addFooterView(footerView);
		}
		updateFooter();
	}

	/**
	 * Shows the loading footer only when the latest reply held a non-empty multiple of 20 records:
	 * 20 shows it, while 13 or 0 hide it along with the footer divider.
	 */
	private void updateFooter()
	{
		// A full page was loaded, so more records may follow
		if (loadedCount > 0 && loadedCount % pageSize == 0)
		{
			footerView.setMoreTextContent(getString(StringRes.text_loading));
			footerView.setProgressBarVisible(View.VISIBLE);
			footerView.setSelfVisible(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else
		{
			footerView.setSelfVisible(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	@Override
	public void refresh(boolean canceled)
	{
	}

	@Override
	public void handleMessage(Bundle bundle)
	{
		Packet pack = (Packet) bundle.get("pack");
		cancelInProgress();

		// Zeroed before the type check, so a reply with no records or of another packet type
		// leaves loadedCount at 0, and onScroll then loads no more.
		loadedCount = 0;

		if (pack instanceof RecordPage)
		{
			RecordPage resp = (RecordPage) pack;
			if (resp.records != null && resp.records.length > 0)
			{
				for (int i = 0; i < resp.records.length; i++)
				{
					TimedValue flower = new TimedValue(resp.records[i].content,
							resp.records[i].date);
					items.add(flower);
				}
				hasMore = true;
				loadedCount = resp.records.length;
			} else if (loading)
			{
				Toast.makeText(engine.getActivity(),
						getString(StringRes.tip_no_more_data), Toast.LENGTH_SHORT)
						.show();
			}
			if (!loading)
			{
				setupList();
			} else
			{
				refreshList();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		boolean end = firstVisibleItem + visibleItemCount == totalItemCount;
		if (end
				&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& loadedCount == pageSize && hasMore)
		{
			loading = true;
			// Cleared before the network check, so an offline attempt leaves hasMore false, and
			// only a footer tap can retry until a reply with records sets it again.
			hasMore = false;
			if (!checkNetConnected(true))
			{
				footerView.setMoreTextContent(getString(StringRes.more));
				footerView.setProgressBarVisible(View.GONE);
				return;
			}

			loading = true;
			loadPage(items.size() - 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState = scrollState;
	}

	@Override
	public void showInProgress(int msg_res_id, boolean cancelable,
			boolean modal)
	{
		showInProgress(this.getString(msg_res_id), cancelable, modal);
	}
}
