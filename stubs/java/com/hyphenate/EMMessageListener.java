// Stand-in for the chat SDK's message listener (the SDK is not served); see README "Stand-ins".
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
