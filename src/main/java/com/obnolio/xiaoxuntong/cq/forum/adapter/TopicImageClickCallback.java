package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * ImageItemClickListener calls this with the topic row and the clicked image.
 */
public interface TopicImageClickCallback {

	/**
	 * 图片点击
	 * 
	 * @param pos
	 *            主贴位置
	 * @param index
	 *            图片位置
	 */
	void onImageClick(int pos, int index);

	
}
