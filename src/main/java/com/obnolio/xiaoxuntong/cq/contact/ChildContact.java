/*
 * Contact of kind 2 that keeps its avatar in its own fields: avatarUrl names a local file to
 * decode and childPhotoPath the download source. getAvatarBitmap and resolveAvatar decode lazily
 * and cache the rounded result in childAvatar. When nothing decodes, resolveAvatar also starts a
 * download and records the target file in parent_info_table, after which onDownloadFinished
 * decodes from it.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.Date;
import java.util.Vector;

public class ChildContact extends ContactInfo {
	public String tags[] = null;
	public Date birthdays[] = null;
    boolean isGuardian;
    byte childSex;
    String avatarUrl;
    public Vector<String> notes;
    String remark2;
    String childPhotoPath;
    Bitmap childAvatar;
    String classInfo;
    long classId;
    
    public int count = 0;
    
    public ChildContact() {
    	super((byte)2);
    	notes = new Vector<String>();
	}

	@Override
	public String getAvatarPath(){
		return childPhotoPath;
	}
	
	@Override
	public void onDownloadFinished(String url){
		// The url argument is unused; decoding reads avatarUrl, which resolveAvatar sets to the
		// download target.
		if (null != avatarUrl 
				&& !avatarUrl.equals("")) {
			childAvatar = BitmapUtils.decodeBitmap(avatarUrl, 128);
			childAvatar = BitmapUtils.roundCorners(childAvatar);
		}
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setChildPhotoPath(String childPhotoPath) {
		this.childPhotoPath = childPhotoPath;
	}
	
	@Override
	public String getName(){
		return avatarUrl;
	}
	
	@Override
	public Bitmap getAvatar(){
		return childAvatar;
	}
	
	@Override
	public Bitmap resolveAvatar() {
		// The session user id limits the row update below to the current account.
		long currentUserId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Decoding runs only while nothing is cached, so repeat calls reuse childAvatar.
		if (null == childAvatar && avatarUrl != null && !avatarUrl.equals("")) {
			childAvatar = BitmapUtils.decodeBitmap(avatarUrl, 128);
			childAvatar = BitmapUtils.roundCorners(childAvatar);
		}
		
		// Runs only when the local file gave no bitmap; without mounted external storage nothing
		// is downloaded and null is returned.
		if(null == childAvatar && childPhotoPath != null){
			String local = CqUtils.getTempFileName(childPhotoPath);
			if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){			
				CqUtils.startDefaultDownload(childPhotoPath, local);
				if(local != avatarUrl){
					// Persists the target file as child_avatar for this contact and user so later
					// decodes read from it.
					avatarUrl = local;
					ContentValues values = new ContentValues();
					values.put("child_avatar", local);
					String[] args = new String[] {"" + this.contactId, "" + currentUserId};
					DatabaseHelper.getDatabase().update("parent_info_table", values, "contact_id =?  and userId=? ", args);
				}
			}
		}
		return childAvatar;
	}

	/**
	 * Returns classId, which ParentContact copies into studentId.
	 */
	public long getChildId() {
		return classId;
	}
	
	public Bitmap getAvatarBitmap(){
		if (null == childAvatar && avatarUrl != null && !avatarUrl.equals("")) {
			childAvatar = BitmapUtils.decodeBitmap(avatarUrl, 128);
			childAvatar = BitmapUtils.roundCorners(childAvatar);
		}
		return childAvatar;
	}
	
	public String getClassInfo() {
		return classInfo;
	}
	
	public String getRemark() {
		return remark2;
	}
}
