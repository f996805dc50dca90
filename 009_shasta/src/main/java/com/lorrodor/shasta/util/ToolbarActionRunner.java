package com.lorrodor.shasta.util;

class ToolbarActionRunner
    implements Runnable
{
    final CommandServer owner;

    ToolbarActionRunner(CommandServer server)
    {
        owner = server;
    }

    public void run()
    {
        com.lorrodor.shasta.action.toolbar.ToolbarAction.INSTANCE.actionPerformed(null);
    }

}
