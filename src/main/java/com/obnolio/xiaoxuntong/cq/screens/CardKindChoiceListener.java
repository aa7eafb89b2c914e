/*
 * Records a radio choice in the card-kind dialog. It marks that a choice was made and stores the
 * carrier code and name at the chosen index, so the confirm listener keeps them.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.setting.CarrierSettings;

class CardKindChoiceListener implements DialogInterface.OnClickListener {
	private final CarrierSettings card;
	final MobileCardSelectScreen screen;

	CardKindChoiceListener(MobileCardSelectScreen mobilecardselectscreen,
			CarrierSettings card) {
		super();
		this.screen = mobilecardselectscreen;
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.cardChosen = true;
		// The code at that index must parse as a decimal byte, or parseByte throws.
		screen.accountCardManager.setStatus(Byte.parseByte(card.getCarrierCodes()[which]));
		screen.accountCardManager.setName(card.getCarrierNames()[which]);
	}
}
