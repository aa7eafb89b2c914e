/*
 * Fragment that lets the user choose one of three font sizes with radio buttons and stores the
 * choice in the shared GeneralSettings. Tapping a row calls selectFontSize, which changes only
 * which radio is checked. Nothing is stored until the user leaves: saveFontSize, called from
 * onBack or FontSizeBackListener, writes the position and the matching font name and then calls
 * settings.save(). Each time the screen resumes, onResume checks the radio for the stored
 * position.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SettingFontSizeScreen extends BaseFragment implements View.OnClickListener {
	private RelativeLayout fontSmallLayout = null;
	private RelativeLayout fontMiddleLayout = null;
	private RelativeLayout fontBigLayout = null;
	private RadioButton fontSmallRadio = null;
	private RadioButton fontMiddleRadio = null;
	private RadioButton fontBigRadio = null;
	/**
	 * Shared instance taken in onCreateView; onResume and saveFontSize rely on it being set there.
	 */
	private GeneralSettings settings = null;
	/**
	 * Loaded from a string array resource; indexes 0, 1 and 2 line up with small, middle and big,
	 * so the array needs at least three entries.
	 */
	private String[] fontNames = null;

	/**
	 * Each radio is tested on its own, but selectFontSize and onResume leave exactly one checked,
	 * so one branch sets the position and name before save().
	 */
	final void saveFontSize() {
		if (fontSmallRadio.isChecked()) {
			settings.setFontSizePos(0);
			settings.setFontName(fontNames[0]);
		} 
		if (fontMiddleRadio.isChecked()) {
			settings.setFontSizePos(1);
			settings.setFontName(fontNames[1]);
		}
		if (fontBigRadio.isChecked()) {
			settings.setFontSizePos(2);
			settings.setFontName(fontNames[2]);
		}
		settings.save();
	}

	/**
	 * Clears all three radios, then checks one. Any pos other than 0 or 1 selects big, so pos 5
	 * checks fontBigRadio.
	 */
	private void selectFontSize(int pos) {
		fontSmallRadio.setChecked(false);
		fontMiddleRadio.setChecked(false);
		fontBigRadio.setChecked(false);
		if (pos == 0) {
			fontSmallRadio.setChecked(true);
		}
		else if (pos == 1) {
			fontMiddleRadio.setChecked(true);
		}
		else {
			fontBigRadio.setChecked(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.setting_general_font_size_set, container, false);

		settings = GeneralSettings.getInstance();
		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_general_font_set);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FontSizeBackListener(this));
		fontSmallLayout = (RelativeLayout) v.findViewById(ResourceIds.font_size_small_rl);
		fontSmallLayout.setOnClickListener(this);
		fontMiddleLayout = (RelativeLayout) v.findViewById(ResourceIds.font_size_middle_rl);
		fontMiddleLayout.setOnClickListener(this);
		fontBigLayout = (RelativeLayout) v.findViewById(ResourceIds.font_size_big_rl);
		fontBigLayout.setOnClickListener(this);
		fontSmallRadio = (RadioButton) v.findViewById(ResourceIds.font_size_small_rb);
		fontMiddleRadio = (RadioButton) v.findViewById(ResourceIds.font_size_middle_rb);
		fontBigRadio = (RadioButton) v.findViewById(ResourceIds.font_size_big_rb);

		fontNames = engine.getActivity().getResources().getStringArray(ArrayRes.array_font_set_name);
		return v;
	}

	@Override
	public void refresh(boolean complete) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示当前级别
		fontSmallRadio.setChecked(false);
		fontMiddleRadio.setChecked(false);
		fontBigRadio.setChecked(false);
		// A stored position other than 0 or 1 shows as big, matching selectFontSize's fallback.
		if (settings.getFontSizePos() == 0) {
			fontSmallRadio.setChecked(true);
		} 
		else if (settings.getFontSizePos() == 1) {
			fontMiddleRadio.setChecked(true);
		}
		else {
			fontBigRadio.setChecked(true);			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle b) {

	}

	/**
	 * Maps row taps to positions 0, 1 and 2; only the on-screen selection changes here.
	 */
	@Override
	public void onClick(View v) {
		if (v == fontSmallLayout) {
			selectFontSize(0);
		}
		else if (v == fontMiddleLayout) {
			selectFontSize(1);
		}
		else if (v == fontBigLayout) {
			selectFontSize(2);
		}
	}
	
	/**
	 * Same save-then-go-back order as FontSizeBackListener, so both ways out store the choice.
	 */
	@Override
	public void onBack() {
		saveFontSize();
		engine.goBack();
	}
}
