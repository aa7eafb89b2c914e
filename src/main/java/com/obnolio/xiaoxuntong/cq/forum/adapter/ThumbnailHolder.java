/*
 * Caches the ImageView of a topic thumbnail grid cell across recycled views.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;

class ThumbnailHolder {
	ImageView imageView;
}
