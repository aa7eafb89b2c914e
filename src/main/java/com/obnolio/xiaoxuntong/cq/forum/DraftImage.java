/*
 * Holds one image of a post draft: its thumbnail and full bitmap, server URL, local path, raw
 * bytes and an uploaded flag, all filled in through setters after construction.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import android.graphics.Bitmap;

public class DraftImage {

	// 缩略图
	private Bitmap thumbnail;
	// 大图
	private Bitmap bitmap;
	// 服务器地址
	private String url;
	// 本地地址
	private String path;
	// 是否已上传服务器
	private boolean uploaded;
	// 图片内容
	private byte[] data;

	/**
	 * Only the bitmaps, URL and path are nulled here; uploaded stays false by Java default, so a
	 * new instance counts as not uploaded.
	 */
	public DraftImage() {
		this.bitmap = null;
		this.thumbnail = null;
		this.url = null;
		this.path = null;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

}
