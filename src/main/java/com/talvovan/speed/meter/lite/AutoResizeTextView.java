package com.talvovan.speed.meter.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that auto resizes its text to fit within the width of the view, down to a minimum
 * text size.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Both sizes are in pixels, because every setTextSize call here passes COMPLEX_UNIT_PX.
     */
    private float minTextSize, maxTextSize;

    // Constructors
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSizes();
    }

    public AutoResizeTextView(Context context) {
        super(context);
        initTextSizes();
    }

    private void initTextSizes() {
        // initialize maximum and minimum text size
    	maxTextSize = getTextSize();
    	minTextSize = 6;
    }

    /*
     * Re size the font so the specified text fits in the text box assuming the text box is the
     * specified width.
     */
    private void fitTextToWidth(String text, int textViewWidth) {
        
    	// Before layout the width is 0, so nothing is resized until a real width is known.
    	if (textViewWidth > 0) {

            int availableWidth = textViewWidth - this.getPaddingLeft()
                            - this.getPaddingRight();
            float trySize = maxTextSize;

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            // Shrinks 1 px per step. With a maximum of 40 px and text that first fits at 33 px, it
            // takes 7 steps. Text that never fits ends at minTextSize.
            while ((trySize > minTextSize) && (this.getPaint().measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            }

            // The break path skips the setTextSize inside the loop, so this call is what applies
            // minTextSize.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    	}
    }

    /*
     * Resize the text size for the new text with the current width
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                    final int after) {
        // The superclass constructor can call this before initTextSizes runs. getWidth() is still
        // 0 then, so the zero-width check skips fitting.
        fitTextToWidth(text.toString(), getWidth());
    }

    /*
     * Resize the text size when the width changes
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width affects the fit, so height-only changes are ignored.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED spec the size may be 0, and then no fitting happens.
        fitTextToWidth(getText().toString(), parentWidth);
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * The value is taken as pixels and used from the next fit on.
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }
}
