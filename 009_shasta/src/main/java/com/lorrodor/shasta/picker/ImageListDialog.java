/*
 * Two-button dialog whose content is an ImageListPanel built along with it, sized to 500x325 and
 * positioned. The display size and the item vector are passed straight through to that panel.
 */
package com.lorrodor.shasta.picker;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.resource.ResourceManager;

public class ImageListDialog extends TwoButtonDialog	
	{
	// === static declaration
	private static final String	TITLE = ResourceManager.getInstance().getString("".intern());
	
	// === declaration
	private ImageListPanel	panel = new ImageListPanel(this, true);
	
	public ImageListDialog(Frame frame, boolean modal)
		{
		super(frame, TITLE, modal, false);
		// The layout is built here, after the super call, so the panel field is already
		// initialised when createContentComponent hands it over.
		buildLayout();

		setSize(new Dimension(500, 325));
		positionDialog();
		}
	
	@Override
	protected JComponent createContentComponent() 
		{ return panel; }
	
	public void setDisplaySize(Dimension size)
		{ panel.setDisplaySize(size); }
	
	public Vector getItems()
		{ return panel.getItems(); }
	}
