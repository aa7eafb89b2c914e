/*
 * Back button of the teacher-info screen. Instead of going back through history, it always
 * switches the engine to state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TeacherInfoBackListener implements View.OnClickListener
{
    private final TeacherInfoScreen screen;

    TeacherInfoBackListener(final TeacherInfoScreen teacherInfoScreen)
    {
        screen = teacherInfoScreen;
    }

    @Override
    public void onClick(final View v)
    {
        screen.engine.switchState(11);
    }
}
