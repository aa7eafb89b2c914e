/*
 * Supplies a grid of draft images for a post. Each cell shows the draft's thumbnail bitmap once
 * the draft reports it is uploaded, and a post-button image before that. Cells are reused through
 * a PublishImageHolder tag. Each bind attaches a PublishImageClickListener that calls the callback
 * from setImageClickCallback with the cell's position and ImageView.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.DraftImage;

import java.util.List;

public class PublishImageAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<DraftImage> items = null;
	
	PublishImageClickCallback listener;
	
	public PublishImageAdapter(Context context, List<DraftImage> items){
		this.context = context;
		this.items   = items;
		inflater = LayoutInflater.from(context);
	}
	
	public void setImageClickCallback(PublishImageClickCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PublishImageHolder holder = null;
		
		if (convertView == null) {
			holder = new PublishImageHolder();

			convertView = inflater.inflate(LayoutRes.forum_publish_topic_item_thumbnail, null);
			holder.imageView = (ImageView) convertView.findViewById(ResourceIds.thumbnailIv);
			
			convertView.setTag(holder);
		} else {
			holder = (PublishImageHolder) convertView.getTag();
		}
		
		DraftImage image = items.get(position);
		// A draft that is not yet uploaded shows the post button image in place of a thumbnail.
		if (image.isUploaded()) {
			holder.imageView.setImageBitmap(image.getThumbnail());
		} else {
			holder.imageView.setImageResource(DrawableResources.post_image_btn);
		}

		ImageView imageView = holder.imageView;
		// A new listener is attached on every bind so a recycled cell reports its current
		// position. The callback must be set first, because the listener calls it without
		// checking.
		holder.imageView.setOnClickListener(new PublishImageClickListener(this, position, imageView));

		return convertView;
	}

}
