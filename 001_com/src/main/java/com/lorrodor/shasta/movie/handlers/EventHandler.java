package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

/**
 * Writes the action that places the movie clip of an account item, with how
 * the item's rule times it: for the item's own value, to the end of its
 * parent, or not at all.
 */
public class EventHandler extends ActionHandler
{
    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final AccountItem item = (AccountItem) element;
        final SpacingRule rule = item.getProfile();

        create(actions, strings[10]);
        actions.setActionscriptVariable(strings[3], strings[9], strings[6] + item.getCount());

        if( rule instanceof ValueOnlyAction || rule instanceof SetToCurrentAction )
        {
            actions.setActionscriptVariable(strings[3], strings[12], item.getValue());
            actions.setActionscriptVariable(strings[3], strings[11], strings[5]);
            actions.setActionscriptVariable(strings[3], strings[14], true);
        }
        else if( rule instanceof BasicTool )
        {
            actions.setActionscriptVariable(strings[3], strings[11], strings[4]);
            actions.setActionscriptVariable(strings[3], strings[14], false);
        }
        else if( rule instanceof ClearMarginAction )
        {
            actions.setActionscriptVariable(strings[3], strings[11], strings[13]);
            actions.setActionscriptVariable(strings[3], strings[14], true);
        }
        else if( rule instanceof ClearOffsetAction )
        {
            actions.setActionscriptVariable(strings[3], strings[11], strings[7]);
            actions.setActionscriptVariable(strings[3], strings[14], true);
        }

        push(actions, target, groupNode);
    }
}
