/*
 * Grid adapter for the topic contact list. It reads cells from the owning fragment's contacts
 * vector and inflates a new cell or reuses a recycled one, each holding an avatar and a label. A
 * cell is filled either as an add or delete button, or as a contact whose avatar and label come
 * from ContactCache. Contact cells get a GroupContactCellClickListener, while button cells are
 * made non-clickable.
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
import com.obnolio.xiaoxuntong.cq.contact.GradeContact;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.AvatarTextHolder;

public class ContactGridAdapter extends BaseAdapter {

	final TopicContactListFragment owner;
	private LayoutInflater inflater;

	/**
	 * Holder used by the latest getView call; it is reassigned on every call, so it only refers to
	 * the cell being bound at that moment.
	 */
	AvatarTextHolder holder = null;

	public ContactGridAdapter(TopicContactListFragment owner, Context context) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return owner.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell already carries its holder as the tag set below, so only new cells are
		// inflated.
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
		ContactInfo contact = (ContactInfo) getItem(position);
		if (contact != null) {
			// kind 4 marks the add/delete button cell
			if (contact.getKind() == 4) {
				// The item is fetched again and cast to GroupContact, so a kind-4 entry must be a
				// GroupContact or the cast throws.
				GradeContact btnContact = (GradeContact) getItem(position);
				// Level 1 shows the add button; any other level shows the delete button.
				if (btnContact.getLevel() == 1) {
					holder.avatar
							.setImageDrawable(owner.context
									.getResources()
									.getDrawable(
											DrawableResources.groupinfo_add_btn));
				} else {
					holder.avatar
							.setImageDrawable(owner.context
									.getResources()
									.getDrawable(
											DrawableResources.groupinfo_delete_btn));
				}
				holder.text.setText("");
				// Clearing the listener matters because a recycled view may still hold a listener
				// from an earlier contact cell.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);

			} else {

				// The avatar comes from the cache entry with the same id. If info is null, the
				// name is taken from the contact itself.
				ContactInfo info = ContactCache.getInstance().findContactById(
						contact.getId());
				// A cache entry that is neither a ChildContact nor a TeacherContact, or no entry
				// at all, leaves bitmap null, so the default avatar is shown.
				Bitmap bitmap = null;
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
				holder.text.setText((info != null ? info : contact).getAddress());

				convertView.setOnClickListener(new GroupContactCellClickListener(this));
			}

		}
		return convertView;
	}
}
