/*
 * Gson target for departments, each with an id, a name, a user count and a children flag.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * Departments under a parent (department_loadList).
 */
public class Department {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        /**
         * 0 when the JSON omits the count.
         */
        private int userCount;
        /**
         * Read from the JSON key children; false when that key is absent.
         */
        private boolean children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getUserCount() {
            return userCount;
        }

        public boolean isChildren() {
            return children;
        }
    }
}
