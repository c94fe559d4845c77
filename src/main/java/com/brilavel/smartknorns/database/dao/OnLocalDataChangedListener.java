package com.brilavel.smartknorns.database.dao;

/**
 * Called when a piece of local data work (often on a background thread) is done.
 */
public interface OnLocalDataChangedListener {

	void onComplete();
}
