/*
 * Hosts the conversation list screen. The static start entry point opens it only when no sign-in
 * is needed and a stored MMKV flag says messaging is enabled, and shows a toast otherwise. On
 * creation the activity inflates its layout, themes the back icon, and attaches one
 * ConversationListFragment under the tag Conversation, reusing any instance the fragment manager
 * already holds.
 */
package com.melmefen.xkchrome.sdk.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.ConversationListFragment;

public class IMMessageActivity extends BaseActivity {

    private ConversationListFragment mConversationListFragment;

    /**
     * Does nothing when checkIfNeedSignIn returns true. The customer.has.im flag defaults to false
     * when absent, so a device that never stored it gets the im_enable toast and no activity is
     * launched.
     */
    public static void start(Context context) {
        if (!UserRepository.getInstance().checkIfNeedSignIn()){
            boolean hasIM = MMKV.defaultMMKV().getBoolean("customer.has.im",false);
            if (!hasIM){
                Toast.makeText(context,context.getResources().getString(R.string.im_enable),Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, IMMessageActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immessage);
        initView();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setImageResource(ThemeRepository.getInstance().getIconBack());
        ivBack.setOnClickListener(v -> finish());

        loadFragment();
    }

    /**
     * Looks up the fragment by tag first because the fragment manager restores attached fragments
     * after the activity is recreated, and adding a new instance then would stack a second list
     * into flFragment. The isAdded check leaves the transaction uncommitted when the fragment is
     * already attached.
     */
    private void loadFragment() {
        if (mConversationListFragment == null) {
            mConversationListFragment = (ConversationListFragment) getSupportFragmentManager().findFragmentByTag("Conversation");
        }
        if (mConversationListFragment == null) {
            mConversationListFragment = new ConversationListFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!mConversationListFragment.isAdded()) {
            fragmentTransaction.add(R.id.flFragment, mConversationListFragment, "Conversation")
                    .show(mConversationListFragment)
                    .commit();
        }
    }
}
