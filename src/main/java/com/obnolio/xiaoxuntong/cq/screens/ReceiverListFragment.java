/*
 * Receiver picker that lists allContacts with checkboxes, keeps the checked contacts in
 * selectedContacts and shows their count on the confirm button. Typing in the search bar makes
 * ReceiverListSearchWatcher run searchContacts against contact_table and show the matches in mode
 * 1, where tapping a row adds its contact through ContactAddListener. Callers set the title, tip,
 * contacts and callback before onCreateView, which reads them at that point.
 * ConfirmSelectionListener hands the selection to the callback, and the listeners and adapter
 * reach into this class's package-private fields directly.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.PinyinUtil;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class ReceiverListFragment extends BaseFragment  implements
		CompoundButton.OnCheckedChangeListener {
	public static final String TAG = ReceiverListFragment.class
			.getCanonicalName();
	private ListView listView;
	Button clearButton;
	EditText searchBar;
	private TextView tipView;
	private Button confirmButton;
	ContactSelectAdapter adapter;
	private String title = "";
	private String tip = "";
	/**
	 * Created empty in onCreateView. ConfirmSelectionListener sets it to null after an accepted
	 * confirm, and onCheckedChanged recreates it when it is next needed.
	 */
	Vector<ContactInfo> selectedContacts;
	/**
	 * Full list shown when the search is empty. setContacts stores the caller's vector itself, not
	 * a copy.
	 */
	Vector<ContactInfo> allContacts;
	SelectionCallback selectionCallback;
	private Context context;
	private SQLiteDatabase database;
	BaseFragment self;

	private ContactCache contactManager;

	/**
	 * Reused by every search. In mode 1 the adapter shows this same vector, so searchContacts
	 * changes what is on screen.
	 */
	public Vector<ContactInfo> searchResults = null;

	public void setCallback(SelectionCallback callback) {
		this.selectionCallback = callback;
	}

	/**
	 * Only stored here; onCreateView reads it into the top bar, so a call made after the view is
	 * built has no visible effect.
	 */
	public void setTitle2(String title) {
		this.title = title;
	}

	public void setContacts(Vector<ContactInfo> cs) {
		allContacts = cs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Like the title, it is read once in onCreateView into the tip view.
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle argument) {
		self = this;
		database = DatabaseHelper.getDatabase();
		contactManager = ContactCache.getInstance();
		View wrapViewport = inflater.inflate(LayoutRes.reciver_list, container,
				false);

		this.context = wrapViewport.getContext();
		TopBar topBar = (TopBar) wrapViewport.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(title);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ReceiverListBackListener(this));

		// A fresh, empty selection each time the view is built, so the button starts at a count of
		// 0.
		selectedContacts = new Vector<ContactInfo>();

		confirmButton = (Button) wrapViewport
				.findViewById(ResourceIds.recive_sel_ok);
		confirmButton.setBackgroundResource(DrawableResources.default_btn);

		String confirm = wrapViewport.getContext().getString(StringRes.confirm);
		StringBuilder text = new StringBuilder(confirm);
		// With a confirm string of "OK", the label reads "OK(0)".
		text.append("(").append(selectedContacts.size()).append(")");
		confirmButton.setText(text.toString());

		tipView = (TextView) wrapViewport.findViewById(ResourceIds.recive_sel_tip);
		tipView.setText(tip);

		confirmButton.setOnClickListener(new ConfirmSelectionListener(this));

		// The fragment itself listens to the checkboxes. allContacts must already have been set
		// through setContacts.
		adapter = new ContactSelectAdapter(this, container.getContext(), this, allContacts);
		listView = (ListView) wrapViewport.findViewById(ResourceIds.reciver_group_list);
		listView.setAdapter(adapter);
		
		searchBar = (EditText) wrapViewport.findViewById(ResourceIds.reciver_search_bar);		
		clearButton = (Button)wrapViewport.findViewById(ResourceIds.search_clear_btn);
		clearButton.setVisibility(View.GONE);
		
		searchResults = new Vector<ContactInfo>();
		
		searchBar.addTextChangedListener(new ReceiverListSearchWatcher(this));
		
		clearButton.setOnClickListener(new SearchClearListener(this));
		
		// Setting empty text makes ReceiverListSearchWatcher show the full list in mode 0 with titles.
		searchBar.setText("");
		return wrapViewport;
	}

	/**
	 * Refills searchResults with the signed-in user's contact_table rows whose name or alias
	 * contains the text, or whose pinyin name matches PinyinUtil's pattern. Null or empty text
	 * leaves the vector empty.
	 */
	public void searchContacts(String text) {
		searchResults.clear();
		if (text == null || text.equals("")) {
			return;
		}
		// Quotes are stripped because the pattern is placed inside quoted SQL literals; for
		// example, O'Neil becomes ONeil.
		String pattern = text.replace("'", "");
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		String contact_id = "contact_id";
		String contact_name = "contact_name";
		String contact_aliass = "contact_aliass";
		String contact_pinyin_name = "contact_pinyin_name";
		String[] columns = { contact_id, contact_name, contact_aliass,
				contact_pinyin_name };
		// The pinyin column is matched against the pattern with "%" inserted by
		// PinyinUtil.toPinyinPattern.
		String filter = "(" + contact_name + " like '%" + pattern + "%' or "
				+ contact_aliass + " like '%" + pattern + "%' or "
				+ contact_pinyin_name + " like '%"
				+ PinyinUtil.toPinyinPattern(pattern, "%") + "%') and userId="
				+ userId;
		Cursor cursor = database.query("contact_table", columns,
				filter, null, null, null, null, null);
		// An empty cursor is already after the last row here, so no contact is added.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(cursor.getColumnIndex(contact_id));
			// Only the id is read from the row; the ContactInfo comes from ContactCache.
			ContactInfo contact = contactManager.findContactById(id);
			searchResults.add(contact);
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void refresh(boolean backward) {

	}

	/**
	 * The checkbox tag is treated as the row's ContactInfo. Checking adds it only if it is absent
	 * and unchecking removes it, so repeated events leave no duplicates. The label is rebuilt
	 * after either change; for example, three checked contacts give confirm(3).
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		// Recreated here because an accepted confirm sets selectedContacts to null.
		if (selectedContacts == null) {
			selectedContacts = new Vector<ContactInfo>();
		}

		Object item = view.getTag();

		if (checked) {
			if (!selectedContacts.contains(item)) {
				selectedContacts.add((ContactInfo) item);
			}
		} else {
			if (selectedContacts.contains(item)) {
				selectedContacts.remove((ContactInfo) item);
			}
		}

		String confirm = context.getString(StringRes.confirm);
		StringBuilder text = new StringBuilder(confirm);
		text.append("(").append(selectedContacts.size()).append(")");
		confirmButton.setText(text.toString());
	}
}
