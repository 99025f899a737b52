// Stand-in for the date helper of the image-crop library copy (package ins): a file name made of the
// given prefix and the current time down to the millisecond.
package com.melmefen.xkchrome.sdk.ins.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCreateFileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
