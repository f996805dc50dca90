package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

/**
 * Writes the go-to-frame action of a node setting: the frame of its page is
 * the count of visible pages up to and including it; nothing is written for a
 * page that does not stand in the page group.
 */
public class WaitHandler extends ActionHandler
{
    public WaitHandler(final ElementClip context)
    {
        super(context);
    }

    public WaitHandler(final MovieExporter player)
    {
        super(player);
    }

    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final int index = findFrameIndex(((NodeSetting) element).getPageIndex());
        if( index != 0 )
        {
            create(actions, strings[16]);
            actions.setActionscriptVariable(strings[3], strings[15], index);
            push(actions, target, groupNode);
        }
    }

    private int findFrameIndex( final int pageId )
    {
        final ItemGroup pages = context != null
                ? context.getElement().getParentDocument() : player.getSettings().getItems3();
        int visible = 0;
        for( int row = 0; row < pages.getChildCount(); row++ )
        {
            final Node page = pages.getChildAt(row);
            if( page.isVisible() ) visible++;
            if( page.getNodeId() == pageId ) return visible;
        }
        return 0;
    }
}
