/*
 * Set up with with(activity) and the chained setters, then build(), which makes the window resize
 * for the keyboard, keeps it hidden at start and hides it now. The panel's visibility is the state
 * every decision reads: the emotion button and back press check it, and the edit text's touch
 * listener checks it on each finger-up. Those listeners use emotionView, so setEmotionView must be
 * called before the first touch or click.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches between the soft keyboard and the emotion panel under an edit text: the emotion
 * button toggles the panel, touching the edit text brings the keyboard back.
 */
public class EmotionKeyboard {
    private Activity activity;
    private InputMethodManager imm;
    private View emotionView, contentView;
    private EditText editText;

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard k = new EmotionKeyboard();
        k.activity = activity;
        k.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return k;
    }

    public EmotionKeyboard setEmotionView(View v) {
        emotionView = v;
        return this;
    }

    public EmotionKeyboard bindToContent(View v) {
        contentView = v;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText e) {
        editText = e;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Returning false lets the edit text handle the touch as usual; the panel closes
                // first and the keyboard is asked for.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && emotionView.isShown()) {
                    hideEmotion(true);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionView.isShown()) {
                    hideEmotion(true);
                } else {
                    showEmotion();
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // If neither the edit text nor the content view is bound yet, nothing is hidden here.
        hideSoftInput();
        return this;
    }

    /** Back closes an open emotion panel first; true when it did. */
    public boolean interceptBackPress() {
        if (emotionView != null && emotionView.isShown()) {
            // Back closes the panel without raising the keyboard.
            hideEmotion(false);
            return true;
        }
        return false;
    }

    private void showEmotion() {
        // The keyboard goes down before the panel shows, so the two are not up together.
        hideSoftInput();
        emotionView.setVisibility(View.VISIBLE);
    }

    private void hideEmotion(boolean showSoftInput) {
        emotionView.setVisibility(View.GONE);
        if (showSoftInput && editText != null) {
            // Focus comes first because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    private void hideSoftInput() {
        // Any bound view in the window supplies the token; the edit text is preferred.
        View focus = editText != null ? editText : contentView;
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
