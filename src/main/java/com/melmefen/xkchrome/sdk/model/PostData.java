/*
 * Holds one post (author, date, photos, thumbnails, video, caption, like and comment state) and
 * passes it between Android components as a Parcelable. setCaption strips a fixed notice from the
 * caption, then splits it into a hashtag list and a list of text pieces interleaved with hashtags.
 * writeToParcel writes the fields in one fixed order, and both readFromParcel and the Parcel
 * constructor used by CREATOR read them back in that order. The adapters, player objects, uuid,
 * currentPager, visitNum and isProcessing are never parceled. Equality and hashCode use only
 * postId.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.adapter.PhotoPagerAdapter;
import com.melmefen.xkchrome.sdk.adapter.TagAdapter;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostData implements Parcelable {
    public int postId;
    public UserData user;
    public long date;
    public ArrayList<PhotoData> photos = new ArrayList<>();
    public ArrayList<String> thumbnails = new ArrayList<>();
    public VideoData video;
    public String caption = "";
    public ArrayList<String> hashtags = new ArrayList<>();
    /**
     * Filled by setCaption with text pieces and hashtags in the order they appear in the caption.
     */
    public ArrayList<String> captions = new ArrayList<>();
    public ArrayList<CommentContentData> commentContentDataList = new ArrayList<>();
    public int likeNumber;
    public ArrayList<String> likeFollowNames = new ArrayList<>();
    public boolean isLiked;
    public boolean isFavored;
    public String postContentType;

    public boolean isProcessing = false;

    public int commentNum;
    public boolean reportable = true;

    public ArrayList<CommentData> friendComments = new ArrayList<>();

    public boolean isShowCommentInput;

    public ShareJsonBean shareJson;
    /**
     * This field and the ones through currentPager are never written to the parcel, so an
     * unparceled copy has them null or 0.
     */
    public CommentAdapter commentAdapter;
    public SampleCoverVideo gsyVideoPlayer;
    public GSYVideoOptionBuilder gsyVideoOptionBuilder;
    public PhotoPagerAdapter photoPagerAdapter;
    public int currentPager;

    public String uuid;
    public TagAdapter tagAdapter;

    public int visitNum;

    public PostData() {
    }

    public PostData(int postId) {
        this.postId = postId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCaption(String caption) {
        // String.replace removes every occurrence of the notice, not just the first.
        this.caption = caption.replace("[Please update the app to view photo, video and GIF in comments.]", "");

        // Both lists are cleared first so that calling setCaption again replaces the old results
        // instead of adding to them.
        this.captions.clear();
        this.hashtags.clear();
        // A hashtag is '#' followed by 1 to 30 characters from letters, digits, underscore and
        // dot, where a dot may not come first or last and may not be followed by another dot.
        Matcher matcher = Pattern.compile("(?:#)([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)").matcher(this.caption);
        while (matcher.find()) {
            // group() includes the leading '#', so "#tag" is stored, not "tag".
            this.hashtags.add(matcher.group());
        }
        // Splitting on the same pattern gives the text between hashtags. A caption starting with a
        // hashtag gives a leading empty piece, and trailing empty pieces are dropped.
        String[] split = this.caption.split("(?:#)([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)");
        // The split is empty only when the caption is nothing but hashtags placed back to back.
        // For "#a#b", captions becomes "" followed by "#a", and "#b" is not added.
        if (split.length == 0) {//只有标签
            this.captions.add("");
            this.captions.add(hashtags.get(0));
            return;
        }
        // Each text piece is followed by the hashtag at the same index, if there is one. For "hi
        // #a there #b", captions is "hi ", "#a", " there ", "#b". For "#a x", it is "", "#a", "
        // x".
        for (int i = 0; i < split.length; i++) {
            this.captions.add(split[i]);
            if (i < this.hashtags.size()) {
                this.captions.add(this.hashtags.get(i));
            }
        }
    }

    public void setContents(List<CommentContentData> contents) {
        // Appends to the existing list rather than replacing it, so calling it twice with the same
        // list duplicates the entries.
        this.commentContentDataList.addAll(contents);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof PostData)) {
            return false;
        }
        // Two posts with the same postId are equal even if every other field differs. hashCode
        // returns postId, which keeps it consistent with this.
        return this.postId == ((PostData) obj).postId;
    }

    @Override
    public int hashCode() {
        return this.postId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. readFromParcel and the Parcel constructor must
        // read in the same order, or every later field is misread. hashtags and captions are
        // written as they are, so the reader does not need to call setCaption again.
        dest.writeInt(this.postId);
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.date);
        dest.writeTypedList(this.photos);
        dest.writeStringList(this.thumbnails);
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.caption);
        dest.writeStringList(this.hashtags);
        dest.writeStringList(this.captions);
        dest.writeTypedList(this.commentContentDataList);
        dest.writeInt(this.likeNumber);
        dest.writeStringList(this.likeFollowNames);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavored ? (byte) 1 : (byte) 0);
        dest.writeString(this.postContentType);
        dest.writeInt(this.commentNum);
        dest.writeTypedList(this.friendComments);
        dest.writeByte(this.reportable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowCommentInput ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareJson, flags);
    }

    /**
     * Overwrites only the parceled fields of an existing instance. Adapters, player objects, uuid,
     * visitNum, currentPager and isProcessing keep their current values.
     */
    public void readFromParcel(Parcel source) {
        this.postId = source.readInt();
        this.user = source.readParcelable(UserData.class.getClassLoader());
        this.date = source.readLong();
        this.photos = source.createTypedArrayList(PhotoData.CREATOR);
        this.thumbnails = source.createStringArrayList();
        this.video = source.readParcelable(VideoData.class.getClassLoader());
        this.caption = source.readString();
        this.hashtags = source.createStringArrayList();
        this.captions = source.createStringArrayList();
        this.commentContentDataList = source.createTypedArrayList(CommentContentData.CREATOR);
        this.likeNumber = source.readInt();
        this.likeFollowNames = source.createStringArrayList();
        this.isLiked = source.readByte() != 0;
        this.isFavored = source.readByte() != 0;
        this.postContentType = source.readString();
        this.commentNum = source.readInt();
        this.friendComments = source.createTypedArrayList(CommentData.CREATOR);
        this.reportable = source.readByte() != 0;
        this.isShowCommentInput = source.readByte() != 0;
        this.shareJson = source.readParcelable(ShareJson.class.getClassLoader());
    }

    /**
     * Field initializers run before this constructor body, so the fields that are not parceled
     * start at their defaults (isProcessing false, uuid null, visitNum 0).
     */
    protected PostData(Parcel in) {
        this.postId = in.readInt();
        this.user = in.readParcelable(UserData.class.getClassLoader());
        this.date = in.readLong();
        this.photos = in.createTypedArrayList(PhotoData.CREATOR);
        this.thumbnails = in.createStringArrayList();
        this.video = in.readParcelable(VideoData.class.getClassLoader());
        this.caption = in.readString();
        this.hashtags = in.createStringArrayList();
        this.captions = in.createStringArrayList();
        this.commentContentDataList = in.createTypedArrayList(CommentContentData.CREATOR);
        this.likeNumber = in.readInt();
        this.likeFollowNames = in.createStringArrayList();
        this.isLiked = in.readByte() != 0;
        this.isFavored = in.readByte() != 0;
        this.postContentType = in.readString();
        this.commentNum = in.readInt();
        this.friendComments = in.createTypedArrayList(CommentData.CREATOR);
        this.reportable = in.readByte() != 0;
        this.isShowCommentInput = in.readByte() != 0;
        this.shareJson = in.readParcelable(ShareJson.class.getClassLoader());
    }

    public static final Creator<PostData> CREATOR = new Creator<PostData>() {
        @Override
        public PostData createFromParcel(Parcel source) {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };
}
