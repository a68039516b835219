package com.syviza.tools.autoclean.cachedata.model;

import java.io.File;

/**
 * One cache folder that the scan found, and the bytes it holds.
 */
public class JunkInfo {
    public File mPath;
    public long mSize;

    public JunkInfo(File path, long size) {
        mPath = path;
        mSize = size;
    }
}
