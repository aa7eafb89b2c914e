/*
 * Pages through the draft images held by ImageDraft for ImageBrowseScreen, showing each one as a
 * zoomable PhotoView decoded from its stored bytes. The page count comes from countUploaded, while
 * instantiateItem bounds by getImageUrls and reads from getImages, so these three must agree for
 * every counted page. Because getItemPosition always returns POSITION_NONE, a data-set change
 * destroys and rebuilds every page. Tapping a photo goes back through ImageTapHandler.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import uk.co.senab.photoview.PhotoView;

class DraftImagePagerAdapter extends PagerAdapter {

	final ImageBrowseScreen screen;
	
	DraftImagePagerAdapter(ImageBrowseScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public int getItemPosition(Object object) {  
		//在notifyDataChange时调用  
		//返回POSITION_NONE时，destroyItem将被调用，然后重新instantiateItem,否则，只会调用instantiateItem  
        return POSITION_NONE;  
    } 
	
	@Override
	public int getCount() {
		return screen.clipData.countUploaded();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// A position past the getImageUrls length gets no page, and null is returned for it.
		if (position < ImageDraft.getInstance().getImageUrls().length) {
			view = screen.inflater.inflate(LayoutRes.forum_image_paper, null);

			PhotoView pic = (PhotoView) view.findViewById(ResourceIds.image_iv);
			final ProgressBar progress = (ProgressBar) view.findViewById(ResourceIds.progressBar);
			// The bytes are decoded synchronously below, so the spinner is hidden at once.
			progress.setVisibility(View.GONE);
			pic.setOnPhotoTapListener(new ImageTapHandler(this));
			
			byte[] bytes = ImageDraft.getInstance().getImages().get(position).getData();
			// Each page is decoded again from the stored bytes every time it is instantiated.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			pic.setImageBitmap(bitmap);
			((ViewPager) container).addView(view);
		}
		return view;
	}
}
