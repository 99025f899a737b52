/*
 * Binds notification rows. For each NotificationBean, convert first resets the row's widgets, then
 * loads the avatar and the default image and picks a localized message from the notification type
 * string. setText then joins the account name, an optional official badge and that message into
 * one styled text. Finally convert rebuilds a horizontal media strip from the bean's rich-media
 * URL string, which is decoded one way for IMAGE, VIDEO and GIF, with every view 130dp tall. Taps
 * on media views go to the listener given to setNotificationListener; while none is set, taps do
 * nothing.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.NotificationBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;
import com.melmefen.xkchrome.sdk.view.RoundBackgroundColorSpan;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;

public class NotificationAdapter extends BaseQuickAdapter<NotificationBean, BaseViewHolder> {
    /**
     * Optional callback for media taps; each click handler checks it for null at tap time, so it
     * can be set or replaced after rows are bound.
     */
    private NotificationListener notificationListener;

    public NotificationAdapter() {
        // Inflates notification_row for every row; convert expects it to contain the
        // profile_image, text, time, image_view, media_scroll_view, media_layout and follow_button
        // ids.
        super(R.layout.notification_row);
    }

    @Override
    protected void convert(BaseViewHolder holder, final NotificationBean message) {
        CircleImageView avatarImg = holder.getView(R.id.profile_image);
        TextView text = holder.getView(R.id.text);
        TextView time = holder.getView(R.id.time);
        ImageView imageView = holder.getView(R.id.image_view);
        HorizontalScrollView scrollView = holder.getView(R.id.media_scroll_view);
        LinearLayout mediaLayout = holder.getView(R.id.media_layout);

        TextView btnView = holder.getView(R.id.follow_button);
        // The follow button starts hidden on every bind. Only FOLLOW and DOWNLOAD_JSON show it,
        // and only when isFollowStatus() is false.
        btnView.setVisibility(View.GONE);

        // Restored on every bind because the FEATURED_POST case hides the avatar.
        avatarImg.setVisibility(View.VISIBLE);
        ImageUtils.loadAvatar(message.getAvatarUrl(), avatarImg);

        String imageUrl = message.getDefaultImageUrl();

        // Restored on every bind because FOLLOW, and DOWNLOAD_JSON when not followed, hide the
        // image.
        imageView.setVisibility(View.VISIBLE);

        ImageUtils.loadMediaImage(imageUrl, imageView);

        String content = "";

        // An unmatched type leaves content as "", so the row shows only the account name and the
        // badge, if any.
        switch (message.getNotificationType()) {
            case "LIKE_COMMENT":
                content = String.format(getContext().getString(R.string.liked_your_comment), message.getCommentContent());
                break;
            case "REPLY":
                content = String.format(getContext().getString(R.string.replied_to_you), message.getCommentContent());
                break;
            case "LIKE_POST":
                content = getContext().getString(R.string.liked_your_post);
                break;
            case "POST_MENTION":
                content = getContext().getString(R.string.mentioned_you_in_a_post);
                break;
            case "COMMENT":
                // When there is no comment text, the template without a placeholder is used,
                // formatted with no arguments.
                if (AppUtils.isNullOrEmpty(message.getCommentContent())) {
                    content = String.format(getContext().getString(R.string.commented_on_your_post_news));
                } else {
                    content = String.format(getContext().getString(R.string.commented_on_your_post), message.getCommentContent());
                }
                break;

            case "COMMENT_MENTION":
                content = getContext().getString(R.string.mentioned_you_in_a_comment);
                break;

            case "FOLLOW":
                // FOLLOW always hides the image. The follow button appears only when the bean's
                // follow status is false.
                imageView.setVisibility(View.GONE);
                content = getContext().getString(R.string.started_following_you);
                if (!message.isFollowStatus()) {
                    btnView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
                break;

            case "FEATURED_POST":
                content = getContext().getString(R.string.your_post_has_been_featured);
                // This clears the name on the bean itself, not a copy, so setText gets null and
                // leaves out the name prefix. It also hides the avatar for this row.
                message.setAccountName(null);
                avatarImg.setVisibility(View.GONE);
                break;

            case "DOWNLOAD_JSON":
                // Reuses the follow-status flag: when it is false, the button replaces the image
                // as in FOLLOW.
                content = String.format(getContext().getString(R.string.notification_share_json_tips), message.getShareJsonName());
                if (!message.isFollowStatus()) {
                    btnView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
                break;

            default:

                break;
        }

        setText(text, message.getAccountName(), content, message.isOfficialState());
        time.setText(TimeUtil.formatTime(message.getNotificationTime()));

        // The strip is hidden and emptied before each bind, so media from an earlier bind never
        // stays. It is shown again only when a rich-media type is present.
        scrollView.setVisibility(View.GONE);
        mediaLayout.removeAllViews();
        if (message.getRichMideaType() != null) {
            // The fixed strip height in pixels. Every media view is this tall, and its width is
            // derived from it below.
            int max = DisplayUtils.dpToPx(getContext(), 130.0f);
            scrollView.setVisibility(View.VISIBLE);

            switch (message.getRichMideaType()) {
                case "IMAGE":
                    ArrayList<PhotoData> imageDatas = new ArrayList();

                    // The IMAGE value is a semicolon-separated list of entries shaped like
                    // "url?size=WxH", for example "a.jpg?size=1000x500;b.jpg?size=300x600" for two
                    // images.
                    String[] imgs = message.getRichMideaUrl().split(";");
                    int i = 0;
                    for (String item : imgs) {
                        ImageView img = new ImageView(getContext());
                        LinearLayout.LayoutParams aaImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Every image except the last gets a 10dp end margin, which puts gaps
                        // between images but not after the final one.
                        if (i != imgs.length - 1) {
                            aaImg.setMarginEnd(DisplayUtils.dpToPx(getContext(), 10.0f));
                        }
                        img.setLayoutParams(aaImg);
                        img.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
                        img.setClipToOutline(true);
                        mediaLayout.addView(img);

                        // "?" is escaped because split takes a regex. Each entry is expected to
                        // carry the "?size=" suffix, since index 1 is read.
                        String imgUrl = item.split("\\?size=")[0];
                        String imgWH = item.split("\\?size=")[1];
                        // Parsed as float, then truncated, so a size like "800.5x600" gives 800 by
                        // 600.
                        int imgWidth = (int) Float.parseFloat(imgWH.split("x")[0]);
                        int imgHeight = (int) Float.parseFloat(imgWH.split("x")[1]);
                        // Float division keeps the fraction; integer division of 1000/500 would
                        // work here but 300/600 would give 0.
                        float ratio = (float) imgWidth / (float) imgHeight;

                        int width;
                        // The width is clamped to aspect ratios between 3:4 and 4:3. With max
                        // 390px: 1000x500 has ratio 2, so width is 390*4/3 = 520; 300x600 has
                        // ratio 0.5, so width is 390*3/4 = 292; 400x400 gives 390.
                        if (ratio < 3.0f / 4.0f){
                            width = max * 3 / 4;
                        } else if (ratio > 4.0f / 3.0f){
                            width = max * 4 / 3;
                        } else {
                            width = (int) (max * ratio);
                        }


                        // Any value starting with "http" (https too) is loaded as a URL; anything
                        // else is treated as a local file path.
                        if (imgUrl.startsWith("http")) {
                            Glide.with(getContext())
                                    .load(imgUrl)
                                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                                    .error(R.drawable.error)
                                    .centerCrop()
                                    .override(width, max)
                                    .into(img);
                        } else {
                            File file = new File(imgUrl);
                            // A missing local file is never loaded, so the view keeps only its
                            // rounded background. This branch also sets no error drawable.
                            if (file.exists()) {
                                Glide.with(getContext())
                                        .load(file)
                                        .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                                        .centerCrop()
                                        .override(width, max)
                                        .into(img);
                            }
                        }


                        imageDatas.add(new PhotoData(imgUrl, imgWidth, imgHeight));

                        // Tapping any image opens the whole notification through the listener, not
                        // the individual image.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (notificationListener!=null){
                                    notificationListener.gotoPost(message);
                                }
                            }
                        });
                        // Counts images so the margin check above can spot the last one.
                        i++;
                    }

                    break;
                case "VIDEO":


                    // VIDEO shows a single inflated preview with a player frame and a play icon.
                    View commentPreView = LayoutInflater.from(getContext()).inflate(R.layout.comment_video_preview, null, false);
                    mediaLayout.addView(commentPreView);
                    FrameLayout videoItemPlayer = commentPreView.findViewById(R.id.video_item_player);
                    ImageView imagePlay = commentPreView.findViewById(R.id.image_play);
                    videoItemPlayer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
                    videoItemPlayer.setClipToOutline(true);


                    String mediaUrl = message.getRichMideaUrl();

                    // The expected form is "videoUrl?size=WxH&photoUrl=coverUrl". Splitting on
                    // "&photoUrl=" first isolates the video part, and then "?size=" separates the
                    // URL from its size.
                    String videoUrl = mediaUrl.split("&photoUrl=")[0];
                    String outUrl = videoUrl.split("\\?size=")[0];
                    // Commas are removed before parsing, so "1,920x1,080" becomes 1920 by 1080.
                    String videoWH = videoUrl.split("\\?size=")[1].replace(",", "");
                    int videoWidth = (int) Float.parseFloat(videoWH.split("x")[0]);
                    int videoHeight = (int) Float.parseFloat(videoWH.split("x")[1]);

                    VideoData videoData = new VideoData(outUrl, videoWidth, videoHeight);
                    // The -1 limit keeps a trailing empty string, so a value ending in
                    // "&photoUrl=" yields an empty cover URL instead of a missing index.
                    videoData.photoUrl = mediaUrl.split("&photoUrl=", -1)[1];


                    // Uses the same 3:4 to 4:3 width clamp as the IMAGE case.
                    float ratio = (float) videoWidth / (float) videoHeight;
                    int width;
                    if (ratio < 3.0f / 4.0f){
                        width = max * 3 / 4;
                    } else if (ratio > 4.0f / 3.0f){
                        width = max * 4 / 3;
                    } else {
                        width = (int) (max * ratio);
                    }


                    ImageView img = new ImageView(getContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The cover image is preferred. With an empty cover, Glide is given the video
                    // URL itself.
                    if (!TextUtils.isEmpty(videoData.photoUrl)) {
                        Glide.with(getContext())
                                .load(videoData.photoUrl)
                                .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                                .into(img);
                    } else {
                        Glide.with(getContext())
                                .load(videoData.videoUrl)
                                .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                                .into(img);
                    }
                    // This color shows behind the view while the placeholder or cover loads.
                    img.setBackgroundColor(ThemeRepository.getInstance().getLoadingBackgroundColor());
                    img.setLayoutParams(new FrameLayout.LayoutParams(width, max));

                    // The player frame and the thumbnail share the clamped width and the fixed
                    // height. The frame is emptied first so only this thumbnail is inside it.
                    videoItemPlayer.setLayoutParams(new FrameLayout.LayoutParams(width, max));
                    videoItemPlayer.removeAllViews();
                    ViewGroup attachedViewParent = (ViewGroup) img.getParent();
                    if (attachedViewParent != null){
                        attachedViewParent.removeAllViews();
                    }
                    videoItemPlayer.addView(img);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notificationListener!=null){
                                notificationListener.gotoPost(message);
                            }
                        }
                    });

                    // The play icon and the thumbnail both open the post, so a tap anywhere on the
                    // preview behaves the same.
                    imagePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notificationListener!=null){
                                notificationListener.gotoPost(message);
                            }
                        }
                    });
                    break;
                case "GIF":

                    // GIF shows a single animated view inside the strip.
                    ImageView gifImg = new ImageView(getContext());
                    LinearLayout.LayoutParams gifParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    gifImg.setLayoutParams(gifParam);
                    gifImg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
                    gifImg.setClipToOutline(true);
                    mediaLayout.addView(gifImg);

                    // The expected form is "gifUrl&size=WxH", where the size part is optional.
                    String ggifUrl = message.getRichMideaUrl().split("&size=")[0];
                    // Only exactly one "&size=" gives two parts. Any other count loads the GIF
                    // with no size override.
                    if (message.getRichMideaUrl().split("&size=").length == 2){
                        // Parsed with parseInt, so GIF sizes must be whole numbers, unlike the
                        // float sizes of IMAGE and VIDEO.
                        int gifExpectedWidth = Integer.parseInt(message.getRichMideaUrl().split("&size=")[1].split("x")[0]);
                        int gifExpectedHeight = Integer.parseInt(message.getRichMideaUrl().split("&size=")[1].split("x")[1]);
                        LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams)gifImg.getLayoutParams();
                        // The layout takes the raw size, while Glide decodes at the strip height.
                        // For 400x200 with max 390, the layout is 400x200 and the override is
                        // 400*390/200 = 780 by 390.
                        imageLp.width = gifExpectedWidth;
                        imageLp.height = gifExpectedHeight;
                        Glide.with(getContext())
                                .asGif()
                                .load(ggifUrl)
                                .override(gifExpectedWidth * max / gifExpectedHeight, max)
                                .into(gifImg);
                    } else {
                        Glide.with(getContext())
                                .asGif()
                                .load(ggifUrl)
                                .into(gifImg);
                    }

                    // A tap opens the post, as in the other media types.
                    gifImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (notificationListener!=null){
                                notificationListener.gotoPost(message);
                            }
                        }
                    });
                    break;
                default:

                    break;
            }
        }
    }


    /**
     * 设置文本内容
     *
     * @param curView
     * @param accountName
     * @param contentText
     * @param isOfficial
     */
    private void setText(TextView curView, String accountName, String contentText, boolean isOfficial) {
        // Chooses the name typeface. If the theme has a bold font, that font is used with the bold
        // text color. Otherwise the regular font, or the system default, is bolded and keeps the
        // regular color.
        Typeface headTypeface;
        int headTypefaceColor = ThemeRepository.getInstance().getTextColorRegular();
        if (ThemeRepository.getInstance().getTextFontBold() != null) {
            headTypeface = ThemeRepository.getInstance().getTextFontBold();
            headTypefaceColor = ThemeRepository.getInstance().getTextColorBold();
        } else if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            headTypeface = ThemeRepository.getInstance().getTextFontRegular();
            headTypeface = Typeface.create(headTypeface, Typeface.BOLD);
        } else {
            headTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        }

        Typeface regularTypeface;
        // The message body uses the theme's regular font, or the system default when the theme has
        // none.
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            regularTypeface = ThemeRepository.getInstance().getTextFontRegular();
        } else {
            regularTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        int size1 = getContext().getResources().getDimensionPixelSize(R.dimen.text_size_1);
        int size2 = getContext().getResources().getDimensionPixelSize(R.dimen.text_size_2);

        // A null name, as set by FEATURED_POST, leaves out the name and its trailing space.
        if (accountName != null) {
            SpannableString ss;
            ss = new SpannableString(accountName);
            ss.setSpan(new AbsoluteSizeSpan(size1), 0, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ThemeRepository.getInstance().getMainTextColor()), 0, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new CustomTypefaceSpan("", headTypeface, headTypefaceColor), 0, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);
            builder.append(" ");
        }

        // The badge text gets a rounded background span with two fixed colors and two dp
        // measurements. It is preceded by two spaces, so after a name there are three spaces in
        // total.
        if (isOfficial) {
            String txt = getContext().getString(R.string.feed_official_state);
            SpannableString officialTxt = new SpannableString(getContext().getString(R.string.feed_official_state));
            officialTxt.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FDEED9"), Color.parseColor("#F08C00"), DisplayUtils.dpToPx(getContext(), 10.0f), DisplayUtils.dpToPx(getContext(), 8.0f)), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  ");
            builder.append(officialTxt);
        }

        // contentText comes from convert, which starts it as "", so it is never null here. Its
        // spans cover the whole string.
        SpannableString ss;
        ss = new SpannableString(contentText);
        ss.setSpan(new AbsoluteSizeSpan(size1), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ThemeRepository.getInstance().getMainTextColor()), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", regularTypeface, ThemeRepository.getInstance().getTextColorRegular()), 0, contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(ss);
        // Replaces any earlier text, so a recycled row never keeps spans from a previous bind.
        curView.setText(builder, TextView.BufferType.NORMAL);
    }

    /**
     * Replaces any earlier listener. Passing null turns taps into no-ops.
     */
    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * Callback that receives the tapped notification's bean so the host can open the related post.
     */
    public interface  NotificationListener{

        void gotoPost(NotificationBean notificationBean);
    }
}
