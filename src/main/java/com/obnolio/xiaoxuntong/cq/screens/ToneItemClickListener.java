/*
 * Handles a tap on a tone row: stops the running preview, builds a Ringtone from the URI at the
 * same position, plays it and records the position and the ringtone's own title for
 * saveSelectedTone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ToneItemClickListener implements OnItemClickListener {
    final ToneChooseScreen screen;

    ToneItemClickListener(ToneChooseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView,
                            int position, long id) {
        if (screen.currentRingtone != null) {
            screen.currentRingtone.stop();
        }
        Ringtone ringtone = RingtoneManager.getRingtone(screen.engine.getActivity(), Uri.parse(screen.ringtoneUris[position]));
        // If no Ringtone can be made, the selection fields and currentRingtone keep their earlier
        // values, so confirm saves the previous tap or nothing.
        if (ringtone != null) {
            screen.currentRingtone = ringtone;
            ringtone.play();
            String title = ringtone.getTitle(screen.engine.getActivity());
            screen.selectedIndex = position;
            screen.selectedTitle = title;
        }
    }
}
