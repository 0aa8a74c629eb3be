package com.hyphenate.easeui.adapter;

import com.hyphenate.chat.EMMessage;

/**
 * Implemented by the side that keeps the recent list in order.
 */
public interface refreshRecenty {
    /**
     * Called with a message whose peer belongs at the top of the recent list.
     */
    void refreshRecently(EMMessage message);
}
