/*
 * Abstract clickable span that draws in pressed or normal colours and forwards clicks to
 * onSpanClick. The touch helper calls setPressed during a gesture and onClick on release.
 * updateDrawState then picks the text and background colours from the press flag, and applies the
 * underline flag and typeface. The constructors choose explicit colours, one colour with no
 * pressed change, or the theme link colour.
 */
package com.melmefen.xkchrome.sdk.base.span;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

public abstract class TouchableSpan extends ClickableSpan implements ITouchableSpan {

    private int mNormalTextColorAttr;
    private int mPressedTextColorAttr;
    private int mNormalBgAttr;
    private int mPressedBgAttr;

    /**
     * Colour values themselves, not resource ids or attributes.
     */
    private int mNormalTextColor;
    private int mPressedTextColor;
    private int mNormalBackgroundColor;
    private int mPressedBackgroundColor;

    private Typeface mTextTypeface;

    private boolean mIsPressed;

    /**
     * Off by default, which overrides the underline that ClickableSpan draws.
     */
    private boolean mIsNeedUnderline=false;

    public TouchableSpan(int mNormalTextColor, int mPressedTextColor, int mNormalBackgroundColor, int mPressedBackgroundColor,Typeface typeface) {
        this.mNormalTextColor = mNormalTextColor;
        this.mPressedTextColor = mPressedTextColor;
        this.mNormalBackgroundColor = mNormalBackgroundColor;
        this.mPressedBackgroundColor = mPressedBackgroundColor;
        this.mTextTypeface=typeface;
    }

    public TouchableSpan(Context context, int mNormalTextColor,Typeface typeface) {
        this.mNormalTextColor = mNormalTextColor;
        // Pressed and normal colours are the same and both backgrounds are transparent, so
        // pressing shows no colour change.
        this.mPressedTextColor = mNormalTextColor;
        this.mNormalBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.mPressedBackgroundColor = ContextCompat.getColor(context,android.R.color.transparent);
        this.mTextTypeface=typeface;
    }

    public TouchableSpan(Context context,Typeface typeface) {
        // Both states use the theme link colour, so pressing does not change the text colour.
        this.mNormalTextColor = ThemeRepository.getInstance().getLinkColor();
        this.mPressedTextColor = ThemeRepository.getInstance().getLinkColor();
        this.mNormalBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.mPressedBackgroundColor = ContextCompat.getColor(context,android.R.color.transparent);
        this.mTextTypeface=typeface;
    }

    @Override
    public final void onClick(View widget) {
        // A click that arrives after the widget has left the window is dropped.
        if (ViewCompat.isAttachedToWindow(widget)) {
            onSpanClick(widget);
        }
    }

    public int getNormalBackgroundColor() {
        return mNormalBackgroundColor;
    }

    public int getNormalTextColor() {
        return mNormalTextColor;
    }

    public int getPressedBackgroundColor() {
        return mPressedBackgroundColor;
    }

    public int getPressedTextColor() {
        return mPressedTextColor;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.mNormalTextColor = normalTextColor;
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.mPressedTextColor = pressedTextColor;
    }

    public abstract void onSpanClick(View view);

    @Override
    public void setPressed(boolean isSelected) {
        // Only stores the flag; the new colours appear the next time updateDrawState runs.
        mIsPressed = isSelected;
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    public void setIsNeedUnderline(boolean isNeedUnderline) {
        this.mIsNeedUnderline = isNeedUnderline;
    }

    public boolean isNeedUnderline() {
        return mIsNeedUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // For example, while pressed the text uses mPressedTextColor, and after release it uses
        // mNormalTextColor again.
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
        ds.setUnderlineText(mIsNeedUnderline);
        ds.setTypeface(mTextTypeface);
    }
}
