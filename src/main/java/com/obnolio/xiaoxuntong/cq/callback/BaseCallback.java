/*
 * Marker interface with no methods, serving as the common supertype for callbacks.
 */
package com.obnolio.xiaoxuntong.cq.callback;

public interface BaseCallback {
}
