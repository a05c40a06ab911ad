/*
 * Received chat message that Gson fills from "message_receive" events, adding id, sender,
 * recipient and session.
 */
package com.baijiayun.livecore.models;

public class LPMessageModel extends LPMessageDataModel {
    public String id;
    public LPUserModel from;
    public LPUserModel to;
    public String sessionId;
}
