/*
 * Supplies rows for a list of Post notices, reusing ForumTopicHolder as the cache of each row's
 * views. Each bind loads the post's author value into the avatar through a new ImageLoader, then
 * shows the title, a content line and a formatted date. On the right it shows either an image
 * loaded from the extra value or the extra value as text, chosen by isTop.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.Post;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;

import java.util.List;

/**
 * 通知
 * 
 * 
 */
public class ForumNoticeAdapter extends BaseAdapter {

	private List<Post> notices;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts at 44, but getView overwrites it from a dimension resource before each use.
	 */
	private int thumbnailSize = 44;

	public ForumNoticeAdapter(Context context, List<Post> notices) {
		this.notices = notices;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int pos) {
		return notices.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the item id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ForumTopicHolder holder;
		if (convertView == null) {
			holder = new ForumTopicHolder();
			convertView = inflater.inflate(LayoutRes.forum_notice_list_item, null);
			// Views are stored under ForumTopicHolder's fields as they stand: titleTv gets
			// author_tv, dateTv content_tv, sourceTv time_tv, flagIv thumbnailIv, countTv
			// topic_content_tv.
			holder.avatarIv = (ImageView) convertView.findViewById(ResourceIds.authorIconIv);
			holder.titleTv = (TextView) convertView.findViewById(ResourceIds.author_tv);
			holder.dateTv = (TextView) convertView.findViewById(ResourceIds.content_tv);
			holder.sourceTv = (TextView) convertView.findViewById(ResourceIds.time_tv);

			holder.flagIv = (ImageView) convertView.findViewById(ResourceIds.thumbnailIv);
			holder.countTv = (TextView) convertView.findViewById(ResourceIds.topic_content_tv);

			convertView.setTag(holder);
		} else {
			holder = (ForumTopicHolder) convertView.getTag();
		}

		Post notice = (Post) getItem(pos);

		// Read again on every bind; getDimensionPixelSize returns the resource as whole pixels,
		// used for both width and height of the image request.
		thumbnailSize = context.getResources().getDimensionPixelSize(DimenRes.forum_avatar_thumb_dimen);
		ImageLoader imgLoader = new ImageLoader(context);
		imgLoader.loadImage(notice.getAuthor(), holder.avatarIv, thumbnailSize, thumbnailSize,
				DrawableResources.avatar_default_mid);
		holder.titleTv.setText(notice.getTitle());
		// A positive end time selects the reply form, "回复了" + content + ":" + image url; otherwise
		// only the image url value is shown.
		if (notice.getEndTime() > 0) {
			holder.dateTv.setText("回复了" + notice.getContent() + ":" + notice.getImageUrl());
		} else {
			holder.dateTv.setText(notice.getImageUrl());
		}
		holder.sourceTv.setText(DateFormatter.formatDate(notice.getDate()));

		// Top posts clear the count text and load the extra value as an image; other posts show
		// the rect_gray drawable and the extra value as text. Both branches set both views, which
		// a recycled row needs.
		if (notice.isTop()) {
			holder.countTv.setText("");
			new ImageLoader(context).loadImage(notice.getExtra(), holder.flagIv, thumbnailSize, thumbnailSize,
					DrawableResources.rect_gray);
		} else {
			holder.flagIv.setImageResource(DrawableResources.rect_gray);
			holder.countTv.setText(notice.getExtra());
		}

		return convertView;
	}
}
