/*
 * Fragment that lists downloadable apps. onCreateView sets up the top bar and the list, reads the
 * list address from settings and starts AppListLoader on a new thread. The loader fills
 * appListInfo and posts to handler, which installs AppListAdapter. AppItemClickListener then opens
 * a tapped app's link. These helpers share state through this screen's package-private fields.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.MessageService;
import com.obnolio.xiaoxuntong.cq.setting.AppDetailInfo;
import com.obnolio.xiaoxuntong.cq.setting.AppListInfo;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Comparator;

public class AppListScreen extends BaseFragment {

	public final int screenType = 1;
	
	AppListAdapter appListAdapter;
	
	/** 应用列表地址 */
	String listUrl;
	
	// 应用列表
	AppListInfo appListInfo;
	ListView appListView;
	/**
	 * The default of 40 is replaced in onCreateView by the thumbnail dimension in pixels, which is
	 * used as the icon's width and height.
	 */
	int iconSize = 40;
	Handler handler = new AppListHandler(this);
	
	Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(LayoutRes.setting_apps_list, container, false);
		// Taken from the inflated view before the loader starts, because the adapter later needs
		// it to get an inflater.
		context = v.getContext();
		
		TopBar bar = (TopBar) v.findViewById(ResourceIds.top_bar);
		bar.setMode(1);
		bar.getRightBtn().setVisibility(View.GONE);
		bar.getLeftBtn().setOnClickListener(new AppListBackListener(this));
		appListView = (ListView) v.findViewById(ResourceIds.setting_apps_list);
		iconSize = getResources().getDimensionPixelSize(DimenRes.forum_avatar_thumb_dimen);

		// the build may name another list (meta-data "app_list_url")
		listUrl = MessageService.getSettings(context).getString("app_list_url", "http://appstore.example/platform/rapp.json");
		// Each onCreateView starts a new fetch, so recreating the view reloads the list.
		new Thread(loadTask).start();

		appListView.setOnItemClickListener(new AppItemClickListener(this));

		return v;
	}

	/**
	 * Field initializers run at construction, so loadTask, handler and appComparator are set
	 * before onCreateView even though they appear after it.
	 */
	private Runnable loadTask = new AppListLoader(this);
	Comparator<AppDetailInfo> appComparator = new AppPinComparator(this);
	

	
	@Override
	public void refresh(boolean changed) {

	}

	@Override
	public void handleMessage(Bundle b) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
