/*
 * Drives the shared verification-code countdown one tick per message, rescheduling itself every
 * 1000 ms through the screen's vericodeTimeHandler.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class VerifyCodeHandler extends Handler
{

	public void handleMessage(Message msg)
	{
		// Above 1, each tick decrements the counter, e.g. 60 becomes 59, and disables the button.
		// At 1 the counter resets to VERIFY_CODE_TIME and the button is re-enabled. A null button
		// stops ticking without a reset.
		if((BaseFragment.verifyCodeTime <= 1) || (BaseFragment.verifyCodeBtn == null))
		{
			if(BaseFragment.verifyCodeTime == 1 && BaseFragment.verifyCodeBtn != null)
			{
				BaseFragment.verifyCodeTime = BaseFragment.VERIFY_CODE_TIME;
				BaseFragment.verifyCodeBtn.setEnabled(true);
				BaseFragment.verifyCodeBtn.setText(screen.engine.getActivity().getString(StringRes.tip_input_get_code));
			}
		}else
		{
			BaseFragment.verifyCodeTime--;
			BaseFragment.verifyCodeBtn.setText(screen.engine.getActivity().getString(StringRes.tip_input_get_code_param, new Object[] {
			Integer.valueOf(BaseFragment.verifyCodeTime)
			}));
			BaseFragment.verifyCodeBtn.setEnabled(false);
			screen.vericodeTimeHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}

	VerifyCodeHandler(BaseFragment basefragment)
	{
		screen = basefragment;
	}

	final BaseFragment screen;
}
