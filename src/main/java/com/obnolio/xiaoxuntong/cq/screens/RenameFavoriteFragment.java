/*
 * Screen for renaming the current favorite, with a single-line input, a back button and a confirm
 * button in the top bar. On each change LimitLengthWatcher calls updateConfirmState, which enables
 * confirm only while the text is non-empty. When pressed, RenameConfirmListener reads nameInput,
 * favoriteManager and database directly from this class.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import net.sqlcipher.database.SQLiteDatabase;

public class RenameFavoriteFragment extends  BaseFragment{
	public static final String TAG = RenameFavoriteFragment.class.getCanonicalName();		
	FavoriteManager favoriteManager;
	SQLiteDatabase database;
	TopBar topBar;
    EditText nameInput;
	/**
	 * Enables the confirm button exactly when the text is non-empty. Spaces alone count as
	 * non-empty here, although the confirm listener trims them away.
	 */
	public void updateConfirmState() {
		if(nameInput.getText().toString().equalsIgnoreCase("")){
			topBar.getRightBtn().setEnabled(false);
		}
		else{
			topBar.getRightBtn().setEnabled(true);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
    	// Cached for RenameConfirmListener, which uses these package-private fields.
    	favoriteManager = FavoriteManager.getInstance();
    	database=DatabaseHelper.getDatabase();
		View wrapViewport = inflater.inflate(LayoutRes.change_name, container, false);   		
		topBar = (TopBar)wrapViewport.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.rename_favorite);
		topBar.getLeftBtn().setOnClickListener(new RenameBackListener(this));
		topBar.getRightBtn().setOnClickListener(new RenameConfirmListener(this));
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		nameInput = ((EditText)wrapViewport.findViewById(ResourceIds.input_name));
		nameInput.setSingleLine(true);
		// Attached after topBar is assigned, because every change calls updateConfirmState, which
		// uses topBar.
		nameInput.addTextChangedListener(new LimitLengthWatcher(this,wrapViewport));
		// Called once at the start because no text change has fired yet; with the empty input,
		// confirm starts disabled.
		updateConfirmState();
		((TextView)wrapViewport.findViewById(ResourceIds.input_tip)).setText(StringRes.add_favorite_tip);
		return wrapViewport;
	}

	@Override
	public void handleMessage(Bundle bundle) {
	
	}

	@Override
	public void refresh(boolean backward) {	
	}
}
