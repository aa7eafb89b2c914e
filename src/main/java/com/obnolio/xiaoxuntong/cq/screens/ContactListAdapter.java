/*
 * Backs the contact list view with a swappable vector of items, so the screen can switch between
 * all contacts and search results by calling setContacts and then notifyDataSetChanged. It also
 * drives the letter index: getLetters collects the distinct first characters of contact signatures
 * for the side bar, and indexForLetter maps a touched letter back to a row. Rows are built from
 * contact_list_item, and their child views are cached in a TopicItemHolder stored as the view's
 * tag.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

import java.util.Vector;

public class ContactListAdapter extends android.widget.BaseAdapter {

	/**
	 * Every adapter method reads this field directly, so setContacts must be called before the
	 * list view first queries the adapter.
	 */
	private Vector<BaseItem> contacts;
	private LayoutInflater inflater;
	final ContactListScreen screen;

	public ContactListAdapter(ContactListScreen screen, Context context) {
		super();
		this.screen = screen;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Scans in order and returns the index of the first type-1 item whose signature's first
	 * character equals str ignoring case, or -1 when none does; with signatures "apple" at 0 and
	 * "Banana" at 1, "b" yields 1.
	 */
	public int indexForLetter(String str) {
		for (BaseItem item : contacts) {
			if (item.getType() == 1) {
				ContactInfo contactInfo = (ContactInfo) item;
				// Empty signatures are skipped, so substring(0, 1) always has a character to take.
				if (contactInfo.getSignature().length() >= 1) {
					String letter = contactInfo.getSignature().substring(0, 1);
					if (letter.equalsIgnoreCase(str)) {
						return contacts.indexOf(item);
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the distinct first characters of the signatures of type-1 items, in list order; the
	 * contains check is case-sensitive, so "a" and "A" both appear if both occur.
	 */
	public Vector<String> getLetters() {
		Vector<String> letters = new Vector<String>();
		for (BaseItem item : contacts) {
			if (item.getType() == 1) {
				ContactInfo contactInfo = (ContactInfo) item;
				if (contactInfo.getSignature().length() >= 1) {
					String letter = contactInfo.getSignature().substring(0, 1);
					if (!letters.contains(letter)) {
						letters.add(letter);
					}
				}
			}
		}
		return letters;
	}

	/**
	 * Stores the reference only; callers must call notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public void setContacts(Vector<BaseItem> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contacts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Rows have no stable ids; every row reports 0.
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		// A recycled row supplies its holder through the tag, so only new rows inflate the layout
		// and look up child views.
		TopicItemHolder holder = null;
		if (convertView == null) {
			holder = new TopicItemHolder(screen);
			convertView = inflater.inflate(R.layout.contact_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.count = (TextView) convertView.findViewById(R.id.contact_signature);
			holder.preview = (TextView) convertView.findViewById(R.id.alpha);
			holder.titleBar = (LinearLayout) convertView.findViewById(R.id.list_title);

			convertView.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
		}
		// Each bind writes this row's context back onto the screen's context field.
		screen.context = convertView.getContext();

		ContactInfo contactInfo = (ContactInfo) contacts.get(arg0);
		if (contactInfo != null) {
			// The name field shows the pinyin, and the alpha field shows the signature with its
			// first letter capitalized.
			holder.name.setText(contactInfo.getPinyin());
			holder.preview.setText(StringUtils.capitalizeFirst(contactInfo.getSignature()));
			// The phone line is hidden when the number is null or empty and is shown otherwise;
			// visibility is set in both branches because a recycled row keeps the previous row's
			// state.
			if (contactInfo.getPhoneNumber() == "" || contactInfo.getPhoneNumber() == null
					|| contactInfo.getPhoneNumber().length() <= 0) {
				holder.count.setVisibility(View.GONE);
			} else {
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(contactInfo.getPhoneNumber());
			}

			// Contacts without a bitmap fall back to the default avatar, again covering both cases
			// so a recycled row never keeps another contact's picture.
			Bitmap avatar = contactInfo.getAvatar();
			if (avatar != null)
				holder.avatar.setImageBitmap(avatar);
			else
				holder.avatar.setImageResource(R.drawable.avatar_default_mid);
		}
		return convertView;
	}
}
