/*
 * Updates the review counter on every text change to show how many of 100 characters remain.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.draroren.loulilouwai.utils.LogUtils;

/**
 * 评论内容统计建议Listener
 */
class ReviewTextCounterWatcher implements TextWatcher {

    final ActivityReviewCommitFragment fragment;

    ReviewTextCounterWatcher(ActivityReviewCommitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        LogUtils.debug("TAG", "onTextChanged--------------->");
        // The count reads the field instead of s, so 30 characters show "70/100". Input is not
        // capped here, so 105 characters show "-5/100".
        int remain = 100 - fragment.contentInput.getText().toString().length();
        fragment.wordCount.setText(remain + "/" + 100);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        LogUtils.debug("TAG", "beforeTextChanged--------------->");

    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.debug("TAG", "afterTextChanged--------------->");

    }
}
