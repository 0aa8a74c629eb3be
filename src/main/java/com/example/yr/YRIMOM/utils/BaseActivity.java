package com.example.yr.YRIMOM.utils;

/**
 * The same base screen as ActivityBaseUtils, under the name most screens extend.
 */
public class BaseActivity extends ActivityBaseUtils {
}
