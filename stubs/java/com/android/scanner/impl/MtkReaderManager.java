// Stand-in for the handheld's MTK-platform scanner manager (a device, not rebuilt here): no service
// contract for it is in the tree, so it answers with ReaderManager's fallbacks.
package com.android.scanner.impl;

public class MtkReaderManager extends ReaderManager {

    private static MtkReaderManager instance;

    public static synchronized MtkReaderManager getInstance() {
        if (instance == null) instance = new MtkReaderManager();
        return instance;
    }
}
