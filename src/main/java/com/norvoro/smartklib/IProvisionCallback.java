package com.norvoro.smartklib;

/**
 * Result of a provisioning run, as JSON text.
 */
public interface IProvisionCallback {
	void success(String result);

	void fail(String result);
}
