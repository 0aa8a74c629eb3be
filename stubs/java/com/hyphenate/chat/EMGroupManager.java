// Stand-in for the chat SDK's group manager (the SDK is not served): this app holds no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    /**
     * Does nothing, unlike the SDK, which loads the stored groups into memory here.
     */
    public void loadAllGroups() {
    }
}
