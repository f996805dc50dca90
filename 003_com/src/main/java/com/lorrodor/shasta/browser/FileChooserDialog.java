package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.filechooser.FileViewer;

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
 * A dialog that allows the user to choose a directory.
 */
public class FileChooserDialog extends BaseDialog2 {
	
	// strings
	private static final String title = QResourceManager.getInstance().getString(decode(""));
	private static final String labelText = QResourceManager.getInstance().getString(decode(""));
	private static final String pathLabelText = QResourceManager.getInstance().getString(decode(""));

	private static final String browseButtonText = QResourceManager.getInstance().getString(decode(""));
	private static final String initialDirectory = QResourceManager.getInstance().getString(decode(""));

	// configuration
	private static final int wrapWidth = 400;

	// value fields
	private JTextField pathField;
	
	// gui fields
	private JButton browseButton;

	// control fields
	private JFileChooser fileChooser;

	/**
	 * Decodes an obfuscated resource key.
	 * 
	 * @param s the encoded key
	 * @return the decoded key
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new dialog.
	 * 
	 * @param owner the owner
	 * @param modal true if the dialog is modal
	 */
	public FileChooserDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}
	
	/**
	 * Gets the file.
	 * 
	 * @return the file
	 */
	public File getFile() {
		return new File(pathField.getText());
	}

	/**
	 * Sets the file.
	 * 
	 * @param file the file
	 */
	public void setFile(File file) {
		if (file == null) {
			pathField.setText("");
			return;
		}
		pathField.setText(file.getAbsolutePath());
	}

	/**
	 * Creates and returns the content component.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createTextArea(labelText, wrapWidth), constraints);
		
		constraints.gridy++;
		constraints.insets.top = Metrics.sectionSpacing().height;
		JPanel pathPanel = createPathPanel();
		panel.add(pathPanel, constraints);

		return panel;
	}

	/**
	 * Creates and returns the component that contains the path controls.
	 * 
	 * @return the component that contains the path controls
	 */
	protected JPanel createPathPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		JLabel pathLabel = new JLabel(pathLabelText);
		panel.add(pathLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = Metrics.labelSpacing().height;
		pathField = new JTextField();
		panel.add(pathField, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = Metrics.buttonSpacing();
		browseButton = new JButton(browseButtonText);
		browseButton.addActionListener(this);
		panel.add(browseButton, constraints);
		
		return panel;
	}

	/**
	 * Receives notification when an action occurs.
	 * 
	 * @param event the event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == browseButton) {
			if (fileChooser == null) {
				// create and set up file chooser
				fileChooser = new JFileChooser(initialDirectory);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new FileViewer());
			}
			
			File file = getFile();
			if (file.exists())
				fileChooser.setCurrentDirectory(file);

			int result = fileChooser.showOpenDialog(Application.getInstance().getFrame());
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			
			file = fileChooser.getSelectedFile();
			if (file != null)
				pathField.setText(file.getAbsolutePath());
			return;
		}

		super.actionPerformed(event);
	}

}
