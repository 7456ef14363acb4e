/*
 * Holds a widget's fixed layout id and name together with its view, loaded flag, enabled flag and
 * a three-state mode. Subclasses say how each mode is shown through setMode, and refresh
 * re-applies the current mode.
 */
package com.NortaNix.widgets.util;

import android.view.View;

public abstract class WidgetItem {

    protected View view;
    /**
     * False until a subclass sets it.
     */
    protected boolean loaded; //Whether the widget was successfully loaded
    protected Mode mode;

    /**
     * A new item starts enabled.
     */
    private boolean mEnabled = true;
    private final String name;
    private final int layout;

    protected WidgetItem(int layout, String name) {
        this.layout = layout;
        this.name = name;

        view = null;
        // Every item starts in DEFAULT mode with no view.
        mode = Mode.DEFAULT;
    }

    public int getLayout() {
        return layout;
    }

    public Mode getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void refresh() {
        // Passes the current mode back to the subclass, so it redraws the state it is already in.
        setMode(mode);
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setView(View view) {
        this.view = view;
    }

    public abstract void setMode(Mode mode);

    public enum Mode {
        DEFAULT,
        LOAD,
        RESULT;
    }
}
