/*
 * Captures AdvertisementInfo as a Gson type token for parsing replies.
 */
package com.obnolio.xiaoxuntong.cq.ad;

import com.google.gson.reflect.TypeToken;

class AdvertisementInfoType extends TypeToken<AdvertisementInfo> {
}
