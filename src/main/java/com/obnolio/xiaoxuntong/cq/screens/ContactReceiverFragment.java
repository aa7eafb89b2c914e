/*
 * Lets the user pick a friend to chat with. The list starts with ContactCache's friends, and the
 * search bar can narrow it by matching the current user's contact_table rows on name, alias or
 * pinyin name. onCreateView must run before searchContacts, because it sets up the database
 * handle, the contact cache and the searchResults vector that searchContacts clears. startChat
 * finds or builds the chat topic for a contact, makes it current and hands control to the engine.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.PinyinUtil;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.util.Date;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactReceiverFragment extends BaseFragment {
	public static final String TAG = ContactReceiverFragment.class.getCanonicalName();	
	private ListView listView;
	private SQLiteDatabase database;
    /**
     * Reused result vector that searchContacts clears and refills; it is null until onCreateView
     * creates it.
     */
    public Vector<ContactInfo> searchResults = null;
    SearchResultAdapter adapter;
	private Context context;
	ContactCache contactManager;
	Button clearButton;
	EditText searchBar;
	BaseFragment self;
	TextView noResultView = null;
	/**
	 * The starting value 30 is replaced in onCreateView by the pixel size of classes_icon_dimen.
	 */
	int iconSize = 30; 
	
	/**
	 * If MessageManager already has a topic for this contact's id and type 100, that topic is
	 * reused. Otherwise a new topic is built, titled with the contact's name, with its last and
	 * created times set to now. In both cases the topic becomes current before the engine switches
	 * to state 10.
	 */
	public void startChat(ContactInfo contact) {
		ChatTopic msg = null;
		MessageManager messageManager = MessageManager.getInstance();
		msg = messageManager
				.getTopicByReceiverAndType(contact.getId(),
						(short) 100);
		if (msg == null) {
			msg = new ChatTopic(contact.getId(),
					(short) 100);
			msg.setContent(contact.getName());
			msg.lastTime = new Date(System.currentTimeMillis());
			msg.createdDate = new Date(System.currentTimeMillis());
		}
		messageManager.setCurrentTopic(msg);
		engine.switchState(10);
	}
	
	/**
	 * Rebuilds searchResults from the signed-in user's contact rows whose name or alias contains
	 * the text, or whose pinyin name matches the pattern from PinyinUtil. Null or empty text
	 * leaves the results empty.
	 */
	public void searchContacts(String text) {
		// Cleared first, so an empty query leaves no stale matches behind.
		searchResults.clear();
		
		if(text == null || text.equals("")) {
			return;
		}
		
		// Single quotes are removed because the pattern is placed inside quoted SQL literals; for
		// example, O'Neil becomes ONeil.
		String pattern = text.replace("'","");
		
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		
		String contact_id = "contact_id";
    	String contact_name = "contact_name";
    	String contact_aliass = "contact_aliass";
    	String contact_pinyin_name = "contact_pinyin_name";
    	String[] columns = {
    			contact_id,
    			contact_name,
    			contact_aliass,
    			contact_pinyin_name
    			};
    	// Example: text "li" for user 7 gives (contact_name like '%li%' or contact_aliass like
    	// '%li%' or contact_pinyin_name like '%<pinyin pattern>%') and userId=7.
    	String filter = "(" 
    			+ contact_name + " like '%" + pattern + "%' or " 
    			+ contact_aliass + " like '%" + pattern + "%' or " 
    			+ contact_pinyin_name + " like '%" + PinyinUtil.toPinyinPattern(pattern,"%") + "%'" 
    			+ ") and userId=" + userId;
    	Cursor cursor = database.query("contact_table", columns, filter, null, null, null, null, null);
    	// On an empty cursor, moveToFirst leaves the position after the last row, so the loop body
    	// never runs.
    	cursor.moveToFirst();
    	while(!cursor.isAfterLast()) {
    		long id = cursor.getLong(cursor.getColumnIndex(contact_id));
    		// Only contact_id is read. The name, alias and pinyin columns serve just the filter,
    		// and the ContactInfo object comes from ContactCache rather than from the row.
    		ContactInfo contact = contactManager.findContactById(id);
    		searchResults.add(contact);
    		cursor.moveToNext();
    	}
    	cursor.close();	
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Builds the screen. It caches the database and ContactCache, sets the top-bar title and back
	 * button, fills the list with all friends, and wires up the search bar and clear button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		self = this;
		database = DatabaseHelper.getDatabase();
    	contactManager = ContactCache.getInstance();
		View wrapViewport = inflater.inflate(LayoutRes.reciver_contact_list, container, false);
		this.context = wrapViewport.getContext();
		
		TopBar topBar = (TopBar) wrapViewport.findViewById(ResourceIds.top_bar);
		topBar.getTilte().setText(StringRes.select_contact_receivers_txt);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new SearchBackClickListener(this));		
		iconSize = getResources().getDimensionPixelSize(DimenRes.classes_icon_dimen);
		// container must be non-null here, because its context is used to build the adapter.
		adapter = new SearchResultAdapter(this, container.getContext(), contactManager.getFriends());		
		listView = (ListView) wrapViewport.findViewById(ResourceIds.reciver_group_list);
		listView.setAdapter(adapter);
		
		searchBar = (EditText) wrapViewport.findViewById(ResourceIds.reciver_search_bar);		
		clearButton = (Button)wrapViewport.findViewById(ResourceIds.search_clear_btn);
		clearButton.setVisibility(View.GONE);
		
		// Must exist before any search runs, since searchContacts clears it without a null check.
		searchResults = new Vector<ContactInfo>();
		noResultView = (TextView)wrapViewport.findViewById(ResourceIds.no_search_result_tv);
		searchBar.addTextChangedListener(new ContactReceiverSearchWatcher(this));	
		
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		
		// Setting empty text runs ContactReceiverSearchWatcher once, so the initial state comes from the
		// watcher.
		searchBar.setText("");	
		
		return wrapViewport;
	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void refresh(boolean backward) {

	}

}
