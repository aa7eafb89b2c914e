/*
 * Single-method callback that receives a selected text value as a string.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface TextValueCallback {

	/**
	 * 文本选择
	 * 
	 * @param type
	 */
	void onTextSelected(String type);
	
}
