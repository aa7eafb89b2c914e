/*
 * Binds the screen's app list to list rows, each showing an app's display name, description and an
 * icon loaded from its URL. Rows are recycled: an AvatarItemHolder is stored as the row's tag, so
 * the child views are looked up only once per inflated row.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.AvatarItemHolder;
import com.obnolio.xiaoxuntong.cq.setting.AppDetailInfo;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	final AppListScreen screen;
	private List<AppDetailInfo> apps;
	private LayoutInflater inflater;

	public AppListAdapter(AppListScreen applistscreen,
			List lists) {
		super();
		screen = applistscreen;
		apps = lists;
		// Uses the screen's context, which onCreateView sets before the loader can cause this
		// adapter to be built.
		inflater = LayoutInflater.from(screen.context);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarItemHolder holder = null;
		// A null convertView means no row is free for reuse, so a new one is inflated and its
		// views cached in a holder; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new AvatarItemHolder(screen);
			convertView = inflater.inflate(LayoutRes.setting_apps_list_item, null);

			holder.avatar = (ImageView) convertView.findViewById(ResourceIds.app_icon);
			holder.name = (TextView) convertView.findViewById(ResourceIds.app_name);
			holder.count = (TextView) convertView.findViewById(ResourceIds.app_desc);

			convertView.setTag(holder);
		} else {
			holder = (AvatarItemHolder) convertView.getTag();
		}

		/** 设置 内容 */
		holder.name.setText(apps.get(position).appDisplayName);
		holder.count.setText(apps.get(position).appDescription);

		// Every bind, including a recycled row, asks for the icon of the current position, sized
		// to the screen's iconSize for both width and height, with the default avatar drawable
		// passed as the last argument.
		new ImageLoader(screen.context).loadImage(
				apps.get(position).appIconUrl,
				holder.avatar,
				screen.iconSize,
				screen.iconSize,
				DrawableResources.avatar_default_mid);

		return convertView;
	}
}
