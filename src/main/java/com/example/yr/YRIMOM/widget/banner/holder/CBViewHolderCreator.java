/*
 * Factory interface whose createHolder supplies the banner's holder objects.
 */
package com.example.yr.YRIMOM.widget.banner.holder;

public interface CBViewHolderCreator<Holder> {

    public Holder createHolder();
}
