/*
 * Plain holder that Gson fills from the ad server's JSON reply.
 */
package com.obnolio.xiaoxuntong.cq.ad;

public class AdvertisementInfo {
	public String imageUrl = null;// 图片地址
	public String url = null;// 广告url
	public String isOpen = null;
}
