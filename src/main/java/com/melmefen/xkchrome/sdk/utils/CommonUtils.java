package com.melmefen.xkchrome.sdk.utils;

import android.net.Uri;

import com.melmefen.xkchrome.sdk.model.AtPersonData;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    private CommonUtils() {
    }

    /**
     * Counts below 1000 as they are; above, one decimal with a K, M or B suffix, the decimal
     * dropped when it is 0 (1234 → "1.2K", 10000 → "10K", 2500000 → "2.5M").
     */
    public static String formatNumberWithOneDecimal(int number) {
        long abs = Math.abs((long) number);
        if (abs < 1000) {
            return String.valueOf(number);
        }
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.DOWN);
        if (abs < 1000000) {
            return format.format(number / 1000d) + "K";
        } else if (abs < 1000000000) {
            return format.format(number / 1000000d) + "M";
        }
        return format.format(number / 1000000000d) + "B";
    }

    /**
     * Looks back from the cursor for the "@" of the mention being typed. The "@" must start the
     * text or follow white space, and no white space may lie between it and the cursor. Returns
     * the span from the "@" (included) to the cursor (excluded) and the typed name without "@",
     * or null when the cursor is not inside a mention.
     */
    public static AtPersonData findAtPerson(CharSequence text, int cursor) {
        if (text == null || cursor <= 0 || cursor > text.length()) {
            return null;
        }
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                return null;
            }
            if (c == '@') {
                if (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) {
                    return null;
                }
                AtPersonData atPersonData = new AtPersonData();
                atPersonData.startPosition = i;
                atPersonData.endPosition = cursor;
                atPersonData.name = text.subSequence(i + 1, cursor).toString();
                return atPersonData;
            }
        }
        return null;
    }

    /**
     * The adapter's last item, or null when the adapter is null or empty (used as a paging cursor).
     */
    public static <T> T getAdapterLast(BaseQuickAdapter<T, ?> adapter) {
        if (adapter == null) {
            return null;
        }
        List<T> data = adapter.getData();
        if (data == null || data.isEmpty()) {
            return null;
        }
        return data.get(data.size() - 1);
    }

    /**
     * The 11-character video id of a YouTube link (watch, youtu.be, embed, shorts, live), or null
     * when the link is not a YouTube video.
     */
    public static String getYoutubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        try {
            String v = Uri.parse(url).getQueryParameter("v");
            String host = Uri.parse(url).getHost();
            if (v != null && host != null && host.contains("youtube")) {
                return v;
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
