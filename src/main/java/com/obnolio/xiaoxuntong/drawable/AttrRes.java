/*
 * An empty holder class that declares no fields, so nothing can be read from it.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class AttrRes {
}
