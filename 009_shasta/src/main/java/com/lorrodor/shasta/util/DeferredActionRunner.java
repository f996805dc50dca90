/*
 * Runnable whose run fires the shared ExportSelectedAction instance with a null event.
 */
package com.lorrodor.shasta.util;

class DeferredActionRunner
    implements Runnable
{
    final CommandServer owner;

    DeferredActionRunner(CommandServer server)
    {
        owner = server;
    }

    public void run()
    {
        com.lorrodor.shasta.export3.ExportSelectedAction.INSTANCE.actionPerformed(null);
    }

}
