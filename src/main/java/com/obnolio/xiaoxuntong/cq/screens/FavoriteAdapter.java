/*
 * Feeds the favorites ListView from the FavoriteManager held by FavoriteFragment, reading the
 * count and rows live, so notifyDataSetChanged is enough after the manager changes. Each row gets
 * one of four backgrounds from its place in the list, and the editing flag swaps the item count
 * and arrow icon for the add tip.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.screens.base.ContactItemHolder;

public class FavoriteAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	final FavoriteFragment fragment;

	/**
	 * Set once by FavoriteFragment when the manager has a listener; when true, the group name has
	 * no count, the add tip is visible and the icon is hidden.
	 */
	private boolean editing;

	public FavoriteAdapter(FavoriteFragment fragment, Context context)
	{
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	public void setEditing(boolean editing)
	{
		this.editing = editing;
	}

	@Override
	public int getCount()
	{
		return fragment.messageManager.getFavoriteCount();
	}

	@Override
	public Object getItem(int position)
	{
		return fragment.messageManager.getFavoriteAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// 所有的view种类
		return 4;
	}

	/**
	 * Returns 0 for the first row, 1 for a middle row, 2 for the last row and 3 for an only row.
	 * With 3 rows, positions 0, 1 and 2 get 0, 1 and 2. Values stay below getViewTypeCount, as
	 * ListView recycling requires.
	 */
	@Override
	public int getItemViewType(int position)
	{
		// 每条数据计算一个type
		int type = 1;
		if (getCount() == 1)
		{
			type = 3;
		} else if (position == 0)
		{
			type = 0;
		} else if (position == getCount() - 1)
		{
			type = 2;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		ContactItemHolder holder;
		// Recycled views keep their holder in the tag, so lookups run only once per view. The
		// background, text and visibilities below are set again every time.
		if (convertView == null)
		{
			convertView = inflater.inflate(LayoutRes.favorite_list_item,
					null);
			holder = new ContactItemHolder(fragment);
			holder.image = (ImageView) convertView
					.findViewById(ResourceIds.favorite_icon_more);
			holder.text = (TextView) convertView
					.findViewById(ResourceIds.favorite_name);
			holder.title = (TextView) convertView
					.findViewById(ResourceIds.favorite_add_tip);
			holder.layout = (RelativeLayout) convertView
					.findViewById(ResourceIds.favorite_item_bg);
			convertView.setTag(holder);
		} else
		{
			holder = (ContactItemHolder) convertView.getTag();
		}
		switch (type)
		{
		case 0:
			holder.layout.setBackgroundResource(DrawableResources.is_preference_first_item);
			break;

		case 1:
			holder.layout.setBackgroundResource(DrawableResources.is_preference_item);
			break;

		case 2:
			holder.layout.setBackgroundResource(DrawableResources.is_preference_last_item);
			break;

		case 3:
			holder.layout.setBackgroundResource(DrawableResources.is_preference_single_item);
			break;

		}
		FavoriteMsgGroup group = fragment.messageManager
				.getFavoriteAt(position);
		String groupName = group.getTitle();
		// The count suffix appears only outside editing and only for non-empty groups: a group
		// titled Work with 5 items shows Work(5), and one with 0 items shows Work.
		if (!editing && group.getItemCount() > 0)
		{
			groupName += "(" + group.getItemCount() + ")";
		}

		holder.text.setText(groupName);
		if (editing)
		{
			holder.title.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
		} else
		{
			holder.title.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
