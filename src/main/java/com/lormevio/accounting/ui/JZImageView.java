/*
 * Shows a bill type's icon: setImageState looks up a drawable by its resource name in the app's
 * package and paints an oval of the given colour behind it.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A bill type's icon: the drawable of the icon's name on a round patch of the type's colour.
 */
public class JZImageView extends ImageView {

    public static class Builder {
        private String icon;
        private int color;

        public Builder icon(String name) {
            this.icon = name;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }
    }

    public JZImageView(Context context) {
        super(context);
    }

    public JZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageState(Builder builder) {
        // A null name gives id 0, and getIdentifier also returns 0 for a name with no drawable, so
        // the image is cleared in both cases.
        int id = builder.icon == null ? 0
                : getResources().getIdentifier(builder.icon, "drawable", getContext().getPackageName());
        setImageResource(id);
        setImageColor(builder.color);
    }

    public void setImageColor(int color) {
        // A new drawable is made on each call, so recolouring one view does not touch another
        // view's background.
        GradientDrawable patch = new GradientDrawable();
        patch.setShape(GradientDrawable.OVAL);
        patch.setColor(color);
        setBackgroundDrawable(patch);
    }
}
