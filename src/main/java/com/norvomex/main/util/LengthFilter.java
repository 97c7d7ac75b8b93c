package com.norvomex.main.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入长度限制: 最多 maxLength 个字母数字, 或 maxChinese 个汉字 (混合时按比例折算)
 */
public class LengthFilter implements InputFilter {

    private final Context mContext;
    private final int mMaxLength;
    private final int mMaxChinese;

    public LengthFilter(Context context, int maxLength, int maxChinese) {
        mContext = context;
        mMaxLength = maxLength;
        mMaxChinese = maxChinese;
    }

    /**
     * 权重单位: 总量 mMaxLength * mMaxChinese, 半角字符占 mMaxChinese, 全角(汉字)占 mMaxLength
     */
    private int weight(char c) {
        return c > 127 ? mMaxLength : mMaxChinese;
    }

    private int weight(CharSequence s, int start, int end) {
        int w = 0;
        for (int i = start; i < end; i++) {
            w += weight(s.charAt(i));
        }
        return w;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int left = mMaxLength * mMaxChinese - weight(dest, 0, dstart) - weight(dest, dend, dest.length());
        int i = start;
        while (i < end && weight(source.charAt(i)) <= left) {
            left -= weight(source.charAt(i));
            i++;
        }
        if (i == end) {
            return null;
        }
        ToastUtils.show(mContext, "最多输入" + mMaxChinese + "个汉字或" + mMaxLength + "个字母");
        return source.subSequence(start, i);
    }
}
