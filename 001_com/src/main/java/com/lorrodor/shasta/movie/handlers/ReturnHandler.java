package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the unload action of a third item type.
 */
public class ReturnHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        writeType(strings[47], actions, target, groupNode);
    }
}
