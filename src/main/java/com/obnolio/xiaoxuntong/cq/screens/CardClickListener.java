/*
 * Handles a tap on one mobile card row: it records the row index as the member info's level, then
 * opens the kind dialog for that row's card.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.setting.CarrierSettings;

class CardClickListener implements View.OnClickListener {
	private final int index;
	private final CarrierSettings card;

	final MobileCardSelectScreen screen;

	CardClickListener(MobileCardSelectScreen mobilecardselectscreen, int i,
			CarrierSettings card) {
		super();
		this.screen = mobilecardselectscreen;
		this.index = i;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		screen.accountCardManager.setLevel(index);

		screen.showCardKindDialog(card);
	}
}
