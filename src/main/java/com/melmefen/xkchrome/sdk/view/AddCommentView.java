/*
 * Comment input bar with a text field, GIF and photo/video picker buttons, a send icon and a
 * horizontal preview strip of attached media. Attachments arrive through setData, one kind at a
 * time: a GIF, an IMAGE list or a VIDEO. Every text edit, setData or preview removal runs
 * checkPreview, which recomputes the picker icons, the send icon and mIsReady. Text changes also
 * look up an @-mention at the cursor and feed it to an optional suggestion list, and setTextString
 * replaces that mention with a chosen name. post reads the text and attachments, hands them to
 * OnAddCommentListener by type, then reset clears everything except the post id.
 */
package com.melmefen.xkchrome.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.PreviewAdapter;
import com.melmefen.xkchrome.sdk.model.AtPersonData;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PreviewData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddCommentView extends FrameLayout {
    private final ImageView mGifImg;
    private final ImageView mPhotoImg;
    private final ImageView mPostImg;
    private final View mLine;
    private final LinearLayout mPreviewLayout;
    private RecyclerView mPreviewList;
    private final CustomEditText mAddCommentText;
    /**
     * Target post id; reset leaves it unchanged, so it stays set across successive comments.
     */
    private int mPostId;
    /**
     * Reply target ids; zero means a top-level comment, and reset returns both to zero after each
     * post.
     */
    private int mCommentId;
    private int mParentCommentId;
    /**
     * Matches the send icon: true when there is text or an attachment. It is set by checkPreview
     * and cleared by reset, and post refuses to send while it is false.
     */
    private boolean mIsReady;
    private final PreviewAdapter mPreviewAdapter;
    private ThemeRepository themeRepository;
    /**
     * Optional mention suggestion list fed by the text watcher; while unset, mention lookups are
     * ignored.
     */
    private SearchResultRecyclerView mSearchResult;

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated detached and then added, so the layout root becomes this frame's single child.
        View commentView = LayoutInflater.from(context).inflate(R.layout.add_a_comment, this, false);
        addView(commentView);

        themeRepository = ThemeRepository.getInstance();

        mPostId = 0;
        mCommentId = 0;
        mParentCommentId = 0;

        mGifImg = commentView.findViewById(R.id.gif_img);
        mPhotoImg = commentView.findViewById(R.id.photo_img);
        mPostImg = commentView.findViewById(R.id.post_img);


        mPreviewLayout = commentView.findViewById(R.id.preview_layout);
        mPreviewList = commentView.findViewById(R.id.preview_list);

        mAddCommentText = commentView.findViewById(R.id.comment_edit_text);
        mIsReady = false;
        mPreviewAdapter = new PreviewAdapter();
        mPreviewList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPreviewList.setAdapter(mPreviewAdapter);
        // A tap on a preview opens the viewer for its media kind. The delete button removes the
        // item and reruns checkPreview so the icons and send state follow.
        mPreviewAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PreviewData previewData = mPreviewAdapter.getItem(position);
                if (view.getId() == R.id.video_image || view.getId() == R.id.preview_image) {

                    if (TextUtils.equals(mPreviewAdapter.getType(), "GIF")) {
                        GifData gif = previewData.getPreviewGif();
                        if (listener != null) {
                            listener.onPreviewGif(gif.url, null);
                        }
                    } else if (TextUtils.equals(mPreviewAdapter.getType(), "IMAGE")) {

                        // For images the whole attached list is passed along with the tapped
                        // position, so the viewer can page through all of them.
                        List<PreviewData> list = mPreviewAdapter.getData();

                        ArrayList<PhotoResult> photoList = new ArrayList<>();

                        for (PreviewData data : list) {
                            photoList.add(data.getPreviewPhoto());
                        }
                        if (listener != null) {
                            listener.onPreviewImage(photoList, position, null);
                        }
                    } else if (TextUtils.equals(mPreviewAdapter.getType(), "VIDEO")) {
                        VideoData videoData = previewData.getPreviewVideo();
                        if (listener != null) {
                            listener.onPreviewVideo(videoData, null);
                        }
                    }
                } else if (view.getId() == R.id.delete) {
                    mPreviewAdapter.removeAt(position);
                    checkPreview();
                }
            }
        });

        mAddCommentText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus, if the listener reports that sign-in is needed, focus is
                // dropped so no typing starts.
                if (b) {
                    if (listener != null && listener.checkIfNeedSignIn()) {
                        mAddCommentText.clearFocus();
                    }
                }
            }
        });
        mAddCommentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftKeyboardFocus(getContext(), mAddCommentText);
            }
        });
        mAddCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // start plus count is the cursor position just after the inserted text; e.g.
                // typing one character at index 4 gives 5.
                currentEditingPosition = i + i2; // 光标找到插入位置
                AtPersonData atPerson = CommonUtils.findAtPerson(charSequence, currentEditingPosition);
                if (mSearchResult != null) {
                    if (atPerson == null) {
                        // 未找到@对象，隐藏搜索结果
                        mSearchResult.setVisibility(View.GONE);
                    } else {
                        // 找到精确查找的范围
                        mSearchResult.updateText(atPerson, mAddCommentText);
                    }
                    // An emptied field always hides the suggestions, even if a mention was matched
                    // just above.
                    if (charSequence.toString().isEmpty()) {
                        mSearchResult.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit rechecks readiness, so the send icon turns on with the first
                // character and off when the text is cleared with nothing attached.
                checkPreview();
            }
        });

        FrameLayout commentGif = commentView.findViewById(R.id.comment_gif);
        commentGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or while sign-in is required, the button does nothing.
                if (listener == null || listener.checkIfNeedSignIn()) return;
                // The GIF picker opens only when nothing is attached or the attachments are
                // already GIFs, so a GIF is never mixed with photos or a video.
                if (mPreviewAdapter.getData().size() == 0) {
                    if (listener != null) listener.onGifClick();
                    KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
                } else {
                    if (mPreviewAdapter.isGifType()) {
                        if (listener != null) {
                            listener.onGifClick();
                        }
                        KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
                    }
                }

            }
        });
        FrameLayout commentImg = commentView.findViewById(R.id.comment_img);
        commentImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the GIF button.
                if (listener == null || listener.checkIfNeedSignIn()) return;
                if (mPreviewAdapter.getData().size() == 0) {
                    if (listener != null) listener.onChoosePhotoVideo();
                    KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
                } else {
                    // Photos or video can be picked only when nothing is attached or the
                    // attachments are not GIFs.
                    if (!mPreviewAdapter.isGifType()) {
                        if (listener != null) {
                            listener.onChoosePhotoVideo();
                        }
                        KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
                    }
                }
            }
        });

        mLine = commentView.findViewById(R.id.line);

        initThemeUI();

    }

    /**
     * Applies theme icons and colors. The send icon starts disabled to match mIsReady being false,
     * and the input gets a rounded background with a 20dp corner radius.
     */
    private void initThemeUI() {
        mGifImg.setImageResource(themeRepository.getIconCommentGif());
        mPhotoImg.setImageResource(themeRepository.getIconCommentCamera());
        mPostImg.setImageResource(themeRepository.getIconCommentSendDisable());

        View view = findViewById(R.id.line);
        view.setBackgroundColor(themeRepository.getSplitLineColor());

        findViewById(R.id.llContentView).setBackgroundColor(themeRepository.getSystemBackgroundColor());

        mAddCommentText.setTextColor(themeRepository.getMainTextColor());
        mAddCommentText.setHintTextColor(themeRepository.getAssistTextColor());


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(themeRepository.getCommentInputBackgroundColor());
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 20));
        findViewById(R.id.flInput).setBackground(gradientDrawable);

    }

    public void setSearchResult(SearchResultRecyclerView atPersonResultList) {
        this.mSearchResult = atPersonResultList;
    }

    public void setPostId(int postId) {
        this.mPostId = postId;
    }

    public void setCommentId(int commentId, int parentId) {
        this.mCommentId = commentId;
        this.mParentCommentId = parentId;
    }

    /**
     * Cursor position after the latest text change, written by the text watcher.
     */
    int currentEditingPosition = 0;

    /**
     * Replaces the mention range from startPosition up to endPosition with screenName and puts the
     * cursor right after it; e.g. start 3 and a four-character name leave the cursor at 7. Both
     * positions must lie inside the current text. setText fires the text watcher again, which
     * reruns checkPreview.
     */
    public void setTextString(AtPersonData atPerson, String screenName) {

        StringBuffer stringBuffer = new StringBuffer(mAddCommentText.getText().toString());
        stringBuffer.replace(atPerson.startPosition, atPerson.endPosition, screenName);
        mAddCommentText.setText(stringBuffer);
        mAddCommentText.setSelection(atPerson.startPosition + screenName.length());
    }

    private OnAddCommentListener listener;

    /**
     * Returns the view to its empty state but keeps mPostId; clearing the text also fires the text
     * watcher.
     */
    public void reset() {
        mIsReady = false;
        mAddCommentText.getText().clear();
        mCommentId = 0;
        mParentCommentId = 0;
        mPreviewAdapter.clear();
        mPreviewAdapter.notifyDataSetChanged();
        mGifImg.setImageResource(themeRepository.getIconCommentGif());
        mPhotoImg.setImageResource(themeRepository.getIconCommentCamera());
        mPostImg.setImageResource(themeRepository.getIconCommentSendDisable());
        mPreviewLayout.setVisibility(View.GONE);
    }

    /**
     * Accepts a GifData, a list of PhotoResult or a VideoData and tags the preview as GIF, IMAGE
     * or VIDEO. A null or any other object gives an empty list and a null type, which post treats
     * as a plain text comment.
     */
    public void setData(Object object) {
        List<PreviewData> list = new ArrayList<>();
        String type = null;
        if (object != null) {
            if (object instanceof GifData) {
                GifData gif = (GifData) object;
                if (gif != null) {
                    PreviewData data = new PreviewData(gif);
                    list.add(data);
                }
                type = "GIF";
            }
            if (object instanceof List) {
                ArrayList<PhotoResult> photoList = (ArrayList<PhotoResult>) object;
                if (photoList != null && photoList.size() > 0) {
                    for (PhotoResult photo : photoList) {
                        PreviewData data = new PreviewData(photo);
                        list.add(data);
                    }
                }
                type = "IMAGE";
            }
            if (object instanceof VideoData) {
                VideoData video = (VideoData) object;
                if (video != null) {
                    PreviewData data = new PreviewData(video);
                    list.add(data);
                }
                type = "VIDEO";
            }
        }
        mPreviewAdapter.setList(list, type);
        checkPreview();
    }

    /**
     * With attachments, both pickers are first greyed out and then the one for the current kind is
     * re-enabled, so only more of the same kind can be added; sending is enabled. Without
     * attachments, both pickers are enabled and sending depends on whether the text is empty.
     */
    public void checkPreview() {

        if (mPreviewAdapter.getData().size() > 0) {
            mPreviewLayout.setVisibility(View.VISIBLE);
            mGifImg.setImageResource(themeRepository.getIconCommentGifDisable());
            mPhotoImg.setImageResource(themeRepository.getIconCommentCameraDisable());
            if (mPreviewAdapter.isGifType()) {
                mGifImg.setImageResource(themeRepository.getIconCommentGif());
            } else {
                mPhotoImg.setImageResource(themeRepository.getIconCommentCamera());
            }
            mIsReady = true;
            mPostImg.setImageResource(themeRepository.getIconCommentSend());
        } else {
            mPreviewLayout.setVisibility(View.GONE);
            mGifImg.setImageResource(themeRepository.getIconCommentGif());
            mPhotoImg.setImageResource(themeRepository.getIconCommentCamera());
            if (mAddCommentText.getText().toString().isEmpty()) {
                mIsReady = false;
                mPostImg.setImageResource(themeRepository.getIconCommentSendDisable());
            } else {
                mIsReady = true;
                mPostImg.setImageResource(themeRepository.getIconCommentSend());
            }
        }
    }

    public void setOnAddCommentListener(OnAddCommentListener listener) {
        this.listener = listener;
    }

    public void post() {
        String body = mAddCommentText.getText().toString();
        // When not ready, the listener is told and nothing is reset, so the draft stays.
        if (!mIsReady) {
            listener.isReadyFail();
            return;
        }
        // Dispatch by attachment type: no type sends a plain text comment with null media, GIF
        // sends the GIF url, and IMAGE and VIDEO use their own listener calls.
        if (!TextUtils.isEmpty(body) || mPreviewAdapter.getData().size() > 0) {
            if (TextUtils.isEmpty(mPreviewAdapter.getType())) {
                if (listener != null)
                    listener.postComment(mPostId, mCommentId, body, null, null, true, mParentCommentId);
            } else {
                if (TextUtils.equals(mPreviewAdapter.getType(), "GIF")) {
                    GifData gif = mPreviewAdapter.getData().get(0).getPreviewGif();
                    // The GIF dimensions are appended after an ampersand as a size parameter; e.g.
                    // width 200 and height 150 give &size=200x150.
                    String url = gif.url + "&size=" + gif.width + "x" + gif.height;
                    if (listener != null)
                        listener.postComment(mPostId, mCommentId, body, "GIF", url, true, mParentCommentId);
                } else if (TextUtils.equals(mPreviewAdapter.getType(), "IMAGE")) {
                    List<PreviewData> list = mPreviewAdapter.getData();
                    ArrayList<PhotoResult> photoList = new ArrayList<>();
                    for (PreviewData data : list) {
                        photoList.add(data.getPreviewPhoto());
                    }
                    if (listener != null)
                        listener.postImage(mPostId, mCommentId, body, photoList, mParentCommentId);
                } else if (TextUtils.equals(mPreviewAdapter.getType(), "VIDEO")) {
                    VideoData videoData = mPreviewAdapter.getData().get(0).getPreviewVideo();

                    CommentData data = new CommentData(UserRepository.getInstance().getMe());
                    data.setContent(body);
                    data.replyCommentId = mCommentId;
                    data.richMediaType = "VIDEO";
                    data.richMediaUrl = videoData.videoUrl + "?size=" + videoData.width + "x" + videoData.height + "x"
                            + String.format(Locale.US, "%.9f", videoData.startPercentX) + "x"
                            + String.format(Locale.US, "%.9f", videoData.endPercentX) + "x"
                            + String.format(Locale.US, "%.9f", videoData.startPercentY) + "x"
                            + String.format(Locale.US, "%.9f", videoData.endPercentY) + "&photoUrl=" + videoData.photoUrl;

                    if (listener != null)
                        listener.postVideo(mPostId, mCommentId, body, videoData, mParentCommentId);
                }
            }
        }
        // After any send that passed the ready check, the text, reply ids and previews are
        // cleared.
        reset();
    }

    /**
     * Host callbacks for the pickers, the sign-in gate, the preview viewers and the three posting
     * paths. This view passes null for the CommentData argument of the preview calls.
     */
    public interface OnAddCommentListener {
        void onGifClick();

        void onChoosePhotoVideo();

        void isReadyFail();

        boolean checkIfNeedSignIn();

        void onPreviewGif(String gif, CommentData data);

        void onPreviewVideo(VideoData videoData, CommentData data);

        void onPreviewImage(ArrayList<PhotoResult> photoList, int position, CommentData data);

        void postComment(int postId, int replyCommentId, String body, String richMediaType, String richMediaUrl, boolean isNear, int parentId);

        void postVideo(int postId, int replyCommentId, String body, VideoData videoData, int parentId);

        void postImage(int postId, int replyCommentId, String body, List<PhotoResult> photoList, int parentId);
    }
}
