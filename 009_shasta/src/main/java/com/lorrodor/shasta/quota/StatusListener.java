/*
 * Callback interface for receiving status changes as ChangeEvent2 objects.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;
import java.util.EventListener;

public interface StatusListener extends EventListener {
    public void onStatus(ChangeEvent2 event);
}
