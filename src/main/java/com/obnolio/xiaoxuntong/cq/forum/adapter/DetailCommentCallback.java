package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * 回复中点击作者后回调
 * 
 *
 */
public interface DetailCommentCallback {
	
	/**
	 * 主题中点击作者
	 * 
	 * @param uid
	 * @param name
	 * @param url
	 */
	void onAuthorClick(long uid, String name, String url);
	
}
