/*
 * Feeds the new-contact list from the pending contacts held in the screen's ContactCache, reading
 * that list afresh for the count and for every row. Rows reuse their views through a
 * ButtonItemHolder kept in the view tag. Each row shows an avatar (the default image when none is
 * available), a flag for teacher contacts, and the name and verification text. It also shows
 * either an accept button wired to AddContactClickListener or a state label, depending on the
 * contact's flags.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.ButtonItemHolder;

public class NewContactAdapter extends BaseAdapter {

	final NewContactScreen screen;
	
	private LayoutInflater inflater;

	public NewContactAdapter(NewContactScreen screen, Context context) {
		this.screen = screen;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return screen.contactManager.getPendingContacts().size();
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
	public View getView(int index, View view, ViewGroup parent) {

		ButtonItemHolder holder = null;
		// On first use the row layout is inflated and its six child views are cached in a holder.
		// Recycled views get the holder back from the tag, so the lookups run once per row view.
		if (view == null) {
			holder = new ButtonItemHolder(screen);
			view = inflater.inflate(LayoutRes.new_contact_list_item, null);
			holder.avatar = (ImageView) view.findViewById(ResourceIds.new_contact_avatar);
			holder.name = (TextView) view.findViewById(ResourceIds.new_contact_name);
			holder.count = (TextView) view.findViewById(ResourceIds.new_contact_verify);
			holder.icon = (ImageView) view.findViewById(ResourceIds.new_contact_teacher_flag);
			holder.preview = (TextView) view.findViewById(ResourceIds.new_contact_state);
			holder.button = (Button) view.findViewById(ResourceIds.add_contact_comfirm_btn);
			view.setTag(holder);
		} else {
			holder = (ButtonItemHolder) view.getTag();
		}

		ContactInfo contact = screen.contactManager.getPendingContacts().get(index);
		// Teacher contacts get their avatar through resolveAvatar, and child contacts read a
		// cached bitmap. Either falls back to the default image when null, and only teacher rows
		// show the flag icon.
		if(contact instanceof TeacherContact) {
			holder.icon.setVisibility(View.VISIBLE);
			if (contact.resolveAvatar() == null) {
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
			} else {
				holder.avatar.setImageBitmap(contact.resolveAvatar());
			}
		} else if(contact instanceof ChildContact){
			holder.icon.setVisibility(View.GONE);
			if (((ChildContact)contact).getAvatarBitmap() == null) {
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
			} else {
				holder.avatar.setImageBitmap(((ChildContact)contact).getAvatarBitmap());
			}
		}

		holder.name.setText(contact.getPinyin());
		holder.count.setText(contact.getBirthday());
		
		// Flags 0 and 2 both show the accept button, bound to this contact's user id. Any other
		// value hides the button and shows the state text instead. The listener is replaced on
		// every bind, so a recycled row's button targets the contact it now shows.
		if(contact.getFlags() == 0 || contact.getFlags() == 2) {
			holder.preview.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setOnClickListener(new AddContactClickListener(this.screen, contact.getUserId()));
		} else {
			holder.preview.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.GONE);
		}
		return view;
	}

}
