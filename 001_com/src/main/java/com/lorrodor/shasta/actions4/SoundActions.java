package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.view.ContainerNode;

/**
 * A wrapper for handling sound actions.
 */
public final class SoundActions extends ActionWriter
{

    public SoundActions(final MovieExporter parent)
    {
        super(parent);
    }

    public void handle( final Actions actions, final int flag ) throws Exception
    {
        ContainerNode actionList = null;
        String prefix = null;

        if( flag == 11 )
        {
            actionList = parent.getSettings().getStyle().getExtraLayer();
            prefix = string;
        }

        if( actionList != null )
        {
            writeActions(actionList, actions, prefix);
        }
    }

    private static final String string;
    static
    {
        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? '4' : (i % 5 == 1) ? '6' : (i % 5 == 2) ? '\t' : (i % 5 == 3) ? '\\' : '\u0007';
            }

            string = new String(builder).intern();
        }
    }
}
