package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the go-to-frame action of an XML node: the frame is the clip's depth.
 */
public class CallHandler extends ActionHandler
{
    public CallHandler(final ElementClip context)
    {
        super(context);
    }

    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        create(actions, strings[16]);
        actions.setActionscriptVariable(strings[3], strings[15], context.getDepth());
        push(actions, target, groupNode);
    }
}
