package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the app's switch widget: the support library's SwitchCompat, with a setChecked that
 * can skip the thumb animation.
 */
public class Switch extends SwitchCompat {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
