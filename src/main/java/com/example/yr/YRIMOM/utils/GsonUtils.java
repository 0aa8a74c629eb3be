package com.example.yr.YRIMOM.utils;

/**
 * The same parser as Utils.GsonUtils, under the name that the login screens import.
 */
public class GsonUtils extends Utils.GsonUtils {
}
