package com.obnolio.xiaoxuntong.cq.forum;

/**
 * One image of a forum topic as the server sent it: the thumbnail URL and the full image URL.
 */
public class ForumImage {

	private final String thumbUrl;
	private final String url;

	public ForumImage(String thumbUrl, String url) {
		this.thumbUrl = thumbUrl;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
