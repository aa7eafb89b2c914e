/*
 * Grid adapter for the group detail screen that shows at most the first eight members of
 * ContactCache's last group. getView reads members directly from that group and looks each one up
 * in ContactCache by id to get an avatar and a label. It then attaches a GroupMemberClickListener
 * carrying the cached contact.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.AvatarTextHolder;

public class GroupMemberGridAdapter extends BaseAdapter {

	final GroupDetailFragment owner;
	private LayoutInflater inflater;

	AvatarTextHolder holder = null;

	public GroupMemberGridAdapter(GroupDetailFragment owner, Context context) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the cell count at 8: a group of 12 members yields 8 cells, and a group of 5 yields
		// 5.
		int itemCount = owner.appContext.getLastGroup().contacts.size();
		return itemCount <= 8 ? itemCount : 8;
	}

	@Override
	public Object getItem(int position) {
		// Items are not served through getItem; getView reads the group's contact list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New cells are inflated and given a holder as their tag; recycled cells reuse that
		// holder.
		if (convertView == null) {
			holder = new AvatarTextHolder(owner);
			convertView = inflater.inflate(LayoutRes.topic_detail_contact_item,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(ResourceIds.topic_contact_avatar);
			holder.text = (TextView) convertView
					.findViewById(ResourceIds.topic_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (AvatarTextHolder) convertView.getTag();
		}

		// A position past the current member count leaves the cell as inflated or recycled,
		// without new data.
		if (position < owner.appContext.getLastGroup().contacts.size()) {

			ContactInfo info = ContactCache.getInstance().findContactById(
					owner.appContext.getLastGroup().contacts.get(
							position).getId());
			Bitmap bitmap = null;
			// Only ChildContact and TeacherContact supply a bitmap; any other result keeps the
			// default avatar.
			if (info instanceof ChildContact) {
				bitmap = ((ChildContact) info).getAvatarBitmap();
			} else if (info instanceof TeacherContact) {
				bitmap = ((TeacherContact) info).resolveAvatar();
			}
			if (bitmap == null) {
				holder.avatar
						.setImageResource(DrawableResources.avatar_default_mid);
			} else {
				holder.avatar.setImageBitmap(bitmap);
			}
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(info.getAddress());
			convertView.setOnClickListener(new GroupMemberClickListener(this,
					info));
		}

		return convertView;
	}
}
