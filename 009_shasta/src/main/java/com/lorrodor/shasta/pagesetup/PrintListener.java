/*
 * Callback that receives a PrintProgress for each sheet PagePrinter prints and may cancel it.
 */
package com.lorrodor.shasta.pagesetup;

import java.util.EventListener;

public interface PrintListener extends EventListener {

    public void onPrintEvent(PrintProgress event);
}
