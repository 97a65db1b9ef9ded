/*
 * Keeps spaces and emoji out of a ContainsEmojiEditText. beforeTextChanged saves the text and
 * cursor end into the edit text's fields. onTextChanged strips spaces, or puts the saved text back
 * when the inserted run contains emoji. The shared ignoreChange flag lets the change event fired
 * by that restore skip both steps and clear the flag.
 */
package com.draroren.loulilouwai.ui.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.Toast;

class NicknameWatcher implements TextWatcher {
	NicknameWatcher(ContainsEmojiEditText containsEmojiEditText) {
		this.editText = containsEmojiEditText;
	}

	final ContainsEmojiEditText editText;

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (!editText.ignoreChange) {
			editText.lastSelection = editText.getSelectionEnd();
			editText.lastText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!editText.ignoreChange) {
			if(s.toString().contains(" ")){
				Toast.makeText(editText.context, "昵称中不能带有空格", Toast.LENGTH_SHORT).show();
				String[] str = s.toString().split(" ");
				String str1 = "";
				for(int i=0;i < str.length;i++){
					str1 +=str[i];
				}
				editText.setText(str1);
				// Puts the cursor where the insertion began, e.g. typing a space after "abc"
				// leaves "abc" with the cursor at 3.
				editText.setSelection(start);
			}
			if (count >= 2) {// 表情符号的字符长度最小为2
               // Keeps the subSequence range inside s before checking the inserted run.
               if ((start + count <= s.length())
                       && ContainsEmojiEditText.containsEmoji(s.subSequence(start, start + count).toString())) {
				// Set before setText so the change event from the restore hits the else branch and
				// resets the flag.
				editText.ignoreChange = true;
				Toast.makeText(editText.context, "昵称中不能带有表情符号", Toast.LENGTH_SHORT).show();
				editText.setText(editText.lastText);
				CharSequence text = editText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					// Puts the cursor at the end of the restored text; skipped when that text is
					// empty.
					if (text.length() > 0)
						Selection.setSelection(spanText, text.length());
				}
			  }
			}
		} else {
			editText.ignoreChange = false;
		}
	}
}
