/*
 * View contract for the provisioning failure screen; it declares no methods.
 */
package com.brilavel.smartknorns.activity.config.interfaces.view;

public interface IConfigFailView {
}
