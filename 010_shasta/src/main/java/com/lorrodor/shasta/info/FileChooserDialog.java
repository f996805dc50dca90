package com.lorrodor.shasta.info;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.dialog3.FilteredFileView;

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
 * Directory selection dialog.
 */
public class FileChooserDialog extends TwoButtonDialog2 {

	/** Dialog title. */
	final private static String title;

	/** Description text shown above the file panel. */
	final private static String labelText;

	/** Caption for the file panel. */
	final private static String caption;

	/** Text for the browse button. */
	final private static String browseText;

	/** Directory to start the browsing in. */
	final private static String initialDirectory;

	/** Preferred width of the description text. */
	final private static int preferredWidth = 400;

	/** File path field. */
	private JTextField pathField;

	/** File browse button. */
	private JButton browseButton;

	/** File browse chooser <code>JFileChooser</code>. */
	private JFileChooser fileChooser;

	static {

		// Access resource manager instance.
		QResourceManager resources = QResourceManager.getInstance();

		// Retrieve resources.
		title = resources.getString("");
		labelText = resources.getString("");
		caption = resources.getString("");
		browseText = resources.getString("");
		initialDirectory = resources.getString("");
	}

	/**
	 * Construct a new instance.
	 * @param frame Owner frame.
	 * @param modal Whether the dialog is modal.
	 */
	public FileChooserDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	/**
	 * Return the file path.
	 * @return File path.
	 */
	public File getFile() {
		return new File(pathField.getText());
	}

	/**
	 * Store the given `file' value.
	 * @param file File value.
	 */
	public void setFile(File file) {
		if (file == null) {
			pathField.setText("");
		} else {
			pathField.setText(file.getAbsolutePath());
		}
	}

	/*
	 * Create content panel.
	 */
	@Override
	protected JComponent createMainComponent() {

		// Create a panel to hold the content.
		JPanel panel = new JPanel(new GridBagLayout());

		// Create constraints for the grid bag layout.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Add label panel.
		panel.add(ComponentFactory.createTextArea(labelText, preferredWidth), constraints);

		// Add file panel.
		++constraints.gridy;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		panel.add(createFieldPanel(), constraints);

		return panel;
	}

	/*
	 * Create file panel.
	 * @return <code>JPanel</code>
	 */
	protected JPanel createFieldPanel() {

		// Create a panel to hold the file field.
		JPanel panel = new JPanel(new GridBagLayout());

		// Create constraints for the grid bag layout.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;

		// Add label.
		panel.add(new JLabel(caption), constraints);

		// Create constraints for the updatable fields.
		++constraints.gridy;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();

		// Add the path field.
		pathField = new JTextField();
		panel.add(pathField, constraints);

		// Add browse button.
		++constraints.gridx;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		browseButton = new JButton(browseText);
		browseButton.addActionListener(this);
		panel.add(browseButton, constraints);

		return panel;
	}

	/*
	 * React to browse button.
	 * @param e Action event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == browseButton) {

			// Create file chooser.
			if (fileChooser == null) {
				fileChooser = new JFileChooser(initialDirectory);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new FilteredFileView());
			}

			// Set current directory.
			File file = getFile();
			if (file.exists()) {
				fileChooser.setCurrentDirectory(file);
			}

			// Show the file chooser.
			if (fileChooser
					.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {

				// Set path.
				file = fileChooser.getSelectedFile();
				if (file != null) {
					pathField.setText(file.getAbsolutePath());
				}
			}
		} else {
			super.actionPerformed(e);
		}
	}
}
