/*
 * Resets the contacts search on a tap of the clear button: it hides the button, gives the adapter
 * the full contact list with section titles shown, refreshes the list and empties the search bar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * 搜索框清空按钮监听。<br>
 * 清空搜索框输入文字，显示联系人列表组项。
 */
class ClearSearchClickListener implements View.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ClearSearchClickListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.clearSearchButton.setVisibility(View.GONE);
		screen.adapter.setItems(screen.contactItems);
		screen.adapter.setHideTitles(false);
		screen.adapter.notifyDataSetChanged();
		screen.searchBar.setText("");
	}

}
