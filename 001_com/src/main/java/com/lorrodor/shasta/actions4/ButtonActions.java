/*
 * Writes the actions of one layer of the context's page through the inherited writeActions, with a
 * prefix matched to the layer. A numeric flag picks the layer: 7 the body, 9 the header and 10 the
 * footer; any other flag writes nothing. Afterwards the method may advance the shared
 * LoggerFactory.stopFlag, which ActionDispatcher reads to choose between first-match and all-match
 * dispatch.
 */
package com.lorrodor.shasta.actions4;


import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Page;

/**
 * A wrapper for handling button actions.
 */
public final class ButtonActions extends ActionWriter
{

    public ButtonActions(final ElementClip context)
    {
        super(context);
    }

    public void handle( final Actions actions, final int flag ) throws Exception
    {
        // Snapshot taken before any writing; it is the base for the update at the end, not the
        // live value.
        int seq = LoggerFactory.stopFlag;

        ContainerNode actionList = null;
        String prefix = null;

        final Page page = context.getElement();

        // Prefix indexes do not follow flag order; for example, flag 7 uses strings[1].
        if( flag == 7 )
        {
            actionList = page.getBodyLayer();
            prefix = strings[1];
        }
        else if( flag == 9 )
        {
            actionList = page.getHeaderLayer();
            prefix = strings[0];
        }
        else if( flag == 10 )
        {
            actionList = page.getFooterLayer();
            prefix = strings[2];
        }

        // An unknown flag or a null layer skips writing but still reaches the flag update.
        if( actionList != null )
        {
            writeActions(actionList, actions, prefix);
        }

        // while the shared flag is set, the shared state advances by one
        if( (LoggerFactory.stopFlag != 0) )
        {
            // Example: entering with 3 and finding the flag still non-zero stores 4, even if
            // writing changed it to another non-zero value. A flag left at zero stays zero.
            seq++;
            LoggerFactory.stopFlag = seq;
        }
    }

    private static final String[] strings;
    static
    {
        strings = new String[3];
        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'y' : (i % 5 == 1) ? 'P' : (i % 5 == 2) ? 'f' : (i % 5 == 3) ? '+' : 'P';
            }

            strings[0] = new String(builder).intern();
        }

        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'y' : (i % 5 == 1) ? 'P' : (i % 5 == 2) ? 'f' : (i % 5 == 3) ? '+' : 'P';
            }

            strings[1] = new String(builder).intern();
        }

        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'y' : (i % 5 == 1) ? 'P' : (i % 5 == 2) ? 'f' : (i % 5 == 3) ? '+' : 'P';
            }

            strings[2] = new String(builder).intern();
        }
    }
}
