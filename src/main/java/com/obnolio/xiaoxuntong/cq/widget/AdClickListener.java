/*
 * Handles a tap on the advertisement image. When the dialog holds a session, it gives that session
 * a selected attachment carrying the ad link and switches its state. In every case the dialog then
 * records today's date and closes.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.Attachment;

class AdClickListener implements View.OnClickListener {
	final AdvertisementDialog dialog;

	
	 AdClickListener(AdvertisementDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.userSession != null) {
			Attachment linkItem = new Attachment();
			linkItem.url = dialog.linkUrl;
			linkItem.name = "活动详情";
			linkItem.selected = true;
			dialog.userSession.setAttachment(linkItem);
			dialog.userSession.switchState(100);
		}
		dialog.saveAdTime2();
	    dialog.dismiss();
	}

}
