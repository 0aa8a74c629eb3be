/*
 * Callback interface that receives the position of a clicked item.
 */
package com.example.yr.YRIMOM.widget.banner.listener;

/**
 * 描述：点击响应接口
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
