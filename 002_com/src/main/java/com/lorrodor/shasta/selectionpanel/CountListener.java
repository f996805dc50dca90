/*
 * Callback interface with one method that receives a CountEvent and its count.
 */
package com.lorrodor.shasta.selectionpanel;

import java.util.EventListener;

public interface CountListener extends EventListener {

    public void countChanged(CountEvent event);

}
