package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * 删除图标点击的callback
 * 
 *
 */
public interface IndexCallback {
	
	/**
	 * 删除图标点击方法
	 */
	void onIndexSelected(int pos);
	
}
