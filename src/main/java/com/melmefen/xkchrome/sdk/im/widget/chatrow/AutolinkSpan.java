/*
 * A link span for chat text that opens its URL on click, unless a tag on the view under the
 * long-click key shows that the touch was a long press. Its colour follows the theme and the
 * message direction, and it is drawn without an underline.
 */
package com.melmefen.xkchrome.sdk.im.widget.chatrow;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public class AutolinkSpan extends URLSpan {

    private boolean isSender;

    public AutolinkSpan(String url, boolean isSender) {
        super(url);
        this.isSender = isSender;
    }

    @Override
    public void onClick(View widget) {
        // A non-null tag consumes this one click and is then cleared, so the next plain click
        // opens the URL through URLSpan.
        if (widget.getTag(R.id.action_chat_long_click) != null) {
            widget.setTag(R.id.action_chat_long_click, null);
        } else {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // A fixed colour is used only for sent messages in the dark theme; every other case uses
        // the theme's main colour.
        if (TeamCircleSDK.getInstance().getUiSetting().getTheme()
                == TeamCircleTheme.DARK && isSender) {
            ds.setColor(Color.parseColor("#96D3FA"));
        } else {
            ds.setColor(ThemeRepository.getInstance().getMainColor());
        }
        ds.setUnderlineText(false);
    }
}
