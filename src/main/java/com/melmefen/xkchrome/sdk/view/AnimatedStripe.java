/*
 * Shows a thin progress stripe for a batch of uploads whose counters live in the
 * AnimatedStripeHelper singleton. The constructor stacks three children in the FrameLayout: a
 * looping Lottie animation, a full-size red background that starts hidden, and a centred bold
 * label drawn on top of both. Callers invoke intelligence() each time the helper's counters
 * change. Once every item has finished or failed, it hides the stripe and zeroes the counters.
 * Otherwise it shows the stripe, starts the animation once, and rewrites the label from the
 * counters.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;

public class AnimatedStripe extends FrameLayout {

    private LottieAnimationView animationView;
    private View mErrorBg;
    private TextViewBold mText;

    /**
     * True from the first intelligence() call that finds pending work until the call that finds
     * none, so playAnimation is not restarted on every progress update.
     */
    private boolean isAnimating = false;//正在加载动画
    private int counter = 0;

    public AnimatedStripe(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationView = new LottieAnimationView(context);
        animationView.setAnimation(R.raw.stripe);
        // The animation is fixed at 16 dp high and stretched across the full width by FIT_XY.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 16));
        animationView.setLayoutParams(params);
        animationView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(animationView);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        // Plays at one fifth of the asset's normal speed and restarts forever until
        // cancelAnimation is called.
        animationView.setSpeed(0.2f);

        mErrorBg = new View(context);
        mErrorBg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorBg.setBackgroundColor(getResources().getColor(R.color.red));
        addView(mErrorBg);
        mErrorBg.setVisibility(GONE);

        mText = new TextViewBold(context);
        mText.setTextSize(11);
        mText.setTextColor(getResources().getColor(R.color.whiteColor));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        mText.setGravity(Gravity.CENTER);
        mText.setLayoutParams(params1);
        addView(mText);
    }


    /**
     * Passes straight through to FrameLayout; intelligence() switches the stripe on and off
     * through this method.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 根据上传数据进行配置
     */
    public void intelligence() {
        // 判断配置
        if (AnimatedStripeHelper.getInstance().getTotal() <= (AnimatedStripeHelper.getInstance().getCurFinish()
                + AnimatedStripeHelper.getInstance().getCurError())) {
            // Reached when finish plus error has caught up with total, e.g. total 3, finish 2,
            // error 1, and also when total is 0; the three counters go back to 0 so the next batch
            // starts from scratch.
            this.setVisibility(GONE);
            isAnimating = false;
            animationView.cancelAnimation();
            AnimatedStripeHelper.getInstance().setTotal(0);
            AnimatedStripeHelper.getInstance().setCurFinish(0);
            AnimatedStripeHelper.getInstance().setCurError(0);
            return;
        }

        // 显示
        this.setVisibility(VISIBLE);
        // 还没有动画在播放并且还有任务
        if (!isAnimating) {
            // Hides the red background layer whenever the animation starts, so the animation is
            // what shows.
            isAnimating = true;
            mErrorBg.setVisibility(View.GONE);
            animationView.playAnimation();
        }
        // 进度百分比信息
        AnimatedStripeHelper.getInstance().setProgressTotal((AnimatedStripeHelper.getInstance().getProgressTotal() + 1));
        // Single item: a video under 100 shows its percentage, e.g. 45 gives "45%"; a video at 100
        // or more keeps its last text until progressTotal reaches 5, then shows the processing
        // string; a non-video shows the processing string at once. With several items the label
        // gets the one-based position of the current item and the total, e.g. finish 1, error 1,
        // total 4 gives 3 and 4.
        if (AnimatedStripeHelper.getInstance().getTotal() == 1) {
            if (AnimatedStripeHelper.getInstance().getProgress() < 100 && AnimatedStripeHelper.isVideo) {
                mText.setText(AnimatedStripeHelper.getInstance().getProgress() + "%");
            } else if (AnimatedStripeHelper.isVideo) {
                Log.d("intelligence", "AnimatedStripeHelper.getInstance().getProgress()" + AnimatedStripeHelper.getInstance().getProgress() + "AnimatedStripeHelper.getInstance().getProgressTotal()---" + AnimatedStripeHelper.getInstance().getProgressTotal() + "--------AnimatedStripeHelper.isVideo" + AnimatedStripeHelper.isVideo);
                if (AnimatedStripeHelper.getInstance().getProgressTotal() >= 5) {//调用5次及以上后显示处理中
                    mText.setText(R.string.PROCESSING);
                }
            } else {
                mText.setText(R.string.PROCESSING);
            }
        } else {
            // 有多个数据，进行显示
            mText.setText(String.format(getContext().getString(R.string.PROCESSING_d_d),
                    (AnimatedStripeHelper.getInstance().getCurFinish() + AnimatedStripeHelper.getInstance().getCurError() + 1),
                    AnimatedStripeHelper.getInstance().getTotal()));
        }
    }

}
