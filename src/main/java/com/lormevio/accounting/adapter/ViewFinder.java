/*
 * Casts findViewById's result to whatever type the caller assigns it to, and a wrong type throws
 * ClassCastException at that assignment.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

/**
 * findViewById typed by the caller.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
