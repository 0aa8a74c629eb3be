/*
 * An EaseUser subtype that adds no state, built only from a username.
 */
package com.example.yr.YRIMOM.db;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username);
    }
}
