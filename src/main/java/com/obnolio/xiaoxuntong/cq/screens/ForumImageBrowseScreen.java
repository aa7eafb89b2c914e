/*
 * Shows the forum's images from ForumState in a swipeable pager, with one dot indicator per image,
 * opening at the page ForumState records. A bottom popup, built once and reused, offers saving.
 * saveImageToAlbum writes the picture on display under the camera folder of external storage and
 * asks the media scanner to index it. The pager adapter, page listener and popup button listeners
 * are separate classes that receive this screen. saveImageToAlbum casts the currentView field to
 * PhotoView, so that field must point to the page on display when saving runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.forum.ForumImage;
import com.obnolio.xiaoxuntong.cq.forum.ForumState;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;
import com.obnolio.xiaoxuntong.cq.widget.MyViewPage;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class ForumImageBrowseScreen extends BaseFragment{

	private MyViewPage viewPager = null ;
	private LinearLayout dotGroup = null;
	
	/**
	 * One entry per image, but filled only when there are two or more images; with a single image
	 * the entry stays null.
	 */
	ImageView[] dots = null;	
	List<ForumImage> images = null;
	
	LayoutInflater inflater;
    /**
     * Created on the first showSavePopup and reused after that.
     */
    PopupWindow savePopup = null;
    private View popupView = null;
    View currentView = null;
    @Override
    public void onBack() {
        engine.goBack();
    }
    public void showSavePopup() {
		if (savePopup == null) {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.save_image_pop_window, null);
			final Button saveButton = (Button) popupView.findViewById(ResourceIds.save_btn);
			saveButton.setOnClickListener(new PopupConfirmListener(this));
			
			final Button cancelButton = (Button) popupView.findViewById(ResourceIds.cancel_btn);
			cancelButton.setOnClickListener(new ForumImageSaveCancelListener(this));
		
			savePopup = new PopupWindow(engine.getActivity());
			savePopup.setFocusable(true);
			// A background drawable together with focusable lets a touch outside the popup, or the
			// back key, dismiss it.
			savePopup.setBackgroundDrawable(new BitmapDrawable());
			savePopup.setContentView(popupView);
			savePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			savePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			savePopup.setAnimationStyle(Style.popuStyle);
			savePopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			
		} else {
			// A popup already on screen is not shown again.
			if (!savePopup.isShowing()) {
				savePopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				
			}
		}
		
	}
    final void saveImageToAlbum() {
		
		// External storage root plus "dcim/Camera/", ending in a slash so file names can be
		// appended.
		String albumPath = Environment.getExternalStorageDirectory() + "/"
			+ "dcim/Camera/";

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}

		File file = new File(albumPath);
		if (file.exists() == false) {
			file.mkdirs();
		}

		// At least 5 * 1024 * 1024 = 5,242,880 bytes must be free before writing.
		if (StorageUtil.getAvailableBytes(new File(albumPath)) < (5 * 1024 * 1024)) {
			Toast.makeText(engine.getActivity(),
					StringRes.tip_sdcard_nomore_space_for_save_image,
					Toast.LENGTH_SHORT).show();
			return;
		}

		
		int selectIndex = viewPager.getCurrentItem();

		PhotoView v = (PhotoView) currentView;

		// 网络加载大图是否已经完成
		// 也就是说执行这段代码是否是安全
		ProgressBar loadProgress = (ProgressBar)v.getTag();
		// The PhotoView's tag holds its progress bar. While the bar is visible the full image is
		// still loading, so saving returns silently.
		if (loadProgress != null && loadProgress.getVisibility() == View.VISIBLE) {
			return;
		}

				// With a TransitionDrawable, layer 1 is the image being faded in, and that is what
				// gets saved.
				if (v.getDrawable() instanceof TransitionDrawable) {
					BitmapDrawable bd = (BitmapDrawable) ((TransitionDrawable) v.getDrawable())
							.getDrawable(1);

					 // The name comes from the URL of the image at the current pager index.
					 // Everything from the first dot on is replaced with ".jpg", so "a.b.png"
					 // becomes "a.jpg"; a name with no dot keeps no extension.
					 String fileName=CqUtils.getFileNameFromPath(ForumState.getInstance().getList().get(selectIndex).getUrl());
					
					if(fileName.indexOf(".")>=0){
						fileName= fileName.substring(0,fileName.indexOf("."));
						fileName =fileName+".jpg";
					}
					 
					if (bd != null && bd.getBitmap() != null) {
						String selectedPath =fileName;
						
						String selectedRealPath=albumPath+selectedPath;
						// An existing file is never overwritten; the user only sees a toast.
						if(new File(selectedRealPath).exists()){
							Toast.makeText(engine.getActivity(), StringRes.tip_file_exist, Toast.LENGTH_SHORT).show();
						
						}else{
							
						
						BitmapUtils.saveBitmap( bd.getBitmap(),
								selectedRealPath, 90);
						
						
						// The scanner broadcast makes the new file visible to gallery apps.
						Intent scanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData(Uri.fromFile(new File(selectedRealPath)));
						engine.getActivity().sendBroadcast(scanIntent);
						
						Toast.makeText(engine.getActivity(),
								getString(StringRes.tip_save_image_path,
								albumPath), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (v.getDrawable() instanceof BitmapDrawable) {
					// Same steps for a plain BitmapDrawable. Any other drawable type saves
					// nothing.
					BitmapDrawable d = (BitmapDrawable) v.getDrawable();
					String fileName=CqUtils.getFileNameFromPath(ForumState.getInstance().getList().get(selectIndex).getUrl());
					
					if(fileName.indexOf(".")>=0){
						fileName= fileName.substring(0,fileName.indexOf("."));
						fileName =fileName+".jpg";
					}
					
					if (d != null && d.getBitmap() != null) {
						String selectedPath =fileName;
						
						String selectedRealPath = albumPath + selectedPath;
						if(new File(selectedRealPath).exists()){
							Toast.makeText(engine.getActivity(), StringRes.tip_file_exist, Toast.LENGTH_SHORT).show();
						
						}
						else{
							BitmapUtils.saveBitmap(d.getBitmap(),
									selectedRealPath, 90);
							Intent scanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							scanIntent.setData(Uri.fromFile(new File(selectedRealPath)));
							engine.getActivity().sendBroadcast(scanIntent);
							Toast.makeText(engine.getActivity(),
									getString(StringRes.tip_save_image_path,
									albumPath), Toast.LENGTH_SHORT).show();
						}
					}
				}
			
		}
    @Override
	public void handleMessage(Bundle data) {
		
	}

	@Override
	public void refresh(boolean init) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	// 适配器
		PagerAdapter pagerAdapter = new ImagePagerAdapter(this);

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This local variable shadows the currentView field, so the field is not set here.
		View currentView = inflater.inflate(
				LayoutRes.forum_browse_images, container, false);
		this.inflater = inflater;
		viewPager = (MyViewPage)currentView.findViewById(ResourceIds.image_pager) ;
		dotGroup = (LinearLayout)currentView.findViewById(ResourceIds.dotGroup);
		
		images = ForumState.getInstance().getList();
		// Dots are added only for two or more images, and the first one is highlighted.
		dots = new ImageView[images.size()];
		if(images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				View inf = inflater.inflate(LayoutRes.forum_dot, null);
				ImageView dot = (ImageView)inf.findViewById(ResourceIds.dot_iv);
				dotGroup.addView(inf);
				dots[i] = dot;
			}
			
			dots[0].setBackgroundResource(DrawableResources.page_indicator_focused);
		}
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new IndicatorPageListener(this));
		
		Log.notice("dcc", "BrowserImageManager.getInstance().getImageIndex()="+ForumState.getInstance().getPage());
		
		
		
		return currentView;
	}
	
	@Override
	public void onResume() {	
		super.onResume();
		// Setting the stored page here, after onCreateView has attached the adapter, opens the
		// pager at the image picked before this screen.
		viewPager.setCurrentItem(ForumState.getInstance().getPage());			
	}
	
}
