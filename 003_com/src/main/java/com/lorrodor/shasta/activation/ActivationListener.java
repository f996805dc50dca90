/*
 * Listener contract for activation changes: each implementer receives an ActivationEvent through
 * onChange.
 */
package com.lorrodor.shasta.activation;

import java.util.EventListener;

public interface ActivationListener
    extends EventListener
{
    public void onChange(ActivationEvent event);
}
