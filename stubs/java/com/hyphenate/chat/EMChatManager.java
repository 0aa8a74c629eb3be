// Stand-in for the chat SDK's chat manager (the SDK is not served): messages stay in this process.
// Each user's messages are kept; a message to a user who is not logged in waits and is handed to
// the message listeners when that user logs in. See README "Stand-ins".
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final Map<String, List<EMMessage>> stored = new HashMap<>();
    private static final Map<String, List<EMMessage>> waiting = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the SDK, nothing goes to a server. The message is stored in this process under both
     * users, and it reaches the listeners at once only when sent to the user logged in here.
     */
    public synchronized void sendMessage(EMMessage message) {
        keep(message.getFrom(), message);
        keep(message.getTo(), message);
        if (message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            deliver(Collections.singletonList(message));
        } else {
            list(waiting, message.getTo()).add(message);
        }
    }

    public synchronized void loadAllConversations() {
        conversations.clear();
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) return;
        for (EMMessage message : list(stored, me)) {
            String peer = me.equals(message.getFrom()) ? message.getTo() : message.getFrom();
            EMConversation conversation = conversations.get(peer);
            if (conversation == null) {
                conversation = new EMConversation(peer);
                conversations.put(peer, conversation);
            }
            conversation.insertMessage(message);
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    synchronized void onLogin(String user) {
        List<EMMessage> arrived = waiting.remove(user);
        if (arrived != null) deliver(arrived);
    }

    synchronized void onLogout() {
        conversations.clear();
    }

    private void deliver(List<EMMessage> messages) {
        for (EMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onMessageReceived(messages);
        }
    }

    private void keep(String user, EMMessage message) {
        list(stored, user).add(message);
    }

    private static List<EMMessage> list(Map<String, List<EMMessage>> map, String user) {
        List<EMMessage> list = map.get(user);
        if (list == null) {
            list = new ArrayList<>();
            map.put(user, list);
        }
        return list;
    }
}
