/*
 * Process-wide singleton that keeps run counters (total, finished, failed, progress) and a list of
 * AnimatedStripe views. Callers register views with addAnimatedStripe and then fire the on...
 * event methods. Every start, progress, success or fail event calls intelligence() on each
 * registered view. Start bumps total and resets progressTotal, success bumps curFinish, and fail
 * bumps curError.
 */
package com.melmefen.xkchrome.sdk.repository;

import com.melmefen.xkchrome.sdk.view.AnimatedStripe;

import java.util.ArrayList;
import java.util.List;

public class AnimatedStripeHelper {

    private final List<AnimatedStripe> mAnimatedStripes = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates HOLDER the first time getInstance touches this class, which
     * gives lazy, once-only construction without any locking.
     */
    private static class AnimatedStripeHelperHolder {
        private final static AnimatedStripeHelper HOLDER = new AnimatedStripeHelper();
    }

    private int total = 0;
    public static boolean isVideo;
    private int curFinish = 0;
    private int curError = 0;
    private int progress = 0;
    private int progressTotal = 0;

    public static AnimatedStripeHelper getInstance() {
        return AnimatedStripeHelperHolder.HOLDER;
    }

    private AnimatedStripeHelper() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurFinish() {
        return curFinish;
    }

    public void setCurFinish(int curFinish) {
        this.curFinish = curFinish;
    }

    public int getCurError() {
        return curError;
    }

    public void setCurError(int curError) {
        this.curError = curError;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgressTotal() {
        return progressTotal;
    }

    public void setProgressTotal(int progressTotal) {
        this.progressTotal = progressTotal;
    }

    /**
     * intelligence() runs on the passed view even when it is already registered; the equals-based
     * contains check only prevents a second list entry.
     */
    public void addAnimatedStripe(AnimatedStripe animatedStripe) {
        animatedStripe.intelligence();
        if (!mAnimatedStripes.contains(animatedStripe)) {
            mAnimatedStripes.add(animatedStripe);
        }
    }

    public void removeAnimatedStripe(AnimatedStripe animatedStripe) {
        if (animatedStripe != null) {
            mAnimatedStripes.remove(animatedStripe);
        }
    }

    /**
     * progressTotal is reset to 0 and total is counted up (for example, 2 becomes 3) before the
     * views are refreshed. getInstance() returns this same object, since the constructor is
     * private and only the holder calls it.
     */
    public void onAnimatedStripeStart() {
        progressTotal = 0;
        getInstance().setTotal(getInstance().getTotal() + 1);
        for (int i = 0; i < mAnimatedStripes.size(); i++) {
            mAnimatedStripes.get(i).intelligence();
        }
    }

    public void onAnimatedStripeProgress() {
        for (int i = 0; i < mAnimatedStripes.size(); i++) {
            mAnimatedStripes.get(i).intelligence();
        }
    }

    public void onAnimatedStripeSuccess() {
        getInstance().setCurFinish(getInstance().getCurFinish() + 1);
        for (int i = 0; i < mAnimatedStripes.size(); i++) {
            mAnimatedStripes.get(i).intelligence();
        }
    }

    public void onAnimatedStripeFail() {
        getInstance().setCurError(getInstance().getCurError() + 1);
        for (int i = 0; i < mAnimatedStripes.size(); i++) {
            mAnimatedStripes.get(i).intelligence();
        }
    }
}
