/*
 * Base contact with list type 1 and a kind byte supplied by each subclass. Its avatar is cached as
 * a rounded bitmap. resolveAvatar first decodes the file given by CqUtils.appendUnderscore(name);
 * if that yields nothing, it downloads avatarPath into a temp file and stores that file name in
 * name and in contact_table, and onDownloadFinished then decodes it. In this flow name serves as
 * the local avatar file key.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.service.DownloadListener;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

public class ContactInfo extends BaseItem implements DownloadListener {
	
	String name;
	byte kind;
	long contactId;
	Bitmap avatar;
	
	String avatarPath;
	String pinyin;
	/**
	 * Empty rather than null by default; ContactNameComparator orders by this field and treats
	 * null as equal.
	 */
	String signature = "";
	String phoneNumber;
	int status;
	byte sourceType;
	byte flags;
	long userId;
	String address;
	/**
	 * New contacts start selected.
	 */
	boolean selected = true;
	boolean online;
	
	String remark;
	String birthday;
	
	String school;
	
	public ContactInfo(byte kind){
		this.kind = kind;
		// Subclasses may change the list type afterwards, as TypedContact does.
		setType(1);
	}
	
	public byte getKind(){
		return this.kind;
	}
	
	public void setFlags(byte flags){
		this.flags = flags;
	}
	
	public void setId(long id){
		this.contactId = id;
	}
	
	public void setAvatar(Bitmap avatar){
		// Applies the same rounding as resolveAvatar, so both paths cache the same shape.
		this.avatar = BitmapUtils.roundCorners(avatar);
	}
	
	public void setAvatarPath(String path){
		this.avatarPath = path;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public void setSourceType(byte type){
		this.sourceType = type;
	}
	
	public void setSignature(String value){
		this.signature = value;
	}
	
	public boolean isSelected(){
		return selected;
	}
	public String getAvatarPath(){
		return avatarPath;
	}	
	public void setPinyin(String value){
		pinyin = value;
	}
	
	public long getUserId(){
		return userId;
	}
	
	public void setAddress(String value){
		address = value;
	}
	
	public byte getFlags(){
		return flags;
	}
	public void setPhoneNumber(String value){
		this.phoneNumber = value;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public boolean isOnline(){
		return online;
	}
	
	public String getSignature(){
		return signature;
	}

	public long getId(){
		return contactId;
	}
	
	public String getPinyin(){
		return this.pinyin;
	}
	
	
	public String getAddress(){
		return this.address;
	}
	
	public String getSchool(){
		return school;
	}
	
	public String getPhoneNumber(){
		return this.phoneNumber;
	}
	
	public String getName(){
		return this.name;
	}
	
	public Bitmap getAvatar(){
		return avatar;
	}
	
	// Loads the cached avatar, or starts downloading it and stores the local path
	public Bitmap resolveAvatar() {
		long currentUserId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Skipped when a bitmap is cached or name is null or empty, so repeated calls reuse the
		// cached avatar.
		if (null == avatar && null != name 
				&& !name.equals("")) {
			avatar = BitmapUtils.decodeBitmap(CqUtils.appendUnderscore(name),
					128);
			avatar = BitmapUtils.roundCorners(avatar);
		}
		
		if(null == avatar && null != avatarPath){
			String local = CqUtils.getTempFileName(avatarPath);
			// Without mounted external storage nothing is downloaded and null is returned.
			if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){			
				CqUtils.startDefaultDownload(avatarPath, local);
				if(local != name){
					// The temp file name replaces name and is saved as contact_avatar for this
					// contact and the session user, so the next decode reads from it.
					name = local;
					ContentValues values = new ContentValues();
					values.put("contact_avatar", local);
					String[] args = new String[] {"" + this.contactId, "" + currentUserId};
					DatabaseHelper.getDatabase().update("contact_table", values, "contact_id =?  and userId=? ", args);
				}
			}
		}
		return avatar;
	}

	@Override
	public void onDownloadFinished(String url){
		if (null != name 
				&& !name.equals("")) {
			avatar = BitmapUtils.decodeBitmap(CqUtils.appendUnderscore(name),
					128);
			avatar = BitmapUtils.roundCorners(avatar);
		}
	}
	
	public String getBirthday() {
		return birthday;
	}

}
