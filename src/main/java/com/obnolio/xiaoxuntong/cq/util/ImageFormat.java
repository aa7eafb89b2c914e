package com.obnolio.xiaoxuntong.cq.util;

/**
 * The three image formats that detectFormat recognises from a path's ending.
 */
public enum ImageFormat {
	JPEG,
	PNG,
	WEBP
}
