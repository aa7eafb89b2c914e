package com.obnolio.xiaoxuntong.cq.setting;

/**
 * Data holder for one app entry: pin, display name, description, download URL and icon URL.
 */
public class AppDetailInfo {
    public String appPin;
    public String appDisplayName;
    public String appDescription;
    public String appDownloadUrl;
    public String appIconUrl;
}
