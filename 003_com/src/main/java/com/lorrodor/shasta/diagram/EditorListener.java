package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.app.ChangeListener2;

/**
 * Saves the project document when an application event of type 1 arrives.
 */
final class EditorListener
        implements ChangeListener2
{
    final ProjectRegistry editor;

    EditorListener(ProjectRegistry editor)
    {
        this.editor = editor;
    }

    @Override
    public void modeChanged(ModeEvent event)
    {
        if (event.getMode() == 1)
        {
            editor.saveProjectDocument();
        }
    }

}
