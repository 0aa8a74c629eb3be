package com.example.yr.YRIMOM.utils.photopick;

import java.io.Serializable;

public class ImageInfo implements Serializable{

    private static final String prefix ="file://";
    public String path;
    public long photoId;
    public int width;
    public int height;

    public ImageInfo(String path){
        this.path=pathAddPreFix(path);
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "path='" + path + '\'' +
                ", photoId=" + photoId +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public static String pathAddPreFix(String path){
        return path.startsWith(prefix)?path:prefix+path;
    }
}
