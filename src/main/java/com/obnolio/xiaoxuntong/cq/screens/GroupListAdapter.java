/*
 * Draws ContactCache's group list by reading it live on every call instead of keeping a copy, so
 * notifyDataSetChanged after the list changes is enough to update the view. Rows reuse the contact
 * list item layout with its title bar and signature field hidden. Each row shows the group name,
 * its member count and a fixed default group avatar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;

public class GroupListAdapter extends BaseAdapter {
	final ContactGroupFragment fragment;
	private LayoutInflater inflater;

	public GroupListAdapter(ContactGroupFragment fragment, Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fragment.contactManager.getGroups().size();
	}

	@Override
	public Object getItem(int pos) {
		return fragment.contactManager.getGroups().get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so item ids cannot tell groups apart.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicItemHolder holder;
		// New rows are inflated once and their child views cached in a holder on the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			holder = new TopicItemHolder(fragment);
			convertView = inflater
					.inflate(LayoutRes.contact_list_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(ResourceIds.contact_avatar);
			holder.name = (TextView) convertView
					.findViewById(ResourceIds.contact_name);
			holder.titleBar = (LinearLayout) convertView
					.findViewById(ResourceIds.list_title);
			holder.titleBar.setVisibility(View.GONE);
			holder.count = (TextView) convertView
					.findViewById(ResourceIds.contact_signature);
			holder.count.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
		}
		final ContactGroup group = fragment.contactManager.getGroups().get(position);
		// For example, a group named "Class A" with 3 contacts shows "Class A(3", then the person
		// string, then ")".
		holder.name.setText(group.groupName + "(" + group.contacts.size()
				+ fragment.getString(StringRes.person) + ")");
		// Kept hidden on every bind, not only when the row is first inflated.
		holder.count.setVisibility(View.GONE);
		holder.avatar
				.setImageResource(DrawableResources.group_avatar_default_mid);
		return convertView;
	}

}
