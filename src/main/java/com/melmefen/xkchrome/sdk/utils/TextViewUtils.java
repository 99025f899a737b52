/*
 * Builds the styled text shown for posts and comments. It produces a like summary, and an author
 * name followed by content that is either HTML strings or typed segments: user mention, hashtag,
 * link, email or plain text. normalTextClick turns the segments into spans on a
 * SpanTouchFixTextView, each with its own click action. listTextExpand instead writes the same
 * segments as [label](target) pairs that ExpandableTextView parses, then decodes the target in a
 * single click listener. Both read fonts and colors from ThemeRepository, shorten long links the
 * same way, and use startHashTagActivity for hashtag taps and startWebActivity for links.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.base.span.TouchableSpan;
import com.melmefen.xkchrome.sdk.model.CommentContentData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.bean.SearchTagBean;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.AgentWebActivity;
import com.melmefen.xkchrome.sdk.ui.HashTagActivity;
import com.melmefen.xkchrome.sdk.ui.PostActivity;
import com.melmefen.xkchrome.sdk.view.CustomTypefaceSpan;
import com.melmefen.xkchrome.sdk.view.RoundBackgroundColorSpan;
import com.melmefen.xkchrome.sdk.view.expandabletextview.ExpandableTextView;
import com.melmefen.xkchrome.sdk.view.expandabletextview.app.LinkType;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextViewUtils {
    /**
     * Segment type names as they appear in CommentContentData.type. The dash-suffixed forms tag
     * link targets in listTextExpand, so the click listener can tell the kinds apart and cut the
     * id after the first dash.
     */
    private static final String EMAIL = "EMAIL";
    private static final String EMAIL_PREFIX = EMAIL + "-";

    private static final String LINK = "LINK";
    private static final String LINK_PREFIX = LINK + "-";

    private static final String USER = "USER";
    private static final String USER_PREFIX = USER + "-";

    private static final String HASHTAG = "HASHTAG";
    private static final String HASHTAG_PREFIX = HASHTAG + "-";


    /**
     * Shows the like line or hides the view. The view stays hidden while the post is processing,
     * or when it has neither likes nor followed likers' names.
     */
    public static void setLikeNumber(PostData postData, TextView likeNumber) {
        likeNumber.setVisibility(View.VISIBLE);
        if (!postData.isProcessing && !(postData.likeNumber == 0 && postData.likeFollowNames.size() == 0)) {
            // With no followed names only the count is shown. One like uses its own string, and
            // larger counts go through formatNumberWithOneDecimal.
            if (postData.likeFollowNames.size() == 0) {
                if (postData.likeNumber == 1) {
                    likeNumber.setText(R.string.like_1);
                } else {
                    likeNumber.setText(String.format(TeamCircleSDK.getInstance().getContext().getString(R.string.likes), CommonUtils.formatNumberWithOneDecimal(postData.likeNumber)));
                }
            } else {
                String likeNumberName = "";
                // Joins the names with a comma and space between them but none after the last,
                // e.g. two names give "A, B".
                for (int i = 0; i < postData.likeFollowNames.size(); i++) {
                    likeNumberName = likeNumberName + postData.likeFollowNames.get(i);
                    if (i < postData.likeFollowNames.size() - 1) {
                        likeNumberName = likeNumberName + ", ";
                    }
                }
                // A single like that comes with names shows the names alone, with no remaining
                // count.
                if (postData.likeNumber == 1) {
                    likeNumber.setText(String.format(TeamCircleSDK.getInstance().getContext().getString(R.string.Liked_by), likeNumberName));
                } else {
                    // The number of listed names is subtracted from likeNumber, e.g. 5 likes with
                    // two names gives 3.
                    likeNumber.setText(String.format(TeamCircleSDK.getInstance().getContext().getString(R.string.Liked_by_and), likeNumberName, CommonUtils.formatNumberWithOneDecimal(postData.likeNumber - postData.likeFollowNames.size())));
                }
            }

        } else {
            likeNumber.setVisibility(View.GONE);
        }
    }

    /**
     * description: 用户名和文字处理
     */

    public static void normalTextClick(Context context, SpanTouchFixTextView textView, UserData userData, ArrayList contentList, int color, boolean isShow) {
        // Simple line breaking is only available from API 23 on; older versions keep the default
        // strategy.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        Typeface textFontBold;
        int textColorBold;
        // The bold font falls back in three steps, each with its own color. First the theme bold
        // font with the bold color, else the theme regular font made bold with the regular color,
        // else the default bold face with the main text color.
        if (ThemeRepository.getInstance().getTextFontBold() != null) {
            textFontBold = ThemeRepository.getInstance().getTextFontBold();
            textColorBold = ThemeRepository.getInstance().getTextColorBold();
        } else if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            textFontBold = Typeface.create(ThemeRepository.getInstance().getTextFontRegular(), Typeface.BOLD);
            textColorBold = ThemeRepository.getInstance().getTextColorRegular();
        } else {
            textFontBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            textColorBold = ThemeRepository.getInstance().getMainTextColor();
        }

        Typeface textFontRegular;
        // The regular font used by segment spans falls back to the default normal face when the
        // theme sets none.
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            textFontRegular = ThemeRepository.getInstance().getTextFontRegular();

        } else {
            textFontRegular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The account name gets the text_size_1 size and a touch span in the bold font and color;
        // tapping it opens that account's page.
        SpannableString text1 = new SpannableString(userData.getAccountName());
        int mTextSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_1);
        text1.setSpan(new AbsoluteSizeSpan(mTextSize), 0, userData.getAccountName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setSpan(new TouchableSpan(context, textColorBold, textFontBold) {
            @Override
            public void onSpanClick(View widget) {
                AccountActivity.start(textView.getContext(), userData.getAccountId());
            }
        }, 0, userData.getAccountName().length(), 0);
        String text6 = "";
        // The official badge is added only when the caller allows it and the user is official. The
        // name is followed by two spaces either way, and the badge, drawn with a rounded
        // background, comes after them.
        if (isShow && userData.isOfficialState()) {
            SpannableString text3 = new SpannableString(context.getString(R.string.feed_official_state));
            text6 = context.getString(R.string.feed_official_state);
            text3.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FDEED9"), Color.parseColor("#F08C00"), DisplayUtils.dpToPx(context, 10f), DisplayUtils.dpToPx(context, 8f)), 0, text6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(text1);
            XLog.d("isShow" + isShow + "officialStaff" + userData.isOfficialState() + "userData name" + userData.getAccountName());
            builder.append("  ");
            builder.append(text3);
        } else {
            XLog.d("isShow" + isShow + "officialStaff" + userData.isOfficialState() + "userData name" + userData.getAccountName());
            builder.append(text1);
            builder.append("  ");
        }
        // The branch is chosen by the type of the first element only, and every element is then
        // cast to that type. The list must therefore not mix strings and segments.
        if (!contentList.isEmpty()) {
            // HTML strings are rendered and each gets the content size and the caller's color;
            // they carry no click action.
            if (contentList.get(0) instanceof String) {
                for (int i = 0; i < contentList.size(); i++) {
                    // Spaces become &nbsp; so that Html.fromHtml keeps runs of spaces instead of
                    // collapsing them.
                    CharSequence text2 = Html.fromHtml(((String) contentList.get(i)).replace(" ", "&nbsp;"));
                    SpannableString spannableString = new SpannableString(text2);
                    spannableString.setSpan(new AbsoluteSizeSpan(mTextSize), 0, text2.length(), 0);
                    spannableString.setSpan(new ForegroundColorSpan(color), 0, text2.length(), 0);
                    builder.append(spannableString);
                }

            }
            if (contentList.get(0) instanceof CommentContentData) {
                for (int i = 0; i < contentList.size(); i++) {
                    CommentContentData commentContentData = (CommentContentData) contentList.get(i);
                    String value = commentContentData.value;
                    SpannableString spannableString = new SpannableString(value);
                    spannableString.setSpan(new AbsoluteSizeSpan(mTextSize), 0, value.length(), 0);

                    // Mentions and hashtags become clickable only when they carry a dataId;
                    // without one they fall through to plain colored text.
                    if (commentContentData.type.equals(USER) && commentContentData.dataId != null) {
                        spannableString.setSpan(new TouchableSpan(context, textFontRegular) {
                            @Override
                            public void onSpanClick(View widget) {
                                AccountActivity.start(textView.getContext(), commentContentData.dataId);
                            }
                        }, 0, value.length(), 0);
                    } else if (commentContentData.type.equals(HASHTAG) && commentContentData.dataId != null) {
                        spannableString.setSpan(new TouchableSpan(context, textFontRegular) {
                            @Override
                            public void onSpanClick(View widget) {
                                // The '#' is stripped so the search runs on the bare tag name.
                                startHashTagActivity(context, commentContentData.dataId, value.replace("#", ""));
                            }
                        }, 0, value.length(), 0);
                    } else if (commentContentData.type.equals(LINK) || commentContentData.type.equals("LINK_VIDEO")) {
                        // Long links are shown shortened: the text up to and including the first
                        // slash after "//" is kept, then "..." and the last 15 characters, but
                        // only when more than 15 characters follow the kept part. E.g. a
                        // 50-character link whose first path slash is at index 19 keeps 20
                        // characters; 30 remain, giving 20 + 3 + 15 = 38 characters. Without "//",
                        // indexOf gives -1 and the slash search starts at index 1.
                        int indexOf = value.indexOf("//");
                        int i1 = value.indexOf('/', indexOf + 2);
                        String shortURL = null;
                        if (i1 == -1) {
                            shortURL = value;
                        } else {
                            String endIndexUrl = value.substring(0, value.indexOf('/', indexOf + 2) + 1);
                            if (value.length() - endIndexUrl.length() > 15) {
                                shortURL = endIndexUrl + "..." + value.substring(value.length() - 15);
                            } else {
                                shortURL = value;
                            }
                        }
                        // The shortened text replaces the segment's spannable, while the click
                        // still opens the full value.
                        spannableString = new SpannableString(shortURL);
                        spannableString.setSpan(new TouchableSpan(context, textFontRegular) {
                            @Override
                            public void onSpanClick(View widget) {
                                startWebActivity(context, value);
                            }
                        }, 0, shortURL.length(), 0);
                    } else if (commentContentData.type.equals(EMAIL)) {
                        // Email segments open a mail client with the segment text as the address.
                        spannableString.setSpan(new TouchableSpan(context, textFontRegular) {
                            @Override
                            public void onSpanClick(View widget) {
                                AppUtils.openEmailClient(context, value);
                            }
                        }, 0, value.length(), 0);
                    } else {
                        // Any other segment, including mentions or hashtags without a dataId, is
                        // plain text in the caller's color.
                        spannableString.setSpan(new ForegroundColorSpan(color), 0, value.length(), 0);
                    }
                    builder.append(spannableString);
                }
            }
        }
        textView.setText(builder, TextView.BufferType.NORMAL);
        textView.setMovementMethodDefault();
    }

    /**
     * description: 列表展开用户text处理
     */
    public static void listTextExpand(Context context, ExpandableTextView textView, PostData postData, String officialState, ArrayList contentList, boolean isCanDelete, boolean isShow) {
        // officialState is the name text shown as the prefix. When it is null or empty the method
        // returns before touching the view, so its earlier content stays.
        if (TextUtils.isEmpty(officialState)) return;
        Typeface textFontBold;
        if (ThemeRepository.getInstance().getTextFontBold() != null) {
            textFontBold = ThemeRepository.getInstance().getTextFontBold();
        } else if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            textFontBold = Typeface.create(ThemeRepository.getInstance().getTextFontRegular(), Typeface.BOLD);
        } else {
            textFontBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        }

        Typeface textFontRegular;
        if (ThemeRepository.getInstance().getTextFontRegular() != null) {
            textFontRegular = ThemeRepository.getInstance().getTextFontRegular();

        } else {
            textFontRegular = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        }

        // The prefix font, content font and link color are set on the view itself, since the
        // markup string later passed to setContent carries text only.
        textView.setContentPrefixTypeface(textFontBold);
        textView.setContentTypeface(textFontRegular);
        textView.setSelfTextColor(ThemeRepository.getInstance().getLinkColor());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString text1 = new SpannableString(officialState);
        text1.setSpan(new AbsoluteSizeSpan(14), 0, officialState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setSpan(new CustomTypefaceSpan("", textFontBold, ThemeRepository.getInstance().getTextColorBold()), 0, officialState.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text1);
        //markdown处理
        StringBuilder sb = new StringBuilder();
        // Content is written as markup for ExpandableTextView, where each [label](target) pair
        // becomes a link. The CONTENT_PREFIX target marks the name prefix and LABEL marks the
        // official badge.
        sb.append("[" + builder + "](" + "CONTENT_PREFIX" + ")");
        //如果是官方的话要展示官方标识
        if (isShow) {
            sb.append("[" + "Official Staff" + "](" + "LABEL" + ")");
        }
        // As in normalTextClick, the first element decides how the whole list is read.
        if (!contentList.isEmpty()) {
            if (contentList.get(0) instanceof String) {
                for (int i = 0; i < contentList.size(); i++) {
                    sb.append(Html.fromHtml(((String) contentList.get(i)).replace(" ", "&nbsp;")));
                }
            } else if (contentList.get(0) instanceof CommentContentData) {
                for (int i = 0; i < contentList.size(); i++) {
                    CommentContentData content = (CommentContentData) contentList.get(i);
                    String s = content.value;
                    // Targets are the prefix plus the id, e.g. a mention with id 42 gives
                    // [name](USER-42). Segments without an id, or of an unlisted type, are
                    // appended as bare text.
                    if (content.type.equals("USER") && content.dataId != null) {
                        sb.append("[" + s + "](" + USER_PREFIX + content.dataId + ")");
                    } else if (content.type.equals(HASHTAG) && content.dataId != null) {
                        sb.append("[" + s + "](" + HASHTAG_PREFIX + content.dataId + ")");
                    } else if (content.type.equals(LINK)) {
                        // Same shortening rule as in normalTextClick; the label is the shortened
                        // form while the target keeps the full URL after LINK-.
                        int indexOf = s.indexOf("//");
                        int i1 = s.indexOf('/', indexOf + 2);
                        String endIndexUrl = i1 == -1 ? s : s.substring(0, i1 + 1);
                        String shortUrl = null;
                        if (s.length() - endIndexUrl.length() > 15) {
                            shortUrl = endIndexUrl + "..." + s.substring(s.length() - 15);
                        } else {
                            shortUrl = s;
                        }
                        sb.append("[" + shortUrl + "](" + LINK_PREFIX + s + ")");
                    } else if (content.type.equals(EMAIL)) {
                        // The email target carries the dataId, but the click handler opens the
                        // mail client with the label, the visible address.
                        sb.append("[" + s + "](" + EMAIL_PREFIX + content.dataId + ")");
                    } else {
                        sb.append(s);
                    }
                }
            }
        }
        textView.setLinkClickListener((LinkType type, String label, String link) -> {
            switch (type) {
                case SELF:
                    if (TextUtils.isEmpty(link)) return;
                    // Only the text after the first dash is taken as the id, and each prefix ends
                    // with its only dash. Dashes inside an id or URL therefore survive, e.g.
                    // USER-ab-12 gives ab-12.
                    String actoinId = link.substring(link.indexOf("-") + 1);
                    if (link.startsWith(USER_PREFIX)) {
                        AccountActivity.start(textView.getContext(), actoinId);
                    } else if (link.startsWith(HASHTAG_PREFIX)) {
                        startHashTagActivity(context, actoinId, label.replace("#", ""));
                    } else if (link.startsWith(LINK_PREFIX)) {
                        startWebActivity(context, actoinId);
                    } else if (link.startsWith(EMAIL_PREFIX)) {
                        AppUtils.openEmailClient(context, label);
                    }
                    break;
                // A tap on the body text opens the post detail; isImage is true only when
                // postContentType is exactly IMAGE.
                case CONTENT:
                    boolean isImage = postData.postContentType.equals("IMAGE");
                    PostActivity.start(context, postData.postId, isImage, isCanDelete);
                    break;
                default:
                    break;
            }
        });
        textView.setContent(sb.toString());

    }

    /**
     * Looks the hashtag up by name on the first page, passing its id. On success it opens
     * HashTagActivity with the first result whose id equals dataId; when none matches, nothing
     * opens.
     */
    private static void startHashTagActivity(Context context, String dataId, String value) {
        ApiHelperImpl.getInstance().searchHashTags(value, 1, dataId, new DataConversionApiCallback<List<SearchTagBean>>(new DefaultLifecycleProvider()) {
            @Override
            protected void success(List<SearchTagBean> data) {
                SearchTagBean targetData = null;
                for (SearchTagBean datum : data) {
                    if (TextUtils.equals(datum.getHashtagId(), dataId)) {

                        targetData = datum;
                        break;
                    }
                }
                if (targetData != null) {
                    HashTagActivity.start(context, targetData);
                }
            }

            // Errors only go to the base callback's handling; no screen is opened.
            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
            }
        });
    }

    public static void startWebActivity(Context context, String url) {
        {
            if (url.startsWith("http")) {
                AgentWebActivity.newInstance(context, url);
            } else {

                AgentWebActivity.newInstance(context, "https://" + url);
            }
        }
    }

}
