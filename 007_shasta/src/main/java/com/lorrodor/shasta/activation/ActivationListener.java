package com.lorrodor.shasta.activation;

import java.util.EventListener;

/**
 * Notified of changes in the activation state.
 */
public interface ActivationListener extends EventListener{
	public void onActivationChanged(ActivationEvent ae);
}
