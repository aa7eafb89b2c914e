/*
 * Holds one favorited message's data as filled by FavoriteManager from the database or from a
 * sync. It also formats the message's date for display and picks an avatar. Remote and local paths
 * start as empty strings, so an image message that never went through the '#' split still returns
 * non-null strings.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.content.Context;
import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

import java.util.Calendar;
import java.util.Date;

public class FavoriteMessage {
	long messageId;
	byte userFlag;
	long contactId;
	String avatar;
	Bitmap avatarBitmap;
	short contentType;
	String content;
	String localPath;
	String localThumbPath;
	String url;
	String thumbUrl;
	int audioLength;
	Date time;
	/**
	 * Starts at 2; nothing in this class reads or changes it.
	 */
	public int state;
	
	 public FavoriteMessage(long messageId) {
		 this.messageId = messageId;
		 avatarBitmap = null;
		 localPath = "";
		 localThumbPath = "";
		 url = "";
		 thumbUrl = "";
		 this.state = 2;
	 }
	 
	 public int getAudioLength() {
		 return this.audioLength;
	 }
	
	 /**
	  * Builds a localized date from the stored time, which must be set first. A message from an
	  * earlier year gets year, month and day text, while one from the current year gets only month
	  * and day. One is added to the zero-based Calendar.MONTH, so January shows as 1.
	  */
	 public String formatTime(Context context) {
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 		
			
			Calendar calendar_1 = Calendar.getInstance();
			calendar_1.setTime(curDate);
			Calendar calendar_2 = Calendar.getInstance();
			calendar_2.setTime(time);
			
			String timeText = "";
	    	if(calendar_1.get(Calendar.YEAR) > (calendar_2.get(Calendar.YEAR))) {
	    		timeText += (calendar_2.get(Calendar.YEAR)) + context.getText(StringRes.year).toString();
	    	}
	    	
	    	//月
			timeText += (calendar_2.get(Calendar.MONTH)+1) + context.getText(StringRes.month).toString();
			//日
			timeText += calendar_2.get(Calendar.DAY_OF_MONTH) + context.getText(StringRes.day).toString();	
			
			return timeText;
	 }
	 
	 public void setUserFlag(byte userFlag) {
			this.userFlag = userFlag;
	}
	 
	 public void setAudioLength(int audioLength) {
			this.audioLength = audioLength;
	}
	 
	 public void setContactId(long contactId) {
			this.contactId = contactId;
	}
	 
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContentType(short contentType) {
		this.contentType = contentType;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getContactId() {
		return contactId;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public byte getUserFlag() {
		return userFlag;
	}

	public void setLocalThumbPath(String localThumbPath) {
		this.localThumbPath = localThumbPath;
	}

	/**
	 * Looks the contact up on every call, so a contact that later enters the cache overrides the
	 * bitmap stored here.
	 */
	public Bitmap getAvatarBitmap() {
		 ContactInfo info =  ContactCache.getInstance().findContactById(contactId);
		 if(info != null) {
			  return info.resolveAvatar();	
		 } else {
			 return avatarBitmap;
		 }
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	

	public String getAvatar() {
		return avatar;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public short getContentType() {
		return contentType;
	}
	
	
	public String getContent() {
		return content;
	}
	
	
	public Date getTime() {
		return time;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	public String getLocalThumbPath() {
		return localThumbPath;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}
}
