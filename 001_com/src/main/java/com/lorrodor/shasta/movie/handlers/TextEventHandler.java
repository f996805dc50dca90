package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedEntry;

/**
 * Writes the action that removes the text node of a named entry.
 */
public class TextEventHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        remove((NamedEntry) element, actions, strings[30], strings[28], target, groupNode);
    }
}
