/*
 * Asks for multi-line text: a wrapped message above a labelled text area in a scroll pane, with
 * the buttons coming from TwoButtonDialog. getText and setText go straight to the area, so they
 * work only after createContent has built it.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * User dialog for text area entry.
 */
@SuppressWarnings("serial")
public class TextAreaDialog extends TwoButtonDialog
{
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String title = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String message = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String label = QResourceManager.getInstance().getString(
		""
	);
	
	/** Width of the message text label. */
	private static final int wrapWidth = 400;
	
	/**
	 * Created in createTextPanel, so it is null until the content has been built.
	 */
	private JTextArea textArea;
	
	/**
	 * Builds the dialog.
	 */
	public TextAreaDialog(Frame parent, boolean modal)
	{
	  super(parent, title, modal);
	}

	public String getText()
	{
	  return textArea.getText();
	}

	public void setText(String text)
	{
	  // Replaces the whole content of the area.
	  textArea.setText(text);
	}
	
	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#createContent()
	 */
	@Override
	protected JComponent createContent()
	{
	  // Create and return the container
	  JPanel panel = new JPanel(
	  	new GridBagLayout()
	  );
	  
		// Row 0 holds the wrapped message and row 1 the labelled text panel. Both stretch
		// horizontally from the top left.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createTextArea(message, wrapWidth), c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The inset is set after the message has been added, so the section spacing falls between
		// the two rows.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createTextPanel(), c);
		
	  return panel;
	}

	/**
	 * @return panel of the label and the text area
	 */
	protected JPanel createTextPanel()
	{
	  JPanel panel = new JPanel(
	  	new GridBagLayout()
	  );
	  
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The label sits at the top left of row 0, with the area below it.
		panel.add(new JLabel(label), c);
		c.gridy++;
		c.weightx = 1.0;
		// Inside this panel, the scroll pane takes all spare width and height.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		textArea = new JTextArea(5, 40);
		textArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		// Long lines wrap at character boundaries, since word-style wrapping is not turned on. The
		// 5 by 40 size above is the preferred size.
		textArea.setLineWrap(true);
		panel.add(new JScrollPane(textArea), c);
		
	  return panel;
	}
}
