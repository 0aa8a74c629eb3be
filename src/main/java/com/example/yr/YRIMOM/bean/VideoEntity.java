package com.example.yr.YRIMOM.bean;

/**
 * Plain holder with public fields and no validation; values are taken as given.
 */
public class VideoEntity {
	public int ID;//该视频的唯一ID
    public String title;//视频的标题
    public String filePath;//视频的绝对路径
    public int duration;//视频的长度
    public int size;//视频的大小
}
