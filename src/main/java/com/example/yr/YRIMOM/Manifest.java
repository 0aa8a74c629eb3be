/*
 * Holds two custom permission name strings, each prefixed with the application package name.
 */
package com.example.yr.YRIMOM;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE = "com.example.yr.YRIMOM.permission.MIPUSH_RECEIVE";

        public static final String C2D_MESSAGE = "com.example.yr.YRIMOM.permission.C2D_MESSAGE";
    }
}
