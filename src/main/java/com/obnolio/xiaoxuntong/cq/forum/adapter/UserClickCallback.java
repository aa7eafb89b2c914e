package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * 用户头像点击事件
 * 
 */
public interface UserClickCallback {

	/**
	 * 用户点击
	 * 
	 * @param uid
	 * @param name
	 * @param url
	 */
	void onUserClick(long uid, String name, String url);

}
