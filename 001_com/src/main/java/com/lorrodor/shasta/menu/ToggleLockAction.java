package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Toggles the lock of the target item. Unless its group uses auto-place,
 * locking an item unlocks the other items of the group.
 */
public final class ToggleLockAction extends BaseAction
{
    public static ToggleLockAction INSTANCE;

    private static final String labelNone;
    private static final String labelOff;
    private static final String labelOn;

    private Icon offIcon;
    private Icon onIcon;
    
    // String resources
    private static final String [] strings = { decode( prepare( "" ) ),
            decode( prepare( "" ) ) };

    static
    {
        INSTANCE = new ToggleLockAction();
        labelNone = QResourceManager.getInstance()
                .getString( decode( prepare( "" ) ) );
        labelOff = QResourceManager.getInstance()
                .getString( decode( prepare( "" ) ) );
        labelOn = QResourceManager.getInstance()
                .getString( decode( prepare( "" ) ) );
    }

    /**
     * Creates the action with its icons.
     */
    public ToggleLockAction()
    {
        super( labelNone );

        offIcon = QResourceManager.getInstance().getImage( strings[ 1 ] );
        onIcon = QResourceManager.getInstance().getImage( strings[ 0 ] );
        
        setSmallIcon( offIcon );
        setDisabledIcon( onIcon );
    }
    
    // BaseAction interface
    
    /**
     * Updates the lock on target item.
     */
    public void actionPerformed( ActionEvent e )
    {
        int flag = LoggerFactory.stopFlag;
        beforeAction();
        
        CaptionNode target = getTarget();
        
        if( target == null )
        	return;

        beginEdit();
        
        PageGroup frame = (PageGroup)target.getParent();
        
        // Unlock other items of the group if it is not set to auto-place
        if( !frame.isAutoPlace() && !target.isLocked() )
        {
        	Iterator i = frame.getPages().iterator();
        	
        	while( i.hasNext() )
        	{
        		((CaptionNode)i.next()).setLocked( false );
        		if( flag != 0 )
        			return;
        	}
        }
        
        // Update state
        target.setLocked( !target.isLocked() );
        DocumentManager.getInstance().notifyUpdated( target );
        SelectionModel.getInstance().select( this, target );
        endEdit();
        
        updateState();
    }
    
    /**
     * Updates label to reflect the current lock state.
     */
    @Override
    public void updateState()
    {
        int flag = LoggerFactory.stopFlag;
        super.updateState();
        
        CaptionNode target = getTarget();
        
        if( target == null )
        {
            setName( labelNone );
            setShortDescription( labelNone );
            if( flag == 0 )
                return;
        }
        
        if( target.isLocked() )
        {
            setName( labelOn );
            setShortDescription( labelOn );
            if( flag == 0 )
                return;
        }
        
        setName( labelOff );
        setShortDescription( labelOff );
    }
    
    /**
     * Creates a selectable tool bar item.
     * 
     * @return a selectable tool bar item.
     */
    @Override
    public ToolbarButton createToolItem()
    {
        return createSelectableItem();
    }
    
    /**
     * Indicates whether the action is selected, i.e. whether the target is
     * locked.
     * 
     * @return <code>true</code> if the target is locked;
     *         <code>false</code> otherwise
     */
    @Override
    public boolean isSelectedByDefault()
    {
        CaptionNode target = getTarget();
        
        if( target != null )
        	return target.isLocked();
        else
        	return false;
    }
    
    /**
     * The action is enabled as long as a target is selected.
     */
    @Override
    public boolean isApplicable()
    {
        return getTarget() != null;
    }
    
    /**
     * Returns the target item of this action. If there is no valid target, null 
     * is returned.
     * @return The target item of this action.
     */
    private CaptionNode getTarget()
    {
        Object selection = SelectionModel.getInstance().getSelection();
        if ( selection instanceof CaptionNode )
        {
            return (CaptionNode)selection;
        }
        // A group that contains a single item yields that item.
        if ( selection instanceof PageGroup )
        {
            List stickPinList = ((PageGroup)selection).findChildren( CaptionNode.class );
            if ( stickPinList.size() == 1 )
            {
                return (CaptionNode)stickPinList.get(0);
            }
            if ( LoggerFactory.stopFlag == 0 )
            {
                return null;
            }
        }
        // A page yields the single item of its group.
        if ( selection instanceof Page )
        {
            PageGroup frame = (PageGroup)((Page)selection).findChild( PageGroup.class );
            if ( frame != null )
            {
                List stickPinList = frame.findChildren( CaptionNode.class );
                if ( stickPinList.size() == 1 )
                    return (CaptionNode)stickPinList.get(0);
            }
        }
        
        return null;
    }

    private static char[] prepare( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length == 1 )
        {
            chars[ 0 ] ^= 0xc;
        }
        return chars;
    }

    private static String decode( char[] chars )
    {
        for( int i = 0; i < chars.length; i++ )
        {
            char ch = chars[ i ];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[ i ] = (char) ( ch ^ key );
        }
        return new String( chars ).intern();
    }
}
