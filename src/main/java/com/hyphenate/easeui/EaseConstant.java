package com.hyphenate.easeui;

/**
 * Base of the app's Constant; the chat UI's own constants are not part of this app.
 */
public class EaseConstant {
}
