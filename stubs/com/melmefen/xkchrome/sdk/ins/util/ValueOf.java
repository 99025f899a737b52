// Stand-in for the value-conversion helper of the image-crop library copy (package ins): the text
// form of a value, empty for null.
package com.melmefen.xkchrome.sdk.ins.util;

public class ValueOf {

    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }
}
