/*
 * Straightens every motion path found among the direct children of the active root and records all
 * of them in one undoable edit. The static block fills the label table before it builds the shared
 * instance, so the constructor can index that table.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

@SuppressWarnings("serial")
public class DeselectAllAction extends ToolAction
{
    public static DeselectAllAction instance;
    
    public DeselectAllAction()
    {
        super( strings[3] );
        setDisplayName( QResourceManager.getInstance().
            getString( strings[0] ) );
		setIconName( strings[2] );        
		setCommandName( strings[1] );       

    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        LinkedList selections = new LinkedList();

        ItemContainer view = SelectionResolver.getActiveRoot();

        // Only direct children are visited; getAdapter returns null for items that are not motion
        // paths, and those items are skipped.
        for( int i = 0; i < view.getChildCount(); i++ )
        {
            MotionPath o = ( MotionPath )view.getItemAt( i ).
                getAdapter( MotionPath.class );
            if( o != null )
            {
                // The collected paths go to ItemsUndoEdit so one undo covers all of them; with no
                // paths the list stays empty but an edit is still posted.
                selections.add( o );

                o.setCurved( false );

                DocumentManager.getInstance().notifyUpdated( o );
            }
        }

        // The edit captures whatever getValue returns after fireChange has run, so listeners have
        // seen the change before the edit is built.
        StateBroadcaster.getInstance().fireChange( this );
        new ItemsUndoEdit( this, StateBroadcaster.getInstance().getValue(), selections ).post();

    }
    
    private static final String[] strings;
    static
    {
        strings = new String[] { decode( "", new char[]{ 58 , 95 , 109 , 20 , 20 } ), decode( "", new char[]{ 58 , 95 , 109 , 20 , 20 } ), decode( "", new char[]{ 58 , 95 , 109 , 20 , 20 } ), decode( "", new char[]{ 58 , 95 , 109 , 20 , 20 } ) };
        // This must follow the strings assignment, because the constructor reads strings[0]
        // through strings[3].
        instance = new DeselectAllAction();
    }

    /**
     * XORs each character with the repeating key.
     */
    private static String decode( String s, char[] key )
    {
        char[] cs = s.toCharArray();
        for( int i = 0; i < cs.length; i++ )
            cs[i] ^= key[i % key.length];
        return new String( cs ).intern();
    }
}
