package com.lorrodor.shasta.selection;

import java.util.EventListener;

/**
 * Receives what the {@link TextTool} reports (see {@link TextEditRequest}).
 */
public interface TextEditHandler extends EventListener
{
    void onSelectionEvent(TextEditRequest event);
}
