package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.LPMessageDataModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Outgoing actions are method calls; incoming events come from the getters. Room ids are Strings
 * for sending, revoking and translating but longs for the forbid requests, so callers must convert
 * between them.
 */
public interface ChatServer {

    String getCurrentIpAddress();

    Observable<LPMessageRevoke> getObservableOfMsgRevokeRes();

    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();


    /**
     * Returns Flowable rather than Observable like the other getters.
     */
    Flowable<LPMessageModel> getObservableOfReceiveMessage();

    /**
     * Emits the same LPMessageRevoke type as getObservableOfMsgRevokeRes, so only the chosen
     * getter, not the payload type, tells the two streams apart.
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevoke();
    /**
     *
     * @param roomId room id
     * @param message 消息
     * @param fromUser 发言用户
     * @param toUser 目标用户
     * @param sessionId sessionId
     */
    void sendMessage(String roomId, LPMessageDataModel message, LPUserModel fromUser, IUserModel toUser, String sessionId);

    /**
     * @param roomId     room id
     * @param fromUser   发言用户
     * @param toUser     目标用户
     * @param content    消息内容
     * @param dataExtras 扩展数据
     */
    void sendMessage(String roomId, LPUserModel fromUser, IUserModel toUser, String content, HashMap<String, String> dataExtras);

    /**
     * @param roomId     room id
     * @param messageId  被撤回的消息顺序id
     * @param fromUserId 撤回请求用户id
     * @param toUserId   撤回操作者id
     */
    void requestMsgRevoke(String roomId, String messageId, String fromUserId, String toUserId);

    /**
     * 禁言
     * @param roomId 房间号
     * @param fromUser 禁言发起用户
     * @param toUser 禁言目标用户
     * @param duration 时长
     */
    void requestForbidChat(long roomId, LPUserModel fromUser, LPUserModel toUser, long duration);

    /**
     * 全体禁言或解除禁言
     * @param roomId 房间号
     * @param userModel   禁言发起用户
     * @param status 0 解除，1 禁语
     */
    void requestForbidAll(long roomId, LPUserModel userModel, int timeLength, int status);

    /**
     * The sender is a number string here, not an LPUserModel as in sendMessage.
     */
    void sendTranslateMessage(String roomId, String fromUserNumber, String content, String targetLang, String sourceLang, String messageId);

}
