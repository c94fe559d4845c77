// Stand-in for the push SDK's SaveCallback: told when a save ends (e null on success).
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
