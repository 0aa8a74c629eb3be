// Stand-in for kyleduo's SwitchButton (not served): a platform Switch, which is a CompoundButton.
// See README "Stand-ins".
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The library's own drawing attributes for thumb and track are ignored here.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
