package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.ui3.TestEntryEditPanel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class OptionsAction extends DocumentAction
	implements Callback
{
    public static OptionsAction instance;
    
	protected OptionsAction()
	{
		super( label );
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
	  	Page selection = getSelectedPage();
	  	if( selection == null )
	  		return;
  		
  		TestEntryEditPanel page = new TestEntryEditPanel( Application.getInstance().getFrame(), true );
  		page.setListener( this );
  		page.populate( selection );

 		if( page.showModal())
 			applyDialogResult( page );
	  			
		page.dispose();
		page.setListener( null );
	}
	
	
	/**
	 * @see Callback#applyDialogResult(Object)
	 */
	@Override
	public void applyDialogResult( Object dlg )
	{
		Page target = this.getSelectedPage();
		if( target == null )
			return;

		TestEntryEditPanel p = ( TestEntryEditPanel )dlg;

		this.beginStateChange();
		p.save( target );
		
		DocumentManager.getInstance().notifyUpdated( target );
		StateBroadcaster.getInstance().setValue( this, target );		
		this.endStateChange();
	}
	
	public void setIndexValue( int value )
	{
	  	Page target = this.getSelectedPage();
		if( target == null )
			return;
			
		this.beginStateChange();
	  	target.setIndex( value );
		
		DocumentManager.getInstance().notifyUpdated( target );
		StateBroadcaster.getInstance().setValue( this, target );		
		
		this.endStateChange();
	}
		
	
	@Override
	public boolean isAvailable() 
	{
		return !StateBroadcaster.getInstance().isMultiple();
	}
	
    private static final String label;

	static
	{
		label = decode( "", new char[]{ 80 , 113 , 118 , 23 , 48 } );
		instance = new OptionsAction();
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
