/*
 * Turns a list of TimedValue entries into flower_detail_item rows, each showing the entry's value
 * and its date formatted with a month-day pattern. Each row keeps a LabelHolder as its view tag,
 * so its two text views are looked up only once, when the row is inflated. getItem returns null
 * and getItemId returns 0, so callers must read entries from the list itself.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.LabelHolder;
import com.obnolio.xiaoxuntong.cq.setting.TimedValue;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.List;

public class FlowerDetailAdapter extends BaseAdapter {
	private List<TimedValue>			items;
	private LayoutInflater	inflater;
	final FlowerDetailFragment screen;
	

	/**
	 * The list reference is stored as given, not copied, so later changes to it show up in
	 * getCount and getView.
	 */
	public FlowerDetailAdapter(FlowerDetailFragment screen, Context context, List items) {
		this.screen = screen;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LabelHolder holder;
		// A null convertView means a new row must be inflated. Otherwise the holder saved in its
		// tag supplies the existing text views.
		if (convertView == null) {
			holder = new LabelHolder(screen);
			convertView = inflater.inflate(LayoutRes.flower_detail_item, null);
			holder.label = (TextView) convertView.findViewById(ResourceIds.flower_detail);
			holder.value = (TextView) convertView.findViewById(ResourceIds.flower_time);
			convertView.setTag(holder);
		} else {
			holder = (LabelHolder) convertView.getTag();
		}

		TimedValue m = items.get(position);
		holder.label.setText(m.getValue());
		holder.value.setText(CqUtils.formatDateWithPattern(m.getDate(), "MM月dd日"));
		return convertView;
	}
}
