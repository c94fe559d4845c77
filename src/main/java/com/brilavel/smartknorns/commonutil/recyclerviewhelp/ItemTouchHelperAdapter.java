package com.brilavel.smartknorns.commonutil.recyclerviewhelp;

/**
 * TODO
 */
public interface ItemTouchHelperAdapter {
}
