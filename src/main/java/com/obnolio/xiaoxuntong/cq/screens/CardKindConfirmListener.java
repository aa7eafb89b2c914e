/*
 * Confirms the card-kind dialog, then dismisses it and switches the engine to state 56.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.setting.CarrierSettings;

class CardKindConfirmListener implements DialogInterface.OnClickListener {
	private final CarrierSettings card;
	final MobileCardSelectScreen screen;

	CardKindConfirmListener(MobileCardSelectScreen mobilecardselectscreen,
			CarrierSettings card) {
		super();
		this.screen = mobilecardselectscreen;
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cardChosen is reset whenever the dialog opens, so if no radio was tapped, index 0 is
		// used, matching the item the dialog preselects.
		if (!screen.cardChosen) {
			screen.accountCardManager.setStatus(Byte.parseByte(card.getCarrierCodes()[0]));
			screen.accountCardManager.setName(card.getCarrierNames()[0]);
		}

		dialog.dismiss();
		screen.engine.switchState(56);

	}
}
