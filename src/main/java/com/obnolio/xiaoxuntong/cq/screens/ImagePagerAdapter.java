package com.obnolio.xiaoxuntong.cq.screens;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One page per forum image of screen.images, loaded from its url. A tap leaves the browser, a long
 * press offers to save the image.
 */
class ImagePagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener,
		View.OnLongClickListener {

	final ForumImageBrowseScreen screen;

	ImagePagerAdapter(ForumImageBrowseScreen screen) {
		this.screen = screen;
	}

	@Override
	public int getCount() {
		return screen.images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = screen.inflater.inflate(LayoutRes.forum_image_paper, null);
		PhotoView pic = (PhotoView) view.findViewById(ResourceIds.image_iv);
		ProgressBar progress = (ProgressBar) view.findViewById(ResourceIds.progressBar);
		progress.setVisibility(View.GONE);
		// saveImageToAlbum reads the page's progress bar from the image's tag.
		pic.setTag(progress);
		pic.setOnPhotoTapListener(this);
		pic.setOnLongClickListener(this);
		new ImageLoader(screen.engine.getActivity()).loadImage(screen.images.get(position).getUrl(),
				pic, DrawableResources.image_default);
		container.addView(view);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// saveImageToAlbum saves the image of the page shown.
		screen.currentView = ((View) object).findViewById(ResourceIds.image_iv);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		screen.onBack();
	}

	@Override
	public boolean onLongClick(View v) {
		screen.showSavePopup();
		return true;
	}
}
