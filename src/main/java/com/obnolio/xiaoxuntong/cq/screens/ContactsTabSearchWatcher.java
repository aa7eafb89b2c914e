/*
 * Switches the contact list between browsing and searching as the search text changes. Empty text
 * restores the full list with titles and the letter index. Any other text runs
 * screen.searchContacts and shows its results without titles. Only onTextChanged does any work.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框监听，用于动态显示在搜索框内输入的结果。<br>
 * 当搜索框中不存在输入的文字时，显示组联系人列表项。否则，显示搜索结果列表项。
 */
class ContactsTabSearchWatcher implements TextWatcher {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ContactsTabSearchWatcher(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		int length = s.length();
		if (length == 0) {
			screen.clearSearchButton.setVisibility(View.GONE);
			screen.letterListView.setVisibility(View.VISIBLE);
			screen.adapter.setItems(screen.contactItems);
			screen.adapter.setHideTitles(false);
			screen.adapter.notifyDataSetChanged();
			screen.noResultView.setVisibility(View.GONE);
		} else {
			screen.clearSearchButton.setVisibility(View.VISIBLE);
			screen.letterListView.setVisibility(View.GONE);
			String query = s.toString();
			// screen.searchResults is read right after this call, and when it is null or empty the
			// no-result view is shown.
			screen.searchContacts(query);
			if (screen.searchResults != null && screen.searchResults.size() > 0) {
				screen.noResultView.setVisibility(View.GONE);
			} else {
				screen.noResultView.setVisibility(View.VISIBLE);
			}
			screen.adapter.setItems(screen.searchResults);
			screen.adapter.setHideTitles(true);
			screen.adapter.notifyDataSetChanged();
		}

	}

}
