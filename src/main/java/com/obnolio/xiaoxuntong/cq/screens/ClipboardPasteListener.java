/*
 * Paste callback set on the topic editor through setListener. When the clipboard holds text, that
 * text is appended to the editor's current content and written back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

class ClipboardPasteListener implements AdActionListener  {

    final TopicPublishScreen screen;

    ClipboardPasteListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAction() {
        if (screen.hasClipboardText()) {
            String copyString = screen.getClipboardText();
            screen.contentEdit.setText (screen.contentEdit.getText().append(copyString));
        }
    }
}
