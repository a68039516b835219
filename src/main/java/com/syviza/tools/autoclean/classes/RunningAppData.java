package com.syviza.tools.autoclean.classes;

import android.graphics.drawable.Drawable;

/**
 * One app in the boost and cool-down lists. chk marks it for stopping; the selected flag is the
 * user's tick in the background apps list, off at first.
 */
public class RunningAppData {
    public String pak;
    public int Pid;
    public String label;
    public Drawable icon;
    public boolean chk;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
