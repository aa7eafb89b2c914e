/*
 * Fragment that shows the contact cache's public accounts as a searchable list with a side letter
 * index. onCreateView wires everything together: it loads the accounts into allContacts, hands
 * them to ContactListAdapter, feeds the adapter's letters to the letter bar, and attaches the
 * package's listener classes, which reach back into this screen's package-private fields. Typing
 * runs filterContacts against the SQLCipher contact table and swaps searchResults into the
 * adapter, and clearing swaps allContacts back. A letter overlay is added to the window in
 * onCreateView and removed in onDestroyView.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.PinyinUtil;

import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactListScreen extends BaseFragment {

	/**
	 * The unfiltered list built by loadContacts; ClearSearchListener and SearchTextWatcher put it
	 * back into the adapter.
	 */
	Vector<BaseItem> allContacts;
	ContactListAdapter adapter;
	ListView listView;
	Context context;
	ContactCache contactManager;
	/**
	 * Floating letter view; LetterTouchListener shows it, then posts hideOverlayTask on handler to
	 * hide it 1500 ms later.
	 */
	TextView overlayText;
	HideOverlayTask hideOverlayTask;
	Handler handler;
	EditText searchBar;
	Button clearButton;
	private MyLetterListView letterListView;
	/**
	 * Saved under "pos" in onSaveInstanceState and applied as the list selection when the view is
	 * recreated.
	 */
	private int position;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle msgData) {

	}

	/**
	 * Collects the public accounts.
	 * 
	 * @return the public accounts, empty if there are none
	 */
	public Vector<BaseItem> loadContacts() {
		// Builds a new vector rather than handing out the cache's own list; when the cache has no
		// accounts, the result is empty.
		Vector<BaseItem> vector = new Vector<BaseItem>();
		if (contactManager.getPubAccounts().size() > 0) {
			for (ContactInfo contactInfo : contactManager.getPubAccounts()) {
				Log.log("contact:" + contactInfo.getPinyin());
				vector.add(contactInfo);
			}
		}

		return vector;
	}

	private SQLiteDatabase database;

	/**
	 * Created in onCreateView and refilled in place on each search, so filterContacts must not run
	 * before onCreateView.
	 */
	public Vector<BaseItem> searchResults = null;

	/**
	 * Refills searchResults with type-4 contacts whose name, alias or pinyin name matches the
	 * filter; a null or empty filter leaves the results empty.
	 */
	public void filterContacts(String filter) {
		searchResults.clear();

		if (filter == null || filter.equals("")) {
			return;
		}
		// Single quotes are removed because the filter is placed inside quoted SQL literals.
		filter = filter.replace("'", "");
		String[] columns = { "contact_id", "contact_name", "contact_aliass", "contact_pinyin_name", "contact_type" };
		// For filter "li" this builds: contact_type=4 and ( contact_name like '%li%' or
		// contact_aliass like '%li%' or contact_pinyin_name like '%P%' ), where P is PinyinUtil's
		// pattern for "li" built with "%".
		String where = "contact_type=4 and ";
		where += "( contact_name like '%" + filter;
		where += "%' or contact_aliass like '%" + filter;
		where += "%' or contact_pinyin_name like '%" + PinyinUtil.toPinyinPattern(filter, "%") + "%' ) ";
		Cursor cursor = database.query("contact_table", columns, where, null, null, null, null, null);
		// On an empty result the cursor sits after the last row, so the loop body never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(cursor.getColumnIndex("contact_id"));
			// Ids are turned back into ContactInfo objects through the cache; the adapter's
			// getView skips binding when an entry is null.
			ContactInfo contactInfo = contactManager.findContactById(id);

			searchResults.add(contactInfo);
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The cache and database are set first because loadContacts and filterContacts read them.
		this.contactManager = ContactCache.getInstance();
		this.database = DatabaseHelper.getDatabase();

		final View mainView = inflater.inflate(R.layout.contact_pubaccount_list, container, false);

		context = mainView.getContext();

		TopBar topBar = (TopBar) mainView.findViewById(R.id.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(R.string.address_official_accounts_title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new BackButtonListener(this));

		listView = (ListView) mainView.findViewById(R.id.contact_group_list);
		adapter = new ContactListAdapter(this, container.getContext());

		letterListView = (MyLetterListView) mainView.findViewById(R.id.letter_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		// The overlay is inflated without a parent and attached straight to the window; the flags
		// keep it from taking focus or touches, so the list underneath stays usable.
		overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
		overlayText.setVisibility(View.INVISIBLE);

		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		WindowManager.LayoutParams p = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, flags,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A failed addView is only logged, and onDestroyView tolerates the overlay never having
		// been attached.
		try {
			windowManager.addView(overlayText, p);
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = new Handler();
		hideOverlayTask = new HideOverlayTask(this);

		allContacts = loadContacts();

		adapter.setContacts(allContacts);
		// Restores the row saved under "pos" by onSaveInstanceState; negative values are ignored.
		if (savedInstanceState != null) {
			int pos = savedInstanceState.getInt("pos");
			if (pos >= 0) {
				listView.setSelection(pos);
			}
		}
		listView.setAdapter(adapter);
		// The letter bar gets the first characters present in allContacts, computed once here.
		letterListView.setLetter(adapter.getLetters());
		listView.setOnItemClickListener(new ContactClickListener(this));

		// searchResults exists and the text is already empty before the watcher is attached, so
		// setText("") does not trigger a search during setup.
		searchResults = new Vector<BaseItem>();
		searchBar = (EditText) mainView.findViewById(R.id.contact_search_bar);
		searchBar.setText("");
		clearButton = (Button) mainView.findViewById(R.id.search_clear_btn);
		clearButton.setVisibility(View.GONE);

		searchBar.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new ClearSearchListener(this));

		engine.requestRefresh();
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the context captured in onCreateView, or the one the adapter's getView last wrote.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The overlay may not be attached if addView failed in onCreateView.
		try {
			windowManager.removeView(overlayText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("pos", position);
	}

	@Override
	public void refresh(boolean layout) {

	}

}
