/*
 * Copies the relation at the picked spinner position from ChangeIdentityScreen.relations into its
 * relation field, which submitChangeIdentity sends; position 0 picks RelativeType.FATHER.value. A
 * cleared selection keeps the previous value.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class IdentitySelectedListener implements AdapterView.OnItemSelectedListener {
    final ChangeIdentityScreen screen;

    IdentitySelectedListener(ChangeIdentityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        screen.relation = screen.relations[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
