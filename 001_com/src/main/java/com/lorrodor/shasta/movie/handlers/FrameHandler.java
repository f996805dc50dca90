package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.WindowSettings;

/**
 * Writes the action that opens the page of window settings in the window its
 * mode names; an advanced new window runs the script the script writer holds
 * for it.
 */
public class FrameHandler extends ActionHandler
{
    public FrameHandler(final ElementClip context)
    {
        super(context);
    }

    public FrameHandler(final MovieExporter player)
    {
        super(player);
    }

    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final WindowSettings window = (WindowSettings) element;
        final WindowMode mode = window.i();

        if( mode == WindowMode.NEW_WINDOW_ADVANCED )
        {
            register(element, actions, target, groupNode);
            return;
        }

        final String windowName = mode == WindowMode.NEW_WINDOW ? strings[23]
                : mode == WindowMode.SAME_WINDOW ? strings[18] : window.j();

        create(actions, strings[20]);
        actions.setActionscriptVariable(strings[3], strings[17], window.h());
        actions.setActionscriptVariable(strings[3], strings[21], windowName);
        push(actions, target, groupNode);
    }
}
