/*
 * Gson target for the language list: a success string and entries that pair a display name with a
 * language code.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * Reply of GetLanguageInfo: success "1" and the languages the login screen offers.
 */
public class Language {

    /**
     * Kept as a string, so callers compare it with the text "1", not with a number.
     */
    private String success;
    private List<ResultBean> result;

    public String getSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String flanguage;
        private String flanguageCode;

        public String getFlanguage() {
            return flanguage;
        }

        public String getFlanguageCode() {
            return flanguageCode;
        }
    }
}
