package com.draroren.loulilouwai.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

class DecimalInputFilter implements InputFilter {

    final DonationFragment outer;

    DecimalInputFilter(DonationFragment outer) {
        super();
        this.outer = outer;
    }

    /**
     * Returning null keeps the input as typed; a shorter subsequence drops the trailing characters
     * past the decimal limit.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence result = null;
        if (!"".equals(source.toString())) {
            // 已输入的字符
            String content = dest.toString();
            // split takes a regex, so the dot is escaped to split on a literal dot; only a character
            // typed after the dot counts toward the limit.
            String[] temp = content.split("\\.");
            if (temp.length > 1 && dstart > content.indexOf('.')) {
                // Plus one counts the character about to be inserted; any count past 2 is cut from
                // the end of source.
                int decimals = temp[1].length() + 1;
                int overflow = decimals - 2;
                if (overflow > 0) {
                    result = source.subSequence(start, end - overflow);
                }

            }
        }
        return result;
    }
}
