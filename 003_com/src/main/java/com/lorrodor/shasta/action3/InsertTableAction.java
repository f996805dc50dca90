package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ToolItem2;

//--------------------------------------------------------------------------
//!  Table item on page.
//--------------------------------------------------------------------------
public class InsertTableAction extends AbstractInsertAction
{
    //
    // Strings used -- DO NOT CHANGE!    
    //
    private static final String[] strings = {
        decode( "" ), decode( "" ), decode( "" ) };

    //
    // Accessors
    //
    public static InsertTableAction instance =
        new InsertTableAction();

    //
    // Constructor
    //
    private InsertTableAction()
    {
        super( strings[ 2 ] );
        setSmallIconFromPath( strings[ 0 ] );
        setDisabledIconFromPath( strings[ 1 ] );
    }

    //
    // Methods to override
    //

    // Get class name of item
    @Override
    protected Class getTargetClass()
    {
        return ToolItem2.class;
    }

    // Get type name of item
    @Override
    protected String getTypeName()
    {
        return ToolItem2.DESCRIPTION;
    }

    // Create a new item of the right type on the given page
    @Override
    protected ContainerShape createItem( Page page )
    {
        ContainerShape item = new ToolItem2();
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
                    mask = 83;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
