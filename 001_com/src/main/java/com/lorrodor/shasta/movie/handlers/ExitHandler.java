package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the play-sound action of a first item type.
 */
public class ExitHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        writeType(strings[33], actions, target, groupNode);
    }
}
