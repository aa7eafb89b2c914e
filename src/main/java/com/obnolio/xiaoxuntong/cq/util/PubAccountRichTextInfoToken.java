package com.obnolio.xiaoxuntong.cq.util;

import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextInfo;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token that gives ArticleTitleParser the PubAccountRichTextInfo type to deserialize.
 */
class PubAccountRichTextInfoToken extends TypeToken<PubAccountRichTextInfo> {
}
