/*
 * Opens a column settings dialog for one selected text item and writes its layout number and style
 * reference back. actionPerformed places the modal dialog and preloads it from the selection. On
 * OK it passes the dialog to onDialogResult, which applies both values inside one
 * beginEdit/endEdit pair and reselects the item. lastLocation carries the dialog position across
 * runs, so it reopens where it was last closed.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class DropdownAction extends BaseAction implements ActionTarget
{		
	public static DropdownAction instance;
	
	/**
	 * Screen position where the dialog was last closed. While it is null, the dialog is placed
	 * under the toolbar button that fired the event.
	 */
	protected Point lastLocation;

	protected DropdownAction()
	{
		super( strings[1] );		
		setSmallIconFromPath( strings[0] );
		setDisabledIconFromPath( strings[2] );
	}
	
	@Override
    public void actionPerformed( ActionEvent e )
	{
		logExecution();
		if ( !isEnabled() )
		{
			return;
		}
		
		final ColumnSettingsDialog dialog = new ColumnSettingsDialog( Application.getInstance().getFrame() );
		if ( lastLocation != null )
		{
			dialog.setLocation( lastLocation );
		}
		else if ( e.getSource() instanceof ToolbarButton )
		{
			final ToolbarButton button = (ToolbarButton)e.getSource();
			final Point loc = button.getLocation();
			final Dimension size = button.getSize();
			// getLocation is relative to the parent, so the point is converted to screen
			// coordinates before the dialog is placed at the button's bottom edge.
			SwingUtilities.convertPointToScreen( loc, button.getParent() );
			dialog.setLocation( loc.x, loc.y+size.height );
			if ( LoggerFactory.stopFlag != 0 )
			{
				dialog.setLocation( lastLocation );
			}
		}
		
		// The bounds are read back from r after keepOnScreen, so that call is relied on to move r
		// into a visible area.
		Rectangle r = dialog.getBounds();
		com.lorrodor.shasta.util.ComponentUtils.keepOnScreen( r );
		dialog.setLocation( r.getLocation() );
		
		dialog.setListener( this );
		
		// The dialog is preloaded from the selection. Without a single text item these values are
		// 0 and null.
		dialog.setSelectedCount( getStyleIndex() );
		dialog.setSelectedItem( getStyleRange() );
		boolean ok = dialog.showModal();
		if ( ok )
		{	
			onDialogResult( dialog );
		}		
		// The position is remembered whether the user confirmed or cancelled.
		lastLocation = dialog.getLocation();
		dialog.dispose();
	}
	
	@Override
    public void onDialogResult( final Object object )
	{
		// The selection is read again here. If it no longer holds a single text item, textItem is
		// null and both setters below do nothing.
		TextViewlet textItem = getSelectedViewlet();
		beginEdit();

		final ColumnSettingsDialog dialog = (ColumnSettingsDialog)object;	    
		
		setStyleIndex( dialog.getSelectedCount() );
		setStyleRange( dialog.getSelectedItem() );		
		
		DocumentManager.getInstance().notifyUpdated( textItem );
		SelectionManager.getInstance().select( this, textItem );
		
		endEdit();
	}
	
	protected int getStyleIndex()
	{
		TextViewlet textItem = getSelectedViewlet();
		if ( textItem != null )
		{
			return textItem.getLayout();
		}
		return 0;
	}
	
	protected void setStyleIndex( final int styleIndex )
	{
		TextViewlet textItem = getSelectedViewlet();
		if (  textItem != null )
		{
			textItem.setLayout( styleIndex );
		}
	}
	
	protected Skin getStyleRange()
	{
		TextViewlet textItem = getSelectedViewlet();
		if ( textItem != null )
		{
			return textItem.getStyleRef();
		}
		return null;
	}
	
	protected void setStyleRange( final Skin styleRange )
	{
		TextViewlet textItem = getSelectedViewlet();
		if ( textItem != null )
		{
			textItem.setStyleRef( styleRange );
		}
	}
	
	protected TextViewlet getSelectedViewlet()
	{
		// Only a single selection counts. A multi-selection or a non-text selection gives null,
		// which also makes isApplicable false.
		if ( !SelectionManager.getInstance().hasMultiple() )
		{
			Object selection = SelectionManager.getInstance().getSelection();
			if ( selection instanceof TextViewlet )
			{
				return (TextViewlet)selection;
			}
		}
		return null;
	}
	
	@Override
    public boolean isApplicable()
	{
		return getSelectedViewlet() != null;
	}
	
	private static final String[] strings = {
			decode( "" ), 
			decode( "" ), 
			decode( "" ) };
	
	/**
	 * This block must stay below the strings array, because static initializers run in text order
	 * and the constructor indexes strings.
	 */
	static
	{
		instance = new DropdownAction();
	}
	
	// strings are stored XOR-encoded
	private static String decode( final String encoded )
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, so the keys
		// repeat every five characters; index 6, for example, uses the case 1 key. Running it
		// twice restores the input, and the result is interned.
		final char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

}
