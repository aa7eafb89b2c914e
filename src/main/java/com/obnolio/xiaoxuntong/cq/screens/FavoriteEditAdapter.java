/*
 * Binds the edit screen's list rows: each position is mapped to a message id in the manager's
 * current favorite, the message is looked up by id, and the row shows avatar, name, preview text
 * and time. Row views are cached in a SelectItemHolder stored as the view's tag so recycled rows
 * skip the lookups. Selection itself lives in the owner's selFavoriteMsg vector; this adapter only
 * reads it, so changes there need a notifyDataSetChanged to appear.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.cq.screens.base.SelectItemHolder;

/**
 * Adapter for the edit screen. Rows come from the manager's current favorite, and each checkbox
 * mirrors owner.selFavoriteMsg.
 */
public class FavoriteEditAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final FavoriteEditScreen owner;
	public FavoriteEditAdapter(FavoriteEditScreen fes,Context context){
		this.owner = fes;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The count is read live from the current favorite, so after adding or deleting items the list
	 * only updates once notifyDataSetChanged is called.
	 */
	public int getCount() {
		return owner.mFavoMgr.getCurrentFavorite().getItemCount();
	}

	/**
	 * getItem and getItemId return fixed placeholders; rows are resolved by position through the
	 * current favorite rather than through these.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SelectItemHolder holder;
		if (convertView == null) {
			// A freshly inflated row gets a holder caching its child views; recycled rows reuse it
			// from the tag.
			holder = new SelectItemHolder(this.owner);
			convertView = inflater.inflate(LayoutRes.favorite_edit_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(ResourceIds.topic_contact_avatar);
			holder.name = (TextView) convertView.findViewById(ResourceIds.topic_contact_name);
			holder.alpha = (TextView) convertView.findViewById(ResourceIds.topic_contact_time);
			holder.subtitle = (TextView) convertView.findViewById(ResourceIds.topic_contact_preview);
			holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.topic_chkbox);
			// The checkbox is not clickable, so taps reach the row; the box only displays the
			// selFavoriteMsg state.
			holder.checkBox.setClickable(false);
			convertView.setTag(holder);
		}else{
			holder = (SelectItemHolder) convertView.getTag();
		}
		// The lookup by id can yield null; such a row is shown as a group message with the default
		// avatar and empty preview and time.
		long messageId = owner.mFavoMgr.getCurrentFavorite().getItemId(position);
		FavoriteMessage msg = owner.mFavoMgr.findMessageById(messageId);
		// A contact id of 0 is also shown as a group message; otherwise the loaded avatar bitmap
		// is used, falling back to the default image when none is loaded.
		if (msg != null && msg.getContactId() != 0) {
			if (msg.getAvatarBitmap() == null) {
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
			}else {
				holder.avatar.setImageBitmap(msg.getAvatarBitmap());	
			}
			holder.name.setText(msg.getAvatar());
		}else {
			holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
			holder.name.setText(StringRes.group_message);
		}
		// content types: 1 text, 2 picture, 4 audio
		if (msg == null) {
			holder.subtitle.setText("");
		}else if (msg.getContentType() == 1) {
			holder.subtitle.setText(msg.getContent());
		}else if (msg.getContentType() == 2) {
			holder.subtitle.setText(StringRes.picture);
		}else if (msg.getContentType() == 4) {
			holder.subtitle.setText(StringRes.audio);
		}
		if (msg != null) {
			holder.alpha.setText(msg.formatTime(convertView.getContext()));
		}else {
			holder.alpha.setText("");
		}
		// The check state is set both ways on every bind, so a recycled row never keeps the
		// previous row's tick.
		if (owner.selFavoriteMsg.contains(msg)) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
