package com.lorrodor.shasta.selection;

/**
 * Hands a request of a {@link TextTool} to the tool's handler on the event
 * thread.
 */
final class TextEditDispatcher implements Runnable
{
    final TextTool tool;
    final TextEditRequest request;

    TextEditDispatcher(TextTool tool, TextEditRequest request)
    {
        this.tool = tool;
        this.request = request;
    }

    public void run()
    {
        TextEditHandler handler = TextTool.getHandler(tool);
        if (handler != null)
            handler.onSelectionEvent(request);
    }
}
