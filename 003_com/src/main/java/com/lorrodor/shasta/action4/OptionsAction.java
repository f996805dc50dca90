/*
 * Edits the first page reported by SelectionResolver, either through a modal TestEntryEditPanel or
 * directly by setting its length. Both paths look up the page afresh and return quietly when there
 * is none. Each wraps the change, the update notice and the reselection in beginEdit and endEdit.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.ui3.TestEntryEditPanel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.util.SelectionResolver;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class OptionsAction extends com.lorrodor.shasta.action.BaseAction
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
	  	Page selection = SelectionResolver.getFirstPage();
	  	if( selection == null )
	  		return;
  		
  		TestEntryEditPanel page = new TestEntryEditPanel( Application.getInstance().getFrame(), true );
  		page.setListener( this );
  		page.populate( selection );

 		// A false result from showModal leaves the page untouched; the panel is disposed and its
 		// listener cleared either way.
 		if( page.showModal())
 			handle( page );
	  			
		page.dispose();
		page.setListener( null );
	}
	
	
	/**
	 * @see Callback#applyDialogResult(Object)
	 */
	@Override
	public void handle( Object dlg )
	{
		Page target = SelectionResolver.getFirstPage();
		if( target == null )
			return;

		TestEntryEditPanel p = ( TestEntryEditPanel )dlg;

		this.beginEdit();
		p.save( target );
		
		DocumentManager.getInstance().notifyUpdated( target );
		SelectionManager.getInstance().select( this, target );		
		this.endEdit();
	}
	
	/**
	 * Writes value as the page's length without opening the panel; when there is no page, no edit
	 * is started.
	 */
	public void setIndexValue( int value )
	{
	  	Page target = SelectionResolver.getFirstPage();
		if( target == null )
			return;
			
		this.beginEdit();
	  	target.setLength( value );
		
		DocumentManager.getInstance().notifyUpdated( target );
		SelectionManager.getInstance().select( this, target );		
		
		this.endEdit();
	}
		
	
	@Override
	public boolean isApplicable() 
	{
		// Applicability checks only that the selection does not hold several items, not that a
		// page exists; the other methods make that check themselves.
		return !SelectionManager.getInstance().hasMultiple();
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
