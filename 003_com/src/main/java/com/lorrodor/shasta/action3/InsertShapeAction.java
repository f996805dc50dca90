/*
 * Puts a TitledContainerShape on a page by supplying ItemAction with the target class, display
 * name and a factory. The single instance is created at class load after strings, so the
 * constructor can read the decoded values.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TitledContainerShape;

//--------------------------------------------------------------------------
//!  Shape item on page.
//--------------------------------------------------------------------------
public class InsertShapeAction extends com.lorrodor.shasta.actions.ItemAction
{
    //
    // Strings used -- DO NOT CHANGE!    
    //
    private static final String[] strings = {
        decode( "" ), decode( "" ), decode( "" ) };

    //
    // Accessors
    //
    public static InsertShapeAction instance =
        new InsertShapeAction();

    //
    // Constructor
    //
    protected InsertShapeAction()
    {
        // strings[1] names the action, strings[2] gives the small icon and strings[0] the disabled
        // icon.
        super( strings[ 1 ] );
        setSmallIconFromPath( strings[ 2 ] );
        setDisabledIconFromPath( strings[ 0 ] );
    }

    //
    // Methods to override
    //

    // Get class name of item
    @Override
    protected Class getTargetClass()
    {
        return TitledContainerShape.class;
    }

    // Get type name of item
    @Override
    protected String getItemName()
    {
        return TitledContainerShape.DISPLAY_NAME;
    }

    // Create a new item of the right type on the given page
    @Override
    protected ContainerShape createItem( Page page )
    {
        // The new shape is initialised against the page before it is returned to the caller.
        ContainerShape item = new TitledContainerShape();
        item.initialize( page );

        return item;
    }

    //
    // Internal methods
    //

    // Unscramble a stored string
    private static String decode( String text )
    {
        // Each character of a copy is XORed with one of five masks picked by its position modulo
        // 5, and the result is interned.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
