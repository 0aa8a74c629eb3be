// Stand-in for the support percent library (not served): a RelativeLayout. See README "Stand-ins".
package android.support.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Percent layout attributes are ignored here, unlike the library.
     */
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
