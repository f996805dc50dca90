/*
 * Listener contract for receiving ChangeEvent2 notifications through handleEvent.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.EventListener;

public interface ItemListener2 extends EventListener {
    void handleEvent(ChangeEvent2 command);
}
