/*
 * Binds the group selection list. Row 0 is the select-by-name header and row 1 the select-by-group
 * header, followed by every class from the contact manager and then every group. Headers and item
 * rows use separate layouts through three view types, so a recycled view is only reused for the
 * same kind of row. Item rows show the group name with its member count, carry the ContactGroup as
 * the checkbox tag for checkListener, and mirror the group's flag in the box.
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
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.ReceiverItemHolder;

public class ReceiverGroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	CompoundButton.OnCheckedChangeListener checkListener;
	
	final ReceiverSelectScreen screen;
	
	public ReceiverGroupAdapter(ReceiverSelectScreen s, Context context,
			CompoundButton.OnCheckedChangeListener checkListener) {
		this.screen = s;
		inflater = LayoutInflater.from(context);
		this.checkListener = checkListener;
	}

	@Override
	public int getCount() {
		// Example: three classes and two groups give 7 rows: two headers, classes at 2 to 4, and
		// groups at 5 and 6.
		return screen.contactManager.getClasses().size() + screen.contactManager.getGroups().size() + 2;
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
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position from 2 on shares type 2, the indented item layout.
		return position == 0 ? 0 : position == 1 ? 1 : 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cate = getItemViewType(position);  // 0 , 1, 2

		View view = convertView;
		ReceiverItemHolder holder = null;
		if (view == null) {
			// Header holders fill only the name, so avatar, checkBox and the other holder views
			// stay null for types 0 and 1.
			switch (cate) {
			case 0:
				view = inflater.inflate(LayoutRes.reciver_list_first_item, null);
				holder = new ReceiverItemHolder(this.screen);
				holder.name = (TextView) view.findViewById(ResourceIds.reciver_name);
				break;
			case 1:
				view = inflater.inflate(LayoutRes.reciver_list_second_item, null);
				holder = new ReceiverItemHolder(this.screen);
				holder.name = (TextView) view.findViewById(ResourceIds.reciver_name);
				break;
			case 2:
				view = inflater.inflate(LayoutRes.reciver_list_item_indent, null);
				holder = new ReceiverItemHolder(this.screen);
				holder.avatar = (ImageView) view.findViewById(ResourceIds.reciver_avatar);
				holder.name = (TextView) view.findViewById(ResourceIds.reciver_name);
				holder.titleBar = (LinearLayout) view.findViewById(ResourceIds.list_title);
				holder.checkBox = (CheckBox) view.findViewById(ResourceIds.is_select);
				holder.titleBar.setVisibility(View.GONE);
				holder.selectState = (TextView) view.findViewById(ResourceIds.select_state);
				holder.selectState.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(false);
				break;
			default:
				;
			}
			view.setTag(holder);
		}else{
			holder = (ReceiverItemHolder) view.getTag();
		}
		
		if (cate == 0) {
			holder.name.setText(StringRes.select_by_name);
		} else if (cate == 1) {
			holder.name.setText(StringRes.select_by_group);
		} else if (position < (screen.contactManager.getClasses().size() + 2)) {
			holder.avatar.setImageResource(DrawableResources.group_avatar_default_mid);
			ContactGroup item = (ContactGroup)screen.contactManager.getClasses().get(position - 2);
			holder.name.setText(item.groupName + "(" + item.contacts.size() + view.getContext().getString(StringRes.person) + ")");
			// The listener and tag are set before the state sync, so a change made by setChecked
			// reaches checkListener with this row's group as the tag; a recycled box whose state
			// already matches is left alone.
			holder.checkBox.setOnCheckedChangeListener(checkListener);
			holder.checkBox.setTag(item);
			if (item.isFlagged()) {
				if (!holder.checkBox.isChecked()){
					holder.checkBox.setChecked(true);
				}
			} else {
				if (holder.checkBox.isChecked()){
					holder.checkBox.setChecked(false);
				}
			}
		} else {
			// Rebases past both headers and all classes: with three classes, position 5 becomes
			// groups index 0.
			position = position - screen.contactManager.getClasses().size() - 2;
			
			holder.avatar.setImageResource(DrawableResources.group_avatar_default_mid);
			ContactGroup item = screen.contactManager.getGroups().get(position);
			holder.name.setText(item.groupName + "(" + item.contacts.size() + view.getContext().getString(StringRes.person) + ")");
			holder.checkBox.setOnCheckedChangeListener(checkListener);
			holder.checkBox.setTag(item);
			if (item.isFlagged()) {
				if (!holder.checkBox.isChecked()){
					holder.checkBox.setChecked(true);
				}
			} else {
				if (holder.checkBox.isChecked()){
					holder.checkBox.setChecked(false);
				}
			}
		}
		
		// 标题行没有选择框
		if ((cate == 0 || cate == 1) || screen.engine.isTeacherVersion()){
			
		}else{
			// Item checkboxes are hidden unless the engine reports the teacher version; header
			// rows are skipped here because their holders have no checkBox.
			holder.checkBox.setVisibility(View.GONE);
		}
		
		return view;
	}
}
