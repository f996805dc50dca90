/*
 * A dialog on SingleButtonDialog that shows HTML text in an HtmlTextPane at a fixed width. It
 * passes the pane's hyperlink events to a listener given at construction. The text and listener
 * live in fields that createContent reads when the dialog content is built.
 */
package com.lorrodor.shasta.ui3;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;

//////////////////////////////////////////////////////////////////////////
// This class implements a dialog that displays HTML text and passes
// hyperlink events to an optional listener.
//////////////////////////////////////////////////////////////////////////

public class HyperlinkDialog extends SingleButtonDialog {
	
	//===========================================
	// Member variables
	//===========================================
	
	private static final int defaultWidth = 400;
	private String 					  		content;
	private HyperlinkListener  linkListener;
	
	private static final String placeholder = "".intern();

	//========================================
	// Constructor
	//========================================

	public  HyperlinkDialog( Frame owner, String title, String text, boolean modal) {
		// The short form passes a null listener, so the pane is given null in createContent.
		this( owner, title, text, modal, null);
	}
	
	public  HyperlinkDialog( Frame owner, String title, String text, boolean modal,
												 HyperlinkListener listener) {
		super(owner, title, modal, false);
		// Both fields are assigned before initLayout, so createContent sees the text and listener
		// if it is invoked during that layout step.
		content = text;
		linkListener = listener;
		initLayout();
	}
	
	//============================================================
	// Dialog creation
	//============================================================
	
	@Override
	protected JComponent createContent() {
		
		JPanel hyperPanel = new JPanel( new BorderLayout());
		// The pane is created for the stored text at defaultWidth, 400.
		HtmlTextPane hyperLabel = ComponentFactory.createHtmlPane( content, defaultWidth);
		hyperLabel.addHyperlinkListener( linkListener);
		hyperPanel.add( hyperLabel, placeholder);
		return (hyperPanel);
	}
}
