/*
 * Holds an icon view and a label view, plus the screen that created it.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
  public ViewHolder( BaseFragment scr )
  {
    screen = scr;
  }

  public ImageView icon;
  public TextView label;
  final BaseFragment screen;
}
