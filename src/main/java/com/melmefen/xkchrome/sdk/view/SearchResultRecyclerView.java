/*
 * Shows a paged list of accounts matching an "@" mention. updateText stores the mention being
 * typed and loads page 1; pull-to-refresh reloads page 1 and load-more fetches the next page.
 * Tapping a result writes "@name " over the mention in the anchor view and hides the list. The
 * list shows or hides itself based on the results. Until updateText provides atPersonData,
 * loadData does nothing. The anchor view and lifecycle provider should be set before results
 * arrive or are tapped.
 */
package com.melmefen.xkchrome.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.SearchResultAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.melmefen.xkchrome.sdk.model.AtPersonData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

public class SearchResultRecyclerView extends LinearLayout {

    private final SearchResultAdapter mAdapter;
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent with every search; it stays 0 until setPostId is called.
     */
    private int postId = 0;
    private View anchorView;
    private LifecycleProvider lifecycleProvider;
    private AtPersonData atPersonData;
    /**
     * Pages are numbered from 1; loadData changes pageNo before each request.
     */
    private int pageNo = 1;

    public SearchResultRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.backgroundColor));
        mSwipeRefreshLayout = new SmartRefreshLayout(context);
        mSwipeRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SearchResultAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                UserData userData = mAdapter.getItem(position);
                String str = "@" + userData.getAccountName() + " ";
                // AddCommentView receives the mention data and the text and does its own
                // insertion.
                if (anchorView instanceof AddCommentView) {
                    ((AddCommentView) anchorView).setTextString(atPersonData, str);
                }
                if (anchorView instanceof EditText) {
                    EditText mEtContent = (EditText) anchorView;
                    StringBuffer buffer = new StringBuffer(mEtContent.getText().toString());
                    // The range from startPosition up to, but not including, endPosition is
                    // replaced. For example, "hi @jo" with positions 3 and 6 and the account "joe"
                    // becomes "hi @joe ", and the cursor goes to 3 + 5 = 8.
                    buffer.replace(atPersonData.startPosition, atPersonData.endPosition, str);
                    mEtContent.setText(buffer);
                    mEtContent.setSelection(atPersonData.startPosition + str.length());
                }
                setVisibility(GONE);
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView);
        this.addView(mSwipeRefreshLayout);

        // These calls pass a null EditText, so the check for an emptied field is skipped.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(true, null));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false, null));
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setLifecycleProvider(LifecycleProvider provider) {
        this.lifecycleProvider = provider;
    }

    public void updateText(AtPersonData atPersonData, EditText editText) {
        this.atPersonData = atPersonData;
        loadData(true, editText);
    }

    public void loadData(boolean isRefresh, EditText editText) {
        if (atPersonData == null) {
            return;
        }
        if (isRefresh) {
            pageNo = 1;
        } else {
            // pageNo moves forward before the request is sent; the error path steps it back so the
            // next load-more asks for the same page again.
            pageNo++;
        }
        ApiHelperImpl.getInstance().searchAccounts(atPersonData.name, postId, pageNo, new DataConversionApiCallback<List<UserData>>(lifecycleProvider) {
            @Override
            protected void success(List<UserData> data) {
                // If the field was cleared while the request was running, the list is hidden and
                // neither the list nor the refresh indicator is updated.
                if (editText != null && editText.getText().toString().isEmpty()) {
                    setVisibility(GONE);
                    return;
                }
                // Only an empty first page hides the list; an empty later page leaves it visible.
                if (data.isEmpty() && isRefresh) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
                // A page of fewer than 10 entries is treated as the last one and turns load-more
                // off.
                mSwipeRefreshLayout.setEnableLoadMore(data.size() >= 10);
                if (isRefresh) {
                    mAdapter.setList(data);
                } else {
                    mAdapter.addData(data);
                }
                updateRefresh(isRefresh, true);
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                if (!isRefresh) {
                    pageNo--;
                }
                updateRefresh(isRefresh, false);
            }
        });
    }

    /**
     * Ends whichever indicator matches the request, passing whether it succeeded.
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }
}
