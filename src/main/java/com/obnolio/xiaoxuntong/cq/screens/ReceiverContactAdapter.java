/*
 * Binds receiver list rows for a Vector of contacts, where a row is either a plain contact or a
 * ParentContact whose children get their own sub-rows with checkboxes. Each bind rebuilds the row:
 * click, expand and check listeners, avatar, a letter header shown when the signature's first
 * letter differs from the row above, the checkbox state and a short note label. A parent's group
 * box is derived from how many children are flagged, by the same three-way rule ChildCheckListener
 * applies, so the two must change together.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverItemHolder;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;

import java.util.Vector;

public class ReceiverContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference; setItems replaces it and getCount and getView read it directly, so
	 * positions follow whichever list is current.
	 */
	protected Vector<BaseItem> items;
	protected CompoundButton.OnCheckedChangeListener checkListener = null;
	protected boolean hideTitles = false;
	/**
	 * 0 shows the row checkbox and any other value hides it; the note label is hidden here either
	 * way and decided again further down.
	 */
	protected int selectMode;

	final ReceiverSelectScreen screen;

	public ReceiverContactAdapter(ReceiverSelectScreen s, Context context,
			CompoundButton.OnCheckedChangeListener checkListener,
			Vector items) {
		this.screen = s;

		inflater = LayoutInflater.from(context);
		this.checkListener = checkListener;
		this.items = items;

		this.selectMode = 0;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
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
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows inflate and cache their views, recycled rows read the holder from the tag, so
		// every later step must reset what a previous position set.
		View view = convertView;
		ReceiverItemHolder holder = null;
		if (view == null) {
			view = inflater.inflate(LayoutRes.reciver_list_item, null);
			holder = new ReceiverItemHolder(this.screen);
			holder.avatar = (ImageView) view.findViewById(ResourceIds.reciver_avatar);
			holder.name = (TextView) view.findViewById(ResourceIds.reciver_name);
			holder.titleBar = (LinearLayout) view.findViewById(ResourceIds.list_title);
			holder.checkBox = (CheckBox) view.findViewById(ResourceIds.is_select);
			holder.alpha = (TextView) view.findViewById(ResourceIds.alpha);
			holder.titleBar.setVisibility(View.GONE);
			holder.selectState = (TextView) view.findViewById(ResourceIds.select_state);
			holder.checkBox.setChecked(false);
			holder.icon = (ImageView) view.findViewById(ResourceIds.contact_expand_control_iv);
			holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.expand_container_ll);
			holder.container = (RelativeLayout) view.findViewById(ResourceIds.list_body);
			view.setTag(holder);
		} else {
			holder = (ReceiverItemHolder) view.getTag();
		}
		if (this.selectMode == 0) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.selectState.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.selectState.setVisibility(View.GONE);
		}

		// 列表项添加点击事件
		long tempID = holder.container.getId();
		// A fresh listener is attached on each bind so the click carries this row's position and
		// view, not those of the position the view was recycled from.
		holder.container.setOnClickListener(new ItemClickListener(this, view, position, tempID));

		final ContactInfo item = (ContactInfo) items.get(position);
		CheckBox groupLayoutCheckBox = holder.checkBox;
		if (item instanceof ParentContact) {
			// 群组联系人时消费长按事件
			holder.container.setOnLongClickListener(new LongClickListener(this));
			
			ParentContact p = (ParentContact) item;
			// Example: a parent titled X with three children shows as X(3人).
			holder.name.setText(p.getTitle() + "(" + p.getChildren().size() + "人)");
			// Sub-rows and the expand icon appear only with more than one child; with one child
			// the icon is invisible, keeping its space, and the bar is gone.
			if (p.getChildren().size() > 1) {
				holder.icon.setVisibility(View.VISIBLE);

				// Clearing first matters because a recycled row may still hold another parent's
				// sub-rows.
				holder.bottomBar.removeAllViews();
				for (int i = 0; i < p.getChildren().size(); i++) {
					final ChildContact c = p.getChildren().get(i);
					LinearLayout childLayout = (LinearLayout) inflater.inflate(LayoutRes.receiver_list_sub_item, null);
					TextView childNameTextView = (TextView) childLayout.findViewById(ResourceIds.contact_name);
					CheckBox childCheckBox = (CheckBox) childLayout.findViewById(ResourceIds.is_select_sub);

					childNameTextView.setText(c.getAddress());
					// The child box is set before its listener is attached, so restoring the
					// stored flag does not fire ChildCheckListener.
					if (c.isFlagged()) {
						childCheckBox.setChecked(true);
					} else {
						childCheckBox.setChecked(false);
					}

					childCheckBox.setOnCheckedChangeListener(new ChildCheckListener(this, c, p, groupLayoutCheckBox));
					childLayout.setOnClickListener(new SubItemClickListener(this, childCheckBox));

					holder.bottomBar.addView(childLayout);
				}
				// Expanded rows use a zero margin; collapsed rows measure the bar and pull it up
				// by its full measured height with a negative bottom margin, as well as hiding it.
				if (p.isExpanded()) {
					holder.icon.setImageResource(DrawableResources.check_btn_expand_hidden);
					((LinearLayout.LayoutParams) holder.bottomBar.getLayoutParams()).bottomMargin = 0;
					holder.bottomBar.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setImageResource(DrawableResources.check_btn_expand_show);
					holder.bottomBar.measure(0, 0);
					((LinearLayout.LayoutParams) holder.bottomBar.getLayoutParams()).bottomMargin = -holder.bottomBar
							.getMeasuredHeight();
					holder.bottomBar.setVisibility(View.GONE);
				}
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
				holder.bottomBar.setVisibility(View.GONE);
			}

			// Parent rows have no listener on the group box, so the setChecked calls below change
			// it silently; plain rows get checkListener, which fires for those calls whenever the
			// state changes.
			holder.checkBox.setOnCheckedChangeListener(null);
		} else {
			holder.name.setText(item.getAddress());

			holder.icon.setVisibility(View.INVISIBLE);
			holder.bottomBar.setVisibility(View.GONE);

			holder.checkBox.setOnCheckedChangeListener(checkListener);
		}

		holder.icon.setOnClickListener(new ExpandClickListener(this, item, view));
		holder.titleBar.setVisibility(View.GONE);
		// The tag is set before the box is checked or unchecked below, so checkListener can read
		// this row's contact from the tag when that change fires it.
		holder.checkBox.setTag(item);

		ContactInfo prev = null;
		if (position != 0) {
			prev = (ContactInfo) items.get(position - 1);
		}

		if (item.resolveAvatar() == null) {
			holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
		} else {
			holder.avatar.setImageBitmap(item.resolveAvatar());
		}

		if (prev == null) {
			// 如果是第一个，取第一个字母，显示分类字母
			holder.titleBar.setVisibility(View.VISIBLE);
			holder.alpha.setText(StringUtils.capitalizeFirst(item.getSignature()));
		} else {
			// 如果与前一个不同，取这个字母，显示分类字母
			String currAlpha = StringUtils.capitalizeFirst(item.getSignature());
			String prevAlpha = StringUtils.capitalizeFirst(prev.getSignature());
			// The comparison ignores case, so a header appears only where the capitalised first
			// letter changes from the row above.
			if (currAlpha.compareToIgnoreCase(prevAlpha) != 0) {
				holder.titleBar.setVisibility(View.VISIBLE);
				holder.alpha.setText(currAlpha);
			} else {
				holder.titleBar.setVisibility(View.GONE);
			}
		}
		// hideTitles overrides the letter logic and removes every header.
		if (hideTitles) {
			holder.titleBar.setVisibility(View.GONE);
		}

		// 对有子联系人的联系人的选择显示进行处理
		if (item.isFlagged()) {
			// For a parent, the child count decides. All children flagged checks and enables the
			// box. Some flagged unchecks and disables it and clears the parent flag. None flagged
			// unchecks and enables it and clears the flag. Example: two of four flagged gives a
			// disabled, unchecked box.
			if (item instanceof ParentContact) {
				ParentContact p = (ParentContact) item;
				int checkedCount = 0;
				for (ChildContact sub : p.getChildren()) {
					if (sub.isFlagged()) {
						checkedCount++;
					}
				}

				if (checkedCount == p.getChildren().size()) {
					holder.checkBox.setEnabled(true);
					holder.checkBox.setChecked(true);
				} else if (checkedCount >= 1) {
					item.setFlagged(false);

					holder.checkBox.setChecked(false);
					holder.checkBox.setEnabled(false);
				} else {
					item.setFlagged(false);

					holder.checkBox.setChecked(false);
					holder.checkBox.setEnabled(true);
				}
			} else {
				// Plain contacts simply mirror their own flag.
				holder.checkBox.setEnabled(true);
				holder.checkBox.setChecked(true);
			}
		} else {
			// The same three-way rule applies here; when all children are flagged, the box is
			// shown checked while this parent's own flag is left unchanged.
			if (item instanceof ParentContact) {
				ParentContact p = (ParentContact) item;

				int checkedCount = 0;
				for (ChildContact sub : p.getChildren()) {
					if (sub.isFlagged()) {
						checkedCount++;
					}
				}

				if (checkedCount == p.getChildren().size()) {
					holder.checkBox.setEnabled(true);
					holder.checkBox.setChecked(true);
				} else if (checkedCount >= 1) {
					item.setFlagged(false);

					holder.checkBox.setChecked(false);
					holder.checkBox.setEnabled(false);
				} else {
					item.setFlagged(false);

					holder.checkBox.setChecked(false);
					holder.checkBox.setEnabled(true);
				}
			} else {
				holder.checkBox.setEnabled(true);
				holder.checkBox.setChecked(false);
			}
		}

		// 在右侧显示联系人标签，教师不显示
		if (item instanceof TeacherContact) {
			// Teacher rows never show a label.
			holder.selectState.setVisibility(View.GONE);
		} else if (item instanceof ChildContact || item instanceof ParentContact) {
			// 群组取第一个子联系人的标签
			ChildContact cur = null;
			// A parent shows the labels of its first child.
			if (item instanceof ChildContact) {
				cur = (ChildContact) item;
			} else if (item instanceof ParentContact) {
				ParentContact parentContact = (ParentContact) item;
				cur = parentContact.getChildren().get(0);
			}

			holder.selectState.setVisibility(View.VISIBLE);
			String notes = "";
			// Labels appear only when the first note contains a dash; split with limit -1 keeps
			// trailing empty pieces, and index 1 is the text between the first and second dash.
			if (cur.notes.get(0) != null && cur.notes.get(0).indexOf("-") >= 0) {
				if (cur.notes.size() >= 2) {
					if (cur.notes.get(0).indexOf("-") >= 0 && cur.notes.get(1).indexOf("-") >= 0) {
						String note1 = cur.notes.get(0).split("-", -1)[1];
						String note2 = cur.notes.get(1).split("-", -1)[1];

						// With two notes, each part longer than 5 characters is cut to 5 plus an
						// ellipsis, e.g. DEFGHIJ becomes DEFGH..., and the two go on separate
						// lines; if the second note has no dash, notes stays empty.
						int len = 5;
						if (null != note1 && note1.length() > len) {
							note1 = note1.substring(0, len) + "...";
						}
						if (null != note2 && note2.length() > len) {
							note2 = note2.substring(0, len) + "...";
						}

						notes = note1 + "\n" + note2;
					}
				} else if (cur.notes.size() == 1) {
					String note = cur.notes.get(0).split("-", -1)[1];

					int len = 5;
					// With one note, the text wraps after 5 characters and is capped at 10:
					// ABCDEFGHIJKL gives ABCDE, newline, FGHIJ...; ABCDEFG gives ABCDE, newline,
					// FG; 5 characters or fewer are shown whole.
					if (null != note && note.length() > len * 2) {
						note = note.substring(0, len * 2);
						notes = note.substring(0, len) + "\n" + note.substring(len) + "...";
					} else if (null != note && note.length() > len) {
						note = note.substring(0);
						notes = note.substring(0, len) + "\n" + note.substring(len);
					} else {
						notes = note;
					}
				}
				holder.selectState.setText(notes);
			} else {
				holder.selectState.setVisibility(View.GONE);
			}
		} else {
			holder.selectState.setVisibility(View.GONE);
		}

		return view;
	}
}
