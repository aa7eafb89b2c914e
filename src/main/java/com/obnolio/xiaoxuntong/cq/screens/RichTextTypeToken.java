/*
 * Subclasses Gson's TypeToken so getType() yields PubAccountRichTextInfo, which MessageAdapter
 * passes to fromJson.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextInfo;
import com.google.gson.reflect.TypeToken;

class RichTextTypeToken extends TypeToken<PubAccountRichTextInfo> {
	
	final MessageAdapter adapter;

	RichTextTypeToken(MessageAdapter adp) {
		adapter = adp;
	}

}
