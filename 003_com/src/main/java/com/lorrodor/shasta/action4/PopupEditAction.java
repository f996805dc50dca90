/*
 * Lets the user pick a shape for the selected curve point from an ItemPickerDialog and applies the
 * choice as one state change. The location field remembers where the dialog was last left, so the
 * next run reopens it there. On the first run the dialog is placed just below the PaintedButton
 * that fired the event, if one did. applyDialogResult reads the picked item and sets it on
 * whichever handle is selected at that moment.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.ui3.ItemPickerDialog;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.ui2.PaintedButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class PopupEditAction extends ToolAction
	implements Callback
{
	@SuppressWarnings("WeakerAccess")
    public static PopupEditAction instance;
	/**
	 * Null until the first dialog closes; after that it holds the dialog's last screen position.
	 */
	protected Point location;
	
	public PopupEditAction()
	{
		super( strings[2] );
		setIconName( strings[1] );        
 		setCommandName( strings[0] ); 
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		CurvePoint selected = getSelectedHandle();
		if( selected == null )
			return;
    	
    	ItemPickerDialog dlg = new ItemPickerDialog( Application.getInstance().getFrame() );
    	if( location == null )
    	{
    		if( e.getSource() instanceof PaintedButton ) 
			{
				PaintedButton source = ( PaintedButton )e.getSource();
	 			// This local copy of the button's position is converted in place to screen
	 			// coordinates. A button of height 20 puts the dialog's top edge 20 pixels below
	 			// the converted y, at the same x.
	 			Point location = source.getLocation();
				
	 			Dimension size = source.getSize();
	 			SwingUtilities.convertPointToScreen( location, source.getParent() );
	 			dlg.setLocation(location.x, location.y + size.height );
			}
	 	}
    	else
			dlg.setLocation( location );
  	 	
		dlg.setListener( this );
		dlg.setSelectedItem( selected.getShape() );
		
		if( location != null )
			dlg.setLocation( location );
		
		if( dlg.showModal() )
			applyDialogResult( dlg );
			
    	// Saved whether the dialog was confirmed or cancelled, and read before dispose.
    	this.location = dlg.getLocation();
    	dlg.dispose();
	}


	/**
	 * @see Callback#applyDialogResult(Object)
	 */
	@Override
	public void applyDialogResult( Object newlocation )
	{
		ItemPickerDialog dlg = ( ItemPickerDialog )newlocation;
		
		CurvePoint selected = getSelectedHandle();
		if( selected == null )
			return;
			
    	this.beginStateChange();
		selected.setShape( dlg.getSelectedItem() );
		
		DocumentManager.getInstance().notifyUpdated(  selected );
		StateBroadcaster.getInstance().setValue( this, selected );		
		
		this.endStateChange();
	}
	
	@Override
	public boolean isAvailable() 
	{
		// The action is offered only while a curve point handle is selected.
		return getSelectedHandle() != null;
	}
	
	
	private static final String[] strings;;
	
	static
	{
		strings = new String[]{ decode( "", new char[]{ 62 , 102 , 1 , 24 , 83 } ), decode( "", new char[]{ 62 , 102 , 1 , 24 , 83 } ), decode( "", new char[]{ 62 , 102 , 1 , 24 , 83 } ) };
		instance = new PopupEditAction();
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
