package com.brilavel.smartknorns.commonutil.recyclerviewhelp;

/**
 * TODO
 */
public class SimpleItemTouchHelperCallback {
}
