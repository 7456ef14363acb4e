/*
 * EditText locked to the condensed Roboto faces held by MTSUMobile. Its constructors turn on
 * subpixel, anti-alias and dither drawing. Its typeface override maps each style to the condensed
 * face of that style.
 */
package com.NortaNix.roboto_views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.NortaNix.util.MTSUMobile;

public class EditTextRobotoCondensed extends EditText {
    public EditTextRobotoCondensed(Context context) {
        super(context);
        // The flags are ORed in so any flags set by the superclass survive. The line is repeated
        // in all three constructors, which do not call one another.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public EditTextRobotoCondensed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public EditTextRobotoCondensed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        switch(style){
            case Typeface.BOLD:
            {
                super.setTypeface(MTSUMobile.ROBOTO_CONDENSED_BOLD);
                break;
            }
            case Typeface.ITALIC:
            {
                super.setTypeface(MTSUMobile.ROBOTO_CONDENSED_ITALIC);
                break;
            }
            case Typeface.BOLD_ITALIC:
            {
                super.setTypeface(MTSUMobile.ROBOTO_CONDENSED_BOLDITALIC);
                break;
            }
            default:
            {
                super.setTypeface(MTSUMobile.ROBOTO_CONDENSED);
                break;
            }
        }
    }
}
