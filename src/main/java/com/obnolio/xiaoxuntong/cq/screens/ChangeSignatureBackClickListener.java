/*
 * Click listener that sends the ChangeSignatureScreen's AppSession back one step whenever the view
 * is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangeSignatureBackClickListener implements View.OnClickListener
{
  ChangeSignatureBackClickListener( ChangeSignatureScreen changesignaturescreen )
  {
    screen = changesignaturescreen;
  }

  public void onClick(View view)
  {
    screen.engine.goBack();
  }

  final ChangeSignatureScreen screen;
}
