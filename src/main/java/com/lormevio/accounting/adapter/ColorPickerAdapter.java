/*
 * Turns a palette resource of colour strings into ints once, in the constructor, and shows each
 * colour as a swatch cell, with a tick on the cell whose index matches the selection. The
 * selection is kept as both a position and a colour. setSelectedPosition reads the colour from the
 * palette, while setSelectedColor searches the palette for the position. Both then call
 * notifyDataSetChanged so the list rebinds its cells and the tick moves.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * The swatches of a palette (a string array of #RRGGBB colours); the selected one is ticked.
 */
public class ColorPickerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int[] colors;
    /**
     * A value of -1 means no swatch is ticked, because getView compares it with each cell position
     * and no position is -1.
     */
    private int selectedPosition = -1;
    private int selectedColor;

    public ColorPickerAdapter(Context context, int arrayRes) {
        inflater = LayoutInflater.from(context);
        String[] palette = context.getResources().getStringArray(arrayRes);
        colors = new int[palette.length];
        for (int i = 0; i < palette.length; i++) {
            // Color.parseColor throws IllegalArgumentException on an entry it cannot read, so one
            // bad palette string makes the constructor fail.
            colors[i] = Color.parseColor(palette[i]);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The position must lie within the palette, or this array lookup throws
        // ArrayIndexOutOfBoundsException.
        selectedColor = colors[position];
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the swatch of that colour; a colour not in the palette is kept with no swatch ticked.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        selectedPosition = -1;
        // The loop does not stop at the first match, so when the palette holds the same colour
        // twice the last matching index is ticked.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when the list offers one, and the cast requires the item
        // layout's root to be a TextView.
        TextView swatch = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_color, parent, false));
        swatch.setBackgroundColor(colors[position]);
        // Unticked cells must get empty text, because a recycled view may still show the tick from
        // the position it had before.
        swatch.setText(position == selectedPosition ? "✓" : "");
        return swatch;
    }
}
