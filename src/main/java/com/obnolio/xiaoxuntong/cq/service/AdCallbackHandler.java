/*
 * Reacts to the advertisement lookup result. When the ad is switched on and the session's stored
 * ad date is not today's date, it saves the ad link on the message service and starts a background
 * thread to fetch the ad image. That thread later reports to the DownloadListener given here,
 * which is passed through unchanged.
 */
package com.obnolio.xiaoxuntong.cq.service;

import com.obnolio.xiaoxuntong.cq.ad.AdvertisementCallback;
import com.obnolio.xiaoxuntong.cq.ad.AdvertisementInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Date;

class AdCallbackHandler implements AdvertisementCallback{
    final MessageService service;
    private final DownloadListener listener;

    AdCallbackHandler(MessageService messageService, DownloadListener listener) {
        this.service = messageService;
        this.listener = listener;
    }

    /**
     * Downloads the advertisement image unless it was already shown today.
     */
    @Override
    public void onResult(int identity, int errorCode, AdvertisementInfo info ) {
        Log.notice("XXT", "httpCallback()");
        if(info != null){
            Log.notice("XXT","info.imageUrl="+info.imageUrl);
        }


        if(info != null) {
            String ad_time = UserDirectoryManager.getInstance().getSession().getAdTime();

            Log.notice("XXT", "getAd_time()=" + ad_time);

            if ("1".equals(info.isOpen)) {
                // The check is a plain string equality against today's date in yyyyMMdd form, so
                // the stored value must use that same eight-digit form. A null or empty stored
                // value also leads to a download.
                if (ad_time == null || "".equals(ad_time) || !CqUtils.formatDateWithPattern(new Date(), "yyyyMMdd").equals(ad_time)) {
                    // The link is stored before the thread starts so the listener can read it back
                    // from the service once the image is saved.
                    service.pendingError = info.url;

                    // download
                    String fileName = CqUtils.getBackupFileName(info.imageUrl);
                    FileDownloadThread fileDownloadThread = new FileDownloadThread(fileName, info.imageUrl, service, listener, true);
                    fileDownloadThread.start();
                } else {
                    Log.notice("XXT", "************* don't show ad.");
                }
            }
        }
    }
}
