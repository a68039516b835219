/*
 * Declares a source of width and height values, given as floats.
 */
package com.syviza.tools.autoclean.ads;

public interface ScreenInterface {
    float getWidth();
    float getHeight();
}
