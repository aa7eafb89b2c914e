/*
 * Fragment screen for editing the alias of the contact last set in ContactCache. It fills the
 * input with that contact's current alias and keeps the top bar's confirm button enabled only
 * while the input is non-empty. The send itself is left to AliasSaveClickListener. When the reply
 * arrives in handleMessage, a zero errorCode writes the alias and its pinyin to the SQLCipher
 * contact table and to the cache, renames the author in ForumStore and leaves the screen. Any
 * other code shows the reply's error text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.protocol.ContactAliasUpdate;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class ChangeAliasScreen extends BaseFragment {
	public static final String TAG = ChangeAliasScreen.class.getCanonicalName();
	/**
	 * Set in onCreateView from the inflated view, and used for toasts both here and in
	 * AliasSaveClickListener.
	 */
	Context context;
	private SQLiteDatabase database;
	TopBar topBar;
	EditText aliasInput;
	/**
	 * Shared with AliasSaveClickListener, which reads getLastContact for the contact id, so the
	 * request and the reply handling act on the same contact.
	 */
	ContactCache contactManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    contactManager = ContactCache.getInstance();
        final ContactInfo contact = contactManager.getLastContact();
        
        database = DatabaseHelper.getDatabase();
		
		View view = inflater.inflate(LayoutRes.change_contact_alias, container, false);
		context = view.getContext();
		
		topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_friend_remark);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		// The right button sends the alias and the left button goes to ScreenClickListener.
		topBar.getRightBtn().setOnClickListener(new AliasSaveClickListener(this));
		topBar.getLeftBtn().setOnClickListener(new ScreenClickListener(this));
		
		aliasInput = (EditText) view.findViewById(ResourceIds.input_name);
		aliasInput.setSingleLine(true);
		// The cached address holds the alias, as saveAliasLocally writes it, so the box starts
		// with the current alias.
		aliasInput.setText(contact.getAddress());			//  给备注旁边默认好友的名字
		aliasInput.addTextChangedListener(new AliasInputWatcher(this));
		// Sets the button state for the initial text, because a TextWatcher is only called for
		// later changes.
		refreshSaveButton();
		return view;
	}
	
	/**
	 * Enables confirm for any non-empty text, even text made only of spaces;
	 * AliasSaveClickListener then rejects that case after stripping the spaces.
	 */
	public void refreshSaveButton(){
		String s = aliasInput.getText().toString();
		if(s.equalsIgnoreCase("")){
			topBar.getRightBtn().setEnabled(false);
		}else{
			topBar.getRightBtn().setEnabled(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void uploadAlias(ContactInfo contact,String alias){
		// A null or empty alias skips the forum rename.
		if(alias != null && !"".equals(alias))
			ForumStore.getInstance().renameAuthor(contact.getId(), alias);
	}
	/**
	 * Only the row matching both the contact id and the session user id is updated. The cached
	 * contact is then changed the same way: the alias goes into address (the column
	 * contact_signature, as ContactCache loads it) and the pinyin into signature.
	 */
	public void saveAliasLocally(ContactInfo contact,String alias,String aliasPy){
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		ContentValues cv = new ContentValues();
		cv.put("contact_signature", alias);
		cv.put("contact_pinyin_name", aliasPy);
		String whereClause = "contact_id =?  and userId=? ";
		String[] whereValue ={contact.getId()+"",userId+""};
		database.update("contact_table", cv, whereClause, whereValue);
		
		contactManager.getLastContact().setAddress(alias);
		contactManager.getLastContact().setSignature(aliasPy);
		// Re-sorts after both cached fields change, so the cache's order reflects the new alias
		// and pinyin.
		contactManager.sortAll();
	}

	@Override
	public void handleMessage(Bundle data) {
		
		// Clears the waiting indicator from AliasSaveClickListener first, whatever packet type
		// arrived.
		cancelInProgress();
		Packet pack = (Packet) data.get("pack");
	    if(pack instanceof ContactAliasUpdate)
	    {
	    	ContactAliasUpdate reply = (ContactAliasUpdate) pack;
	    	if (reply.errorCode == 0) { // 如果错误代码为零的话
				// Stores the alias and pinyin that come back in the reply, not the text still in
				// the input box.
				saveAliasLocally(contactManager.getLastContact(), reply.alias, reply.aliasPY);
				uploadAlias(contactManager.getLastContact(),reply.alias);
				// back to the contact page, which opened this screen, taking it off the history
				engine.goBack(6);
			}else{
				NewDataToast.makeText(context, reply.errorInfo, Toast.LENGTH_SHORT).show();
			}
	    }
	}

	@Override
	public void refresh(boolean createIfNotExisting) {
	}
}
