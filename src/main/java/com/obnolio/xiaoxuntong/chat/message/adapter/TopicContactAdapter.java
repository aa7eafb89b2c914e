/*
 * A list adapter that shows, for each ReplyTarget, the cached contact's avatar and address. For
 * replies of type 5 it also shows an icon, chosen by matching the reply text against the
 * quick_message_list string array. Rows are recycled with a ViewHolder kept in the view tag, so
 * every widget that getView sets must be set or hidden again on each call.
 */
package com.obnolio.xiaoxuntong.chat.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;

import java.util.List;

public class TopicContactAdapter extends ArrayAdapter<ReplyTarget> {
	private List<ReplyTarget> items;
	private LayoutInflater inflater;
	private Context context;
	private String[] quickMessages = null;

	public TopicContactAdapter(Context context, List<ReplyTarget> items) {
		super(context, 0, items);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		// Loaded once. getView compares reply text with the first two entries, so the array needs
		// at least two items.
		quickMessages = this.context.getResources().getStringArray(ArrayRes.quick_message_list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its three widgets only when no recycled view is given;
		// otherwise the holder comes from the tag.
		if (view == null) {
			holder = new ViewHolder(this);
			view = inflater.inflate(LayoutRes.topic_detail_contact_item, null);
			holder.avatarView = (ImageView) view
					.findViewById(ResourceIds.topic_contact_avatar);
			holder.nameView = (TextView) view
					.findViewById(ResourceIds.topic_contact_name);
			holder.replyView = (ImageView) view
					.findViewById(ResourceIds.replied_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ReplyTarget replyTarget = items.get(position);
		if (replyTarget != null) {
			ContactInfo contact = ContactCache.getInstance().findContactById(
					replyTarget.contactId);
			if (contact != null) {
				Bitmap avatar = contact.resolveAvatar();
				// Falls back to the default medium avatar when the contact has no bitmap.
				if (avatar == null)
					holder.avatarView
							.setImageResource(DrawableResources.avatar_default_mid);
				else
					holder.avatarView.setImageBitmap(avatar);
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(ContactCache.getInstance()
						.findContactById(replyTarget.contactId).getAddress());

				if (replyTarget.replyType == 5) {
					// Example: text equal to entry 0 gets reply_type_1, text equal to entry 1 gets
					// reply_type_2, and any other text, including null, gets reply_type_3.
					if (quickMessages[0].equals(replyTarget.replyText))
						holder.replyView
								.setImageResource(DrawableResources.reply_type_1);
					else if (quickMessages[1].equals(replyTarget.replyText))
						holder.replyView
								.setImageResource(DrawableResources.reply_type_2);
					else
						holder.replyView
								.setImageResource(DrawableResources.reply_type_3);
					holder.replyView.setVisibility(View.VISIBLE);
				} else {
					// Hidden for other reply types so a recycled row does not keep an old icon.
					holder.replyView.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

}
