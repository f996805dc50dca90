/*
 * Callback that ValueStore.fireEvent invokes with every ValueEvent it dispatches.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.session.ValueEvent;
import java.util.EventListener;

public interface ValueListener extends EventListener
{
    public void onValueChanged(ValueEvent e);
}
