/*
 * Shows a dialog with a message, a path field and a browse button for picking a directory. The
 * browse button opens a JFileChooser limited to directories, which starts from the typed path when
 * it exists and writes the approved choice back into the field. getFile and setFile read and write
 * that field, which is assigned only in createFilePanel, so the content panel must be built before
 * either is called. Events from any other source go to the two-button dialog base class.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.dialog.FileViewer;
import com.lorrodor.shasta.ui4.LocalFileSystemView;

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

public final class FileChooserDialog
	extends DoubleButtonDialog
{
	/**
	 * All the labels are loaded from QResourceManager in the static block at the end of the class,
	 * before any instance exists, so the title is ready for the super constructor.
	 */
	private static final String title;
	private static final String message;
	private static final String pathLabelText;
	private static final String browseButtonText;
	private static final String helpText;
	private static final int maxWidth = 400;

	private JTextField pathField;
	private JButton browseButton;
	private JFileChooser fileChooser;

	public FileChooserDialog(Frame parent, boolean modal)
	{
		super(parent, title, modal);
	}

	public File getFile()
	{
		// Returns whatever the field holds, whether typed or chosen, without checking that it
		// exists or is a directory.
		return new File(pathField.getText());
	}

	public void setFile(File file)
	{
		if(file == null)
		{
			pathField.setText("");
			return;
		}
		// The field shows an absolute path, so a relative File is resolved against the working
		// directory.
		pathField.setText(file.getAbsolutePath());
	}

	@Override
	protected JComponent buildContentPanel()
	{
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		contentPanel.add(DialogFactory.createTextArea(message, maxWidth), constraints);
		constraints.gridy++;

		// The section gap separates the file row from the message above it.
		constraints.insets.top = LayoutMetrics.getSectionGap().height;
		contentPanel.add(createFilePanel(), constraints);
		return contentPanel;
	}

	protected JPanel createFilePanel()
	{
		JPanel filePanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		filePanel.add(new JLabel(pathLabelText), constraints);
		constraints.gridy++;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// This top inset stays in the shared constraints, so the browse button on the same row
		// gets it too and lines up with the field.
		constraints.insets.top = LayoutMetrics.getFieldGap().height;
		pathField = new JTextField();
		filePanel.add(pathField, constraints);
		constraints.gridx++;

		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = LayoutMetrics.getIndent();
		browseButton = new JButton(browseButtonText);
		browseButton.addActionListener(this);
		filePanel.add(browseButton, constraints);
		return filePanel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if(source == browseButton)
		{
			// The chooser is created on the first click and then reused, so later clicks keep its
			// settings.
			if(fileChooser == null)
			{
				try
				{
					fileChooser = new JFileChooser();
				}
				catch(Exception e)
				{
					// If the default chooser cannot be built, it is created again with
					// LocalFileSystemView as its file system view.
					fileChooser = new JFileChooser(new LocalFileSystemView());
				}
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new FileViewer());
			}
			File file = getFile();
			if(file.exists())
			{
				fileChooser.setCurrentDirectory(file);
			}
			if(fileChooser.showOpenDialog(BaseApplication.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
				File chosenFile = fileChooser.getSelectedFile();
				if(chosenFile != null)
				{
					pathField.setText(chosenFile.getAbsolutePath());
				}
			}
			return;
		}
		super.actionPerformed(event);
	}

	static
	{
		title = QResourceManager.getInstance().getString("");
		message = QResourceManager.getInstance().getString("");
		pathLabelText = QResourceManager.getInstance().getString("");
		browseButtonText = QResourceManager.getInstance().getString("");
		helpText = QResourceManager.getInstance().getString("");
	}
}
