/*
 * Model for one comment or reply, covering its author, time, text, rich-media link, like, hidden
 * and reply state, plus view-side fields (player, option builder, adapter, selection). setContent
 * cleans the raw text and breaks it into hashtags and an interleaved list of text and hashtag
 * pieces for display. Parceling carries only the core fields; the copy constructor carries most of
 * them but rebuilds some lists. Equality and hashing rest on commentId alone.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentData implements Parcelable {

    //comment id
    public int commentId;
    // Poster Information
    public UserData user;
    //Posting Time
    public long date;
    //content
    public String content;
    /**
     * Stays null until setContents or parcel reading fills it.
     */
    public ArrayList<CommentContentData> commentContentDataList;
    //Like Quantity
    public int likeNumber;
    //Whether it is liked
    public boolean isLiked;
    //hashtags found in the content
    public ArrayList<String> hashtags;
    //content split into text and hashtag parts
    public ArrayList<String> contents;
    //Rich Media Types
    public String richMediaType;
    //Rich media links
    public String richMediaUrl;
    //Hidden status
    public boolean isHidden;
    public boolean isAdminHide;
    //Is it processing?
    public boolean isProcessing = false;
    //ID of the comment being replied to
    public int replyCommentId = 0;
    /**
     * Neither copied by the copy constructor nor written to the parcel.
     */
    public List<CommentData> subCommentDataList;
    //Number of subcomments
    public int subCommentNum;
    //Is it a reply?
    public boolean isReply;


    public String uuid;
    //Are there margins on the left side of the comments?
    public boolean leftMargin;
    //Has it been selected?
    public boolean isSelected;
    /**
     * These view-side references are shared by the copy constructor but never parcelled, so they
     * are null or 0 after a parcel round trip.
     */
    public SampleCoverVideo gsyVideoPlayer;
    public GSYVideoOptionBuilder gsyVideoOptionBuilder;
    public CommentAdapter commentAdapter;
    public int currentSize;

    /**
     * hashtags and contents start as empty lists because setContent appends to them without null
     * checks.
     */
    public CommentData(UserData user) {
        this.user = user;
        this.hashtags = new ArrayList<>();
        this.contents = new ArrayList<>();
    }

    public CommentData(int commentId, UserData user) {
        this(user);
        this.commentId = commentId;
    }

    /**
     * A shallow copy: user and the view-side references are shared, and commentContentDataList is
     * a new list holding the same elements. hashtags and contents become new empty lists when the
     * source's are non-null and stay null otherwise, so the copy holds none of the source's
     * entries. subCommentDataList is not copied.
     */
    public CommentData(CommentData commentData) {
        this.commentId = commentData.commentId;
        this.user = commentData.user;
        this.date = commentData.date;
        this.content = commentData.content;
        if (commentData.commentContentDataList != null) {
            this.commentContentDataList = new ArrayList<>(commentData.commentContentDataList);
        }
        this.likeNumber = commentData.likeNumber;
        this.isLiked = commentData.isLiked;
        if (commentData.hashtags != null) {
            this.hashtags = new ArrayList<>();
        }
        if (commentData.contents != null) {
            this.contents = new ArrayList<>();
        }
        this.richMediaType = commentData.richMediaType;
        this.richMediaUrl = commentData.richMediaUrl;
        this.isHidden = commentData.isHidden;
        this.isAdminHide = commentData.isAdminHide;
        this.isProcessing = commentData.isProcessing;
        this.replyCommentId = commentData.replyCommentId;
        this.subCommentNum = commentData.subCommentNum;
        this.isReply = commentData.isReply;

        this.uuid = commentData.uuid;
        this.leftMargin = commentData.leftMargin;
        this.isSelected = commentData.isSelected;
        this.gsyVideoPlayer = commentData.gsyVideoPlayer;
        this.gsyVideoOptionBuilder = commentData.gsyVideoOptionBuilder;
        this.commentAdapter = commentData.commentAdapter;
        this.currentSize = commentData.currentSize;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, with isReply right after isLiked.
     * uuid, subCommentDataList, subCommentNum, leftMargin, isSelected, the player fields and
     * currentSize are not in the parcel and keep their defaults.
     */
    protected CommentData(Parcel in) {
        this.commentId = in.readInt();
        this.user = in.readParcelable(UserData.class.getClassLoader());
        this.date = in.readLong();
        this.content = in.readString();
        this.commentContentDataList = in.createTypedArrayList(CommentContentData.CREATOR);
        this.likeNumber = in.readInt();
        this.isLiked = in.readByte() != 0;
        this.isReply = in.readByte() != 0;
        this.hashtags = in.createStringArrayList();
        this.contents = in.createStringArrayList();
        this.richMediaType = in.readString();
        this.richMediaUrl = in.readString();
        this.isHidden = in.readByte() != 0;
        this.isAdminHide = in.readByte() != 0;
        this.isProcessing = in.readByte() != 0;
        this.replyCommentId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentId);
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.date);
        dest.writeString(this.content);
        dest.writeTypedList(this.commentContentDataList);
        dest.writeInt(this.likeNumber);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReply ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.hashtags);
        dest.writeStringList(this.contents);
        dest.writeString(this.richMediaType);
        dest.writeString(this.richMediaUrl);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdminHide ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProcessing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.replyCommentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel source) {
            return new CommentData(source);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };

    /**
     * A null argument changes nothing, not even content. Entries are appended to hashtags and
     * contents without clearing, so a second call adds to the earlier results.
     */
    public void setContent(String content) {
        if (null != content) {
            //Remove the comment content tag of the old version
            String commentTipsOldVersion = "[Please update the app to view photo, video and GIF in comments.]";
            this.content = content.replace(commentTipsOldVersion,"");

            // Matches '#' followed by 1 to 30 letters, digits or underscores; single dots may sit
            // inside but not at either end or twice in a row. group() keeps the '#', so "#abc" is
            // stored as "#abc".
            Pattern pattern = Pattern.compile("(?:#)([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)");
            Matcher matcher = pattern.matcher(this.content);
            while (matcher.find()) {
                hashtags.add(matcher.group());
            }
            String pattern0 = "(?:#)([A-Za-z0-9_](?:(?:[A-Za-z0-9_]|(?:\\.(?!\\.))){0,28}(?:[A-Za-z0-9_]))?)";

            // Uses the same pattern as the hashtag search, so the text pieces and hashtags line
            // up. For example, "hi #abc there #x" gives split ["hi ", " there "] (Java drops the
            // trailing empty piece) and hashtags ["#abc", "#x"], which interleave to ["hi ",
            // "#abc", " there ", "#x"].
            String[] split = this.content.split(pattern0);
            // Happens when the text is nothing but hashtags: "#abc".split gives no pieces at all.
            // Here only "" and the first hashtag are added, so "#a#b" yields ["", "#a"]. Empty
            // text "" does not reach this branch, since split returns [""] and hashtags stay
            // empty.
            if (split.length == 0) {
                this.contents.add("");
                this.contents.add(this.hashtags.get(0));
            } else {
                for (int i = 0; i < split.length; i++) {
                    contents.add(split[i]);
                    // The bound check stops text pieces from pairing past the end of hashtags when
                    // the text ends with plain words after the last tag.
                    if (i < hashtags.size()) {
                        contents.add(hashtags.get(i));
                    }
                }
            }
        }
    }

    /**
     * Creates the list on first use and then appends, so repeated calls add to it. A null argument
     * makes addAll throw.
     */
    public void setContents(List<CommentContentData> commentContentDataList) {
        if (null == this.commentContentDataList) {
            this.commentContentDataList = new ArrayList<>();
        }
        this.commentContentDataList.addAll(commentContentDataList);
    }

    /**
     * Compares only commentId. For example, two comments built with CommentData(UserData) both
     * keep id 0 and count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(null == obj){
            return false;
        }
        if(!(obj instanceof CommentData)){
            return false;
        }
        return commentId == ((CommentData) obj).commentId;
    }

    @Override
    public int hashCode() {
        // Uses the id itself so hashing agrees with equals.
        return commentId;
    }

    @Override
    public String toString() {
        return "CommentData{" +
                "commentId=" + commentId +
                ", user=" + user +
                ", date=" + date +
                ", content='" + content + '\'' +
                ", commentContentDataList=" + commentContentDataList +
                ", likeNumber=" + likeNumber +
                ", isLiked=" + isLiked +
                ", hashtags=" + hashtags +
                ", contents=" + contents +
                ", richMediaType='" + richMediaType + '\'' +
                ", richMediaUrl='" + richMediaUrl + '\'' +
                ", isHidden=" + isHidden +
                ", isProcessing=" + isProcessing +
                ", replyCommentId=" + replyCommentId +
                '}';
    }
}
