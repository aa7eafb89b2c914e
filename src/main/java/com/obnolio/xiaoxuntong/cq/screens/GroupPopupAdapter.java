/*
 * Backs the popup list for choosing which class to show. Position 0 is the fixed all-contacts
 * entry, and each later position maps to the contact manager's class at position minus one.
 * selectedIndex, set from outside, decides which row shows a checked box and which name
 * getSelectedName returns. Rows are reused through a CheckItemHolder stored as the view tag.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.CheckItemHolder;

public class GroupPopupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts at 0, the all-contacts entry; it is not checked against getCount, so an index past
	 * the last class makes getSelectedName return an empty string.
	 */
	public int selectedIndex = 0;
	
	final ReceiverSelectScreen screen;
	
	public GroupPopupAdapter(ReceiverSelectScreen s, Context context) {
		this.screen = s;
		
		inflater = LayoutInflater.from(context);
	}
	
	public String getSelectedName() {
		String name = "";
		
		int viewType = getItemViewType(selectedIndex);
		if (viewType == 0) {
			name = this.screen.getString(StringRes.all_contact_name_text);
		} else if ( selectedIndex < (screen.contactManager.getClasses().size() + 1)) {
			int index = (selectedIndex - 1);
			name = ((ContactGroup) screen.contactManager.getClasses().get(index)).groupName;
		}
		
		return name;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		// One extra row for the all-contacts entry at position 0.
		return screen.contactManager.getClasses().size() + 1;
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cate = getItemViewType(position);

		View view = convertView;
		CheckItemHolder holder = null;
		// A new row inflates the layout and caches its views in the holder; a recycled row reads
		// the holder back from its tag.
		if (view == null) {
			view = inflater.inflate(LayoutRes.reciver_select_group_list_item, null);
			holder = new CheckItemHolder(this.screen);
			holder.name = (TextView) view.findViewById(ResourceIds.group_name);
			holder.checkBox = (CheckBox) view.findViewById(ResourceIds.is_select);
			view.setTag(holder);
		} else {
			holder = (CheckItemHolder) view.getTag();
		}

		if (cate == 0) {
			holder.name.setText(StringRes.all_contact_name_text);
		} else if (position < (screen.contactManager.getClasses().size() + 1)) {
			ContactGroup item = (ContactGroup) screen.contactManager.getClasses().get( position - 1);
			holder.name.setText(item.groupName);
		}

		// Every bind sets the box explicitly, since a recycled view may still carry the check from
		// another position.
		if (position == selectedIndex) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return view;
	}
}
