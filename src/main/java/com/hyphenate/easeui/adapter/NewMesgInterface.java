/*
 * Callback that receives a single EMMessage, registered through MyApplication.newMsg.
 */
package com.hyphenate.easeui.adapter;

import com.hyphenate.chat.EMMessage;

public interface NewMesgInterface {
    void newNewsInterface(EMMessage message);
}
