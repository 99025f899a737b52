/*
 * Formats an ARGB color int as an uppercase #RRGGBB string and drops the alpha, so 0x80FF0000
 * becomes #FF0000.
 */
package com.melmefen.xkchrome.sdk.utils;

public class ColorUtil {

    public static String colorIntToHex(int color) {
        // 将color值转换为RGB值
        int rgb = color & 0xFFFFFF;

        // 使用String.format方法格式化RGB值为6位16进制字符串
        String hex = String.format("#%06X", rgb);
        return hex;
    }
}
