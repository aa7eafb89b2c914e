/*
 * Parses a JSON string into PubAccountRichTextInfo with Gson and returns the first article's
 * title, or an empty string when there are no articles.
 */
package com.obnolio.xiaoxuntong.cq.util;

import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextInfo;
import com.google.gson.Gson;

public class ArticleTitleParser {

	public static String extractFirstArticleTitle(String json) {
		Gson gson = new Gson();
		PubAccountRichTextInfo innerInfo = gson.fromJson(json, new PubAccountRichTextInfoToken().getType());
		if (innerInfo != null && innerInfo.articles != null && !innerInfo.articles.isEmpty()) {
			return innerInfo.articles.get(0).title;
		}
		return "";
	}

}
