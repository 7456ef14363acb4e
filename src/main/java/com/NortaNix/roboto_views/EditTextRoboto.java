/*
 * EditText that always shows its text in Roboto faces taken from MTSUMobile. Construction adds
 * smoothing paint flags. Any later styled typeface request keeps its style, but the face itself is
 * swapped for the matching preset.
 */
package com.NortaNix.roboto_views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.NortaNix.util.MTSUMobile;

public class EditTextRoboto extends EditText {
    public EditTextRoboto(Context context) {
        super(context);
        // The OR preserves the superclass flags. Since each constructor reaches a different super
        // constructor without chaining, the same line appears three times.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public EditTextRoboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public EditTextRoboto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        switch(style){
            case Typeface.BOLD:
            {
                super.setTypeface(MTSUMobile.ROBOTO_BOLD);
                break;
            }
            case Typeface.ITALIC:
            {
                super.setTypeface(MTSUMobile.ROBOTO_ITALIC);
                break;
            }
            case Typeface.BOLD_ITALIC:
            {
                super.setTypeface(MTSUMobile.ROBOTO_BOLDITALIC);
                break;
            }
            default:
            {
                super.setTypeface(MTSUMobile.ROBOTO_REGULAR);
                break;
            }
        }
    }
}
