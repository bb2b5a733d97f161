/*
 * Thin subclass that only passes the context and orientation to the support library divider
 * decoration.
 */
package com.welritia.ingles.view;

import android.content.Context;

/**
 * List divider drawn with the theme's listDivider; orientation 1 is a vertical list. The support
 * library's decoration does the drawing.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
