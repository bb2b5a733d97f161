/*
 * Text view that sets its typeface to a font loaded from the app's assets, whichever constructor
 * the code or an inflated layout uses.
 */
package com.welritia.ingles.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in the bundled Asap bold italic font (assets/fonts/Asap-BoldItalic.otf).
 */
public class CustomTextViewBoldItalic extends TextView {

    public CustomTextViewBoldItalic(Context context) {
        super(context);
        init();
    }

    public CustomTextViewBoldItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextViewBoldItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A new Typeface is created from the asset on every construction. The asset path must match
     * the bundled file, or the load fails.
     */
    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Asap-BoldItalic.otf"));
    }
}
