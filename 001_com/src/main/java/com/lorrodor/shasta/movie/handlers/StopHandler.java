package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the remove action of a separator item.
 */
public class StopHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        writeType(strings[43], actions, target, groupNode);
    }
}
