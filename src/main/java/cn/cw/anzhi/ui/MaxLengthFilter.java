/*
 * Input filter that truncates inserted text so the field never exceeds maxLength characters.
 */
package cn.cw.anzhi.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入长度
 */
public class MaxLengthFilter implements InputFilter {

	private int maxLength;
	
	public MaxLengthFilter(int max)
	{
		maxLength=max;
	}
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Room left after the replaced span is removed; e.g. with max 5, a three-character field
		// and "4567" inserted, only "45" is kept.
		int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Drops a dangling high surrogate so a pair is never split.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
	}

}
