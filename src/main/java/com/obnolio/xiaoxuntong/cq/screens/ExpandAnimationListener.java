/*
 * Finishes a parent contact's expand or collapse: when the margin animation ends, it flips the
 * family's expanded flag and swaps the expand icon to match. ContactsTabAdapter.getView reads this
 * flag when it rebinds the row, so the flag changes only after the animation, not at the tap. An
 * expanded family shows the hidden-style icon and a collapsed one shows the show-style icon.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;

class ExpandAnimationListener implements Animation.AnimationListener {

	final ContactItemClickListener itemClickListener;
	private final ParentContact familyItem;
	private final ImageView expandIcon;

	/**
	 * @param familyItem
	 *            家长联系人
	 * @param expandIcon
	 *            展开图标
	 */
	ExpandAnimationListener(ContactItemClickListener itemClickListener, ParentContact familyItem, ImageView expandIcon) {
		this.itemClickListener = itemClickListener;
		this.familyItem = familyItem;
		this.expandIcon = expandIcon;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (familyItem.isExpanded()) {
			familyItem.setExpanded(false);
			expandIcon.setImageResource(DrawableResources.check_btn_expand_show);
		} else {
			familyItem.setExpanded(true);
			expandIcon.setImageResource(DrawableResources.check_btn_expand_hidden);
		}
	}

}
