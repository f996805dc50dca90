package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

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
 * A dialog which allows a user to enter a directory path
 */
public class PathChooserDialog extends TwoButtonDialog2 {

	// resource keys are stored encoded and looked up in the resource manager
	private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String prompt = QResourceManager.getInstance().getString(decode(""));
	private static final String fieldLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String buttonText = QResourceManager.getInstance().getString(decode(""));
	private static final String startDirectory = QResourceManager.getInstance().getString(decode(""));
	
	private static final int LABEL_WIDTH = 400;
	
	private JTextField pathField;
	private JButton browseButton;
	private JFileChooser fileChooser;
	
	/**
	 * Decodes an encoded resource key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 */
	public PathChooserDialog(Frame parentFrame, boolean modal) {
        super(parentFrame, dialogTitle, modal);
    }

	/**
	 * Returns the selected directory
	 */
	public File getFile() {
		return new File(pathField.getText());
	}
	
	/**
	 * Sets the initial path
	 */
	public void setFile(File file) {
		if (file == null) {
			pathField.setText("");
			return;
		}
		
		pathField.setText(file.getAbsolutePath());
	}
	
	/**
	 * Override to build the component layout for the main area.
	 */
	@Override
	protected JComponent createMainComponent() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		
		// build constraints for prompt label
		c.gridx = 0;						// starts at 0
		c.gridy = 0;						// starts at 0
		c.weightx = 1;						// expands horizontally
		c.weighty = 0;						// doesn't expand vertically
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		
		panel.add(ComponentFactory.createTextArea(prompt, LABEL_WIDTH), c);
		
		// constraints for incoming path panel
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(buildPathPanel(), c);

		return panel;
	}
	
	/**
	 * Builds the panel which displays the source directory name
	 */
	protected JPanel buildPathPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		
		// label
		c.gridx = 0;						// starts at 0
		c.gridy = 0;						// starts at 0
		c.weightx = 0;						// doesn't expand horizontally
		c.weighty = 0;						// doesn't expand vertically
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(fieldLabel), c);
		
		// text field
		c.gridy++;							// moves down one row
		c.weightx = 1;						// expands horizontally
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getRowGap();
		pathField = new JTextField();
		panel.add(pathField, c);
		
		// button
		c.gridx++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		browseButton = new JButton(buttonText);
		browseButton.addActionListener(this);
		panel.add(browseButton, c);
		
		return panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			if (fileChooser == null) {
				fileChooser = new JFileChooser(startDirectory);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new RegisteredFileView());
			}
			
			File file = this.getFile();
			if (file.exists())
				fileChooser.setCurrentDirectory(file);
			
			// show the chooser and retrieve the selected file
			int returnVal = fileChooser.showOpenDialog(BaseApplication.getInstance().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
				if (file != null)
					pathField.setText(file.getAbsolutePath());
			}
			
			return;
		}
		
		super.actionPerformed(e);				// default behavior
	}
}
