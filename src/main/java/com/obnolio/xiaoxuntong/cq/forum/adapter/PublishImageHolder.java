/*
 * Caches the single thumbnail ImageView of a publish-grid cell.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;

class PublishImageHolder {
	ImageView imageView;
}
