/*
 * Dialog that hosts an AudioRecordingPanel for viewing or editing one SoundResource. Its title is
 * resolved once, in the static initializer, by passing a masked resource key to the
 * ResourceManager. The editable flag is kept so that createContent() can build the panel in that
 * mode, and setItem() and getItem() hand the resource to and from that panel.
 */
package com.lorrodor.shasta.database;

import java.awt.Frame;

import javax.swing.JComponent;

import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

public class EditorDialog extends ThreeButtonDialog
{
	// Static fields

	private static final String titleText;
	
	// Member fields

	private AudioRecordingPanel editorPanel;
	private boolean editable;
	
	// Static methods

	static
	{
		@SuppressWarnings("hiding")
		ResourceManager resourceManager = ResourceManager.getInstance();
		
		// The resource key is stored XOR-masked
		char[] chars = "".toCharArray();
		
		// Each character is XORed with a key that repeats every five positions.
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			
			switch (loop % 5)
			{
				case 0: key = 17; break;
				case 1: key = 55; break;
				case 2: key = 62; break;
				case 3: key = 34; break;
				default: key = 45; break;
			}
			
			chars[loop] ^= key;
		}
		
		titleText = resourceManager.getString(new String(chars).intern());
	}
	
	// Accessors for the inherited shared support object
	
	static ThemeMetrics getSupport()
	{
		return styles;
	}
	
	/**
	 * Returns the same inherited styles object as getSupport().
	 */
	static ThemeMetrics fetchSupport()
	{
		return styles;
	}
	
	// Constructors and finalizers

	public EditorDialog(Frame owner, boolean editable)
	{
		super(owner, titleText, true, false);
		
		this.editable = editable;
		
		setResizable(true);
		
		initLayout();
	}
	
	// Overriden methods

	@Override
	protected JComponent createContent()
	{
		editorPanel = new AudioRecordingPanel(this, editable);
		
		return editorPanel;
	}
	
	// Public methods

	public void setItem(SoundResource item)
	{
		editorPanel.setAudioSource(item);
	}
	
	public SoundResource getItem()
	{
		return editorPanel.getAudioSource();
	}
}
