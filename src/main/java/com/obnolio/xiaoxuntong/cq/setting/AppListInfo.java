package com.obnolio.xiaoxuntong.cq.setting;

import java.util.List;

/**
 * Wrapper whose data list holds the app entries. It is null until it is assigned.
 */
public class AppListInfo {
    public List<AppDetailInfo> data;
}
