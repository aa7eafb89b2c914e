/*
 * Routes a tap on a contacts list row by the row item's type code. It records the tapped position
 * on the screen, stores the chosen group or contact in the contact manager where one is needed,
 * then switches the engine state. Parent contacts are not opened. Instead, their child container
 * slides with a 500 ms margin animation, and ExpandAnimationListener flips the expanded flag when
 * it ends.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;
import com.obnolio.xiaoxuntong.cq.widget.MarginAnimation;

/**
 * 列表项点击监听器。
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ContactItemClickListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		BaseItem item = (BaseItem) screen.adapter.getItem(position);
		// Stored on the screen for every tapped type, including those that only switch state.
		screen.selectedPosition = position;

		if (item.getType() == 2) {
			// 新朋友
			screen.engine.switchState(24);
		} else if (item.getType() == 0) {
			// 点击群
			screen.contactManager.setLastGroup((ContactGroup) item);
			screen.engine.switchState(4);
		} else if (item.getType() == 1) {
			// Parent rows toggle in place; the expanded flag and icon change only when the
			// animation ends, not on the tap.
			if (item instanceof ParentContact) {// 家长联系人，展开
				View container = view.findViewById(ResourceIds.expand_container_ll);
				ImageView icon = (ImageView) view.findViewById(ResourceIds.contact_expand_control_iv);
				ParentContact family = (ParentContact) item;
				MarginAnimation animation = new MarginAnimation(container, 500);
				animation.setAnimationListener(new ExpandAnimationListener(this, family, icon));
				container.startAnimation(animation);
			} else {
				screen.contactManager.setLastContact((ContactInfo) item);
				screen.engine.switchState(6);
			}
		} else if (item.getType() == 4) {
			// 公众号
			screen.engine.switchState(92);
		} else if (item.getType() == 5) {
			// 群通知
			screen.engine.switchState(93);
		} else if (item.getType() == 3) {
			// Type 3 rows are opened the same way as a plain contact, through state 6.
			ContactInfo contactInfo = (ContactInfo) item;
			screen.contactManager.setLastContact(contactInfo);
			screen.engine.switchState(6);

		}
	}

}
