/*
 * Shows a horizontally scrolling strip of video thumbnails with a time ruler under it, and two
 * draggable cursors on a fixed overlay that pick a trim range. The strip and ruler are sized after
 * the first layout pass from the video duration, so that one trim range fills the screen width
 * between the margins. Thumbnails are fetched on the I/O executor with one shared
 * MediaMetadataRetriever, and each bitmap is set on its ImageView through Platform.get(). The
 * cursor positions and scroll offset are turned into whole-second start and end times, which go to
 * the listener when scrolling stops or a cursor is released.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.TrimVideoActivity;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TrimVideoView extends FrameLayout {
    /**
     * Receives the chosen range in milliseconds, always a whole number of seconds.
     */
    public interface OnVideoTrimListener {
        void onTrim(int start, int end);
    }

    /**
     * Horizontal margin in dp, kept at both ends of the strip, the ruler and the cursor track.
     */
    private static int margin = 20;
    private LinearLayout layout;
    private ScaleView scaleView;
    private DragView dragView;
    /**
     * Cursor x positions in the overlay's own coordinates, which do not scroll; DragView writes
     * them and updateVideoTime reads them.
     */
    private float leftCursorX;
    private float rightCursorX;
    /**
     * Latest horizontal scroll offset in pixels, added to the cursor position to get a time along
     * the strip.
     */
    private int scrollPositionX = 0;
    private long duration;
    private VideoData mVideoData;
    private OnVideoTrimListener onVideoTrimListener;
    private ArrayList<ImageView> frames;
    private int frameNumber;
    /**
     * Decoded thumbnails, indexed like frames; background tasks fill slots as they finish.
     */
    private Bitmap[] mVideoFrames;
    /**
     * Pixels per ruler unit: one second, or five seconds when the trim range is above 30000.
     */
    private int unitWidth;

    public TrimVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The strip and the ruler scroll together inside this view, while dragView is added after
        // it on top of the FrameLayout and stays fixed.
        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setLayoutParams(params);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView);
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView view, int scrollState) {
                // Times are reported only once the scroll state returns to 0, not for every scroll
                // step.
                if (scrollState == 0) {
                    TrimVideoView.this.updateVideoTime();
                }
            }

            @Override
            public void onScroll(ObservableScrollView view, boolean clampedX, int l, int t, int oldl, int oldt) {
                scrollPositionX = l;
            }
        });
        // Returning false leaves touches to the scroll view's own handling.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        LinearLayout line = new LinearLayout(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        line.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(line);
        layout = new LinearLayout(context);
        line.addView(layout);
        scaleView = new ScaleView(context);
        line.addView(scaleView);
        dragView = new DragView(context);
        dragView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(dragView);
        // Posted so it runs after layout, when getHeight() is known; the strip takes the top third
        // and the ruler the lower two thirds.
        post(new Runnable() {
            @Override
            public void run() {
                int twidth = DisplayUtils.getScreenWidth(context);
                int height = TrimVideoView.this.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.height = height / 3;
                int margin1 = DisplayUtils.dpToPx(TrimVideoView.this.getContext(), margin);
                // A video no longer than one trim range fits the screen; a longer one widens in
                // proportion. Example: screen 1080 px, margin 60 px, duration 60000, range 30000
                // gives (1080 - 120) * 2 + 120 = 2040 px.
                if (duration <= TrimVideoActivity.TRIM_TIME_RANGE) {
                    params.width = twidth;
                } else {
                    params.width = (int) ((twidth - margin1 * 2) * duration / TrimVideoActivity.TRIM_TIME_RANGE + margin1 * 2);
                }
                layout.setPadding(margin1, 0, margin1, 0);
                layout.setLayoutParams(params);
                layout.setBackgroundColor(getResources().getColor(R.color.grayColor));
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) scaleView.getLayoutParams();
                params2.height = height * 2 / 3;
                if (duration <= TrimVideoActivity.TRIM_TIME_RANGE) {
                    params2.width = twidth;
                } else {
                    params2.width = (int) ((twidth - margin1 * 2) * duration / TrimVideoActivity.TRIM_TIME_RANGE + margin1 * 2);
                }
                scaleView.setLayoutParams(params2);
                // Thumbnails fill the width inside the padding, e.g. 2040 - 120 = 1920 px.
                getVideoFrames(params.width - margin1 * 2, params.height);
                // Example: 1920 px for a 60000 ms video with a range of 30000 gives 1920 / 60 = 32
                // px per second; above 30000 each unit is five seconds.
                if (TrimVideoActivity.TRIM_TIME_RANGE > 30000)
                    unitWidth = (int) ((params.width - margin1 * 2) / ((float) duration / 5000) + 0.5);
                else
                    unitWidth = (int) ((params.width - margin1 * 2) / ((float) duration / 1000) + 0.5);
                dragView.setUnitWidth(unitWidth);
                scaleView.setUnitWidth(unitWidth);
            }
        });
    }

    /**
     * Converts the cursor span to times: the units from the left margin to the left cursor, plus
     * the whole units scrolled past, give the start, and the units between the cursors are added
     * to get the end.
     */
    private void updateVideoTime() {
        if (TrimVideoActivity.TRIM_TIME_RANGE > 30000) {
            // Units are five seconds each here, so both counts are multiplied by 5 before the
            // result is turned into milliseconds.
            float start = (leftCursorX - DisplayUtils.dpToPx(getContext(), margin)) / unitWidth + scrollPositionX / unitWidth;
            start *= 5;
            float end = (rightCursorX - leftCursorX) / unitWidth * 5 + start;
            if (onVideoTrimListener != null) {
                onVideoTrimListener.onTrim((int) start * 1000, (int) end * 1000);
                XLog.e("onTrim: start:%S, end:%s", start * 1000, end * 1000);
            }
        } else {
            // Example: unitWidth 32, margin 60, leftCursorX 124, scroll 320 gives 2 + 10 = 12 s;
            // with rightCursorX at 444, end is 12 + 10 = 22 s, so onTrim(12000, 22000).
            int start = (int) ((leftCursorX - DisplayUtils.dpToPx(getContext(), margin)) / unitWidth) + scrollPositionX / unitWidth;
            int end = (int) ((rightCursorX - leftCursorX) / unitWidth) + start;
            if (onVideoTrimListener != null) {
                onVideoTrimListener.onTrim(start * 1000, end * 1000);
            }
        }
    }

    /**
     * The duration is read by the runnable posted from the constructor, so data set after that
     * runnable has run does not resize the strip or ruler.
     */
    public void setVideoData(VideoData video) {
        mVideoData = video;
        duration = video.duration;
        invalidate();
    }

    public void setOnVideoTrimListener(OnVideoTrimListener onVideoTrimListener) {
        this.onVideoTrimListener = onVideoTrimListener;
    }

    /**
     * Builds one placeholder ImageView per thumbnail slot at once, then decodes each frame in its
     * own background task and fills the slots as results come in.
     */
    private void getVideoFrames(int width, int height) {
        frames = new ArrayList<>();
        // Each thumbnail is about half as wide as it is tall. Example: width 1920, height 150
        // gives 1920 / 75 = 25 slots of 76.8 px.
        frameNumber = (int) (width / (height / 2.f));
        float frameWidth = width / (float) (frameNumber);
        mVideoFrames = new Bitmap[frameNumber];
        frames = new ArrayList<>();
        for (int i = 0; i < frameNumber; i++) {
            ImageView view = new ImageView(TrimVideoView.this.getContext());
            // One extra pixel per slot covers the gaps left by truncating the fractional width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) frameWidth + 1, height);
            view.setLayoutParams(params);
            layout.addView(view);
            frames.add(view);
        }
        // The placeholders are still added when there is no video data or no room for a slot; only
        // decoding is skipped.
        if (mVideoData == null || frameNumber == 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoData.videoUrl);
        // All tasks share one retriever; the counter lets the last task to finish fetching release
        // it, and the finally block counts failed fetches too.
        final AtomicInteger remaining = new AtomicInteger(frameNumber);
        for (int i = 0; i < frameNumber; i++) {
            final int index = i;
            DispatcherExecutor.getIOExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // Time in whole seconds, evenly spaced from 0. Example: index 5, duration
                    // 60000, 25 slots gives 300 / 25 = 12 s, sent as 12,000,000 µs.
                    long time = index * mVideoData.duration / 1000 / frameNumber;
                    Bitmap bitmap;
                    try {
                        bitmap = retriever.getFrameAtTime(time * 1000 * 1000);
                    } finally {
                        if (remaining.decrementAndGet() == 0) {
                            releaseRetriever(retriever);
                        }
                    }
                    if (bitmap == null) {
                        return;
                    }

                    float originWidth = bitmap.getWidth();
                    float originHeight = bitmap.getHeight();

                    // The start and end percent fields pick a region of the frame as fractions of
                    // its width and height.
                    float offsetX = mVideoData.startPercentX * originWidth;
                    float offsetY = mVideoData.startPercentY * originHeight;
                    float dstWidth = originWidth * (mVideoData.endPercentX - mVideoData.startPercentX);
                    float dstHeight = originHeight * (mVideoData.endPercentY - mVideoData.startPercentY);
                    // Example: a 1920x1080 region with a 76.8x150 slot has a ratio of 1.78 against
                    // 0.512, so the width is cut to 1080 * 0.512 ≈ 553 and offsetX moves by (1920
                    // - 553) / 2 ≈ 683.
                    float displayRatio = frameWidth / height;
                    float cropRatio = dstWidth / dstHeight;
                    // center-crop the selected region to the frame's aspect ratio
                    if (cropRatio > displayRatio) {
                        offsetX += (dstWidth - dstHeight * frameWidth / height) / 2.f;
                        dstWidth = dstHeight * frameWidth / height;
                    } else {
                        offsetY += (dstHeight - dstWidth * height / frameWidth) / 2.f;
                        dstHeight = dstWidth * height / frameWidth;
                    }

                    // The cropped region is then scaled to the slot size, and the intermediate
                    // bitmap is recycled once the scaled copy exists.
                    Bitmap newb = Bitmap.createBitmap(bitmap, (int) offsetX, (int) offsetY, (int) dstWidth, (int) dstHeight);
                    if (getContext() != null) {
                        bitmap = Bitmap.createScaledBitmap(newb, (int) frameWidth + 1, height, false);
                        mVideoFrames[index] = bitmap;
                    }
                    newb.recycle();
                    Platform.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImageView view = frames.get(index);
                            // A slot that already shows an image is left as it is.
                            if (view.getDrawable() == null && mVideoFrames[index] != null)
                                view.setImageBitmap(mVideoFrames[index]);
                        }
                    });
                }
            });
        }
    }

    /**
     * Failures while releasing are only logged, so they do not escape from the decoding task.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            XLog.e("release retriever: %s", e.getMessage());
        }
    }

    /**
     * Draws the ruler: one tick per unit starting at the left margin, with a taller tick and a
     * centred m:ss label on major ticks.
     */
    private class ScaleView extends View {

        private int width, height;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint textPaint;
        private int unitWidth;

        public ScaleView(Context context) {
            super(context);
            paint.setColor(ThemeRepository.getInstance().getSecondaryTextColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(40);
            textPaint.setColor(ThemeRepository.getInstance().getSecondaryTextColor());
            if (ThemeRepository.getInstance().getTextFontRegular() != null)  {
                textPaint.setTypeface(ThemeRepository.getInstance().getTextFontRegular());
            }

            if (ThemeRepository.getInstance().getTextColorRegular() != 0) {
                textPaint.setColor(ThemeRepository.getInstance().getTextColorRegular());
            }
        }

        public void setUnitWidth(int unitWidth) {
            this.unitWidth = unitWidth;
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The stored height sets where ticks start: major ticks run from half height and minor
            // ticks from three quarters of the height to the bottom.
            width = right - left;
            height = bottom - top;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mVideoData == null) {
                return;
            }
            // One tick per second of duration plus one, so the last tick passes the end of the
            // video.
            for (int i = 0; i <= mVideoData.duration / 1000 + 1; i++) {
                int lineX = DisplayUtils.dpToPx(getContext(), margin) + unitWidth * i;
                // With a 30000 range each unit is labelled as one second: a major tick every 5
                // units for videos under 20 s, otherwise every 10.
                if (TrimVideoActivity.TRIM_TIME_RANGE == 30000) {
                    if (mVideoData.duration < 20000) {
                        if (i % 5 == 0) {
                            int minute = i / 60;
                            int seconds = i % 60;
                            String timeText;
                            if (minute == 0) {
                                if (seconds < 10) {
                                    timeText = String.format(":0%d", seconds);
                                } else {
                                    timeText = String.format(":%d", seconds);
                                }
                            } else {
                                if (seconds < 10) {
                                    timeText = String.format("%d:0%d", minute, seconds);
                                } else {
                                    timeText = String.format("%d:%d", minute, seconds);
                                }
                            }
                            float textM = textPaint.measureText(timeText);
                            // Ascent is negative, so this sum is negative and the label sits above
                            // the half-height line where the major tick starts.
                            float textH = textPaint.descent() + textPaint.ascent();
                            canvas.drawText(timeText, lineX - textM / 2, height / 2.0f + textH * 2, textPaint);
                            canvas.drawLine(lineX, height / 2, lineX, height, paint);
                        } else {
                            canvas.drawLine(lineX, height * 3 / 4, lineX, height, paint);
                        }
                    } else {
                        if (i % 10 == 0) {
                            int minute = i / 60;
                            int seconds = i % 60;
                            String timeText;
                            if (minute == 0) {
                                if (seconds < 10) {
                                    timeText = String.format(":0%d", seconds);
                                } else {
                                    timeText = String.format(":%d", seconds);
                                }
                            } else {
                                if (seconds < 10) {
                                    timeText = String.format("%d:0%d", minute, seconds);
                                } else {
                                    timeText = String.format("%d:%d", minute, seconds);
                                }
                            }
                            float textM = textPaint.measureText(timeText);
                            float textH = textPaint.descent() + textPaint.ascent();
                            canvas.drawText(timeText, lineX - textM / 2, height / 2.0f + textH * 2, textPaint);
                            canvas.drawLine(lineX, height / 2, lineX, height, paint);
                        } else {
                            canvas.drawLine(lineX, height * 3 / 4, lineX, height, paint);
                        }
                    }
                } else {
                    // Any other range uses labels where each unit is counted as five seconds.
                    drawTime(canvas, textPaint, i, lineX);
                }
            }
        }

        /**
         * Longer videos get sparser labels: a major tick every 1, 2, 3 or 6 units for durations
         * under 10 s, under 30 s, under 60 s, or longer.
         */
        private void drawTime(Canvas canvas, Paint textPaint, int i, int lineX) {
            if (mVideoData.duration < 10000) {
                drawSegmentTime(canvas, textPaint, i, lineX, 1);
            } else if (mVideoData.duration < 30000) {
                drawSegmentTime(canvas, textPaint, i, lineX, 2);
            } else if (mVideoData.duration < 60000) {
                drawSegmentTime(canvas, textPaint, i, lineX, 3);
            } else {
                drawSegmentTime(canvas, textPaint, i, lineX, 6);
            }
        }

        private void drawSegmentTime(Canvas canvas, Paint textPaint, int i, int lineX, int step) {
            if (i % step == 0) {
                // Each unit counts as five seconds. Example: i = 18 gives minute 1 and seconds 30,
                // shown as "1:30"; i = 0 shows ":00".
                int minute = i / 12;
                int seconds = i % 12 * 5;
                String timeText;
                if (minute == 0) {
                    if (seconds < 10) {
                        timeText = String.format(":0%d", seconds);
                    } else {
                        timeText = String.format(":%d", seconds);
                    }
                } else {
                    if (seconds < 10) {
                        timeText = String.format("%d:0%d", minute, seconds);
                    } else {
                        timeText = String.format("%d:%d", minute, seconds);
                    }
                }
                float textM = textPaint.measureText(timeText);
                float textH = textPaint.descent() + textPaint.ascent();
                canvas.drawText(timeText, lineX - textM / 2, height / 2.0f + textH * 2, textPaint);
                canvas.drawLine(lineX, height / 2, lineX, height, paint);
            } else {
                canvas.drawLine(lineX, height * 3 / 4, lineX, height, paint);
            }
        }
    }

    /**
     * Overlay that shades the strip outside the selection and lets the two cursor handles be
     * dragged; it covers the whole view but does not scroll.
     */
    private class DragView extends View {

        private float cursorHeight;
        /**
         * Handle circles are drawn with a diameter of cursorRadius; cursorWidth is the width of
         * the touch area centred on each cursor.
         */
        private float cursorRadius = 60;
        private float cursorWidth = 100;
        private float cursorMin;
        private float cursorMax;
        private PointF mTouchPoint = new PointF();
        private Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint cursorCirclePaint;
        private Paint bgPaint;
        /**
         * 1 drags the left cursor, 2 the right, and 3 means the touch missed both.
         */
        private int moveType;
        private int unitWidth;

        public DragView(Context context) {
            super(context);
            cursorPaint.setColor(getResources().getColor(R.color.whiteColor));
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setStrokeWidth(6);

            cursorCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorCirclePaint.setColor(getResources().getColor(R.color.whiteColor));
            cursorCirclePaint.setStyle(Paint.Style.FILL);

            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(getResources().getColor(R.color.blackColor));
            // 0xcd is about 80% opacity, so the unselected part of the strip stays faintly
            // visible.
            bgPaint.setAlpha(0xcd);
            bgPaint.setStyle(Paint.Style.FILL);
        }

        public void setUnitWidth(int unitWidth) {
            this.unitWidth = unitWidth;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The cursor band matches the strip's top third, and each layout puts both cursors
            // back at the ends of the track.
            cursorHeight = (bottom - top) / 3;
            cursorMin = left + DisplayUtils.dpToPx(getContext(), margin);
            cursorMax = right - DisplayUtils.dpToPx(getContext(), margin);
            leftCursorX = cursorMin;
            rightCursorX = cursorMax;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Shades from the view's left edge to the left cursor and from the right cursor to the
            // right edge, over the strip band only.
            canvas.drawRect(cursorMin - DisplayUtils.dpToPx(getContext(), margin), 0, leftCursorX, cursorHeight, bgPaint);
            canvas.drawRect(rightCursorX, 0, cursorMax + DisplayUtils.dpToPx(getContext(), margin), cursorHeight, bgPaint);
            canvas.drawLine(leftCursorX, 0, leftCursorX, cursorHeight, cursorPaint);
            canvas.drawCircle(leftCursorX, cursorHeight / 2, cursorRadius / 2, cursorCirclePaint);
            canvas.drawLine(rightCursorX, 0, rightCursorX, cursorHeight, cursorPaint);
            canvas.drawCircle(rightCursorX, cursorHeight / 2, cursorRadius / 2, cursorCirclePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchPoint.set(event.getX(), event.getY());
                    // Returning false for a touch away from both handles means this view gets no
                    // more events for that gesture, so it reaches the scroll view underneath.
                    return checkTouchType();
                case MotionEvent.ACTION_MOVE:
                    switch (moveType) {
                        case 3:
                            break;
                        case 1:
                            // LEFT
                            leftCursorX += event.getX() - mTouchPoint.x;
                            // Follows the finger by the change since the last event, and stays
                            // between the left limit and one unit left of the right cursor.
                            // Example: unitWidth 32 with the right cursor at 444 stops the left
                            // one at 412.
                            leftCursorX = Math.min(Math.max(leftCursorX, cursorMin), rightCursorX - unitWidth);
                            break;
                        case 2:
                            // right
                            rightCursorX += event.getX() - mTouchPoint.x;
                            // Mirrors the left case: it stays at or below the right limit and at
                            // least one unit right of the left cursor.
                            rightCursorX = Math.max(Math.min(rightCursorX, cursorMax), leftCursorX + unitWidth);
                            break;
                    }
                    mTouchPoint.set(event.getX(), event.getY());
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reports the new range once, when the finger lifts or the gesture is
                    // cancelled.
                    updateVideoTime();
                    break;
            }
            return true;
        }

        private boolean checkTouchType() {
            moveType = 3;
            // The hit box is cursorWidth wide around each cursor and within the strip band; the
            // left cursor is tested first, so it wins where the boxes overlap.
            if (mTouchPoint.x >= leftCursorX - cursorWidth / 2 && mTouchPoint.x <= leftCursorX + cursorWidth / 2
                        && mTouchPoint.y <= cursorHeight) {
                moveType = 1;
                return true;
            } else if (mTouchPoint.x >= rightCursorX - cursorWidth / 2 && mTouchPoint.x <= rightCursorX + cursorWidth / 2
                    && mTouchPoint.y <= cursorHeight) {
                moveType = 2;
                return true;
            }
            return false;
        }

    }

}
