/*
 * Declares three callbacks: one with no data, one taking a single JunkInfo, and one taking a list
 * of them.
 */
package com.syviza.tools.autoclean.cachedata.callback;

import com.syviza.tools.autoclean.cachedata.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();
    void onProgress(JunkInfo junkInfo);
    void onFinish(ArrayList<JunkInfo> junkInfos);
}
