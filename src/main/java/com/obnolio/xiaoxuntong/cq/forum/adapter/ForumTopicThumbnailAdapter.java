/*
 * Supplies a grid with one thumbnail cell per forum image. A cell is inflated once and then reused
 * through a ThumbnailHolder stored as its tag. On each bind, getView reads the thumbnail pixel
 * size from a dimension resource. It then has a new ImageLoader load the image URL into the cell's
 * ImageView at that size, passing a default drawable.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.ForumImage;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicThumbnailAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ForumImage> items = new ArrayList<ForumImage>();
	/**
	 * Overwritten from the dimension resource on every getView before loading, so the starting 100
	 * never reaches the loader.
	 */
	private int thumbnailSize = 100;
	
	public ForumTopicThumbnailAdapter(Context context, List<ForumImage> items){
		this.context = context;
		this.items   = items;
		inflater = LayoutInflater.from(context);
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
		// Every item reports id 0, so ids cannot tell images apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ThumbnailHolder holder = null;

		// A null convertView means there is no recycled cell to reuse. The new cell stores its
		// holder as a tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ThumbnailHolder();

			convertView = inflater.inflate(LayoutRes.forum_topic_list_item_thumbnail, null);
			holder.imageView = (ImageView) convertView.findViewById(ResourceIds.thumbnailIv);
			
			convertView.setTag(holder);
		} else {
			holder = (ThumbnailHolder) convertView.getTag();
		}

		ForumImage image = items.get(position);
		
		thumbnailSize = context.getResources().getDimensionPixelSize(DimenRes.forum_image_thumb_dimen);
		// A new loader is created on each bind, and the same size is passed as both width and
		// height, so the requested thumbnail is square.
		ImageLoader loader = new ImageLoader(context);
		loader.loadImage(image.getUrl(), holder.imageView, thumbnailSize, 
								  thumbnailSize, DrawableResources.image_default);
		
		return convertView;
	}

}
