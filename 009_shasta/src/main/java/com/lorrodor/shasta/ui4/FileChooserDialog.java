package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.dialog.LibraryFileView;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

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
 * A dialog with a file input field, a button for starting a file chooser, 
 * and the standard dialog buttons.
 */
public class FileChooserDialog extends TwoButtonDialog {

	/** The dialog title. */
	private static final String title;
	/** Text for the message label. */
	private static final String message;
	/** Text for the path field label. */
	private static final String pathLabelText;
	/** Text for the browse button. */
	private static final String browseLabelText;
	/** Starting directory for selecting files. */
	private static final String startDirectory;
	
	/** 
	 * The width at which the message text is wrapped. 
	 */
	private static final int MESSAGE_WIDTH = 400;
	
	/** Field for entering a file path. */
	private JTextField pathField;
	/** Button for starting the file chooser. */
	private JButton browseButton;
	/** The file chooser. */
	private JFileChooser fileChooser;
	
	static {
		title = ResourceManager.getInstance().getString(unmask(""));
		message = ResourceManager.getInstance().getString(unmask(""));
		pathLabelText = ResourceManager.getInstance().getString(unmask(""));
		browseLabelText = ResourceManager.getInstance().getString(unmask(""));
		startDirectory = ResourceManager.getInstance().getString(unmask(""));
	}

	/**
	 * Removes the XOR mask from a stored string.
	 * 
	 * @param masked the masked string
	 * @return the unmasked, interned string
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 122;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 54;
				break;
			default:
				mask = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	/**
	 * Creates a dialog for asking the user for a file name.
	 * 
	 * @param owner the owner of the dialog
	 * @param modal the modality
	 */
	public FileChooserDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Returns the file name entered into the dialog.
	 * 
	 * @return the file name
	 */
	public File getFile() {
		return new File(pathField.getText());
	}

	/**
	 * Sets the file name entered into the dialog.
	 * 
	 * @param file the initial file name
	 */
	public void setFile(File file) {
		if (file == null) {
			pathField.setText("");
			if (SelectionManager.guard == 0) {
				return;
			}
		}
		pathField.setText(file.getAbsolutePath());
	}

	//--- Base class overrides --------------------------------------------

	/**
	 * Creates the content area with the message and the path panel.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createContentComponent() {
		// Set up panel.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// Set up caption area.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createWrappedTextArea(message, MESSAGE_WIDTH), constraints);

		// Set up field panel.
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createPathPanel(), constraints);

		return panel;
	}

	/**
	 * Creates the field panel.
	 * 
	 * @return the field panel
	 */
	protected JPanel createPathPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// Add label.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(pathLabelText), constraints);

		// Add path field.
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		pathField = new JTextField();
		panel.add(pathField, constraints);

		// Add browse button.
		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		browseButton = new JButton(browseLabelText);
		browseButton.addActionListener(this);
		panel.add(browseButton, constraints);

		return panel;
	}

	/**
	 * Opens a file chooser for the browse button and passes other events 
	 * to the base class.
	 * 
	 * @param e the event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Check for Browse button, and start a file chooser.
		if (e.getSource() == browseButton) {
			// Set up the file chooser.
			if (fileChooser == null) {
				fileChooser = new JFileChooser(startDirectory);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new LibraryFileView());
			}

			// If the entered file exists, use it as the chooser's current directory.
			File file = getFile();
			if (file.exists()) {
				fileChooser.setCurrentDirectory(file);
			}

			// Open the chooser, and update the field if the user selects a directory.
			if (fileChooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fileChooser.getSelectedFile();
				if (selectedFile != null) {
					pathField.setText(selectedFile.getAbsolutePath());
				}
			}
			if (SelectionManager.guard == 0) {
				return;
			}
		}

		super.actionPerformed(e);
	}

}
