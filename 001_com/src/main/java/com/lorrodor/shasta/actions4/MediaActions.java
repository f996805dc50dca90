/*
 * Writes the actions of one part of the page layout found under the context's element, using a
 * numeric flag to pick the part and its prefix, through the inherited writeActions. Flag 1 picks
 * the header, 2 the side, 4 the footer and 11 the summary; other flags write nothing. If the
 * shared LoggerFactory.stopFlag was non-zero on entry, it is toggled between zero and one at the
 * end, changing how ActionDispatcher picks handlers.
 */
package com.lorrodor.shasta.actions4;


import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.PageLayout;

/**
 * A wrapper for handling movie clip actions.
 */
public final class MediaActions extends ActionWriter
{

    public MediaActions(final ElementClip context)
    {
        super(context);
    }

    public void handle( final Actions actions, final int flag ) throws Exception
    {
        int seq = LoggerFactory.stopFlag;

        // The layout is looked up and cast before the flag is checked, so the lookup runs for
        // every flag, including ones that write nothing.
        final PageLayout pageLayout = (PageLayout) context.getElement().findChild(PageLayout.class);

        ContainerNode actionList = null;
        String prefix = null;

        // Prefix indexes run opposite to the flags: flag 1 uses strings[3] and flag 11 uses
        // strings[0].
        if( flag == 1 )
        {
            actionList = pageLayout.getHeader();
            prefix = strings[3];
        }
        else if( flag == 2 )
        {
            actionList = pageLayout.getSide();
            prefix = strings[2];
        }
        else if( flag == 4 )
        {
            actionList = pageLayout.getFooter();
            prefix = strings[1];
        }
        else if( flag == 11 )
        {
            actionList = pageLayout.getSummary();
            prefix = strings[0];
        }

        // A null part skips writing but not the toggle below.
        if( actionList != null )
        {
            writeActions(actionList, actions, prefix);
        }

        // a non-zero shared state flips the shared flag
        if( seq != 0 )
        {
            // Toggles on the live value, not the snapshot. Example: entering with 5 and finding 5
            // now stores 0, while finding 0 stores 1. Entering with 0 leaves the flag as writing
            // left it.
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
        }
    }

    /**
     * Prefixes by index: 0 for the summary, 1 for the footer, 2 for the side, 3 for the header.
     */
    private static final String[] strings;
    static
    {
        strings = new String[4];
        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'C' : (i % 5 == 1) ? 'e' : (i % 5 == 2) ? 'e' : (i % 5 == 3) ? 's' : 'F';
            }

            strings[0] = new String(builder).intern();
        }

        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'C' : (i % 5 == 1) ? 'e' : (i % 5 == 2) ? 'e' : (i % 5 == 3) ? 's' : 'F';
            }

            strings[1] = new String(builder).intern();
        }

        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'C' : (i % 5 == 1) ? 'e' : (i % 5 == 2) ? 'e' : (i % 5 == 3) ? 's' : 'F';
            }

            strings[2] = new String(builder).intern();
        }

        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'C' : (i % 5 == 1) ? 'e' : (i % 5 == 2) ? 'e' : (i % 5 == 3) ? 's' : 'F';
            }

            strings[3] = new String(builder).intern();
        }
    }
}
