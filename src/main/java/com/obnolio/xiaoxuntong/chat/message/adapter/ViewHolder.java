/*
 * Caches one row's avatar, name and reply widgets for TopicContactAdapter and is attached to the
 * row with setTag.
 */
package com.obnolio.xiaoxuntong.chat.message.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	final TopicContactAdapter adapter;

	public ViewHolder(TopicContactAdapter adapter) {
		this.adapter = adapter;
	}
	public ImageView avatarView;
	public TextView nameView;
	public ImageView replyView;
}
