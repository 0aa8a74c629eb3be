package com.hyphenate.easeui.domain;

/**
 * A chat contact, named by its chat user name.
 */
public class EaseUser {

    /**
     * Fixed at construction; no setter changes it.
     */
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
