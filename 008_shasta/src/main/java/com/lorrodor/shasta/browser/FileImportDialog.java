/*
 * Collects a file together with a title, a description and an extra text. createContent builds one
 * column of labelled fields, with the file field and a toolbar browse button side by side in a
 * nested panel. Choosing a file through the FilteredFileChooser writes its path, clears the title
 * and description, and then tries to fill both from the metadata that MetadataIo reads. The
 * getters read the fields directly, so they work only after the content has been built. The extra
 * field is never filled automatically.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.FilteredFileChooser;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.metadata.DocumentInfo;
import com.lorrodor.shasta.metadata.MetadataIo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for choosing a file and entering its title, description and an extra value.
 */
@SuppressWarnings("serial")
public class FileImportDialog extends TwoButtonDialog
{
	/**
	 * Texts and the icon are looked up once, at class load, and shared by all instances.
	 */
	private static final String title = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String fileLabel = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String titleLabel = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String descriptionLabel = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String extraLabel = QResourceManager.getInstance().getString(
		""
	);
	
	private static final String browseTooltip = QResourceManager.getInstance().getString(
		""
	);
	
	private static final Icon browseIcon = QResourceManager.getInstance().getImage(
		""
	);
	
	private static final String chooserTitle = QResourceManager.getInstance().getString(
		""
	);
	
	/**
	 * All of these are created in createContent or createFilePanel, so they are null until then.
	 */
	private JTextField fileField;
	private JTextField titleField;
	private JTextArea descriptionArea;
	private JTextField extraField;
	private JButton browseButton;
	/**
	 * Built on the first browse click and kept for later clicks.
	 */
	private FilteredFileChooser fileChooser;
	
	/**
	 * Builds the dialog.
	 */
	public FileImportDialog(Frame parent, boolean modal)
	{
	  super(parent, title, modal);
	}
	
	public File getFile()
	{
	  // Returns a File built from the raw field text. An empty or missing path is not rejected
	  // here.
	  return new File(fileField.getText());
	}
	
	public String getDocumentTitle()
	{
	  return titleField.getText();
	}
	
	public String getDescription()
	{
	  return descriptionArea.getText();
	}
	
	public String getExtra()
	{
	  return extraField.getText();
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
	  
		// Eight rows in one column, each label followed by its field: file, title, description,
		// extra. Labels keep their preferred size, and fields stretch horizontally.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(fileLabel), c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Each field sits a small vertical gap below its own label.
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createFilePanel(), c);
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		// The larger section spacing above each new label separates one group from the previous
		// one.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(titleLabel), c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		titleField = new JTextField();
		panel.add(titleField, c);
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(descriptionLabel), c);
		c.gridy++;
		c.weightx = 1.0;
		// Only the description row has weighty, so it alone takes extra height when the dialog
		// grows. Its scroll pane fills in both directions.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// 5 rows by 40 columns sets the preferred size. Line wrap makes long text wrap at the
		// visible width instead of scrolling sideways.
		descriptionArea = new JTextArea(5, 40);
		descriptionArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		descriptionArea.setLineWrap(true);
		panel.add(new JScrollPane(descriptionArea), c);
		c.gridy++;
		// weighty is reset to 0 so the rows after the description stay at their preferred height.
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(extraLabel), c);
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		extraField = new JTextField();
		panel.add(extraField, c);
		
	  return panel;
	}

	protected JPanel createFilePanel()
	{
	  JPanel panel = new JPanel(
	  	new GridBagLayout()
	  );
	  
		// The field in column 0 takes all spare width. The button in column 1 gets only a left
		// inset, which separates it from the field.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		fileField = new JTextField();
		panel.add(fileField, c);
		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = ThemeMetrics.getInstance().getTitleGap();
		browseButton = new ToolbarButton(browseIcon);
		browseButton.setToolTipText(browseTooltip);
		// The dialog is the listener, so actionPerformed tells this button apart from the
		// inherited buttons.
		browseButton.addActionListener(this);
		panel.add(browseButton, c);

	  return panel;
	}

	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
	  super.setVisible(visible);
	}
	
	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browseButton)
		{
		  // Create the file chooser
			if (fileChooser == null)
			{
				// Shows the wait cursor while the chooser is built, which happens only on the
				// first click, then restores the default cursor.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
			  fileChooser = new FilteredFileChooser(chooserTitle);
				setCursor(Cursor.getDefaultCursor());
			}
			
			// The chooser is shown over the AppConfig frame. On cancel, no field changes.
			if (fileChooser.showOpenDialog(AppConfig.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
			  File file = fileChooser.getSelectedFile();
			  if (file != null)
			  {
			  	// The path is written first, and the title and description are cleared. If the
			  	// file has no metadata, they stay empty instead of keeping the previous file's
			  	// text. The extra field keeps its text.
			  	fileField.setText(file.getAbsolutePath());
			  	
			  	// Reset fields
			  	titleField.setText("");
			  	descriptionArea.setText("");
			  	
			  	// Get metadata
			  	try
			  	{
			  		// The stream is read once and then closed. A null result from MetadataIo.read
			  		// leaves both fields empty.
			  		FileInputStream fis = new FileInputStream(file);
			  		DocumentInfo meta = MetadataIo.read(fis);
			  		fis.close();
			  		if (meta != null)
			  		{
			  			// Passes a null Locale; which text that yields is decided by DocumentInfo.
			  			titleField.setText(meta.getTitle((Locale)null));
			  			descriptionArea.setText(meta.getDescription((Locale)null));
			  		}
			  	}
			  	catch (Exception ex)
			  	{
			  		// Any failure while opening or reading is printed and otherwise ignored. The
			  		// path stays set, and the title and description stay cleared.
			  		ex.printStackTrace();
			  	}
			  }
			}
		}
		else
		{
		  // Any other action, such as the dialog's own buttons, goes to TwoButtonDialog.
		  super.actionPerformed(e);
		}
	}
}
