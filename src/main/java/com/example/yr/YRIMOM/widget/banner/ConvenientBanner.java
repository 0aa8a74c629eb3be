/*
 * Holds a ViewPager with a row of dot images laid over its bottom edge. setPages gives the pager
 * an adapter that builds each page from a new holder and the data item at that position.
 * setPageIndicator makes one dot per item. Page changes mark the matching dot and are passed on to
 * an optional listener. startTurning posts a runnable that moves forward one page at a time and
 * wraps back to the first page.
 */
package com.example.yr.YRIMOM.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yr.YRIMOM.widget.banner.holder.CBViewHolderCreator;
import com.example.yr.YRIMOM.widget.banner.holder.Holder;
import com.example.yr.YRIMOM.widget.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made by holders from a list, with a row of dots that marks the shown page; it can turn
 * the pages by itself.
 */
public class ConvenientBanner<T> extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Chooses whether the dots sit in the bottom-left or the bottom-right corner.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT
    }

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final List<ImageView> dotViews = new ArrayList<>();
    private CBViewHolderCreator creator;
    private List<T> data = new ArrayList<>();
    /**
     * Two drawable ids: index 0 for an unselected dot and index 1 for the selected one.
     */
    private int[] indicatorIds;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * Delay between automatic turns, in milliseconds. A value of zero or less makes the runnable
     * stop at its next run.
     */
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turningTime > 0 && getCount() > 0) {
                // Wraps to the first page: with 3 items and page 2 shown, (2 + 1) % 3 is 0. The
                // runnable then posts itself again, so turning goes on until the delay is not
                // positive or the data is empty.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % getCount());
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Gives the pager a view id, which its state needs to be saved and restored with the view
        // hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        // The dots start in the bottom-right corner until setPageIndicatorAlign moves them.
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.setOnPageChangeListener(this);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        this.creator = holderCreator;
        this.data = data;
        // The dots are not rebuilt here. Call setPageIndicator or notifyDataSetChanged after
        // setPages so the dot count matches the data.
        viewPager.setAdapter(new BannerAdapter());
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        // Builds the dots from the current item count, so before setPages is called there are no
        // items and no dots appear.
        makeDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        // The params can be cast to FrameLayout params because the constructor added the dots with
        // that type.
        LayoutParams params = (LayoutParams) dots.getLayoutParams();
        params.gravity = Gravity.BOTTOM | (align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT : Gravity.RIGHT);
        dots.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        // Reads the adapter without a null check, so setPages must have been called first.
        viewPager.getAdapter().notifyDataSetChanged();
        makeDots();
        // Makes the page listener hear which page is shown after the data changes.
        if (getCount() > 0) onPageSelected(viewPager.getCurrentItem());
    }

    public void startTurning(long ms) {
        // Removing any pending turn first keeps repeated calls from running two chains of turns at
        // once.
        removeCallbacks(turn);
        turningTime = ms;
        // The first turn comes after one full delay, not at once.
        postDelayed(turn, ms);
    }

    private int getCount() {
        return data == null ? 0 : data.size();
    }

    private void makeDots() {
        dots.removeAllViews();
        dotViews.clear();
        // Without indicator ids no dots are made, and onPageSelected then skips the marking.
        if (indicatorIds == null) return;
        for (int i = 0; i < getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            // The padding is given in pixels, not in dp.
            dot.setPadding(4, 4, 4, 4);
            dots.addView(dot);
            dotViews.add(dot);
        }
        markDot(viewPager.getCurrentItem());
    }

    private void markDot(int position) {
        for (int i = 0; i < dotViews.size(); i++) {
            // The dot at the position gets indicatorIds[1] and every other dot gets
            // indicatorIds[0]. With position 2 of 4 items, dot 2 is selected and dots 0, 1 and 3
            // are not.
            dotViews.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorIds != null) markDot(position);
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ConvenientBanner.this.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager
            // destroys the pages and builds them again from the new data.
            return POSITION_NONE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets its own holder, because a holder keeps the view it created and
            // UpdateUI fills that view.
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page index is also the data index, so the listener receives the clicked
                    // item's place in the list.
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches key and view.
            return view == object;
        }
    }
}
