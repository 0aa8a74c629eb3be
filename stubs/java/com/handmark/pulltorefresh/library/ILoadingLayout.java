// Stand-in for handmark PullToRefresh (not served by any registry): the loading label's interface.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
