/*
 * Opens a TCP socket in the constructor, writes each request as one UTF-8 JSON line, and reads
 * incoming lines on an io thread into one shared PublishSubject. Each stream getter filters that
 * subject by its "messageType" field and maps matches to a model class with Gson. The subject does
 * not replay, so a caller sees only events that arrive after it subscribes and must subscribe
 * before sending a request whose reply it needs. Reading starts as soon as the object is built.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.*;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.*;
import java.net.Socket;
import java.util.HashMap;

public class LPChatServer implements ChatServer {

    /**
     * One Gson serves both directions: building request values and parsing event objects into
     * models.
     */
    private final Gson gson = new Gson();
    /**
     * Hot and shared by every getter; a line that is not a JSON object makes the parsing map fail,
     * which terminates this subject and with it every stream.
     */
    private final PublishSubject<JsonObject> events = PublishSubject.create();
    private final String ipAddress;
    /**
     * Autoflush is on, so each println in request leaves at once, and the newline is what
     * separates one request from the next.
     */
    private final PrintWriter writer;

    public LPChatServer(String ipAddress, int port) throws IOException {
        this.ipAddress = ipAddress;
        // Connection failures surface as the constructor's IOException.
        Socket socket = new Socket(ipAddress, port);
        writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
        // The lines iterator blocks on the socket, so subscribeOn moves those reads to an io
        // thread; end of input completes the subject.
        Observable.fromIterable(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).lines()::iterator)
                .map(line -> JsonParser.parseString(line).getAsJsonObject())
                .subscribeOn(Schedulers.io())
                .subscribe(events);
    }

    public String getCurrentIpAddress() {
        return ipAddress;
    }

    public Observable<LPMessageRevoke> getObservableOfMsgRevokeRes() {
        return streamOf("message_revoke_res", LPMessageRevoke.class);
    }

    public Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage() {
        return streamOf("message_translate_res", LPMessageTranslateModel.class);
    }

    public Flowable<LPMessageModel> getObservableOfReceiveMessage() {
        // BUFFER keeps every message while a subscriber lags, with no size limit.
        return streamOf("message_receive", LPMessageModel.class).toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return streamOf("message_revoke", LPMessageRevoke.class);
    }

    /**
     * Reads message.content and message.data, so message must not be null; only this overload
     * sends a sessionId key.
     */
    public void sendMessage(String roomId, LPMessageDataModel message, LPUserModel fromUser, IUserModel toUser, String sessionId) {
        request("message_send", roomId, "from", fromUser, "to", toUser, "content", message.content, "data", message.data, "sessionId", sessionId);
    }

    /**
     * Same "message_send" request as above, but without a sessionId key.
     */
    public void sendMessage(String roomId, LPUserModel fromUser, IUserModel toUser, String content, HashMap<String, String> dataExtras) {
        request("message_send", roomId, "from", fromUser, "to", toUser, "content", content, "data", dataExtras);
    }

    public void requestMsgRevoke(String roomId, String messageId, String fromUserId, String toUserId) {
        request("message_revoke", roomId, "messageId", messageId, "fromId", fromUserId, "toId", toUserId);
    }

    /**
     * A long roomId serializes as a JSON number, while the String overloads send it as a JSON
     * string.
     */
    public void requestForbidChat(long roomId, LPUserModel fromUser, LPUserModel toUser, long duration) {
        request("message_forbid", roomId, "from", fromUser, "to", toUser, "duration", duration);
    }

    public void requestForbidAll(long roomId, LPUserModel userModel, int timeLength, int status) {
        request("message_forbid_all", roomId, "from", userModel, "duration", timeLength, "status", status);
    }

    public void sendTranslateMessage(String roomId, String fromUserNumber, String content, String targetLang, String sourceLang, String messageId) {
        request("message_translate", roomId, "fromNumber", fromUserNumber, "content", content, "toLang", targetLang, "fromLang", sourceLang, "messageId", messageId);
    }

    /**
     * keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException at
     * keyValues[i + 1]. Example: requestMsgRevoke("1", "7", "a", "b") writes
     * {"messageType":"message_revoke","roomId":"1","messageId":"7","fromId":"a","toId":"b"}.
     */
    private void request(String messageType, Object roomId, Object... keyValues) {
        JsonObject request = new JsonObject();
        request.addProperty("messageType", messageType);
        request.add("roomId", gson.toJsonTree(roomId));
        for (int i = 0; i < keyValues.length; i += 2) {
            request.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        // PrintWriter reports write errors only through checkError, so a dropped connection raises
        // nothing here.
        writer.println(request);
    }

    /**
     * Each call builds a new filtered view of the same subject; an event with no messageType field
     * makes get return null and fails this subscriber's stream.
     */
    private <T> Observable<T> streamOf(String messageType, Class<T> model) {
        return events.filter(event -> messageType.equals(event.get("messageType").getAsString()))
                .map(event -> gson.fromJson(event, model));
    }
}
