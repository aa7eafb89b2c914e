/*
 * Shows the teacher and class details from TeachInfoManager. onCreateView inflates the layout,
 * sets up the top bar and the change button, stores the row container, then calls fillTeacherInfo
 * to add one row per item. Blank fields show the tip_empty text, and the teacher and subject lines
 * are hidden entirely when blank.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.ChildClassInfo;
import com.obnolio.xiaoxuntong.cq.setting.TeachInfoManager;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;

public class TeacherInfoScreen extends BaseFragment implements View.OnClickListener
{
    private Button       changeTeacherButton = null;
    private LinearLayout teacherInfoContainer = null;

    /**
     * Requires teacherInfoContainer to be set already, which onCreateView does just before calling
     * this. An empty list adds no rows.
     */
    private void fillTeacherInfo(final LayoutInflater inflater)
    {
        ArrayList<ChildClassInfo> teacherList = TeachInfoManager.getInstance()
                .getItems();
        String empty = getResources().getString(StringRes.tip_empty);
        for (int i = 0; i < teacherList.size(); i++)
        {
            ChildClassInfo item = teacherList.get(i);

            // Inflated with no parent and attached below with addView, at which point the
            // container supplies its layout params.
            View listItem = inflater.inflate(LayoutRes.setting_teach_info_item,
                    null);
            TextView tv = (TextView) listItem
                    .findViewById(ResourceIds.act_teachers_tv);
            RelativeLayout layout = (RelativeLayout) listItem
                    .findViewById(ResourceIds.act_teachers_rl);
            // A blank teacher field hides the whole teacher line; the placeholder text set here is
            // not shown.
            if (isBlank(item.getTeachers()))
            {
                tv.setText(empty);
                layout.setVisibility(View.GONE);
            }
            else
            {
                tv.setText(item.getTeachers());
            }

            tv = (TextView) listItem.findViewById(ResourceIds.act_classes_tv);
            // Classes have no hide branch, so a blank value stays visible as the tip_empty
            // placeholder. School below is handled the same way.
            if (isBlank(item.getClasses()))
            {
                tv.setText(empty);
            }
            else
            {
                tv.setText(item.getClasses());
            }

            tv = (TextView) listItem.findViewById(ResourceIds.act_subjects_tv);
            layout = (RelativeLayout) listItem
                    .findViewById(ResourceIds.act_subject_rl);
            // The subject line is hidden when blank, the same as the teacher line.
            if (isBlank(item.getSubjects()))
            {
                tv.setText(empty);
                layout.setVisibility(View.GONE);
            }
            else
            {
                tv.setText(item.getSubjects());
            }

            tv = (TextView) listItem.findViewById(ResourceIds.act_school_tv);
            if (isBlank(item.getSchool()))
            {
                tv.setText(empty);
            }
            else
            {
                tv.setText(item.getSchool());
            }

            // Inserting at index i keeps the rows in list order. Any children the layout already
            // had end up after them; for example, two items take indices 0 and 1.
            teacherInfoContainer.addView(listItem, i);
        }
    }

    /**
     * Treats null, the empty string, and whitespace-only text as blank. "  " trims to "" and is
     * blank, while " a " is not.
     */
    private boolean isBlank(final String str)
    {
        if (str == null)
        {
            return true;
        }

        if ("".equals(str) || "".equals(str.trim()))
        {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment#handleMessage(android.os.Bundle)
     */
    @Override
    public void handleMessage(final Bundle data)
    {
    }

    /* (non-Javadoc)
     * @see com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data)
    {
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view)
    {
        // Compared by reference to the button stored in onCreateView; this fragment is the
        // listener only for that button.
        if (view == changeTeacherButton)
        {
            engine.switchState(41);
        }
    }

    /* (non-Javadoc)
     * @see com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(LayoutRes.setting_teach_info, container, false);
        TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.text_teach_info);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new TeacherInfoBackListener(this));

        changeTeacherButton = (Button) v.findViewById(ResourceIds.btn_chg_teacher_info);
        changeTeacherButton.setOnClickListener(this);
        teacherInfoContainer = (LinearLayout) v.findViewById(ResourceIds.teach_info_ll);
        fillTeacherInfo(inflater);
        return v;
    }

    @Override
    public void refresh(final boolean isForward)
    {
    }
}
