package com.obnolio.xiaoxuntong.cq.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AdvertisementDialog dialog;

	
	 CloseClickListener(AdvertisementDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The date is saved before dismissing, so every close is recorded.
		dialog.saveAdTime2();
	    dialog.dismiss();
	}

}
