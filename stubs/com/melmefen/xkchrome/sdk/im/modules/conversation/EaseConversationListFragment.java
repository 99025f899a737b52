// Stand-in for EaseIMKit's EaseConversationListFragment (io.hyphenate:ease-im-kit, copied into the SDK
// under im.*): the screen listing the conversations, with pull to refresh and a long-press menu to
// delete one. Subclasses hook into initView / initListener / initData and the row events.
package com.melmefen.xkchrome.sdk.im.modules.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.interfaces.OnItemClickListener;
import com.melmefen.xkchrome.sdk.im.modules.conversation.interfaces.OnConversationLoadListener;
import com.melmefen.xkchrome.sdk.im.modules.conversation.model.EaseConversationInfo;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

import java.util.List;

public class EaseConversationListFragment extends Fragment implements OnItemClickListener,
        OnConversationLoadListener, EaseConversationListLayout.OnItemLongClickListener {
    private static final int MENU_DELETE = 1;

    protected Context mContext;
    protected LinearLayout llRoot;
    protected SmartRefreshLayout srlRefresh;
    protected EaseConversationListLayout conversationListLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initListener();
        initData();
    }

    public void initView(Bundle savedInstanceState) {
        llRoot = (LinearLayout) requireView();
        srlRefresh = requireView().findViewById(R.id.srl_refresh);
        conversationListLayout = requireView().findViewById(R.id.list_conversation);
    }

    public void initListener() {
        conversationListLayout.setOnItemClickListener(this);
        conversationListLayout.setOnItemLongClickListener(this);
        conversationListLayout.setOnConversationLoadListener(this);
        srlRefresh.setOnRefreshListener(refreshLayout -> conversationListLayout.loadDefaultData());
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, PopupMenu menu, int position) {
        // Only a delete item is added in this stub, whereas EaseIMKit's fragment also offers other
        // items, such as pinning a conversation or marking it read.
        menu.getMenu().add(Menu.NONE, MENU_DELETE, 0, R.string.delete);
        menu.setOnMenuItemClickListener(item -> onMenuItemClick(item, position));
        menu.show();
    }

    /** Returns whether the item was handled; the base deletes the conversation with its messages. */
    public boolean onMenuItemClick(MenuItem item, int position) {
        EaseConversationInfo info = conversationListLayout.getItem(position);
        if (item.getItemId() == MENU_DELETE && info != null && info.getInfo() instanceof EMConversation) {
            EMClient.getInstance().chatManager().deleteConversation(((EMConversation) info.getInfo()).conversationId(), true);
            conversationListLayout.loadDefaultData();
            return true;
        }
        return false;
    }

    @Override
    public void loadDataFinish(List<EaseConversationInfo> data) {
        srlRefresh.finishRefresh(true);
    }

    public void notifyItemChange(int position) {
        conversationListLayout.refreshList(position);
    }

    public void notifyAllChange() {
        conversationListLayout.refreshList();
    }
}
