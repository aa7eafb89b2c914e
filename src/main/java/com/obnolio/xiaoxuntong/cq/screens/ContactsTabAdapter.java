/*
 * Supplies the contacts list rows from a swappable vector of items and binds each row by its type
 * code. Types 2, 4 and 5 are fixed entries (new contacts, public accounts, group notices); type 3
 * rows are official account contacts, type 0 rows are groups with member counts and type 1 rows
 * are people. Parent contacts get an expandable strip of child sub-rows. Section title bars are
 * chosen by comparing each item with the one before it, unless hideTitles suppresses them all.
 * findSectionPosition and getSectionLetters feed the letter index from the same type-1 items, so
 * setItems must be called before the list asks for a count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.chat.message.NewContactNoticeDao;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

import java.util.Locale;
import java.util.Vector;

public class ContactsTabAdapter extends BaseAdapter {

	final ContactsTabScreen screen;

	/**
	 * The vector being shown, held by reference as passed to setItems; the clear and search
	 * listeners swap it between the full contact list and search results.
	 */
	private Vector<BaseItem> items;
	/**
	 * When true, getView hides every title bar after binding; the search watcher sets it while a
	 * query is active.
	 */
	private boolean hideTitles;

	private LayoutInflater inflater;

	/**
	 * @param screen
	 *            联系人主界面
	 * @param context
	 *            上下文
	 */
	public ContactsTabAdapter(ContactsTabScreen screen, Context context) {
		super();
		this.screen = screen;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the position of the first contact whose section letter matches
	 * the specified letter.
	 * 
	 * @param letter
	 *            Section letter.
	 * @return The position, or -1 if the letter is not found.
	 */
	public int findSectionPosition(String letter) {
		// Scans only type-1 items, skipping those with an empty signature and, outside the teacher
		// version, online teacher contacts, which get their own child_teacher header instead of a
		// letter. The first case-insensitive match on the first character wins; indexOf then
		// returns the first equal element.
		for (BaseItem item : items) {
			if (item.getType() != 1) {
				continue;
			}
			ContactInfo c = (ContactInfo) item;
			if (!screen.engine.isTeacherVersion() && c.isOnline() && c instanceof TeacherContact) {
				continue;
			}
			if (c.getSignature().length() < 1) {
				continue;
			}
			String capitalLetter = c.getSignature().substring(0, 1);
			if (capitalLetter.equalsIgnoreCase(letter)) {
				return items.indexOf(item);
			}
		}
		return -1;
	}

	public Vector<String> getSectionLetters() {
		Vector<String> letters = new Vector<String>();
		// Uses the same filter as findSectionPosition and collects upper-cased first characters
		// once each, in list order; for example, signatures bob, Ann, beth give [B, A].
		for (BaseItem item : items) {
			if (item.getType() != 1) {
				continue;
			}
			ContactInfo c = (ContactInfo) item;
			if (!screen.engine.isTeacherVersion() && c.isOnline() && c instanceof TeacherContact) {
				continue;
			}
			if (c.getSignature().length() < 1) {
				continue;
			}
			// Upper-casing uses the device's default locale, so the letters produced depend on it.
			String capitalLetter = c.getSignature().substring(0, 1).toUpperCase(Locale.getDefault());
			if (!letters.contains(capitalLetter)) {
				letters.add(capitalLetter);
			}
		}
		return letters;
	}

	public void setItems(Vector<BaseItem> items) {
		this.items = items;
	}

	public void setHideTitles(boolean hideTitles) {
		this.hideTitles = hideTitles;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; click handling goes by position and the body view id, not by
		// this value.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TopicItemHolder holder;
		View view;

		// New rows inflate the layout once and cache their subviews in a TopicItemHolder set as
		// the view tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new TopicItemHolder(screen);

			view = inflater.inflate(LayoutRes.contact_list_item, null);
			holder.avatar = (ImageView) view.findViewById(ResourceIds.contact_avatar);
			holder.name = (TextView) view.findViewById(ResourceIds.contact_name);
			holder.count = (TextView) view.findViewById(ResourceIds.contact_signature);
			holder.preview = (TextView) view.findViewById(ResourceIds.alpha);
			holder.titleBar = (LinearLayout) view.findViewById(ResourceIds.list_title);
			holder.time = (TextView) view.findViewById(ResourceIds.new_icon);
			holder.icon = (ImageView) view.findViewById(ResourceIds.contact_expand_control_iv);
			holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.expand_container_ll);
			holder.container = (RelativeLayout) view.findViewById(ResourceIds.list_body);

			view.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
			view = convertView;
		}

		Context context = view.getContext();

		final BaseItem item = items.get(position);
		BaseItem previousItem = null;
		if (position > 0) {
			previousItem = items.get(position - 1);
		}

		// Recycled views keep the previous row's state, so the badge, expand icon and child strip
		// are reset here before the type branches reveal what they need.
		holder.time.setVisibility(View.GONE);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.bottomBar.setVisibility(View.GONE);

		holder.container.setClickable(true);
		// The inner body takes taps itself, so they are forwarded to the ListView's item click
		// with this position and the body's view id, and long taps are forwarded to the row view.
		final long id = holder.container.getId();
		holder.container.setOnClickListener(new ItemViewClickListener(this, view, position, id));
		holder.container.setOnLongClickListener(new ItemViewLongClickListener(this, view));

		if (item.getType() == 2) {
			holder.avatar.setImageResource(DrawableResources.new_contact);
			holder.name.setText(StringRes.new_contact);
			holder.count.setVisibility(View.GONE);
			holder.titleBar.setVisibility(View.GONE);
			// The badge shows the new-contact notice count and stays hidden when the count is 0.
			int count = NewContactNoticeDao.getInstance().getNoticeCount();
			if (count > 0) {
				holder.time.setText("" + count);
				holder.time.setVisibility(View.VISIBLE);
			}
		} else if (item.getType() == 4) {
			holder.avatar.setImageResource(DrawableResources.pub_account);
			holder.name.setText(StringRes.pubaccount_txt);
			holder.count.setVisibility(View.GONE);
			holder.titleBar.setVisibility(View.GONE);
		} else if (item.getType() == 5) {
			holder.avatar.setImageResource(DrawableResources.custom_group_enfold);
			holder.name.setText(StringRes.group_notification_txt);
			holder.count.setVisibility(View.GONE);
			holder.titleBar.setVisibility(View.GONE);
		}

		else if (item.getType() == 3) {
			ContactInfo c = (ContactInfo) item;
			holder.name.setText(c.getAddress());
			holder.count.setVisibility(View.GONE);

			Bitmap avatar = c.getAvatar();
			if (avatar != null) {
				holder.avatar.setImageBitmap(avatar);
			} else {
				holder.avatar.setImageResource(DrawableResources.pub_account);
			}

			// A title bar appears only above the first row of a run of items of the same type; for
			// example, three consecutive official accounts show one header.
			if (previousItem != null && previousItem.getType() == item.getType()) {
				holder.titleBar.setVisibility(View.GONE);
			} else {
				holder.titleBar.setVisibility(View.VISIBLE);
				holder.preview.setText(StringRes.address_official_accounts_title);
			}
		} else if (item.getType() == 0) {
			ContactGroup group = (ContactGroup) item;
			// The label is the group name followed by its member count and the localized person
			// word in parentheses.
			holder.name.setText(group.groupName + "(" + group.contacts.size() + context.getString(StringRes.person) + ")");
			holder.count.setVisibility(View.GONE);
			holder.avatar.setImageResource(DrawableResources.group_avatar_default_mid);
			if (previousItem != null && previousItem.getType() == item.getType()) {
				holder.titleBar.setVisibility(View.GONE);
			} else {
				holder.titleBar.setVisibility(View.VISIBLE);
				holder.preview.setText(StringRes.my_group);
			}
		} else if (item.getType() == 1) {
			ContactInfo c = (ContactInfo) item;

			if (c instanceof ParentContact) {
				// Replaces the forwarding long-click listener set above with one that only
				// consumes the event, so parent rows never trigger the row's long click.
				holder.container.setOnLongClickListener(new FamilyLongClickListener(this));
				ParentContact family = (ParentContact) c;
				holder.name.setText(family.getTitle() + "(" + family.getChildren().size() + "人)");
				Log.notice("dcc", "position=" + position + ", c instanceof Family " + c.getSignature() + ", c instanceof Family " + family.getSignature());
				// Only families with more than one child get the expand icon and a sub-row per
				// child. The strip is emptied first so that a recycled row does not keep the
				// previous family's children.
				if (family.getChildren().size() > 1) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.bottomBar.removeAllViews();
					for (int i = 0; i < family.getChildren().size(); ++i) {
						ChildContact child = family.getChildren().get(i);
						LinearLayout subItem = (LinearLayout) inflater.inflate(LayoutRes.contact_list_sub_item, null);
						TextView name = (TextView) subItem.findViewById(ResourceIds.contact_name);
						name.setText(child.getAddress());
						// Tapping a child opens it as a contact. A long tap stores the child index
						// on the screen and then long-clicks the whole row.
						subItem.setOnClickListener(new SubItemClickListener(this, child));
						subItem.setOnLongClickListener(new SubItemLongClickListener(this, i, view));
						holder.bottomBar.addView(subItem);
					}
					// The expanded flag, flipped by ExpandAnimationListener, picks the resting
					// layout: margin 0 and visible when expanded. Otherwise the strip is measured
					// with unspecified specs so its height is known, given a bottom margin of
					// minus that height, and hidden.
					if (family.isExpanded()) {
						holder.icon.setImageResource(DrawableResources.check_btn_expand_hidden);
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.bottomBar.getLayoutParams();
						p.bottomMargin = 0;
						holder.bottomBar.setVisibility(View.VISIBLE);
					} else {
						holder.icon.setImageResource(DrawableResources.check_btn_expand_show);
						holder.bottomBar.measure(0, 0);
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.bottomBar.getLayoutParams();
						p.bottomMargin = -holder.bottomBar.getMeasuredHeight();
						holder.bottomBar.setVisibility(View.GONE);
					}
				} else {
					holder.icon.setVisibility(View.INVISIBLE);
					holder.bottomBar.setVisibility(View.GONE);
				}
			} else {
				holder.name.setText(c.getAddress());
				holder.icon.setVisibility(View.INVISIBLE);
				holder.bottomBar.setVisibility(View.GONE);
			}

			// The phone number line shows only when a non-empty number exists.
			if (c.getPhoneNumber() == "" || c.getPhoneNumber() == null || c.getPhoneNumber().length() <= 0) {
				holder.count.setVisibility(View.GONE);
			} else {
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(c.getPhoneNumber());
			}

			Bitmap avatar = c.getAvatar();
			if (avatar != null) {
				holder.avatar.setImageBitmap(avatar);
			} else {
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
			}

			// Header rules for people outside the teacher version: online teacher contacts share
			// one header, and the first offline contact after an online teacher opens a new header
			// with its own capitalized signature. In all other cases, a header appears only when
			// the capitalized signature differs, ignoring case, from the previous row's.
			if (previousItem != null && previousItem.getType() == item.getType()) {
				if (!screen.engine.isTeacherVersion() && ((ContactInfo) previousItem).isOnline() && c.isOnline() && c instanceof TeacherContact) {
					holder.titleBar.setVisibility(View.GONE);
				} else if (!screen.engine.isTeacherVersion() && ((ContactInfo) previousItem).isOnline() && previousItem instanceof TeacherContact && !c.isOnline()) {
					holder.titleBar.setVisibility(View.VISIBLE);
					String preview = StringUtils.capitalizeFirst(c.getSignature());
					holder.preview.setText(preview);
				} else {
					String preview = StringUtils.capitalizeFirst(c.getSignature());
					String prevPreview = StringUtils.capitalizeFirst(((ContactInfo) previousItem).getSignature());
					if (preview.compareToIgnoreCase(prevPreview) == 0) {
						holder.titleBar.setVisibility(View.GONE);
					} else {
						holder.titleBar.setVisibility(View.VISIBLE);
						holder.preview.setText(preview);
					}
				}

			} else {
				holder.titleBar.setVisibility(View.VISIBLE);
				String preview = StringUtils.capitalizeFirst(c.getSignature());
				holder.preview.setText(preview);
				// Outside the teacher version, an online teacher that starts a run gets the
				// child_teacher title instead of its signature.
				if (!screen.engine.isTeacherVersion() && c.isOnline() && c instanceof TeacherContact) {
					holder.preview.setText(StringRes.child_teacher);
				}
			}
		}

		// Applied last so it overrides every header decision above; during a search, all results
		// show without titles.
		if (hideTitles) {
			holder.titleBar.setVisibility(View.GONE);
		}

		return view;
	}

}
