/*
 * Full-screen browser over the draft images in ImageDraft, with a top bar showing the position and
 * a delete button, and a row of dots under the pager. onCreateView builds the top bar, adds one
 * dot per uploaded image when there are two or more, and attaches DraftImagePagerAdapter and
 * PageChangeListener to the pager. onResume then jumps to page clipData.getMaxCount(). Back, the
 * left button and a photo tap all lead to engine.switchState(68, false), and the helper listeners
 * read the package-private fields directly.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.forum.DraftImage;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.MyViewPage;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片类(查看所有图片)
 */

public class ImageBrowseScreen extends BaseFragment{
	/**
	 * viewPager:ViewPage控件 
	 * dots(ImageView数组):图片下方的点点
	 * topBar:头部控件
	 * photoList:待发表的图片
	 * adapter:适配器
	 * currentIndex:当前显示图片的索引 
	 */
	MyViewPage viewPager = null;
	LinearLayout dotGroup = null;	
	private ImageView[] dots = null;
	TopBar topBar;
	List<DraftImage> photoList;
	/**
	 * Built along with the screen; its page count reads clipData from this screen.
	 */
	PagerAdapter adapter = new DraftImagePagerAdapter(this);
	List<ImageView> dotViews; 
	ImageDraft clipData = ImageDraft.getInstance();
	int currentIndex = 0;
	/**
	 * Set in onCreateView and used by the adapter to inflate pages, so no page can be built before
	 * the view exists.
	 */
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.forum_publish_browse_images, container, false);
		this.inflater = inflater;
		topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		// The title reads getMaxCount()+1 over countUploaded; e.g. a max count of 2 with 5
		// uploaded shows "3/5", the one-based index of the page that onResume selects.
		topBar.getTilte().setText((clipData.getMaxCount() + 1) + "/" + clipData.countUploaded());
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_del);
		topBar.getRightBtn().setText(StringRes.delete);
		topBar.getLeftBtn().setOnClickListener(new BrowseBackListener(this));
		topBar.getRightBtn().setOnClickListener(new RemoveImageListener(this));

		viewPager = (MyViewPage) view.findViewById(ResourceIds.image_pager);
		dotGroup = (LinearLayout) view.findViewById(ResourceIds.dotGroup);
		
		photoList = ImageDraft.getInstance().getImages();
		int size = clipData.countUploaded();
		dots = new ImageView[size];
		dotViews = new ArrayList<ImageView>();
		
		// 显示底下的点点
		if(size > 1){
			// With one image or none, no dots are added and dotViews stays empty; otherwise the
			// first dot gets the focused background.
			View dotView = null;
			for (int i = 0; i < size; i++) {
				dotView = inflater.inflate(LayoutRes.forum_dot, null);
				ImageView dot = (ImageView) dotView.findViewById(ResourceIds.dot_iv);
				dotGroup.addView(dotView);// 加入add空间
				dotViews.add(dot);
			}
			dotViews.get(0).setBackgroundResource(DrawableResources.page_indicator_focused);
		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the pager always returns to the page that the title counts
		// from.
		viewPager.setCurrentItem(clipData.getMaxCount());
	}

	@Override
	public void onBack() {
		engine.switchState(68, false);
	}

	@Override
	public void handleMessage(Bundle bundle) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refresh(boolean force) { }
}
