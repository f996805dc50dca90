package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedValueEntry;

/**
 * Writes the action that places the text node of a named value entry.
 */
public class TextHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        place((NamedValueEntry) element, actions, strings[29], strings[28]);
        push(actions, target, groupNode);
    }
}
