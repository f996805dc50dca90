package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the action that runs the script of a plain text item.
 */
public class GotoHandler extends ActionHandler
{
    public GotoHandler(final ElementClip context)
    {
        super(context);
    }

    public GotoHandler(final MovieExporter player)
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
        register(element, actions, target, groupNode);
    }
}
