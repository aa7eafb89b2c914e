package com.obnolio.xiaoxuntong.cq.ad;

/**
 * 广告异步请求的回调
 */
public interface AdvertisementCallback
{

    /**
     * @param result
     *            1表示成功，0表示失败
     * @param requestId
     *            requestId为请求的id
     * @param info
     *            如果失败则info为null
     */
    public void onResult(int result, int requestId, AdvertisementInfo info);

}
