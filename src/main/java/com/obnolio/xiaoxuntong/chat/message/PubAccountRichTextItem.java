/*
 * Holds one article of a public-account rich-text message: title, summary, cover image and link.
 */
package com.obnolio.xiaoxuntong.chat.message;

public class PubAccountRichTextItem {
	
	/**
	 * 文章title
	 */
	public String title;
	
	/**
	 * 文章摘要描述
	 */
	public String description;
	
	/**
	 * 文章封面图片url路径
	 */
	public String picUrl;
	
	/**
	 * 文章查看的url路径
	 */
	public String url;

}
