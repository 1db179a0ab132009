/** Stand-in for the Tencent LiteAV UGC recorder (com.tencent.ugc.TXUGCPartsManager): the clips recorded so far. */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's manager also offers deleteLastPart and getPartsPathList, which this stub lacks.
 */
public class TXUGCPartsManager {

    private final List<String> partsPath = new ArrayList<>();
    private final List<Long> partsDuration = new ArrayList<>();

    void addPart(String path, long durationMs) {
        partsPath.add(path);
        partsDuration.add(durationMs);
    }

    /** 所有片段的总时长，毫秒 */
    public int getDuration() {
        long total = 0;
        for (long d : partsDuration) {
            total += d;
        }
        return (int) total;
    }

    /** 删除所有片段（连同其文件） */
    public void deleteAllParts() {
        for (String path : partsPath) {
            new File(path).delete();
        }
        partsPath.clear();
        partsDuration.clear();
    }
}
