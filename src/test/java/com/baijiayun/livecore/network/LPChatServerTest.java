/*
 * Starts a node stub for each test, reads its port from the stub's output, connects, and
 * subscribes to received messages before the test sends anything. The tests check message round
 * trips with both send overloads, revoke routing between two connections, a per-user forbid, a
 * room-wide forbid and its lifting, and translation replies.
 */
package com.baijiayun.livecore.network;

import com.baijiayun.livecore.models.*;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LPChatServerTest {

    private final LPUserModel user = new LPUserModel();
    private Process server;
    private int port;
    private ChatServer chat;
    private TestSubscriber<LPMessageModel> received;

    @Before
    public void connect() throws Exception {
        user.number = "u";
        // The stub is expected to print its listening port first; nextInt blocks until it does, so
        // connecting waits for the stub.
        server = new ProcessBuilder("node", "stubs/chat-server.js").start();
        port = new Scanner(server.getInputStream()).nextInt();
        chat = new LPChatServer("127.0.0.1", port);
        // Subscribing in setup means no message is lost, since the client's subject does not
        // replay.
        received = chat.getObservableOfReceiveMessage().test();
    }

    @After
    public void stop() {
        server.destroy();
    }

    @Test
    public void sendsBothForms() {
        LPMessageDataModel message = new LPMessageDataModel();
        message.content = "你好";
        chat.sendMessage("1", message, null, user, "s");
        chat.sendMessage("1", null, null, "hi", null);
        // Expects ids in send order: "1" + "你好" + "u" + "s" gives "1你好us" for the first message,
        // then "2" + "hi".
        received.awaitCount(2).assertValueAt(0, first -> "1你好us".equals(first.id + first.content + first.to.number + first.sessionId))
                .assertValueAt(1, second -> "2hi".equals(second.id + second.content));
    }

    @Test
    public void revokes() throws Exception {
        // A second connection plays the requester, so the reply and the notice can be told apart.
        ChatServer requester = new LPChatServer("127.0.0.1", port);
        TestObserver<?> answer = requester.getObservableOfMsgRevokeRes().test(), roomAnswer = chat.getObservableOfMsgRevokeRes().test();
        TestObserver<String> notice = chat.getObservableOfMsgRevoke().map(revoke -> revoke.messageId).test();
        requester.requestMsgRevoke("1", "7", "a", "b");
        notice.awaitCount(1).assertValue("7");
        // The reply is expected only on the requesting connection and the notice only on the
        // other.
        answer.awaitCount(1).assertValueCount(1);
        roomAnswer.assertEmpty();
    }

    @Test
    public void dropsForbiddenUser() {
        // Forbids user "u" for 60; the next message from "u" must be dropped, while one from a
        // user with no number must arrive, and assertValue demands exactly one value.
        chat.requestForbidChat(1, null, user, 60);
        chat.sendMessage("1", user, null, "dropped", null);
        chat.sendMessage("1", new LPUserModel(), null, "heard", null);
        received.awaitCount(1).assertValue(message -> "heard".equals(message.content));
    }

    @Test
    public void forbidsAllUntilLifted() {
        // Duration 60 with status 1 forbids the whole room; duration 0 with status 0 lifts it.
        chat.requestForbidAll(1, null, 60, 1);
        chat.sendMessage("1", null, null, "dropped", null);
        chat.requestForbidAll(1, null, 0, 0);
        chat.sendMessage("1", null, null, "heard", null);
        received.awaitCount(1).assertValue(message -> "heard".equals(message.content));
    }

    @Test
    public void translates() {
        TestObserver<String> translated = chat.getObservableOfReceiveTranslateMessage().map(reply -> reply.messageId + reply.result).test();
        chat.sendTranslateMessage("1", "a", "hi", "fr", "en", "7");
        // The expected reply joins id "7" with result "[fr] hi".
        translated.awaitCount(1).assertValue("7[fr] hi");
    }
}
