/*
 * Immutable holder for the large and small avatar picture strings that
 * FusionSDK.getChannelUserInfo hands to the game.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 渠道用户信息（头像）
 */
public class ChannelUserInfo {

    private final String pictureLarge;
    private final String pictureSmall;

    public ChannelUserInfo(String pictureLarge, String pictureSmall) {
        this.pictureLarge = pictureLarge;
        this.pictureSmall = pictureSmall;
    }

    public String getPictureLarge() {
        return pictureLarge;
    }

    public String getPictureSmall() {
        return pictureSmall;
    }
}
