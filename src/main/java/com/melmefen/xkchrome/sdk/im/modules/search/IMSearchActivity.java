/*
 * Base search screen for instant-messaging data: onCreate inflates one shared layout and then
 * calls initView, initListener and initData in that order. Subclasses override those steps, supply
 * the adapter, run the actual search in searchMessages and handle row taps in onChildItemClick.
 * Pressing the keyboard's search key with non-empty text starts a search and hides the keyboard.
 * Clearing the field empties the adapter. The adapter field is null until initData runs, but the
 * listeners only read it when the user acts, which is after onCreate has finished.
 */
package com.melmefen.xkchrome.sdk.im.modules.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hyphenate.chat.EMClient;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.im.adapter.EaseBaseRecyclerViewAdapter;
import com.melmefen.xkchrome.sdk.im.interfaces.OnItemClickListener;
import com.melmefen.xkchrome.sdk.im.widget.EaseRecyclerView;
import com.melmefen.xkchrome.sdk.view.SearchView;

/**
 * 搜索聊天记录的抽象类
 */
public abstract class IMSearchActivity extends BaseActivity {

    protected EaseRecyclerView rvList;
    protected TextView tvCancel;
    protected SearchView searchView;
    protected EaseBaseRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search);

        // The order matters: initListener registers callbacks that read views found in initView,
        // and initData fills rvList, which initView must already have found.
        initView();
        initListener();
        initData();
    }

    protected void initView() {
        rvList = findViewById(R.id.rv_list);
        tvCancel = findViewById(R.id.tv_cancel);
        searchView = findViewById(R.id.searchView);

        // 载入聊天记录
        EMClient.getInstance().chatManager().loadAllConversations();

        // The input is set to single-line text with a Search action key, so the keyboard shows the
        // key that onEditorAction checks for, and the field takes focus.
        EditText inputEditText = searchView.getInputEditText();
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputEditText.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the window appears, so the user
        // can type without tapping the field first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    protected void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchView.setTextChangedListener(new SearchView.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field clears earlier results at once; a non-empty change does not
                // search, because searches run only from the Search key.
                if (s.length() == 0) {
                    adapter.clearData();
                }
            }
        });

        // 搜索内容
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search action is consumed (returns true); any other action returns
                // false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchView.getText();
                    // Empty text skips the search but still hides the keyboard.
                    if (!TextUtils.isEmpty(keyword)) {
                        searchMessages(keyword);
                    }

                    hideKeyboard();
                    return true;
                }

                return false;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter comes from the subclass, so every subclass must return a non-null adapter
        // here or the calls below fail.
        adapter = getAdapter();
        rvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onChildItemClick(view, position);
            }
        });
    }

    /**
     * Called once from initData; the returned adapter becomes the shared adapter field.
     */
    protected abstract EaseBaseRecyclerViewAdapter getAdapter();

    /**
     * Receives the adapter position of the tapped row; the subclass reads the item itself through
     * adapter.getItem.
     */
    protected abstract void onChildItemClick(View view, int position);

    /**
     * Called with non-empty text only, on the UI thread, from the Search key handler.
     */
    public abstract void searchMessages(String keyword);
}
