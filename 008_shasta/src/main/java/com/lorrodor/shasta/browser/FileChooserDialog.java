/*
 * Lets the user pick a directory, either by typing a path or by opening a JFileChooser that allows
 * directories only. createContent stacks a wrapped message above a path panel that holds a label,
 * the text field and a browse button. The text field is the single place the result lives: getFile
 * reads it, and setFile and the chooser write it. Clicks on the browse button are handled here,
 * and all other actions go to TwoButtonDialog. pathField is created only while createContent runs,
 * so getFile and setFile need the content to have been built first.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * User dialog for the file/path selection.
 */
@SuppressWarnings("serial")
public class FileChooserDialog extends TwoButtonDialog
{
	/**
	 * Text resources are looked up once, at class load, and shared by all instances.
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
	
	private static final String buttonText = QResourceManager.getInstance().getString(
		""
	);
	
	/**
	 * Used as the chooser's starting directory, but only when the chooser is first built.
	 */
	private static final String startDirectory = QResourceManager.getInstance().getString(
		""
	);
	
	/** Width of the message text label. */
	private static final int wrapWidth = 400;
	
	/**
	 * Set in createPathPanel, so it is null until the content has been built.
	 */
	private JTextField pathField;
	private JButton browseButton;
	/**
	 * Built on the first browse click and reused afterwards, so it keeps its settings between
	 * openings.
	 */
	private JFileChooser chooser;
	
	/**
	 * Builds the dialog.
	 */
	public FileChooserDialog(Frame parent, boolean modal)
	{
	  super(parent, title, modal);
	}

	/**
	 * Wraps whatever text is in the field, including an empty or relative path. Nothing checks
	 * here that the path exists.
	 */
	public File getFile()
	{
	  return new File(pathField.getText());
	}

	public void setFile(File file)
	{
	  // A null file clears the field instead of failing.
	  if (file == null)
    {
    	pathField.setText("");
    }
	  else
	  {
	  	// Shows the absolute form, so a relative path is resolved against the working directory.
	  	pathField.setText(file.getAbsolutePath());
	  }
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
	  
		// Single column layout: row 0 is the wrapped message and row 1 is the path panel. Both
		// stretch horizontally and sit at the top left.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createTextArea(message, wrapWidth), c);
		c.gridy++;
		// The top inset is set only after the message has been added, so the gap appears between
		// the two rows and not above the message.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createPathPanel(), c);
		
	  return panel;
	}

	/**
	 * @return panel of path field and button
	 */
	protected JPanel createPathPanel()
	{
	  JPanel panel = new JPanel(
	  	new GridBagLayout()
	  );
	  
		GridBagConstraints c = new GridBagConstraints();
		// The label goes on row 0. Row 1 holds the text field in column 0 and the button in column
		// 1.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), c);
		c.gridy++;
		// Only the field takes extra width, so the button keeps its preferred size at the right.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		pathField = new JTextField();
		panel.add(pathField, c);
		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		// The left inset is set after the field has been added, so only the button gets the gap.
		// The top inset carries over from the field, so both share row 1's vertical gap.
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		browseButton = new JButton(buttonText);
		// The dialog itself is the listener, so actionPerformed must tell this button apart from
		// the base class buttons.
		browseButton.addActionListener(this);
		panel.add(browseButton, c);

	  return panel;
	}

	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Compares the event source by identity. Any other source falls through to the superclass.
		if (e.getSource() == browseButton)
		{
		  // Create the file chooser
			if (chooser == null)
			{
			  chooser = new JFileChooser(startDirectory);
			  // Only folders can be selected.
			  chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			  chooser.setFileView(new AppFileView());
			}
			
			// Go to the current directory
			File dir = getFile();
			// If the typed path exists, the chooser opens there. Otherwise it keeps the directory
			// it showed last.
			if (dir.exists())
			{
				chooser.setCurrentDirectory(dir);
			}
			
			// The chooser is parented to the frame from AppConfig, not to this dialog. Cancel or
			// close leaves the field unchanged.
			if (chooser.showOpenDialog(AppConfig.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
			  File file = chooser.getSelectedFile();
			  // Skips the update if the chooser was approved with nothing selected.
			  if (file != null)
			  {
			  	pathField.setText(file.getAbsolutePath());
			  }
			}
		}
		else
		{
		  super.actionPerformed(e);
		}
	}
}
