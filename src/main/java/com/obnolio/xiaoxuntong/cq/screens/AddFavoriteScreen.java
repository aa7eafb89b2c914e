/*
 * Lets the user name a new favorite group and, once the server confirms it, stores the group
 * locally and moves on. onCreateView builds the top bar and name field. updateConfirmButton
 * enables the confirm button only while the field holds text. handleMessage takes the reply from
 * the bundle's "pack" entry. On a successful FavoriteOperation of type 3, it inserts a
 * favorite_table row for the session user, registers the group with the FavoriteManager singleton
 * as its current favorite, and calls engine.switchState(60). Every message, whatever its type or
 * outcome, ends with cancelInProgress.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import net.sqlcipher.database.SQLiteDatabase;

public class AddFavoriteScreen extends BaseFragment{
	
	public final static String TAG = AddFavoriteScreen.class.getCanonicalName();
	
	TopBar topBar;
	EditText nameInput;
	FavoriteManager messageManager;
	SQLiteDatabase database;
	
	/**
	 * equalsIgnoreCase("") is true only for zero-length text, so a name of spaces still enables
	 * confirm. onCreateView calls this once after wiring the field, so the button starts disabled
	 * on an empty field.
	 */
	public void updateConfirmButton(){
		if( nameInput.getText().toString().equalsIgnoreCase("")){
			topBar.getRightBtn().setEnabled( false);
		}else{
			topBar.getRightBtn().setEnabled( true);
		}
	}
	
	
	@Override
	public void handleMessage(Bundle msg) {		
		Packet p = (Packet) msg.get("pack");
		// The user id is read before the packet type is checked, so a session must exist even for
		// replies this screen ignores.
		long uid = UserDirectoryManager.getInstance().getSession().getUserId();
		if( p instanceof FavoriteOperation){
			FavoriteOperation pack = (FavoriteOperation) p;
			// Any nonzero errorCode shows errorInfo in a dialog. A success with an operaType other
			// than 3 changes nothing.
			if( pack.errorCode == 0){
				if (pack.operaType == 3) {
					String name = nameInput.getText().toString();
					// Values follow the column list in order: the server-assigned id, the typed
					// name, favorite_prsete false, upload action 0 and the user id.
					Object args[] = {pack.favoriteID, name, false, (byte) 0, uid};
					database.execSQL("insert into favorite_table(favorite_id,favorite_name,favorite_prsete,favorite_detail_upload_action,userId) values (?,?,?,?,?)", args);	
					FavoriteMsgGroup group = new FavoriteMsgGroup(pack.favoriteID);
					group.setTitle(name);
					group.setChecked(false);
					messageManager.addFavorite(group);
					group.setUploaded(true);
					// The group is made current after being added, so whatever state 60 shows can
					// find it through the manager.
					messageManager.setCurrentFavorite(group);
					
					engine.switchState(60);
				}
			}else{
				showNotifiyDialog(pack.errorInfo);
			}
			
		}
		
		// Runs for every bundle, including non-FavoriteOperation packets and error replies, so the
		// progress indicator is always cleared.
		this.cancelInProgress();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.messageManager = FavoriteManager.getInstance();
		database = DatabaseHelper.getDatabase();
		
		View root = inflater.inflate(LayoutRes.change_name, container, false);

		topBar = (TopBar) root.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.add_favorite);
		topBar.getLeftBtn().setOnClickListener(new AddFavoriteBackClickListener(this));
		topBar.getRightBtn().setOnClickListener(new FavoriteAddClickListener(this));
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		
		nameInput = (EditText)root.findViewById(ResourceIds.input_name);
		nameInput.setSingleLine(true);
		nameInput.addTextChangedListener(new TextLengthWatcher(this, root));
		this.updateConfirmButton();
		
		TextView tip = (TextView)root.findViewById(ResourceIds.input_tip);
		tip.setText(StringRes.add_favorite_tip);
		
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	@Override
	public void refresh(boolean force) {
		
	}
}
