/*
 * Defines a singleton action that adds a new TextViewlet to the current page, centres it, selects
 * it and then fires the viewlet's own controller action when that controller is enabled. Adding
 * and placing run between beginEdit and endEdit; selection and the controller call follow after
 * endEdit. The action applies only while editing is enabled and a current page exists.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.util.CaptureDialog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class NewPageAction extends BaseAction
{
	private static final String[] strings;

	public static NewPageAction instance;
	
	/**
	 * strings is filled before instance is created, because the constructor reads entries 4, 2, 5,
	 * 1, 3 and 0.
	 */
	static
	{
		String[] values = new String[6];
		values[0] = decode( "" );
		values[1] = decode( "" );
		values[2] = decode( "" );
		values[3] = decode( "" );
		values[4] = decode( "" );
		values[5] = decode( "" );
		strings = values;
		instance = new NewPageAction();
	}
	
	private NewPageAction()
	{
		super( strings[4], strings[2] );

		setShortDescription( QResourceManager.getInstance().getString( strings[5] ) +
			strings[1] + CaptureDialog.keyStrokeText( getAccelerator() ) );
	
		setSmallIconFromPath( strings[3] );
		
		setDisabledIconFromPath( strings[0] );
	}

	public void actionPerformed( ActionEvent e )
	{
		logExecution();
			
		Page page = getCurrentSettings();
		if( page == null )
			return;
		
		beginEdit();
		
		Document2 doc = page.getHostPanel();
			
		TextViewlet viewlet = new TextViewlet();
		// Initialising from the host document happens before the add and before the centring,
		// which reads the viewlet's width and height.
		viewlet.initFromContext( doc );
		
		page.addChild( viewlet );

		// Centring uses integer division: an 800-wide page and a 201-wide viewlet give x = 599 / 2
		// = 299.
		viewlet.setPosX( ( page.getWidth() - viewlet.getWidth() ) / 2 );
		viewlet.setPosY( ( page.getHeight() - viewlet.getHeight() ) / 2 );
		
		DocumentManager.getInstance().notifyUpdated( viewlet );

		endEdit();

		SelectionManager.getInstance().select( this, viewlet );
		
		// The controller gets a synthetic event whose source is this action, with id 0 and an
		// empty command string.
		BaseAction controller = viewlet.getController();
		if( controller != null && controller.isEnabled() )
			controller.actionPerformed( new ActionEvent( this, 0, "" ) );
	}
	
	@Override
	public boolean isApplicable()
	{
		return ( isEditingEnabled() && getCurrentSettings() != null );
	}
	
	// XOR-decodes an embedded string with a repeating five-value key.
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		// Each character is XORed with a key picked by its index modulo 5; the char array is a
		// copy of s, and the result is interned.
		for( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 84;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
