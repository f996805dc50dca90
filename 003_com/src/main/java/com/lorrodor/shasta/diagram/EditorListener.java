package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.ApplicationEvent;
import com.lorrodor.shasta.app.ApplicationListener;

/**
 * Saves the project document when an application event of type 1 arrives.
 */
final class EditorListener
        implements ApplicationListener
{
    final ProjectRegistry editor;

    EditorListener(ProjectRegistry editor)
    {
        this.editor = editor;
    }

    @Override
    public void handleEvent(ApplicationEvent event)
    {
        if (event.getType() == 1)
        {
            editor.saveProjectDocument();
        }
    }

}
