// Stand-in for the support library's LinearLayoutManager (recyclerview-v7 is not served): the
// orientation in which a RecyclerView lines up its items.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    private int orientation = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Takes effect only before setLayoutManager here, whereas the library lays out again.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    void attach(RecyclerView view) {
        view.setOrientation(orientation);
    }
}
