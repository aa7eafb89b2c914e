/*
 * Holds the single shared draft of a new post: its text, a maximum image count and an ordered list
 * of DraftImage entries. Entries flagged uploaded hold picked images. An unflagged entry, such as
 * the one added at construction and after clearAll, acts as an empty slot. getImageData and
 * getImageUrls collect the bytes and URLs of the entries that come before a trailing empty slot.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片
 */
public class ImageDraft {
	
	private static ImageDraft instance = null;
	
	// 最大数量
	private int maxCount;
	// 草稿内容
	private String draftContent;
	// 图片
	private List<DraftImage> images;
	private byte[][] imageData;
	private String[] imageUrls;

	private ImageDraft() {
		this.maxCount = 0;
		this.imageData = null;
		this.imageUrls = null;
		images = new ArrayList<DraftImage>();
		addPlaceholder();
	}
	
	public static ImageDraft getInstance(){
		if(instance==null){
			instance = new ImageDraft();
		}
		return instance;
	}

	private void addPlaceholder() {
		DraftImage draftImage = new DraftImage();
		draftImage.setUploaded(false);
		images.add(draftImage);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setDraftContent(String content) {
		this.draftContent = content;
	}

	public List<DraftImage> getImages() {
		return images;
	}

	public boolean containsPath(String path) {
		if (path == null || "".equals(path))
			return false;

		for (int i = 0; i < images.size(); i++) {
			if (path.equals(images.get(i).getPath())) {
				return true;
			}
		}
		return false;
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	public byte[][] getImageData() {
		if (images.size() <= 0) {
			return null;
		}

		// Example: [A uploaded, B uploaded, empty slot] gives end 2, so only A and B are returned;
		// with only the slot, end is 0 and the method returns null. It also rebuilds imageUrls as
		// a side effect.
		int end = images.get(images.size() - 1).isUploaded() ? images.size() : images.size()-1;
		if(end<=0) return null;
		imageData = new byte[end][];
		imageUrls = new String[end];
		for (int i = 0; i < end; i++) {
			DraftImage image = images.get(i);
			imageData[i] = image.getData();
			imageUrls[i] = image.getUrl();
		}

		return imageData;
	}
	
	public String[] getImageUrls() {
		if (images.size() <= 0) {
			return null;
		}

		int end = images.get(images.size() - 1).isUploaded() ? images.size() : images.size()-1;
		if(end<=0) return null;
		
		imageUrls = new String[end];
		for (int i = 0; i < end; i++) {
			DraftImage image = images.get(i);
			imageUrls[i] = image.getUrl();
		}

		return imageUrls;
	}
	
	/**
	 * Recycles thumbnails of uploaded entries only, skipping any already recycled. It then leaves
	 * one empty slot and sets the text to empty, not null.
	 */
	public void clearAll() {
		Log.notice("dcc", "clearData");
		draftContent = "";
		for (int i = 0; i < images.size(); i++) {
			DraftImage image = images.get(i);
			Bitmap b = image.getThumbnail();
			if (image.isUploaded() && b!= null && !b.isRecycled()) {
				Log.notice("dcc", "bitmap to be recycle when cleardata func");
				b.recycle();
			}
		}
		images.clear();
		addPlaceholder();
	}

	public String getDraftContent() {
		return draftContent;
	}
	
	/**
	 * Returns true when any entry is unflagged, and a trailing empty slot counts as one.
	 */
	public boolean hasPendingImages(){
		boolean rst = false;
		for(int i=0;i<images.size();i++){
			if(!images.get(i).isUploaded()){
				rst = true;
			}
		}
		return rst;
	}
	
	// entries not marked as uploaded are empty slots for adding images
	public int countUploaded(){
		int rst = 0;
		for(int i=0;i<images.size();i++){
			if(images.get(i).isUploaded()){
				rst ++;
			}
		}
		return rst;
	}
	
	public void addEmptySlot(){
		DraftImage image = new DraftImage();
		image.setUploaded(false);
		images.add(image);
	}

}
