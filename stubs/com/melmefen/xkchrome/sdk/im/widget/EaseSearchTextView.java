// Stand-in for EaseIMKit's EaseSearchTextView (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the search bar shown above the conversation list, a text view the user taps.
package com.melmefen.xkchrome.sdk.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmefen.xkchrome.sdk.R;

public class EaseSearchTextView extends AppCompatTextView {
    public EaseSearchTextView(Context context) {
        this(context, null);
    }

    public EaseSearchTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getHint()) && TextUtils.isEmpty(getText())) {
            setHint(R.string.ease_search);
        }
    }
}
