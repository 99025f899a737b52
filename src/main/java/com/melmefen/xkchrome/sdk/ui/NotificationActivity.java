/*
 * Shows a two-page notification screen. onCreate inflates the view binding, fills a pager with two
 * NotificationFragment pages built from the unread and read filters of ApiHelperImpl, and wires
 * both tab buttons to selectTab. selectTab is the one path that moves the pager and restyles both
 * tab icons, so it is also called once at the end of onCreate to put the screen in the heart state
 * before any click.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityNotificationBinding;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification centre: the heart tab lists the unread notifications, the history tab the
 * ones already read. The pager does not swipe; the two tab buttons switch it.
 */
public class NotificationActivity extends BaseActivity {
    /**
     * These page indices hold only because onCreate adds the unread page first and the read page
     * second.
     */
    private static final int HEART_POSITION = 0;
    private static final int HISTORY_POSITION = 1;

    private ActivityNotificationBinding binding;

    /**
     * Takes no extras; each page chooses its content from the filter passed when it is built.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(NotificationFragment.newInstance(ApiHelperImpl.NOTIFICATION_UNREAD));
        fragmentList.add(NotificationFragment.newInstance(ApiHelperImpl.NOTIFICATION_READ));
        binding.viewPager.setAdapter(new RxPagerAdapter<>(getSupportFragmentManager(), fragmentList));

        binding.heart.setOnClickListener(v -> selectTab(HEART_POSITION));
        binding.history.setOnClickListener(v -> selectTab(HISTORY_POSITION));
        // Without this first call the icons keep their layout defaults until a tab is clicked.
        selectTab(HEART_POSITION);
    }

    private void selectTab(int position) {
        binding.viewPager.setCurrentItem(position);
        boolean isHeart = position == HEART_POSITION;
        binding.heartImage.setImageResource(isHeart
                ? ThemeRepository.getInstance().getIconLikeSelected()
                : ThemeRepository.getInstance().getIconLike());
        binding.historyImage.setImageResource(R.drawable.icon_notification_history);
        // The unselected tab's icon is dimmed.
        binding.heartImage.setAlpha(isHeart ? 1f : 0.4f);
        binding.historyImage.setAlpha(isHeart ? 0.4f : 1f);
    }
}
