/*
 * Keeps the signature field near a length of 30 by removing the character before the cursor after
 * an edit that leaves it longer.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

class LengthLimitWatcher implements TextWatcher {
    final ChangeSignatureScreen owner;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Holds the CharSequence from the latest onTextChanged, which runs before afterTextChanged for
     * the same edit, so it is set by the time it is read.
     */
    private CharSequence previousText;

    LengthLimitWatcher(ChangeSignatureScreen owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 在变化后的文本中允许输入最大长度30
        selectionStart = owner.signatureInput.getSelectionStart();
        selectionEnd = owner.signatureInput.getSelectionEnd();

        if (previousText.length() > 30) {
            // 删除当前输入的字符
            s.delete(selectionStart - 1, selectionEnd);
            int selection = selectionEnd;

            // 重新设置文本，直接使用修改后的Editable
            owner.signatureInput.setText(s);

            owner.signatureInput.setSelection(selection);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        previousText = s;
    }
}
