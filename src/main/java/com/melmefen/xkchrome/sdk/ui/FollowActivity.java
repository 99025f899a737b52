/*
 * Shows a user's followers and following lists as two swipeable pages under a tab strip whose
 * titles carry the counts. The user and the starting page arrive as extras set by start. onCreate
 * fills titleList before building the pager adapter, so the adapter and the tab strip read the
 * same titles. The pager and tab layout drive each other through listeners, so swipes and taps
 * stay in step. updateFollowingCount changes the following count by a delta and rebuilds both
 * titles.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.model.TabEntity;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.FollowersFragment;
import com.melmefen.xkchrome.sdk.ui.fragment.FollowingFragment;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.view.tablayout.CommonTabLayout;
import com.melmefen.xkchrome.sdk.view.tablayout.listener.CustomTabEntity;
import com.melmefen.xkchrome.sdk.view.tablayout.listener.OnTabSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity {
    private static final String USER_DATA = "user_data";
    private static final String FOLLOW_FOLLOWER = "follow_follower";

    private ViewPager viewPager;
    private CommonTabLayout commonTabLayout;
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private DecimalFormat decimalFormat = new DecimalFormat(",###");
    private UserData userData;
    private String mAccountId;
    private boolean mIsFollowers;
    private UserData mUser;

    /**
     * Starts with request code 10; isFollowers true opens on the followers page and false on the
     * following page.
     */
    public static void start(Activity activity, UserData user, boolean isFollowers) {
        Intent intent = new Intent(activity, FollowActivity.class);
        intent.putExtra(USER_DATA, user);
        intent.putExtra(FOLLOW_FOLLOWER, isFollowers);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // The user extra must be present, because its account id and counts are read here and in
        // refreshTabTitle.
        userData = getIntent().getParcelableExtra(USER_DATA);
        mAccountId = userData.getAccountId();
        mIsFollowers = getIntent().getBooleanExtra(FOLLOW_FOLLOWER, false);
        // mUser is set only when the shown account is the signed-in user and stays null otherwise.
        if (UserRepository.getInstance().isSelf(mAccountId)) {
            mUser = UserRepository.getInstance().getMe();
        }
        commonTabLayout = findViewById(R.id.commonTabLayout);

        FrameLayout backLayout = findViewById(R.id.back);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setImageResource(ThemeRepository.getInstance().getIconBack());
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(userData.getAccountName());

        viewPager = findViewById(R.id.viewPager);

        // Titles must exist before the adapter is created because RxPagerAdapter is handed
        // titleList.
        refreshTabTitle();
        // Fragment order fixes the page indexes: 0 is followers and 1 is following, matching the
        // title order built in refreshTabTitle.
        fragmentList.add(FollowersFragment.newInstance(mAccountId));
        fragmentList.add(FollowingFragment.newInstance(mAccountId));
        viewPager.setAdapter(new RxPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab taps move the pager with smooth scrolling; reselecting the current tab does nothing.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {


            }
        });
        // Page 0 is followers and page 1 is following, so the extra chooses the opening list.
        if (mIsFollowers) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);

        }
    }


    /**
     * Rebuilds both titles from userData and resets the tab data. Counts below 10000 use grouping,
     * e.g. 1234 becomes "1,234" followed by the followers string. Counts of 10000 or more go
     * through CommonUtils.formatNumberWithOneDecimal.
     */
    private void refreshTabTitle() {
        // Cleared first so repeated calls leave exactly two entries, followers at index 0 and
        // following at index 1.
        titleList.clear();
        if (userData.getFollowerNum() < 10000) {
            titleList.add(decimalFormat.format(userData.getFollowerNum()) + " " + getString(R.string.followers));
        } else {
            titleList.add(CommonUtils.formatNumberWithOneDecimal(userData.getFollowerNum()) + " " + getString(R.string.followers));
        }
        if (userData.getFollowingNum() < 10000) {
            titleList.add(decimalFormat.format(userData.getFollowingNum()) + " " + getString(R.string.following));
        } else {
            titleList.add(CommonUtils.formatNumberWithOneDecimal(userData.getFollowingNum()) + " " + getString(R.string.following));
        }

        String[] mTitles = new String[]{titleList.get(0), titleList.get(1)};

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        // Both tabs use the same drawable in both the selected and unselected state.
        int mIconUnselectIds[] = {
                R.drawable.icon_drop, R.drawable.icon_drop,
        };
        int mIconSelectIds[] = {
                R.drawable.icon_drop, R.drawable.icon_drop,
        };


        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        commonTabLayout.setTabData(mTabEntities);
    }

    /**
     * count is a delta, e.g. -1 turns 42 into 41. Once the activity is finishing, the count and
     * titles are left alone.
     */
    public void updateFollowingCount(int count) {
        if (!isFinishing()) {
            userData.setFollowingNum(userData.getFollowingNum() + count);
            refreshTabTitle();
        }
    }
}
