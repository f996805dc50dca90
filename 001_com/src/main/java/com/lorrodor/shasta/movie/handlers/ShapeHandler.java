package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.behavior.ClipDuration;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Writes the action that places the text viewlet of a named value entry; a
 * rate rule shows the viewlet for as many frames as its words take to read.
 */
public class ShapeHandler extends ActionHandler
{
    public ShapeHandler(final ElementClip context)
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
        final NamedValueEntry entry = (NamedValueEntry) element;
        place(entry, actions, strings[26], strings[24]);

        if( entry.getProfile() instanceof RateScaleRule || entry.getProfile() instanceof ClipDuration )
        {
            final int interval = context.getSettings().getSections().getMinItems();
            actions.setActionscriptVariable(strings[3], strings[11], strings[25]);
            actions.setActionscriptVariable(strings[3], strings[12],
                    ((TextViewlet) entry.getNode()).getLeftMargin() * (int) (1.0 / (interval / 60000.0)));
            actions.setActionscriptVariable(strings[3], strings[14], true);
        }

        push(actions, target, groupNode);
    }
}
