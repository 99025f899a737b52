/*
 * Integer codes 0 through 6 that name what a chosen photo or video is for; as interface fields
 * they are implicitly public, static and final.
 */
package com.melmefen.xkchrome.sdk.model.enumeration;

public interface ChoosePhotoType {

    /**
     * 头像
     */
    int TYPE_HEAD_PHOTO = 0x00;

    /**
     * 发帖照片
     */
    int TYPE_POST_DATA_PHOTO = 0x01;

    /**
     * 发帖视频
     */
    int TYPE_POST_DATA_VIDEO = 0x02;


    /**
     * 评论照片
     */
    int TYPE_COMMENT_PHOTO = 0x03;


    /**
     * 评论视频
     */
    int TYPE_COMMENT_VIDEO = 0x04;


    /**
     * IM 聊天视频
     */
    int TYPE_IM_VIDEO = 0x05;


    /**
     * IM 聊天图片
     */
    int TYPE_IM_PHOTO = 0x06;
}
