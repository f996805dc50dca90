/*
 * Shows an ImageDialog for the movie item held as StateBroadcaster's current value and, when the
 * dialog returns true, saves its values into that item inside one state change. applyDialogResult
 * reads the value again, so a value cleared meanwhile stops the save. isAvailable requires an open
 * document and a movie item as that value.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.ui3.ImageDialog;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.filechooser.DialogListener;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class PropertiesAction extends DocumentAction
	implements DialogListener
{
	@SuppressWarnings("WeakerAccess")
    public static PropertiesAction instance;
	
	public PropertiesAction()
	{
		super( label );
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
	  	if( !this.isAvailable() )
	  		return;
	  	
	  	MovieItem target = this.getSelectedTarget();
		
		ImageDialog dlg = new ImageDialog( QViewletBuilderApp.getInstance().getMainFrame(), false );
		dlg.setListener( this );

		dlg.applyEncoding( target );

		// Dispose and listener removal run whether or not the dialog was confirmed.
		if( dlg.showDialog() )
			this.applyDialogResult( dlg );
			
		
		dlg.dispose();
		dlg.setListener( null );
	}
		
	/**
	 * @see DialogListener#applyDialogResult(Object)
	 */
	@Override
	public void applyDialogResult( Object dlg )
	{
	    MovieItem o = getSelectedTarget();
		if( o == null )
			return;

		ImageDialog p = ( ImageDialog )dlg;

		this.beginStateChange();
		p.save(o);
		
		// The item is published as the current value before the document manager is told it
		// changed.
		StateBroadcaster.getInstance().setValue( this, o );		
		DocumentManager.getInstance().notifyUpdated( o );
		this.endStateChange();
	}

	/**
	 * @return the currently selected movie item, or null.
	 */
	private MovieItem getSelectedTarget()
	{
		// Any value that is not a MovieItem, null included, counts as no selection.
		Object selection = StateBroadcaster.getInstance().getValue();

		if( selection instanceof MovieItem )
			return ( MovieItem )selection;
		return null;
	}
	

	@Override
	public boolean isAvailable() 
	{
		return this.isDocumentOpen() && getSelectedTarget() != null;
	}
	
    private static final String label;
    
	static
	{
	    label = decode( "", new char[]{ 67 , 49 , 73 , 28 , 106 } );
	    instance = new PropertiesAction();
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
