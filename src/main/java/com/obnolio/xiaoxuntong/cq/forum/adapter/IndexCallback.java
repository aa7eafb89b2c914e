package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * 图片点击的callback
 * 
 *
 */
public interface IndexCallback {
	
	/**
	 * 图片点击方法
	 */
	void onIndexSelected(int pos);
	
}
