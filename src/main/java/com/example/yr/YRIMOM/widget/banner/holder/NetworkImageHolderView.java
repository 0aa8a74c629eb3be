/*
 * Builds one ImageView per banner page and loads the item's picture into it. The picture path is
 * appended to a fixed base address for news pictures.
 */
package com.example.yr.YRIMOM.widget.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.yr.YRIMOM.bean.BannerInfo;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.utils.UILUtils;

/**
 * A banner page: the news picture, under the picture address that the news list gave.
 */
public class NetworkImageHolderView implements Holder<BannerInfo.DetailsBean> {

    /**
     * Set by createView and read by UpdateUI, so createView must run first on the same holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and cuts off the edges rather than leaving empty bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo.DetailsBean data) {
        UILUtils.displayImage(Constant.HTTP.newsPicURL + data.getPicture(), imageView);
    }
}
