package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the go-to-frame action of a count item: the frame is the clip's
 * depth advanced by the item's count.
 */
public class ActionListHandler extends ActionHandler
{
    public ActionListHandler(final ElementClip context)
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
        actions.setActionscriptVariable(strings[3], strings[15],
                context.getDepth() + ((CountItem) element).getCount());
        push(actions, target, groupNode);
    }
}
