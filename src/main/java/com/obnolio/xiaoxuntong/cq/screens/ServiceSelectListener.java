/*
 * Spinner listener for the teach-info screen: each selection copies typeValues[position] into the
 * screen's selectedType and logs it. When nothing is selected, selectedType keeps its last value.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ServiceSelectListener
    implements AdapterView.OnItemSelectedListener
{
    final ChangeTeachInfoScreen screen;

    ServiceSelectListener(ChangeTeachInfoScreen ctews)
    {
        super();
        screen = ctews;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        screen.selectedType = screen.typeValues[position];
        Log.notice("dcc", (new StringBuilder()).append("type=").append(screen.selectedType).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
