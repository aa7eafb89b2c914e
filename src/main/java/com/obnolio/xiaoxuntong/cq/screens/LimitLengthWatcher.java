/*
 * Watches the rename field. It refreshes the confirm button on every change and, once an edit has
 * finished, trims input longer than 10 characters. onTextChanged stores the new text in last, and
 * afterTextChanged then checks that text's length.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class LimitLengthWatcher implements TextWatcher {        
	final RenameFavoriteFragment screen;
	private CharSequence last;
	private final View wrapViewport;
    private int selectionStart; 
    private int selectionEnd;  
    LimitLengthWatcher(RenameFavoriteFragment screen,View wrapViewport){
    	this.screen = screen;
    	this.wrapViewport = wrapViewport;
    }
	@Override
	public void afterTextChanged(Editable editable) { 
        selectionStart = screen.nameInput.getSelectionStart();  
        selectionEnd = screen.nameInput.getSelectionEnd();  
        // Names longer than 10 characters lose the character before the cursor
        if (last.length() > 10) {  
        	Toast.makeText(wrapViewport.getContext(), StringRes.limit_input_text_length_tip, Toast.LENGTH_SHORT).show();
            // Deletes from one before selectionStart up to selectionEnd. For example, with 11
            // characters and the cursor at 11, delete(10, 11) removes the character just typed.
            editable.delete(selectionStart - 1, selectionEnd);  
            // selectionEnd is saved before setText, because setText fires this watcher again and
            // overwrites the selection fields.
            int tempSelection = selectionEnd;  
            screen.nameInput.setText(editable);  
            screen.nameInput.setSelection(tempSelection);  
        }  
	}

	@Override
	public void beforeTextChanged(CharSequence sequence,
			int start, int count, int after) {		
	}

	@Override
	public void onTextChanged(CharSequence charSequence,
			int start , int count, int before) {				
		last = charSequence;	
		screen.updateConfirmState();
	}}
