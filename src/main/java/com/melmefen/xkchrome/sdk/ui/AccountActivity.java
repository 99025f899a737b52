/*
 * Shows a profile page for one account: the signed-in user's own page, or another user's page with
 * follow, message, block and report actions. onCreate reads the account id and the IM flag from
 * the Intent, wires the views, and builds the post fragments: one for any user, plus a second for
 * the own page. It then loads the profile and, only after that succeeds, the statistics. Both
 * results go into the shared mUserData, which updateUserData and showFollowState draw onto the
 * screen. The fragments call back into the public methods to report refresh state, load-more state
 * and post counts. Listener, EventBus and send-post registrations made in onCreate are undone in
 * onDestroy under the same own-page check.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.exceptions.HyphenateException;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.AmazonS3Helper;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.AppManager;
import com.melmefen.xkchrome.sdk.base.pager.RxPagerAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.im.ui.ChatActivity;
import com.melmefen.xkchrome.sdk.listener.FileUploadCallback;
import com.melmefen.xkchrome.sdk.listener.NewPostCallback;
import com.melmefen.xkchrome.sdk.listener.ProfileAccountListener;
import com.melmefen.xkchrome.sdk.listener.SendPostCallBack;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.RequestPostData;
import com.melmefen.xkchrome.sdk.model.TabEntity;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.NewPostDetail;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.bean.ProfileBean;
import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;
import com.melmefen.xkchrome.sdk.model.bean.StatisticsBean;
import com.melmefen.xkchrome.sdk.model.bean.UserIdentityInfo;
import com.melmefen.xkchrome.sdk.model.event.PersonalBlockedStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.repository.IMUserRepository;
import com.melmefen.xkchrome.sdk.repository.RequestPostRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.fragment.AccountPostFragment;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.L;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.utils.NotificationUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import me.drakeet.support.toast.ToastCompat;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.CircleFilletTextView;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.dialog.AccountEditDialog;
import com.melmefen.xkchrome.sdk.view.dialog.UserMoreOperatorDialog;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener;
import com.melmefen.xkchrome.sdk.view.tablayout.CommonTabLayout;
import com.melmefen.xkchrome.sdk.view.tablayout.listener.CustomTabEntity;
import com.melmefen.xkchrome.sdk.view.tablayout.listener.OnTabSelectListener;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Personal Home Page
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, SendPostCallBack
{

	/**
	 * Intent extra key for the account to show. When the extra is missing or empty, onCreate falls
	 * back to the signed-in user's stored id, which makes this the own page.
	 */
	public static final String ACCOUNT_ACCOUNT_ID = "account_account_id";
	/**
	 * Intent extra key for a boolean. When it is true, a logout first starts the feed or launcher
	 * activity and only then finishes this one (see teamCircleListener).
	 */
	public static final String EXTRA_IS_FROM_IM = "extra_is_from_im";

	private SmartRefreshLayout mSwipeRefreshLayout;

	private AppBarLayout appBarLayout;

	/**
	 * Profile state shared by every network callback and click handler. It stays null until the
	 * first accountProfile request succeeds, so several handlers check for null before they read
	 * it.
	 */
	private UserData mUserData;

	private TextView mUsername, tvUserName, tvMark;

	private NetworkErrorView mNetworkErrorView;

	public static final int CELL_NUMBER_IN_ROW = 3;
	private TextView mPostNum;
	private TextView mBio; // 简介
	private TextView mFollowerNum, mFollowingNum; // 粉丝，关注
	private LinearLayout mFollowers; // 粉丝 -> FollowActivity;
	private LinearLayout mFollowing; // 关注 -> FollowActivity;
	private LinearLayout mNotification; // 通知 -> NotificationActivity;
	private LinearLayout mEditProfile; // -> EditProfileActivity
	private ImageView mProfileImage; // 头像
	private ImageView ivAvatar;
	private CircleFilletTextView mNotificationNum;
	private View mNotificationIcon;
	private TextView tvFollow, tvSendMessage;

	private LinearLayout llAction;
	private FrameLayout mActions;

	private String mAccountId;
	private boolean isAdapterSet;
	private CommonTabLayout commonTabLayout;
	private ViewPager viewPager;
	private LinearLayout mMeLayout;
	/**
	 * Fragments in page order. Index 0 is created in onCreate for every account; index 1 is added
	 * only for the own page, in initUserInfoView. An index here is both the ViewPager page and the
	 * tab position, and the send-post callbacks always target index 0.
	 */
	private List<AccountPostFragment> fragmentList = new ArrayList<>();
	private boolean isFromIM;

	/**
	 * This Context overload adds FLAG_ACTIVITY_NEW_TASK, because Android requires that flag when
	 * an activity is started from a context that is not an Activity.
	 */
	public static void start(Context context, String accountId) {
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra(ACCOUNT_ACCOUNT_ID, accountId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starting from an Activity keeps the caller's task, so no flag is added.
	 */
	public static void start(Activity activity, String accountId) {
		Intent intent = new Intent(activity, AccountActivity.class);
		intent.putExtra(ACCOUNT_ACCOUNT_ID, accountId);
		activity.startActivity(intent);
	}


	/**
	 * Same as the first overload, but also carries the flag that tells this page it was opened
	 * from IM, which changes what logoutSuccess does.
	 */
	public static void start(Context context, String accountId, boolean isFromIM) {
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra(ACCOUNT_ACCOUNT_ID, accountId);
		intent.putExtra(EXTRA_IS_FROM_IM, isFromIM);
		context.startActivity(intent);
	}
	/**
	 * Used only on the own page: it is registered with AnimatedStripeHelper in initUserInfoView
	 * and removed in onDestroy.
	 */
	private AnimatedStripe mAnimationView;
	/**
	 * Assigned only in initAddPostView, which runs only on the own page. setAddPostIconVisible
	 * therefore must not be called on another user's page.
	 */
	private ImageView mAddPostImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);

		// The listener finishes this activity on logout or account deletion. It is unregistered in
		// onDestroy.
		TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);
		// Needed for onMessageEvent to receive follow-status events. It is paired with the
		// unregister call after super.onDestroy.
		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		this.mAccountId = intent.getStringExtra(ACCOUNT_ACCOUNT_ID);
		this.isFromIM = intent.getBooleanExtra(EXTRA_IS_FROM_IM, false);

		// An absent or empty id falls back to the stored own id, so every later isSelf check
		// treats this page as the user's own.
		if (TextUtils.isEmpty(mAccountId)) {
			// show me
			mAccountId = UserRepository.getInstance().loadAccountId();
		}

		mUsername = (TextView) findViewById(R.id.username);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvMark = (TextView) findViewById(R.id.tvMark);

		mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		appBarLayout = findViewById(R.id.appbar_layout);


		mActions = (FrameLayout) findViewById(R.id.actions);
		mActions.setOnClickListener(this);


		mAnimationView = findViewById(R.id.animation);


		mNetworkErrorView = (NetworkErrorView) findViewById(R.id.network_error);

		FrameLayout mBackLayout = (FrameLayout) findViewById(R.id.back);
		ImageView mBackImage = (ImageView) findViewById(R.id.iv_back);
		mBackImage.setImageResource(ThemeRepository.getInstance().getIconBack());
		mBackLayout.setOnClickListener(this);

		findViewById(R.id.llPostNum).setOnClickListener(this);


		mPostNum = (TextView) findViewById(R.id.post_number);
		mFollowerNum = (TextView) findViewById(R.id.follower_num);
		mFollowingNum = (TextView) findViewById(R.id.following_num);
		mMeLayout = findViewById(R.id.me_layout);
		mProfileImage = (ImageView) findViewById(R.id.profile_image);
		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
		findViewById(R.id.flAvatar).setOnClickListener(this);

		mBio = (TextView) findViewById(R.id.bio);
		mBio.setOnClickListener(this);
		mNotificationNum = (CircleFilletTextView) findViewById(R.id.notification_number);
		mNotificationIcon = findViewById(R.id.notification_icon);
		tvFollow = (TextView) findViewById(R.id.follow_button);
		tvFollow.setOnClickListener(this);
		tvSendMessage = (TextView) findViewById(R.id.tvSendMessage);
		tvSendMessage.setOnClickListener(this);
		mFollowers = (LinearLayout) findViewById(R.id.followers_layout);
		mFollowers.setOnClickListener(this);
		mFollowing = (LinearLayout) findViewById(R.id.following_layout);
		mFollowing.setOnClickListener(this);
		mNotification = (LinearLayout) findViewById(R.id.notification);
		mNotification.setOnClickListener(this);
		mEditProfile = (LinearLayout) findViewById(R.id.edit_profile);
		mEditProfile.setOnClickListener(this);

		// Sets the error banner from the connectivity at creation time. Later changes arrive
		// through onActivityConnected.
		mNetworkErrorView.setVisibility(NetworkUtils.isConnected() ? View.GONE : View.VISIBLE);

		llAction = (LinearLayout) findViewById(R.id.llAction);
		// Must run before initUserInfoView, because that method hides commonTabLayout on other
		// users' pages.
		initTabLayout();

		// Pull-to-refresh reloads the profile and statistics, and reloads the visible fragment's
		// posts from the start.
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				loadData();
				loadPostData(true);
			}
		});
		// Load-more asks only the currently visible fragment for its next page.
		mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
			loadPostData(false);
		});


		// The first page, type 0, exists for every account, including other users.
		AccountPostFragment fragment0 = AccountPostFragment.newInstance(mAccountId, 0,viewPager);
		fragmentList.add(fragment0);


		// May append the second fragment. It runs before initViewPager so the list is complete
		// when it is handed to the adapter.
		initUserInfoView();

		initViewPager();

		// Only profile data is requested here. In the code shown, loadPostData is called only from
		// the refresh and load-more listeners.
		loadData();
	}

	/**
	 * Sets the themed new-post icon and routes its taps to onClick, where the add_post branch
	 * opens the post composer.
	 */
	public void initAddPostView(){
		mAddPostImage = findViewById(R.id.add_post);
		mAddPostImage.setImageResource(ThemeRepository.getInstance().getIconNewPost());
		mAddPostImage.setOnClickListener(this);
	}

	/**
	 * Splits the page layout by owner. The own page gets the upload progress stripe, the send-post
	 * callback, a second fragment and the add-post button. Another user's page hides the own-only
	 * header parts and the tabs, and shows the follow and message row.
	 */
	private void initUserInfoView() {
		if (UserRepository.getInstance().isSelf(mAccountId)) {
			// Both of these registrations are undone in onDestroy under the same isSelf check.
			AnimatedStripeHelper.getInstance().addAnimatedStripe(mAnimationView);
			RequestPostRepository.getInstance().registerSendPostCallBack(this);
			llAction.setVisibility(View.GONE);
			AccountPostFragment fragment1 = AccountPostFragment.newInstance(mAccountId, 1,viewPager);
			fragmentList.add(fragment1);

			initAddPostView();
		} else {
			mMeLayout.setVisibility(View.GONE);
			ivAvatar.setVisibility(View.GONE);
			llAction.setVisibility(View.VISIBLE);
			// Other users have only fragment 0, so the tabs are hidden and no tab can select page
			// 1, which doesn't exist.
			commonTabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds two icon-only tabs (the titles are empty) from theme attributes, giving the posts tab
	 * first and the favourites tab second. The order matches fragmentList.
	 */
	private void initTabLayout() {
		commonTabLayout = findViewById(R.id.commonTabLayout);
		String[] mTitles = {"", ""};
		int[] mIconUnselected =
				{ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.user_center_my_post_icon), ThemeRepository.getInstance().getThemeAttrResourceId(this, R.attr.user_center_my_favourite_icon)};
		int[] mIconSelected = {ThemeRepository.getInstance().getThemeAttrResourceId(this,
				R.attr.user_center_my_post_selected_icon),
				ThemeRepository.getInstance().getThemeAttrResourceId(this,
						R.attr.user_center_my_favourite_selected_icon)};

		ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
		// The bound of 2 matches the two-element title and icon arrays; a larger bound would read
		// past their ends.
		for (int i = 0; i < 2; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelected[i], mIconUnselected[i]));
		}
		commonTabLayout.setTabData(mTabEntities);
		commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Moves the pager to the tapped tab. The pager's onPageSelected then runs too and
				// sets load-more again and the tab index.
				viewPager.setCurrentItem(position);

				// Each fragment keeps its own isCanLoadMore state, so the refresh layout's
				// load-more setting is re-read for the fragment that is now shown.
				setEnableLoadMore(fragmentList.get(position).isCanLoadMore());



				// Collapses the header so the selected post list gets the screen.
				appBarLayout.setExpanded(false);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

	}

	/**
	 * Attaches fragmentList to the pager through RxPagerAdapter and starts on page 0. Swipes are
	 * mirrored back to the tab strip.
	 */
	private void initViewPager() {
		viewPager = findViewById(R.id.viewPager);
		RxPagerAdapter pagerAdapter = new RxPagerAdapter<>(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Swiping to a page applies that fragment's load-more state, as onTabSelect does
				// for taps.
				setEnableLoadMore(fragmentList.get(i).isCanLoadMore());

				// Keeps the tab indicator in step with swipes. Together with setCurrentItem in
				// onTabSelect, this keeps tabs and pages in sync in both directions.
				commonTabLayout.setCurrentTab(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}


	/**
	 * Precondition: only valid on the own page, where initAddPostView has assigned mAddPostImage.
	 */
	public void setAddPostIconVisible(boolean addPostIconVisible) {
		mAddPostImage.setVisibility(addPostIconVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs two requests in sequence: accountProfile, then accountStatistics from inside its
	 * success callback. If the profile request fails, no statistics are requested and mUserData
	 * keeps its previous value. Each success replaces mUserData with a new object built from the
	 * profile bean.
	 */
	private void loadData() {
		ApiHelperImpl.getInstance().accountProfile(mAccountId, new DataConversionApiCallback<ProfileBean>(this) {
			@Override
			protected void success(ProfileBean obj) {
				mUserData = new UserData();
				mUserData.setAccountId(obj.getAccountId());
				mUserData.setAccountName(obj.getAccountName());
				mUserData.setAvatarUrl(obj.getAvatarUrl());
				mUserData.setFollowerNum(obj.getFollowerNum());
				mUserData.setFollowStatus(obj.isFollowStatus());
				mUserData.setFollowedStatus(obj.isFollowedStatus());
				mUserData.setBlockStatus(obj.isBlockStatus());
				mUserData.setAccountEmail(obj.getAccountEmail());
				mUserData.setBio(obj.getBio());
				mUserData.setEmUserName(obj.getEmUserName());
				mUserData.setOfficialState(obj.isOfficialState());
				// The first draw uses profile fields only. The post and following counts are not
				// copied from the profile; they are filled when the statistics arrive.
				updateUserData();

				ApiHelperImpl.getInstance().accountStatistics(mAccountId, new DataConversionApiCallback<StatisticsBean>(AccountActivity.this) {
					@Override
					protected void success(StatisticsBean obj1) {


						mUserData.setPostNum(obj1.getPostNum());
						// The follower count from the statistics overwrites the one copied from
						// the profile, and the view is drawn a second time.
						mUserData.setFollowerNum(obj1.getFollowerNum());
						mUserData.setFollowingNum(obj1.getFollowingNum());
						updateUserData();

						// On the own page, both beans are saved to UserRepository together with
						// the third-party id and the profile's merge status.
						if (UserRepository.getInstance().isSelf(mAccountId)) {
							UserRepository.getInstance().saveAccount(UserRepository.getInstance().getThirdPartyId(), mAccountId, obj.getMergeStatus(), obj, obj1);
						}
					}

					@Override
					protected void error(TeamCircleGeneralThrowable e) {
						super.error(e);
						// A statistics failure keeps the profile values already drawn and shows
						// the server message as a toast.
						showToast(e.getMessage());

					}
				});
			}
		});
	}


	/**
	 * Copies mUserData onto the header views. It is called after each fetch, after a follow toggle
	 * and after an edit result, so it must tolerate being run repeatedly on the same views.
	 */
	private void updateUserData() {
		mUsername.setText(mUserData.getAccountName());
		ImageUtils.loadAvatar(mUserData.getAvatarUrl(), mProfileImage);
		mPostNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getPostNum()));
		mFollowerNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getFollowerNum()));
		mFollowingNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getFollowingNum()));

		tvUserName.setText(mUserData.getAccountName());
		tvMark.setVisibility(mUserData.isOfficialState() ? View.VISIBLE : View.GONE);

		// A non-empty bio is shown, and a one-shot layout listener records in the view's tag
		// whether the last visible line is ellipsized: 1 means clipped and 0 means fully shown.
		// The bio click handler reads that tag to expand the text.
		if (!TextUtils.isEmpty(mUserData.getBio())) {
			mBio.setVisibility(View.VISIBLE);
			mBio.setText(mUserData.getBio());
			mBio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removes the listener first, so the check runs once per updateUserData call
					// instead of on every layout pass.
					mBio.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Resets the tag so that a 1 left over from an earlier, longer bio cannot
					// trigger expansion of a bio that fits.
					mBio.setTag(0);
					Layout layout = mBio.getLayout();
					if (layout != null) {
						int lines = layout.getLineCount();
						if (lines > 0) {
							//Check whether the text is ellipsized
							if (layout.getEllipsisCount(lines - 1) > 0) {
								mBio.setTag(1);
							}
						}
					}
				}
			});
		} else {
			mBio.setVisibility(View.GONE);
		}


		// The follow and message buttons exist only on other users' pages.
		if (!UserRepository.getInstance().isSelf(mAccountId)) {
			showFollowState();
		}
	}

	/**
	 * Picks the button state from three flags. If blocked, a filled "unblock" button is shown and
	 * the message button is hidden. If following, a bordered "following" button is shown.
	 * Otherwise a filled button shows "follow back" when the other user follows you and "follow"
	 * when not. Example: block false, follow false, followed true and a non-empty IM name give
	 * "follow back" with the message button visible.
	 */
	private void showFollowState() {
		tvFollow.setVisibility(View.VISIBLE);
		tvSendMessage.setVisibility(View.GONE);

		if (mUserData.isBlockStatus()) {
			tvFollow.setTextColor(ContextCompat.getColor(this, R.color.white));
			tvFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_view_button));
			tvFollow.setText(R.string.user_center_unblock_user);
		} else {
			if (mUserData.isFollowStatus()) {
				tvFollow.setTextColor(ThemeRepository.getInstance().getMainTextColor());
				tvFollow.setBackground(ContextCompat.getDrawable(this,
						R.drawable.bg_text_view_border_button));
				tvFollow.setText(R.string.following);

				// In both non-blocked branches, the message button appears only when the user has
				// an IM user name.
				if (!TextUtils.isEmpty(mUserData.getEmUserName())) {
					tvSendMessage.setVisibility(View.VISIBLE);
				}
			} else {
				tvFollow.setTextColor(ContextCompat.getColor(this, R.color.white));
				tvFollow.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_view_button));

				if (mUserData.isFollowedStatus()) {
					tvFollow.setText(R.string.follow_back);
				} else {
					tvFollow.setText(R.string.follow);
				}

				if (!TextUtils.isEmpty(mUserData.getEmUserName())) {
					tvSendMessage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Routes the request to the fragment on the visible page, so refresh and load-more act only on
	 * the list the user is looking at.
	 */
	private void loadPostData(boolean isRefresh) {
		fragmentList.get(viewPager.getCurrentItem()).loadData(isRefresh);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread count is refreshed on every resume, so returning from another screen shows
		// the current number.
		updateNotification();
	}

	private void updateNotification() {
		if (UserRepository.getInstance().isSelf(mAccountId)) {
			ApiHelperImpl.getInstance().accountNotificationUnReadNum(new DataConversionApiCallback<Integer>(this) {
				@Override
				protected void success(Integer o) {
					// Any positive count shows the badge with the number; zero or a negative value
					// hides it.
					if (o > 0) {
						mNotificationIcon.setVisibility(View.VISIBLE);
						mNotificationNum.setText(Integer.toString(o));
					} else {
						mNotificationIcon.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {

		// Mirrors the own-page registrations in initUserInfoView. Since mAccountId does not change
		// after onCreate, both checks give the same answer.
		if (UserRepository.getInstance().isSelf(mAccountId)) {
			RequestPostRepository.getInstance().unRegisterSendPostCallBack(this);
			AnimatedStripeHelper.getInstance().removeAnimatedStripe(mAnimationView);
		}
		TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);


		super.onDestroy();

		// Runs after super.onDestroy, so events can still arrive while the base class tears down.
		EventBus.getDefault().unregister(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 with RESULT_OK reloads the own profile from UserRepository. Code 12
		// carries a picker result whose PHOTO_PICKER_TYPE chooses the action: 0 is a new avatar, 1
		// a photo post and 2 a video post.
		switch (requestCode) {
			case 11 :
				if (resultCode == RESULT_OK) {
					if (UserRepository.getInstance().isSelf(mAccountId)) {
						// Replaces mUserData with the repository's stored profile, so edits made
						// elsewhere show without a network request.
						mUserData = UserRepository.getInstance().getMe();
						updateUserData();
					}
				}
				break;

			case 12 :
				if (resultCode == RESULT_OK && null != data) {
					int type = data.getIntExtra("PHOTO_PICKER_TYPE", 0);
					if (type == 0) {
						List<PhotoResult> results = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
						// Exactly one picked photo is needed for an avatar; an empty or
						// multi-photo result is ignored.
						if (results != null && results.size() == 1) {
							PhotoResult result = results.get(0);
							saveProfileImage(result.getPath());
						}
					} else if (type == 1) {
						PostParameterBean postParameterBean = data.getParcelableExtra("ready_post_parameter_bean");
						String postExternalUrl = data.getStringExtra("ready_post_result_text");
						// A photo post is handed to RequestPostRepository with its parameters and
						// the result text extra.
						RequestPostRepository.getInstance().savePhotos(postExternalUrl, postParameterBean);

					} else if (type == 2) {
						PostParameterBean postParameterBean = data.getParcelableExtra("ready_post_parameter_bean");
						String postExternalUrl = data.getStringExtra("ready_post_result_text");
						// A video post goes through saveVideo with the same two extras as the
						// photo case.
						RequestPostRepository.getInstance().saveVideo(postExternalUrl, postParameterBean);

					}

				}
				break;
		}

	}

	/**
	 * Changes the avatar in three network steps, each started only when the previous one succeeds:
	 * upload the file, update the profile through the SDK, then call accountLogin with the stored
	 * profile fields and the new URL. On the last success, the local profile, the IM user cache
	 * and the IM server avatar are updated. A failure in any of the three network steps goes to
	 * onError; an IM update failure is only logged.
	 */
	private void saveProfileImage(String image) {
		AmazonS3Helper.getInstance().uploadImage(0, image, new FileUploadCallback() {
			@Override
			public void onComplete(String fileName, String fileUrl) {

				TeamCircleSDK.getInstance().onEditProfile(null, fileUrl, null, new ProfileAccountListener() {
					@Override
					public void onSuccess() {
						ApiHelperImpl.getInstance().accountLogin(UserRepository.getInstance().getThirdPartyId(), UserRepository.getInstance().getMe().getAccountName(), fileUrl, UserRepository.getInstance().getMe().getAccountEmail(), UserRepository.getInstance().getMe().getBio(), new DataConversionApiCallback<UserIdentityInfo>(AccountActivity.this) {
							@Override
							protected void success(UserIdentityInfo obj) {
								// The stored profile changes only after the server has accepted
								// the new URL. saveAccount then persists it.
								UserRepository.getInstance().getMe().setAvatarUrl(fileUrl);
								UserRepository.getInstance().saveAccount();


								ImageUtils.loadAvatar(UserRepository.getInstance().getAvatarUrl(), mProfileImage);

								mUserData.setAvatarUrl(UserRepository.getInstance().getAvatarUrl());

								//EMUser
								ProfileBean profileBean = new ProfileBean();
								profileBean.setAccountId(obj.getAccountId());
								profileBean.setEmUserName(obj.getEmUserName());
								profileBean.setAccountName(UserRepository.getInstance().getMe().getAccountName());
								profileBean.setAvatarUrl(UserRepository.getInstance().getAvatarUrl());
								profileBean.setOfficialState(UserRepository.getInstance().getMe().isOfficialState());
								IMUserRepository.getInstance().saveOrUpdateIMUserInfo(profileBean);

								// Pushes the new avatar to the IM service's own-user profile as
								// well; its result is logged and does not affect this screen.
								EMClient.getInstance().userInfoManager().updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType.AVATAR_URL, UserRepository.getInstance().getAvatarUrl(), new EMValueCallBack<String>() {
									@Override
									public void onSuccess(String value) {
										XLog.e("Update IM user info success, value:" + value);
									}

									@Override
									public void onError(int error, String errorMsg) {
										XLog.e("Update IM user info fail, error:" + error + ", errorMsg:" + errorMsg);
									}
								});
							}

							@Override
							protected void error(TeamCircleGeneralThrowable throwable) {
								super.error(throwable);
								AccountActivity.this.onError(throwable);


							}
						});

					}

					@Override
					public void onError(TeamCircleGeneralThrowable t) {
						AccountActivity.this.onError(t);
					}
				});


			}

			@Override
			public void onError(TeamCircleGeneralThrowable t) {
				AccountActivity.this.onError(t);
			}
		});

	}


	@Override
	protected void onActivityConnected(NetworkUtils.NetworkType networkType) {
		// Shows the offline banner only for NETWORK_NO; any other network type hides it.
		mNetworkErrorView.setVisibility(networkType == NetworkUtils.NetworkType.NETWORK_NO ? View.VISIBLE :
				View.GONE);
	}


	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.actions) {
			// The menu button opens the edit menu on the own page and the block/report menu on
			// other pages.
			if (UserRepository.getInstance().isSelf(mAccountId)) {
				showEditActions();
			} else {
				showBlockActions();
			}
		} else if (v.getId() == R.id.flAvatar) {
			// Avatar taps do anything only after the profile has loaded, when the user is signed
			// in, and on the own page.
			if (mUserData != null && !UserRepository.getInstance().checkIfNeedSignIn()) {
				if (UserRepository.getInstance().isSelf(mUserData.getAccountId())) {
					PhotoPickerActivity.start(this, 0);
				}
			}
		} else if (v.getId() == R.id.llPostNum) {
			appBarLayout.setExpanded(false);
		} else if (v.getId() == R.id.bio) {
			if (mBio != null) {
				// The tag is 1 only when the layout check found the bio ellipsized. Expanding
				// removes the line limit and sets the tag to 0, so a second tap does nothing.
				if ((Integer) mBio.getTag() == 1) {
					mBio.setTag(0);
					mBio.setMaxLines(Integer.MAX_VALUE);
				}
			}
		} else if (v.getId() == R.id.follow_button) {
			//follow -> unfolow
			//unfollow -> follow
			if (mUserData != null && !UserRepository.getInstance().checkIfNeedSignIn()) {
				// While the user is blocked, this button acts as "unblock": blockUser toggles the
				// state, and follow is not sent.
				if (mUserData.isBlockStatus()) {
					blockUser();
				} else {
					follow();
				}
			}
		} else if (v.getId() == R.id.followers_layout) {
			// The boolean picks the list: true opens followers, false opens following.
			FollowActivity.start(this, mUserData, true);
		} else if (v.getId() == R.id.following_layout) {
			FollowActivity.start(this, mUserData, false);
		} else if (v.getId() == R.id.notification) {
			NotificationActivity.start(this);
		} else if (v.getId() == R.id.edit_profile) {
			EditProfileActivity.start(this);
		} else if (v.getId() == R.id.add_post) {
			// Posting is refused with a toast when the stored merge status equals
			// "BAN_ALL_ACTIVITIES". Any other or empty status continues to sendPost.
			if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus()) && UserRepository.getInstance().getMe().getMergeStatus().equals("BAN_ALL_ACTIVITIES")) {
				showToast(getResources().getString(R.string.ban_all_activities));
				return;
			}
			sendPost();
		} else if (v.getId() == R.id.tvSendMessage) {
			if (!UserRepository.getInstance().checkIfNeedSignIn()) {
				// Opens the chat at once if the IM client is already logged in; otherwise it logs
				// in first and opens the chat on success.
				if (EMClient.getInstance().isLoggedIn()) {
					ChatActivity.actionStart(this, mUserData.getEmUserName(), 1);
				} else {
					loginIMAndOpenChatActivity();
				}
			}
		}
	}

	/**
	 * On failure, the toast is posted through a view so it is shown on the main thread, whichever
	 * thread runs the IM callback.
	 */
	private void loginIMAndOpenChatActivity() {
		loginIM(new EMCallBack() {
			@Override
			public void onSuccess() {
				ChatActivity.actionStart(AccountActivity.this, mUserData.getEmUserName(), 1);
			}

			@Override
			public void onError(int i, String s) {
				L.e("Login IM failed. code:" + i + ", error:" + s);
				tvSendMessage.post(() -> {
					ToastCompat.makeText(AccountActivity.this, "Login IM Service error:" + s,
							Toast.LENGTH_SHORT).show();
				});
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/**
	 * Logs in with the stored IM name and token. If either one is empty, no login is attempted and
	 * the callback is never called, so the tap has no visible effect.
	 */
	private void loginIM(EMCallBack callBack) {
		UserData me = UserRepository.getInstance().getMe();
		if (!TextUtils.isEmpty(me.getEmUserName()) && !TextUtils.isEmpty(me.getEmUserToken())) {
			EMClient.getInstance().loginWithToken(me.getEmUserName(), me.getEmUserToken(), callBack);
		}
	}

	/**
	 * Opens the SDK's new-post screen and sends whatever post it returns through the SDK.
	 */
	private void sendPost() {
		TeamCircleSDK.getInstance().openNewPostActivity(new NewPostCallback() {
			@Override
			public void onNewPost(NewPostDetail item) {
				TeamCircleSDK.getInstance().sendPost(item, null);
			}
		});
	}

	/**
	 * Shows the own-page menu: privacy policy in a web page, edit profile, or account settings.
	 * The listener is attached after show but before the user can tap an entry.
	 */
	private void showEditActions() {

		AccountEditDialog dialog = new AccountEditDialog(AccountActivity.this);
		new XPopup.Builder(AccountActivity.this)
				.asCustom(dialog)
				.show();
		dialog.setOnAccountEditListener(new AccountEditDialog.OnAccountEditListener() {
			@Override
			public void onPrivacyPolicy() {
				AgentWebActivity.newInstance(AccountActivity.this, TeamCircleSDK.getInstance().getPrivacyPolicy());
			}

			@Override
			public void onEdit() {
				EditProfileActivity.start(AccountActivity.this);
			}

			@Override
			public void onSettings() {
				AccountSettingsActivity.start(AccountActivity.this);
			}
		});
	}

	/**
	 * Returns early until the profile has loaded, because the dialog needs the current block
	 * state.
	 */
	private void showBlockActions() {
		if (mUserData == null) {
			return;
		}

		boolean blocked = mUserData.isBlockStatus();

		UserMoreOperatorDialog dialog = new UserMoreOperatorDialog(this);
		dialog.setUserMoreOperatorListener(new UserMoreOperatorDialog.UserMoreOperatorListener() {


			@Override
			public void onReportUser() {
				showReportUserDialog();
			}

			@Override
			public void onBlockUser() {
				// The block and unblock confirmations both call blockUser, which decides the
				// direction from the current status and not from which entry was chosen.
				AlertDialog block = new AlertDialog.Builder(AccountActivity.this)
						.create();
				block.setCancelable(true);
				block.setMessage(getString(R.string.want_to_block_this_user));
				block.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						blockUser();
					}
				});
				block.show();

			}

			@Override
			public void onUnBlockUser() {


				AlertDialog unblock = new AlertDialog.Builder(AccountActivity.this)
						.create();
				unblock.setCancelable(true);
				unblock.setMessage(getString(R.string.want_to_unblock_this_user));
				unblock.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						blockUser();
					}
				});
				unblock.show();
			}
		});
		// Lets the dialog offer "block" or "unblock" to match the current state.
		dialog.setBlocked(blocked);

		new XPopup.Builder(this)
				.asCustom(dialog)
				.show();


	}

	/**
	 * Builds a report dialog with a text field. The positive button's listener is replaced after
	 * show(), because AlertDialog creates the button only at that point and its default click
	 * would always dismiss. This way an empty report keeps the dialog open.
	 */
	private void showReportUserDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.report_view, null);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton(getString(R.string.report), null)
				.create();
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getString(R.string.report));
		// Asks for the soft keyboard to be shown with the dialog, since the field receives focus.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		EditText notesEditText = view.findViewById(R.id.notes);

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setView(view);
		alertDialog.show();
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = notesEditText.getText().toString();
						// Empty input shows a hint toast and leaves the dialog open for the user
						// to type.
						if (!TextUtils.isEmpty(text)) {
							InputMethodManager imm =
									(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
							ApiHelperImpl.getInstance().accountReport(mAccountId
									, text, new DataConversionApiCallback(AccountActivity.this) {
										@Override
										protected void success(Object o) {
											showToast(getString(R.string.common_report_success));
										}

										@Override
										protected void error(TeamCircleGeneralThrowable throwable) {
											super.error(throwable);
											AlertDialog blocked_error = new AlertDialog.Builder(AccountActivity.this)
													.create();
											blocked_error.setCancelable(true);
											blocked_error.setMessage(throwable.getMessage());
											blocked_error.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											blocked_error.show();
										}
									});
							// The dialog closes as soon as the request is sent. The result arrives
							// later as a toast, or as a separate dialog holding the server
							// message.
							alertDialog.dismiss();
						} else {
							showToast(getString(R.string.common_report_user_input_tips));
							return;
						}

					}
				});

		notesEditText.requestFocus();
	}

	/**
	 * Captures the block state before the request, because the same endpoint is used for blocking
	 * and unblocking. On success the flag flips, the button and other screens update, and the IM
	 * blacklist follows: the user is removed from it if they were blocked and added if not. An IM
	 * exception is only printed and does not undo the flag.
	 */
	private void blockUser() {
		boolean blocked = mUserData.isBlockStatus();
		ApiHelperImpl.getInstance().accountBlock(mAccountId, new DataConversionApiCallback(this) {
			@Override
			protected void success(Object o) {
				mUserData.setBlockStatus(!blocked);
				showFollowState();
				// Other screens learn the new block state through EventBus.
				EventBus.getDefault().post(new PersonalBlockedStatusEvent(mUserData.getAccountId()
						, mUserData.isBlockStatus(), mUserData.getAccountName(), mUserData.getAvatarUrl()));

				try {
					if (blocked) {
						EMClient.getInstance().contactManager().removeUserFromBlackList(mUserData.getEmUserName());
					} else {
						EMClient.getInstance().contactManager().addUserToBlackList(mUserData.getEmUserName(), true);
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The same endpoint toggles following. On success the local flag flips, the repository's
	 * counters move by one in the new direction, and a follow event is posted. Example: another
	 * AccountActivity on the own page showing 10 following receives the event with status true and
	 * shows 11.
	 */
	private void follow() {
		ApiHelperImpl.getInstance().accountFollow(mUserData.getAccountId(), new DataConversionApiCallback(this) {
			@Override
			protected void success(Object o) {
				mUserData.setFollowStatus(!mUserData.isFollowStatus());
				UserRepository.getInstance().followingNumber(mUserData.isFollowStatus());
				UserRepository.getInstance().followingUserDataNumber(mUserData, mUserData.isFollowStatus());
				updateUserData();
				EventBus.getDefault().post(new PersonalFollowStatusEvent(mUserData.getAccountId()
						, mUserData.isFollowStatus(), mUserData.getAccountName(), mUserData.getAvatarUrl()));
			}
		});

	}

	/**
	 * SendPostCallBack
	 */
	@Override
	public void onPostSuccess(RequestPostData requestPostData) {
		// Builds the grid entry for a post that has finished sending. For IMAGE posts the first
		// thumbnail is used, which assumes at least one. For VIDEO posts the cover photo,
		// formatted duration and muted flag are used. Other types carry only an id and a type.
		PostData postData = requestPostData.getPostData();
		SimplePostBean postBean = new SimplePostBean();
		postBean.setPostId(postData.postId);
		postBean.setPostContentType(postData.postContentType);
		if (postBean.getPostContentType().equals("IMAGE")) {
			List<String> thumbnails = postData.thumbnails;
			postBean.setDefaultImageUrl(thumbnails.get(0));
		} else if (postBean.getPostContentType().equals("VIDEO")) {
			VideoData videoData = postData.video;
			String photoUrl = videoData.photoUrl;
			postBean.setDefaultImageUrl(photoUrl);
			postBean.setVideoDuration(TimeUtil.stringForTime2(postData.video.duration));

			postBean.setMultipleStatus(videoData.isMuted);
		}


		if (fragmentList != null && fragmentList.size() > 0) {
			// Replaces the placeholder in fragment 0 that has the same uuid as the one added in
			// onPostPrepare.
			fragmentList.get(0).updateReal(requestPostData.getUuid(), postBean);
		}


		if (mUserData != null) {
			// The count is raised only when the profile has loaded; otherwise only the list
			// changes.
			mUserData.setPostNum(mUserData.getPostNum() + 1);
			mPostNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getPostNum()));
		}
	}

	@Override
	public void onPostPrepare(RequestPostData requestPostData) {
		if (fragmentList != null && fragmentList.size() > 0) {
			AccountPostFragment accountPostFragment = fragmentList.get(0);
			SimplePostBean postBean = new SimplePostBean();
			postBean.setPostContentType(requestPostData.getPostContentType());
			if (postBean.getPostContentType().equals("IMAGE")) {
				List<PhotoData> photos = requestPostData.getPostParameterBean().getPhotos();
				postBean.setDefaultImageUrl(photos.get(0).photoUrl);
			} else if (postBean.getPostContentType().equals("VIDEO")) {
				VideoData videoData = requestPostData.getPostParameterBean().getVideoData();
				String photoUrl = videoData.photoUrl;
				postBean.setDefaultImageUrl(photoUrl);
				postBean.setVideoDuration(TimeUtil.stringForTime2(videoData.duration));
				postBean.setMultipleStatus(videoData.isMuted);
			}

			postBean.isProcessing = true;
			postBean.uuid = requestPostData.getUuid();
			accountPostFragment.updatePrepare(postBean);
		}

	}

	@Override
	public void onPostError(RequestPostData requestPostData) {
		// Passes the failure to BaseActivity's error handling, then drops the placeholder with the
		// same uuid.
		super.onError(requestPostData.getTeamCircleGeneralThrowable());

		if (fragmentList != null && fragmentList.size() > 0) {
			fragmentList.get(0).removePrepare(requestPostData.getUuid());
		}
	}

	/**
	 * Adds count to the post number; a negative count lowers it. Precondition: the profile must
	 * have loaded, because mUserData is used without a null check.
	 */
	public void updatePostNum(int count) {
		mUserData.setPostNum(mUserData.getPostNum() + count);
		mPostNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getPostNum()));
	}


	/**
	 * Handles SDK-wide logout and account deletion while this page is alive. Both paths end by
	 * finishing this activity.
	 */
	private final TeamCircleListener teamCircleListener = new TeamCircleListener() {
		@Override
		public void logoutSuccess() {
			UserRepository.getInstance().logout();
			// When the page was opened from IM, logout starts the recorded feed activity before
			// finishing.
			if (isFromIM) {
				if (AppManager.feedActivity != null) {
					Intent intent = new Intent(AccountActivity.this, AppManager.feedActivity.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					// Without a recorded feed activity, the app's launcher entry is started with
					// CLEAR_TOP instead. If no launcher component is found, nothing is started.
					ComponentName componentName = NotificationUtils.getLauncherComponentName(AccountActivity.this);
					if (componentName != null) {
						Intent intent = new Intent(Intent.ACTION_MAIN); // 启动活动的类型
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(componentName);
						startActivity(intent);
					}
				}
			}
			finish();
		}

		@Override
		public void onDeleteAccount() {
			finish();
		}
	};


	/**
	 * Keeps the own page's following count in step with follows made on other pages. Another
	 * user's page ignores the event. Example: 10 following and status true give 11; status false
	 * gives 9.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PersonalFollowStatusEvent event) {

		if (!UserRepository.getInstance().isSelf(mAccountId)){
			return;
		}

		boolean followStatus = event.isFollowStatus();

		if (mUserData != null) {
			mUserData.setFollowingNum(followStatus?mUserData.getFollowingNum()+1:mUserData.getFollowingNum()-1);
			mFollowingNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getFollowingNum()));
		}
	}

	/**
	 * Called by a fragment when its load completes. If the statistics reported 0 posts but the
	 * fragment received some, the fragment's count is used: a stored 0 with commentNum 5 shows 5.
	 * On the own page, each send request still held by RequestPostRepository is then re-added as a
	 * processing placeholder through onPostPrepare.
	 */
	public void fragmentLoadComplete(int commentNum) {
		if (mUserData != null) {
			if (mUserData.getPostNum() == 0 && commentNum > 0) {
				mUserData.setPostNum(commentNum);
				mPostNum.setText(CommonUtils.formatNumberWithOneDecimal(mUserData.getPostNum()));
			}
			if (UserRepository.getInstance().isSelf(mAccountId)) {
				List<RequestPostData> list = RequestPostRepository.getInstance().postList();
				for (RequestPostData requestPostData : list) {
					onPostPrepare(requestPostData);
				}
			}
		}
	}

	/**
	 * Ends whichever gesture is active: a refresh when isRefresh is true, a load-more otherwise.
	 * isCanLoadMore is passed to the layout in both cases.
	 */
	public void updateRefresh(boolean isRefresh, boolean isCanLoadMore) {
		if (isRefresh) {
			mSwipeRefreshLayout.finishRefresh(isCanLoadMore);
		} else {
			mSwipeRefreshLayout.finishLoadMore(isCanLoadMore);
		}
	}

	/**
	 * Fragments call this through the tab and page listeners with their own isCanLoadMore, so
	 * load-more is switched per visible page.
	 */
	public void setEnableLoadMore(boolean isCanLoadMore) {
		mSwipeRefreshLayout.setEnableLoadMore(isCanLoadMore);
	}
}
