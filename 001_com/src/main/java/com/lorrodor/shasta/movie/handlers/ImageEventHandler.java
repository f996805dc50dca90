package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedEntry;

/**
 * Writes the action that removes the base node of a named entry.
 */
public class ImageEventHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        remove((NamedEntry) element, actions, strings[48], strings[45], target, groupNode);
    }
}
