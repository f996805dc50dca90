/*
 * Callback interface for receiving UpdateEvent notifications through onUpdate.
 */
package com.lorrodor.shasta.index;

import java.util.EventListener;

public interface UpdateListener extends EventListener {

    public abstract void onUpdate(UpdateEvent event);

}
