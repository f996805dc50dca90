/*
 * Opens a resource dialog for the selected connector viewlet and, if the user confirms, writes the
 * dialog's settings back into it inside one edit. actionPerformed shows the dialog with this
 * action as its listener, and handle applies the result. handle looks the selection up again
 * instead of reusing the connector the dialog was filled from, so a selection that changed in the
 * meantime decides what gets saved. isApplicable requires editing to be enabled and a connector to
 * be selected.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.ui3.PageSetupDialog;
import com.lorrodor.shasta.ui4.ResourceDialog;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.diagram.ConnectorViewlet;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ObjectPropertiesAction extends com.lorrodor.shasta.action.BaseAction
	implements Callback
{
	@SuppressWarnings("WeakerAccess")
    public static ObjectPropertiesAction instance;
	
	public ObjectPropertiesAction()
	{
		super( label );
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
	  	if( !this.isApplicable() )
	  		return;
	  	
	    ConnectorViewlet target = getSelectedTarget();
	    
		ResourceDialog dlg = new ResourceDialog( QViewletBuilderApp.getInstance().getFrame(), false );
		dlg.setListener( this );

		dlg.setSettings( target );
		
		// handle runs only when showModal returns true; the dialog is disposed and its listener
		// cleared either way.
		if( dlg.showModal() )
			this.handle( dlg );
			
		
		dlg.dispose();
		dlg.setListener( null );
	}
		
	/**
	 * @see Callback#applyDialogResult(Object)
	 */
	@Override
	public void handle( Object dlg )
	{
	    ConnectorViewlet target = getSelectedTarget();
		if( target == null )
			return;

		// The argument must be a PageSetupDialog, or this cast throws ClassCastException.
		PageSetupDialog p = ( PageSetupDialog )dlg;

		// beginEdit and endEdit bracket the save, the reselection and the update notice so they
		// form one edit.
		this.beginEdit();
		p.saveSettings(target);
		
		SelectionManager.getInstance().select( this, target );		
		DocumentManager.getInstance().notifyUpdated( target );
		this.endEdit();
	}

	/**
	 * @return the currently selected shape, or null.
	 */
	private ConnectorViewlet getSelectedTarget()
	{
		Object selection = SelectionManager.getInstance().getSelection();

		if( selection instanceof ConnectorViewlet )
			return ( ConnectorViewlet )selection;
		return null;
	}
	

	@Override
	public boolean isApplicable() 
	{
		return this.isEditingEnabled() && getSelectedTarget() != null;
	}
	
    private static final String label;
    
	static
	{
	    label = decode( "", new char[]{ 101 , 98 , 103 , 9 , 28 } );
	    instance = new ObjectPropertiesAction();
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
