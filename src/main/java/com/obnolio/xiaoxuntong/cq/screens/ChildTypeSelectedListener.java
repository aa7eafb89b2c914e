/*
 * Maps the picked spinner position through ChangeChildInfoScreen.types into the screen's type
 * field; for example position 2 sets type 6. A cleared selection leaves type unchanged.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class ChildTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final ChangeChildInfoScreen screen;

    ChildTypeSelectedListener(ChangeChildInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        screen.type = screen.types[position];

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
