/*
 * List adapter over ReceiverSelectScreen's checkedContactItems. Each row shows a checked contact
 * with an avatar, an optional class note and an unselect icon. Every getView call inflates a new
 * row and holder. The icon gets a ContactSelectListener bound to that contact, row and index,
 * which unflags the contact and asks the screen to animate the row out. getItem and getItemId
 * return fixed values, so rows are identified by position alone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.ContactRowHolder;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

public class UnselectContactAdapter extends BaseAdapter {
	final ReceiverSelectScreen owner;
	private LayoutInflater inflater;	
	public UnselectContactAdapter(ReceiverSelectScreen owner, Context context){
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return owner.checkedContactItems.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		// convertView is ignored; a fresh row is inflated on every call.
		View view = inflater.inflate(LayoutRes.reciver_unselect_contact_item, null);;
		ContactRowHolder holder = new ContactRowHolder(owner);
		holder.name = (TextView)view.findViewById(ResourceIds.reciver_name);
		holder.icon = (ImageView)view.findViewById(ResourceIds.reciver_avatar);
		holder.avatar = (ImageView)view.findViewById(ResourceIds.unselect_iv);
		holder.time = (TextView)view.findViewById(ResourceIds.class_info_tv);
		
		view.setTag(holder);
		
		ContactInfo contact = owner.checkedContactItems.get(index);
		// The name line shows getAddress().
		holder.name.setText(contact.getAddress());
		
		// A contact without an avatar bitmap gets the default medium avatar.
		if(contact.getAvatar() == null) {
			holder.icon.setImageResource(DrawableResources.avatar_default_mid);
		}else {
			holder.icon.setImageBitmap(contact.getAvatar());
		}
		
		// Teachers get no note line. Child contacts show the part after the first '-' of their
		// first note, and other contact types also hide the line.
		if (contact instanceof TeacherContact) {
			holder.time.setVisibility(View.GONE);
		}else {
			if(contact instanceof ChildContact) {
				ChildContact c = (ChildContact)contact;
				holder.time.setVisibility(View.VISIBLE);
				// With more than one note, a multi-class icon is drawn at the right end of the
				// note, classIconSize pixels square.
				if(c.notes.size() > 1) {
					Drawable drawable = owner.getResources().getDrawable(DrawableResources.multi_classes_info_icon);					
					drawable.setBounds(0,0,owner.classIconSize, owner.classIconSize);
					holder.time.setCompoundDrawables(null, null, drawable, null);
				}
				if(c.notes.get(0) != null && c.notes.get(0).indexOf("-") >= 0 ) {
					// A limit of -1 keeps trailing empty parts. For example, "A-B-C" shows B, and
					// "A-" shows an empty string rather than hiding the line.
					String[] l = c.notes.get(0).split("-", -1);
					String text = l[1];
					holder.time.setText(text);
				}else {
					holder.time.setVisibility(View.GONE);
				}
			}else {
				holder.time.setVisibility(View.GONE);
			}
		}
		
		holder.avatar.setOnClickListener(new ContactSelectListener(this,contact,view,index));
		return view;
	}

}
