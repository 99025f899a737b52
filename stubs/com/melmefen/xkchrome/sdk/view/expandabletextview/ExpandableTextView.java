// Stand-in for MZCretin's ExpandableTextView (com.ctetin.expandabletextviewlibrary
// .ExpandableTextView), working with the project's app.LinkType, app.StatusType and
// model.ExpandableStatusFix. setContent parses self links "[label](target)" (target CONTENT_PREFIX:
// the bold name in front, LABEL: a badge, anything else: a SELF link), web links and @mentions
// into clickable spans, and folds text longer than the line limit behind "... more" (and "less"
// when open). A tap on a span reports its LinkType, label and target; a tap elsewhere reports
// CONTENT. Hashtags come in as self links.
package com.melmefen.xkchrome.sdk.view.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melmefen.xkchrome.sdk.view.RoundBackgroundColorSpan;
import com.melmefen.xkchrome.sdk.view.expandabletextview.app.LinkType;
import com.melmefen.xkchrome.sdk.view.expandabletextview.app.StatusType;
import com.melmefen.xkchrome.sdk.view.expandabletextview.model.ExpandableStatusFix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableTextView extends TextView {
    private static final Pattern SELF_PATTERN = Pattern.compile("\\[([^\\[\\]]*)\\]\\(([^()]*)\\)");
    private static final Pattern LINK_PATTERN = Pattern.compile("(?:https?://|www\\.)[^\\s\\[\\]()]+",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\p{L}\\p{N}_.\\-]{1,30}");
    private static final String TARGET_CONTENT_PREFIX = "CONTENT_PREFIX";
    private static final String TARGET_LABEL = "LABEL";
    /**
     * These toggle texts are fixed in this stub. The library lets them be set through its
     * ep_expand_text and ep_contract_text attributes.
     */
    private static final String ELLIPSIS = "... ";
    private static final String EXPAND_TEXT = "more";
    private static final String CONTRACT_TEXT = "less";
    private static final int DEFAULT_LIMIT_LINES = 4;

    private String content;
    private StatusType status = StatusType.STATUS_EXPAND;
    private ExpandableStatusFix statusFix;
    private final int limitLines;

    private int expandTextColor = Color.GRAY;
    private int selfTextColor = 0xFF3F7FBF;
    private Typeface contentPrefixTypeface = Typeface.DEFAULT_BOLD;

    private OnLinkClickListener linkClickListener;
    private OnExpandOrContractClickListener expandOrContractClickListener;
    private boolean needRealExpandOrContract = true;
    private ClickableSpan pressedSpan;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A maxLines from the layout is the fold limit; the view itself never clips lines.
        int maxLines = getMaxLines();
        // In this stub the fold limit comes from android:maxLines, or 4 when none is given. The
        // library reads it from its own ep_max_line attribute.
        limitLines = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : DEFAULT_LIMIT_LINES;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    public void setContent(String content) {
        this.content = content;
        status = statusFix != null && statusFix.getStatus() != null ? statusFix.getStatus() : StatusType.STATUS_EXPAND;
        render();
    }

    /** Keeps the open/closed state in the given item, so a recycled view shows it as it was left. */
    public void bind(ExpandableStatusFix statusFix) {
        this.statusFix = statusFix;
    }

    public void setContentTextColor(int color) {
        setTextColor(color);
        render();
    }

    public void setExpandTextColor(int color) {
        expandTextColor = color;
        render();
    }

    public void setSelfTextColor(int color) {
        selfTextColor = color;
        render();
    }

    public void setContentPrefixTypeface(Typeface typeface) {
        contentPrefixTypeface = typeface;
        render();
    }

    public void setContentTypeface(Typeface typeface) {
        setTypeface(typeface);
        render();
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    /**
     * With needRealExpandOrContract false a tap on "more"/"less" only tells the listener and the
     * text stays as it is.
     */
    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpandOrContract) {
        this.expandOrContractClickListener = listener;
        this.needRealExpandOrContract = needRealExpandOrContract;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(this::render);
        }
    }

    private void render() {
        if (content == null) {
            return;
        }
        SpannableStringBuilder full = buildSpans(content);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            // not measured yet: shown whole until onSizeChanged folds it
            setText(full);
            return;
        }
        StaticLayout layout = new StaticLayout(full, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= limitLines) {
            setText(full);
            return;
        }
        if (status == StatusType.STATUS_CONTRACT) {
            full.append(' ');
            appendToggle(full, CONTRACT_TEXT);
            setText(full);
            return;
        }
        int lineStart = layout.getLineStart(limitLines - 1);
        int end = layout.getLineEnd(limitLines - 1);
        float suffixWidth = getPaint().measureText(ELLIPSIS + EXPAND_TEXT);
        while (end > lineStart && (full.charAt(end - 1) == '\n'
                || Layout.getDesiredWidth(full, lineStart, end, getPaint()) + suffixWidth > width)) {
            end--;
        }
        SpannableStringBuilder folded = new SpannableStringBuilder(full.subSequence(0, end));
        folded.append(ELLIPSIS);
        appendToggle(folded, EXPAND_TEXT);
        setText(folded);
    }

    private void appendToggle(SpannableStringBuilder builder, String text) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ColoredClickSpan(expandTextColor) {
            @Override
            public void onClick(@NonNull View widget) {
                StatusType clicked = status;
                if (expandOrContractClickListener != null) {
                    expandOrContractClickListener.onClick(clicked);
                }
                if (needRealExpandOrContract) {
                    status = clicked == StatusType.STATUS_EXPAND ? StatusType.STATUS_CONTRACT : StatusType.STATUS_EXPAND;
                    if (statusFix != null) {
                        statusFix.setStatus(status);
                    }
                    render();
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder buildSpans(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = SELF_PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            appendPlain(builder, text.substring(last, matcher.start()));
            last = matcher.end();
            final String label = matcher.group(1);
            final String target = matcher.group(2);
            int start = builder.length();
            builder.append(label);
            int end = builder.length();
            if (TARGET_LABEL.equals(target)) {
                float density = getResources().getDisplayMetrics().density;
                builder.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FDEED9"), Color.parseColor("#F08C00"),
                                (int) (10 * density), (int) (8 * density)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TARGET_CONTENT_PREFIX.equals(target)) {
                builder.setSpan(new TypefaceOnlySpan(contentPrefixTypeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ColoredClickSpan(getCurrentTextColor()) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        notifyLink(LinkType.CONTENT_PREFIX, label, target);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ColoredClickSpan(selfTextColor) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        notifyLink(LinkType.SELF, label, target);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // the name and the badge stand apart from what follows them
            boolean spaceFollows = last < text.length() && Character.isWhitespace(text.charAt(last));
            if ((TARGET_LABEL.equals(target) || TARGET_CONTENT_PREFIX.equals(target)) && !spaceFollows) {
                builder.append(' ');
            }
        }
        appendPlain(builder, text.substring(last));
        return builder;
    }

    private void appendPlain(SpannableStringBuilder builder, String plain) {
        int offset = builder.length();
        builder.append(plain);
        linkify(builder, offset, plain, LINK_PATTERN, LinkType.LINK_TYPE);
        linkify(builder, offset, plain, MENTION_PATTERN, LinkType.MENTION_TYPE);
    }

    private void linkify(SpannableStringBuilder builder, int offset, String plain, Pattern pattern, final LinkType type) {
        Matcher matcher = pattern.matcher(plain);
        while (matcher.find()) {
            int start = offset + matcher.start();
            int end = offset + matcher.end();
            if (builder.getSpans(start, end, ClickableSpan.class).length > 0) {
                continue;
            }
            final String found = matcher.group();
            builder.setSpan(new ColoredClickSpan(selfTextColor) {
                @Override
                public void onClick(@NonNull View widget) {
                    notifyLink(type, found, null);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void notifyLink(LinkType type, String label, String target) {
        if (linkClickListener != null) {
            linkClickListener.onLinkClickListener(type, label, target);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(event);
            if (pressedSpan == null && linkClickListener == null) {
                return super.onTouchEvent(event);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan pressed = pressedSpan;
            pressedSpan = null;
            if (pressed != null) {
                if (pressed == findSpan(event)) {
                    pressed.onClick(this);
                }
                return true;
            }
            if (linkClickListener != null) {
                linkClickListener.onLinkClickListener(LinkType.CONTENT, content, null);
                return true;
            }
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            pressedSpan = null;
        }
        return super.onTouchEvent(event) || linkClickListener != null;
    }

    private ClickableSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || !(text instanceof Spannable)) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spannable) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private abstract static class ColoredClickSpan extends ClickableSpan {
        private final int color;

        ColoredClickSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    private static class TypefaceOnlySpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceOnlySpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
