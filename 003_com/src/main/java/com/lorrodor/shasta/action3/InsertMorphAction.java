package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.MorphTag;
import com.lorrodor.shasta.diagram.Page;

//--------------------------------------------------------------------------
//!  Morph item on page.
//--------------------------------------------------------------------------
public class InsertMorphAction extends AbstractInsertAction
{
    //
    // Strings used -- DO NOT CHANGE!    
    //
    private static final String[] strings = {
        decode( "" ), decode( "" ), decode( "" ) };

    //
    // Accessors
    //
    public static InsertMorphAction instance =
        new InsertMorphAction();

    //
    // Constructor
    //
    private InsertMorphAction()
    {
        super( strings[ 1 ] );
        setSmallIconFromPath( strings[ 0 ] );
        setDisabledIconFromPath( strings[ 2 ] );
    }

    //
    // Methods to override
    //

    // Get class name of item
    @Override
    protected Class getTargetClass()
    {
        return MorphTag.class;
    }

    // Get type name of item
    @Override
    protected String getTypeName()
    {
        return MorphTag.displayName;
    }

    // Create a new item of the right type on the given page
    @Override
    protected ContainerShape createItem( Page page )
    {
        ContainerShape item = new MorphTag();
        item.initialize( page );

        return item;
    }

    //
    // Internal methods
    //

    // Unscramble a stored string
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
