/*
 * Shows two tone rows, one for students and parents and one for other people, each with the name
 * currently stored for its slot. Tapping a row sets the settings' isLoaded flag, true for the
 * first row and false for the second, and opens engine state 45, where ToneChooseScreen reads that
 * flag to choose slot 1 or slot 2. onResume rereads both names so a choice saved there appears on
 * return.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

public class ToneSetScreen extends BaseFragment implements OnClickListener {	
	private RelativeLayout studentParentToneRl = null;
	private RelativeLayout otherPersonToneRl = null;
	private TextView studentParentToneSelectedTv = null;
	private TextView otherPersonToneSelectedTv = null;
	private GeneralSettings settings = null;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public void onClick(View v) {
		// The flag must be set before switchState, since the chooser reads it in onResume and
		// again when saving.
		if(v == studentParentToneRl){
			settings.setLoaded(true);
			engine.switchState(45);
		}else if(v == otherPersonToneRl){
			settings.setLoaded(false);
			engine.switchState(45);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_general_tone_set, container, false);
		settings = GeneralSettings.getInstance();
		TopBar mTopBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		mTopBar.setMode(1);
		mTopBar.getTilte().setText(StringRes.text_tone_setting);
		mTopBar.getRightBtn().setVisibility(View.GONE);
		mTopBar.getLeftBtn().setOnClickListener(new ToneSetBackListener(this));
		
		studentParentToneRl = (RelativeLayout)view.findViewById(ResourceIds.student_parent_tone_setting_rl);
		studentParentToneRl.setOnClickListener(this);
		otherPersonToneRl = (RelativeLayout)view.findViewById(ResourceIds.other_person_tone_setting_rl);
		otherPersonToneRl.setOnClickListener(this);	
		studentParentToneSelectedTv = (TextView)view.findViewById(ResourceIds.student_parent_tone_selected_tv);
		otherPersonToneSelectedTv = (TextView)view.findViewById(ResourceIds.other_person_tone_selected_tv);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Slot 1 is written for the first row; slot 2 is written for the second row only in the
		// teacher version, otherwise the chooser writes slot 1 for both rows.
		studentParentToneSelectedTv.setText(settings.getTone1Name());
		otherPersonToneSelectedTv.setText(settings.getTone2Name());
	}

	@Override
	public void refresh(boolean animation) {
		
	}

}
