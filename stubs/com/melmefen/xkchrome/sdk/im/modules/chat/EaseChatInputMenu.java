// Stand-in for EaseIMKit's EaseChatInputMenu (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): the input area under the chat: the primary bar the screen sets (text field and buttons) and
// a panel of extra actions. What the user does there goes to the chat layout.
package com.melmefen.xkchrome.sdk.im.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.EaseChatPrimaryMenuListener;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.IChatExtendMenu;
import com.melmefen.xkchrome.sdk.im.modules.chat.interfaces.IChatPrimaryMenu;

public class EaseChatInputMenu extends LinearLayout implements EaseChatPrimaryMenuListener {
    private final FrameLayout primaryMenuContainer;
    private final ExtendMenu extendMenu;
    private IChatPrimaryMenu primaryMenu;
    private ChatInputMenuListener menuListener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primaryMenuContainer = new FrameLayout(context);
        addView(primaryMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new ExtendMenu(context);
        // The panel starts hidden, and no call in this stub ever makes it visible; in the kit, the
        // input menu shows it when the primary bar's extend toggle is pressed, but that callback
        // is not part of this stub's primary menu listener.
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The primary menu must be a View. */
    public void setCustomPrimaryMenu(IChatPrimaryMenu menu) {
        primaryMenuContainer.removeAllViews();
        primaryMenu = menu;
        primaryMenuContainer.addView((View) menu);
        menu.setEaseChatPrimaryMenuListener(this);
    }

    public IChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public IChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.menuListener = listener;
    }

    public void hideExtendMenu() {
        extendMenu.setVisibility(GONE);
        if (primaryMenu != null) {
            primaryMenu.hideExtendStatus();
        }
    }

    @Override
    public void onSendBtnClicked(String content) {
        if (menuListener != null) {
            menuListener.onSendMessage(content);
        }
    }

    @Override
    public void onTyping(CharSequence s, int start, int before, int count) {
        if (menuListener != null) {
            menuListener.onTyping(s, start, before, count);
        }
    }

    @Override
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
        return menuListener != null && menuListener.onPressToSpeakBtnTouch(v, event);
    }

    @Override
    public void onToggleVoiceBtnClicked() {
        hideExtendMenu();
    }

    @Override
    public void onToggleTextBtnClicked() {
        hideExtendMenu();
    }

    @Override
    public void onEditTextHasFocus(boolean hasFocus) {
        if (hasFocus) {
            hideExtendMenu();
        }
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onTyping(CharSequence s, int start, int before, int count);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onChatExtendMenuItemClick(View view, int itemId);
    }

    /** The panel of extra actions: one icon with its name per registered item. */
    private class ExtendMenu extends LinearLayout implements IChatExtendMenu {
        ExtendMenu(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        public void clear() {
            removeAllViews();
        }

        @Override
        public void registerMenuItem(int nameRes, int drawableRes, int itemId) {
            TextView item = new TextView(getContext());
            item.setId(itemId);
            item.setText(nameRes);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            item.setOnClickListener(v -> {
                if (menuListener != null) {
                    menuListener.onChatExtendMenuItemClick(v, itemId);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
