/*
 * Contact of kind -1 built from a ChildContact. The constructor copies the child's contact
 * details, name, avatar, online state and flagged mark, and derives a title and a pinyin signature
 * from the class info. Online state and avatar are served from the copied parentOnline and
 * parentAvatar fields rather than the inherited ones. children starts as an empty list and
 * expanded as false.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import android.graphics.Bitmap;

import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentContact extends ContactInfo{
	Bitmap parentAvatar;
	boolean parentOnline;
	long studentId;
	String title;
	private boolean expanded = false;
	private List<ChildContact> children;
	
	public ParentContact(ChildContact child) {
		super((byte)-1);
		this.studentId = child.getChildId();
		this.title = child.getClassInfo() + "家长";
		try {
			// A failed pinyin conversion is only logged, leaving signature at its empty default.
			this.signature = CqUtils.toPinyin(child.getClassInfo()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.address = child.getAddress();
		this.phoneNumber = child.getPhoneNumber();
		this.name = child.getName();
		this.parentAvatar = child.getAvatar();
		this.parentOnline = child.online;
		this.flagged = child.flagged;
		
		if (null == children) {
			children = new ArrayList<ChildContact>();
		}
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public boolean isOnline(){
		return parentOnline;
	}
	
	@Override
	public String getAddress(){
		return this.address;
	}
	
	@Override
	public String getPhoneNumber(){
		return this.phoneNumber;
	}
	
	@Override
	public Bitmap getAvatar(){
		return parentAvatar;
	}
	
	public List<ChildContact> getChildren() {
		return children;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isExpanded() {
		return expanded;
	}

}
