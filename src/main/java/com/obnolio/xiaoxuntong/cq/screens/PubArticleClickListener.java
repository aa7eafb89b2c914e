/*
 * On click, finds the cached contact for the current topic's messageId, puts its address and the
 * stored url in an unselected Attachment, hands it to the engine and switches to state 100.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.chat.message.Attachment;
import com.obnolio.xiaoxuntong.cq.util.Log;

class PubArticleClickListener implements View.OnClickListener {
	final MessageListScreen screen;
	private String url;
	public PubArticleClickListener(MessageListScreen screen, String s) {
		super();
		this.screen = screen;
		this.url = s;
	}

	public void onClick(View view) {
		Log.notice("dev_b", "pubAccountClickListener url="+url);
		ContactInfo pubAccountContactInfo = ContactCache.getInstance().findContactById(screen.messageManager.getCurrentTopic().messageId);
		Attachment attach = new Attachment();
		// The lookup result is used without a null check, so the current topic's id must match a
		// cached contact.
		attach.name = pubAccountContactInfo.getAddress();
		attach.url = url;
		attach.selected = false;
		screen.engine.setAttachment(attach);
		screen.engine.switchState(100);
	}
}
