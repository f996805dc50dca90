package com.lorrodor.shasta.browser;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 *  This Does the same thing as the base class, except that it fires a notification
 *  when the caller tries to set the new affected paths to the same thing.
 */
public final class NotifyingTreeSelectionModel extends DefaultTreeSelectionModel
    {
    /**
     *  Empty constructor.
     */
	public NotifyingTreeSelectionModel()
	    {
        }
 
   /**
    *  Sets the selection path. After setting the value, if the leadSelectionRow
    *  did not change and there are new paths, it fires a TreeSelectionEvent. 
    */
    public void setSelectionPaths( TreePath[] newPaths )
        {
        int v = Navigator.suppressFlag;int leadrow = getLeadSelectionRow();
        TreePath leadpath = getLeadSelectionPath();
            
        super.setSelectionPaths( newPaths );
            
        if ( leadrow == getLeadSelectionRow() && newPaths != null )
            {
            TreePath newpath = getLeadSelectionPath();
            boolean[] data = new boolean[ newPaths.length ];

            for ( int i = 0; i < data.length; i += 1 )	// set up selection flags
                {
                data[i] = false;
                if (v != 0)
				{
					return;
				}
                }

            fireValueChanged( new TreeSelectionEvent(  // notify them that we changed
			this,newPaths,data,leadpath,newpath ) );
            }
        }
    }
