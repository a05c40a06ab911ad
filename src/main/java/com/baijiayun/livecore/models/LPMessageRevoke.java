/*
 * Carries the message id named in revoke notices and revoke replies.
 */
package com.baijiayun.livecore.models;

public class LPMessageRevoke {
    public String messageId;
}
