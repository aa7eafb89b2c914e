/*
 * Binds the favorite list screen's rows from the manager's current favorite: each position gives a
 * message id, the message is looked up by id, and the row shows its avatar, name, preview and
 * time. Rows reuse the topic list layout with its extra parts hidden, and cache their views in a
 * GroupItemHolder kept as the view's tag. The avatar fallback depends on the contact cache: the
 * contact found for the message decides which default image appears when no bitmap is loaded.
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
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TypedContact;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.cq.screens.base.GroupItemHolder;

/**
 * Read by FavoriteMsgListScreen, which calls notifyDataSetChanged from refresh whenever the
 * favorite's contents may have changed.
 */
public class FavoriteMsgAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	final FavoriteMsgListScreen owner;
	public FavoriteMsgAdapter(FavoriteMsgListScreen fmls, Context context){
		this.owner = fmls;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The count comes straight from the current favorite, so it is only reflected on screen after
	 * notifyDataSetChanged.
	 */
	public int getCount() {
		return owner.messageManager.getCurrentFavorite().getItemCount();
	}

	/**
	 * Placeholder values; the item click listener resolves rows by position through the current
	 * favorite instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder holder;
		if (convertView == null) {
			holder = new GroupItemHolder(this.owner);
			convertView = inflater.inflate(LayoutRes.topic_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(ResourceIds.topic_contact_avatar);
			holder.name = (TextView) convertView.findViewById(ResourceIds.topic_contact_name);
			holder.count = (TextView) convertView.findViewById(ResourceIds.topic_contact_count);
			holder.time = (TextView) convertView.findViewById(ResourceIds.topic_contact_time);
			holder.unreadMsg = (TextView)convertView.findViewById(ResourceIds.topic_unread_msg);
			holder.titleBar = (LinearLayout) convertView.findViewById(ResourceIds.topic_title_bar);
			holder.preview = (TextView) convertView.findViewById(ResourceIds.topic_contact_preview);
			// The title bar, unread badge and count are hidden once at inflation and nothing in
			// this adapter shows them again, so recycled rows keep them hidden.
			holder.titleBar.setVisibility(View.GONE);
			holder.unreadMsg.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (GroupItemHolder) convertView.getTag();
		}
		long messageId = owner.messageManager.getCurrentFavorite().getItemId(position);
		FavoriteMessage msg = owner.messageManager.findMessageById(messageId);
		if (msg != null) {
			// A negative contact id is shown as a group message with the default avatar and fixed
			// name.
			if (msg == null || msg.getContactId() < 0) {
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
				holder.name.setText(StringRes.group_message);
			}else {
				long contactId = msg.getContactId();
				ContactInfo contact = ContactCache.getInstance().findContactById(contactId);
				// Default image choice, used only when no bitmap is loaded: a TypedContact gets
				// the public-account image, no cached contact gets the group image, any other
				// contact gets the plain default. For example, contact id 5 missing from the cache
				// shows the group image.
				int defaultResId = DrawableResources.avatar_default_mid;
				if (contact != null && contact instanceof TypedContact) {
					defaultResId = DrawableResources.pub_account_2x;
				}else if (contact == null) {
					defaultResId = DrawableResources.group_avatar_default_mid;
				}
				if (msg.getAvatarBitmap() == null) {
					holder.avatar.setImageResource(defaultResId);
				}else {
					holder.avatar.setImageBitmap(msg.getAvatarBitmap());
				}
				holder.name.setText(msg.getAvatar());
			}
			// content types: 1 text, 2 picture, 4 audio, 8 flower
			if (msg.getContentType() == 1) {
				holder.preview.setText(msg.getContent());
			}else if (msg.getContentType() == 2) {
				holder.preview.setText(StringRes.picture);
			}else if (msg.getContentType() == 4) {
				holder.preview.setText(StringRes.audio);
			}else if (msg.getContentType() == 8) {
				holder.preview.setText(StringRes.flower);
			}
			// Time text is formatted with the row's own context.
			holder.time.setText(msg.formatTime(convertView.getContext()));
		}
		return convertView;
	}
}
