/*
 * Holds the fields of a public-account rich-text message reply. Nothing here keeps the size of
 * articles equal to articleCount.
 */
package com.obnolio.xiaoxuntong.chat.message;

import java.util.List;

/**
 * 公众账号图文消息返回json的映射类
 *
 */
public class PubAccountRichTextInfo {
	/**
	 * 消息类型
	 */
	public String msgType;
	
	/**
	 * 模板方式
	 */
	public int template;
	
	/**
	 * 消息中文章数量
	 */
	public int articleCount;
	
	public List<PubAccountRichTextItem> articles;

}
