package com.brilavel.smartknorns.commonutil;

import android.content.DialogInterface;

/**
 * Remembers the item chosen in a single-choice dialog.
 */
public class ChoiceOnClickListener implements DialogInterface.OnClickListener {
	private int which = 0;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.which = which;
	}

	public int getWhich() {
		return which;
	}
}
