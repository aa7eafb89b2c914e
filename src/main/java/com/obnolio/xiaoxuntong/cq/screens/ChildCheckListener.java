/*
 * Keeps one child contact's flag, the screen's shared checked list and the parent's group checkbox
 * in step when a child checkbox changes. After updating the child, it counts the parent's flagged
 * children and picks one of three states. If all are flagged, the group box is checked and enabled
 * and the parent is flagged. If some are flagged, the box is unchecked and disabled. If none are,
 * it is unchecked and enabled. It then asks the screen to refresh its selection display.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;

class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ChildContact c;
	private final ParentContact p;
	private final CheckBox groupLayoutCheckBox;
	
	final ReceiverContactAdapter adapter;

	ChildCheckListener(ReceiverContactAdapter adapter, final ChildContact c, final ParentContact p,
			CheckBox groupLayoutCheckBox) {
		this.adapter = adapter;
		this.c = c;
		this.p = p;
		this.groupLayoutCheckBox = groupLayoutCheckBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			c.setFlagged(true);

			// The contains check keeps the shared list free of duplicates when the same child is
			// checked again.
			if (!adapter.screen.checkedContactItems.contains(c))
				adapter.screen.checkedContactItems.add(c);

		} else {
			c.setFlagged(false);

			if (adapter.screen.checkedContactItems.contains(c)) {
				adapter.screen.checkedContactItems.remove(c);
			}
		}
		
		int checkedCount = 0;
		for ( ChildContact sub : p.getChildren()) {
			if (sub.isFlagged()) {
				checkedCount++;
			}
		}
		
		// Example: with three children and two flagged, checkedCount is 2, so the middle branch
		// leaves the group box unchecked and disabled and the parent unflagged.
		if ( checkedCount == p.getChildren().size() ) {
			groupLayoutCheckBox.setEnabled(true);
			groupLayoutCheckBox.setChecked(true);
			
			p.setFlagged(true);
		} else if (checkedCount >= 1) {
			groupLayoutCheckBox.setChecked(false);
			groupLayoutCheckBox.setEnabled(false);
			
			p.setFlagged(false);
		} else {
			groupLayoutCheckBox.setChecked(false);
			groupLayoutCheckBox.setEnabled(true);
			
			p.setFlagged(false);
		}

		// 更新选择状态显示
		adapter.screen.updateSelectionState();
	}
}
