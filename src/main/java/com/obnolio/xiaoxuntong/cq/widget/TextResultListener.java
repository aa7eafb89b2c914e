package com.obnolio.xiaoxuntong.cq.widget;

/**
 * Single-method callback that hands a text value to its implementer.
 */
public interface TextResultListener {
	
	/**
	 * 得到文本数据
	 * @param text 提供的文本数据
	 */
	public void onTextResult(String text);
}
