/*
 * Button fixed to the light Roboto faces from MTSUMobile. The constructors add text-smoothing
 * paint flags, and style requests are reduced to just two outcomes.
 */
package com.NortaNix.roboto_views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.NortaNix.util.MTSUMobile;

public class ButtonRobotoLight extends Button {
    
    public ButtonRobotoLight(Context context) {
        super(context);
        // Adds subpixel positioning, anti-aliasing and dithering on top of the existing flags; it
        // is repeated per constructor since none chains.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public ButtonRobotoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public ButtonRobotoLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        switch(style){
            case Typeface.ITALIC:
            case Typeface.BOLD_ITALIC:
            {
                super.setTypeface(MTSUMobile.ROBOTO_LIGHT_ITALIC);
                break;
            }
            default:
            {
                super.setTypeface(MTSUMobile.ROBOTO_LIGHT);
                break;
            }
        }
    }
}
