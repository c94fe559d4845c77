// Stand-in for the push SDK's AVException: a failed push-cloud request.
package com.avos.avoscloud;

public class AVException extends Exception {
	public AVException(String message) {
		super(message);
	}
}
