/*
 * Plain holder for one entry in the app grid: an id, a name, a place in the order, a selected flag
 * and an icon resource.
 */
package com.example.yr.YRIMOM.widget.draggrid.bean;

/**
 * An app of the work screen's app grid: a row of SQLHelper's table, with its icon.
 */
public class App {

    private int id;
    private String appName;
    /**
     * Sort key: AppDao lists rows in ascending order of this value.
     */
    private int orderId;
    /**
     * Kept as an int to match the integer column, where 1 means chosen and 0 means not.
     */
    private int selected;
    /**
     * -1 means no icon resource has been set. AppDao does not write this field to the table.
     */
    private int appIcomResId = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getAppIcomResId() {
        return appIcomResId;
    }

    public void setAppIcomResId(int appIcomResId) {
        this.appIcomResId = appIcomResId;
    }
}
