/*
 * Hands the selected rich-text viewlet to the shared zoom tool and keeps one edit open while that
 * tool is in use. actionPerformed switches to the Y view, opens the edit, registers as a tool
 * listener and turns on the zoom tool. handleToolEvent closes the edit when that zoom tool is
 * dropped, then queues a DropToolRunnable on the event thread.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.selection.ToolEvent;
import com.lorrodor.shasta.selection.ToolListener;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.selection.ZoomTool;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class DropToolAction extends BaseAction
	implements ToolListener
	{
	private static final String strings43;
	
	static{
String s = decode( "");

// The field must be set before the instance is built, since the constructor passes it on as the
// action name.
strings43=s;			instance = new DropToolAction();
			}
	
	public static DropToolAction instance;

	// XOR-decodes an obfuscated string constant.
	private static String decode( String value)
		{
		char[] chars = value.toCharArray();
		for( int i = 0; i < chars.length; i++)
			{
			int key;
			switch( i % 5)
				{
				case 0:
					key = 57;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 31;
					break;
				}
			chars[i] = ( char)( chars[i] ^ key);
			}
		return new String( chars).intern();
		}

	public DropToolAction()
		{
		super( strings43);
		}

	@Override
	public void actionPerformed( ActionEvent e)
		{
		logExecution();

		RichTextViewlet rtv = getSelectedText();

		if( rtv == null)
			return;

		ViewSwitcher.getInstance().showPanel( ViewSwitcher.getInstance().getYView());

		ToolManager toolManager = ToolManager.getInstance();
		ZoomTool lo = toolManager.getZoomTool();
		
		// The edit opened here stays open while the user works with the tool and is closed only in
		// handleToolEvent, so the two steps must stay paired.
		beginEdit();
		
		toolManager.addListener( this);
		
		lo.setHost( rtv);
		toolManager.setTool( lo);		
		}
	
	@Override
	public boolean isApplicable()
		{
		return getSelectedText() != null;
		}
	
	private RichTextViewlet getSelectedText()
		{
		Object sel = SelectionManager.getInstance().getSelection();
		if( sel instanceof RichTextViewlet)
			return ( RichTextViewlet)sel;
		
		return null;
		}
	
	@Override
	public void handleToolEvent( ToolEvent te)
		{
		ToolManager m = ToolManager.getInstance();

		// Events in other phases or from other tools are ignored and leave the edit open.
		if( te.getType() == EventPhase.DROP_TOOL && te.getTool() == m.getZoomTool())
			{
			endEdit();

			SwingUtilities.invokeLater( 
					new DropToolRunnable( this));
			}
		}
	}
