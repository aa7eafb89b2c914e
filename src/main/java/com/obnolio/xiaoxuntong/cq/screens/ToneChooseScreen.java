/*
 * Lists the device's notification ringtones with single-choice selection, lets the user preview
 * one by tapping it and stores the chosen one in one of two tone slots of GeneralSettings.
 * loadRingtones fills two parallel arrays of titles and URIs from the RingtoneManager cursor;
 * ToneItemClickListener plays the tapped entry and records its index and title in the
 * package-visible fields; ToneChooseConfirmListener then calls saveSelectedTone and save. Which
 * slot is shown and written depends on the settings' isLoaded flag, set by ToneSetScreen before
 * this screen opens, and on whether the engine reports the teacher version.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.File;

public class ToneChooseScreen extends BaseFragment implements OnClickListener {	
	private ListView toneListView = null;
	private ArrayAdapter toneAdapter = null;
	private String[] ringtoneNames  = null;
	/**
	 * Parallel to ringtoneNames, so index i of both arrays is the same cursor row; stays null when
	 * the cursor is null or empty.
	 */
	String[] ringtoneUris = null;
	/**
	 * The preview now playing, shared with the listeners so each can stop it before playing
	 * another tone or leaving.
	 */
	Ringtone currentRingtone = null;
	GeneralSettings settings = null;
	private RingtoneManager ringtoneManager = null;
	/**
	 * Set together by ToneItemClickListener; an empty selectedTitle means no tone was tapped since
	 * the view was created.
	 */
	int selectedIndex = 0;
	String selectedTitle = "";

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Writes to slot 1 when isLoaded is set, or always when dual tones are off; otherwise it
	 * writes to slot 2. With no tap, it saves nothing and the stored choice is kept.
	 */
	final void saveSelectedTone(){
		if ("".equals(selectedTitle)) {
			return;
		}
		if (settings.isLoaded() || !engine.isTeacherVersion()) {
			settings.setTone1Pos(selectedIndex);
			settings.setTone1Name(selectedTitle);
			settings.setTone1Uri(ringtoneUris[selectedIndex]);
		} else {
			settings.setTone2Pos(selectedIndex);
			settings.setTone2Name(selectedTitle);
			settings.setTone2Uri(ringtoneUris[selectedIndex]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_general_tone_choose, container, false);
		settings = GeneralSettings.getInstance();
		// Reset on each view creation so a tap from an earlier visit is not saved by the next
		// confirm.
		selectedTitle = "";
		TopBar mTopBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		mTopBar.setMode(1);
		mTopBar.getTilte().setText(StringRes.text_tone_setting);
		mTopBar.getRightBtn().setVisibility(View.VISIBLE);
		mTopBar.getLeftBtn().setOnClickListener(new ToneChooseBackListener(this));
		mTopBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		mTopBar.getRightBtn().setText(StringRes.confirm);
		mTopBar.getRightBtn().setOnClickListener(new ToneChooseConfirmListener(this));		
		
		toneListView = (ListView)view.findViewById(ResourceIds.tone_listview);
		loadRingtones();
		// With no ringtones found the adapter gets an empty array, so the list has no items and no
		// click can index the null URI array.
		toneAdapter = new ArrayAdapter(engine.getActivity(), android.R.layout.simple_list_item_single_choice, ringtoneNames == null ? new String[0] : ringtoneNames);
		toneListView.setAdapter(toneAdapter);
		toneListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		toneListView.setOnItemClickListener(new ToneItemClickListener(this));
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same condition as saveSelectedTone to pick the slot, so the checked row is the
		// position last stored in that slot.
		if (!settings.isLoaded() && engine.isTeacherVersion()) {
			toneListView.setItemChecked(settings.getTone2Pos(), true);
		}else{
			toneListView.setItemChecked(settings.getTone1Pos(), true);
		}
	}
	
	
	
	public void loadRingtones() {
	
		ringtoneManager = new RingtoneManager(engine.getActivity());
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION); 
		Cursor cursor = ringtoneManager.getCursor();
		if (null != cursor) {
			int count = cursor.getCount();
			// Both arrays are sized from the row count before iterating, so index stays in bounds
			// while moveToNext visits each row once.
			if (count > 0) {
				ringtoneNames = new String[count];
				ringtoneUris = new String[count];
				int index = 0;
				while (cursor.moveToNext()) {
					String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
					// Some rows give a base URI without the row id, so the id is appended after
					// the path separator: base .../media with id 12 becomes .../media/12. A URI
					// that already contains the id is kept as it is.
					if(!uri.contains(cursor.getString(RingtoneManager.ID_COLUMN_INDEX))){
						ringtoneUris[index] = uri + File.separator + cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
					}else{
						ringtoneUris[index] = uri;
					}
					
					Log.notice("dcc", "uri=" + ringtoneUris[index]);
					ringtoneNames[index] = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);	
					Log.notice("dcc", "ringToneName=" + ringtoneNames[index]);
					index++;
				}
			}
		} 
	}

	

	@Override
	public void refresh(boolean animation) {
		
	}

}
