/*
 * Translation reply pairing the original message id with its translated result text.
 */
package com.baijiayun.livecore.models;

public class LPMessageTranslateModel {
    public String messageId;
    public String result;
}
