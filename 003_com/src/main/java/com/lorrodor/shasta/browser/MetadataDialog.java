/*
 * Builds a two-button dialog whose main component stacks labelled rows in one GridBagLayout
 * column: a file path with a browse button, a name field, a resizable description area and a notes
 * field. Choosing a file through the browse button fills the path and tries to read the file as
 * metadata, prefilling name and description from its title and description. Callers read the
 * entered values back through the getters. The getters use fields that exist only once
 * createMainComponent has run.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.metadata.Metadata;
import com.lorrodor.shasta.metadata.MetadataFile;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser.ConfiguredFileChooser;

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
 * A dialog that lets the user pick a metadata file and enter a name,
 * a description and notes.
 */
public class MetadataDialog extends TwoButtonDialog2 {
	
	// strings
	private static final String title = QResourceManager.getInstance().getString(decode(""));
	
	/**
	 * Label and tooltip text and the browse icon are looked up once, at class load, from the
	 * shared resource manager, using keys passed through decode.
	 */
	private static final String pathLabelText = QResourceManager.getInstance().getString(decode(""));
	private static final String nameLabelText = QResourceManager.getInstance().getString(decode(""));
	private static final String descriptionLabelText = QResourceManager.getInstance().getString(decode(""));
	private static final String notesLabelText = QResourceManager.getInstance().getString(decode(""));

	private static final String browseTooltip = QResourceManager.getInstance().getString(decode(""));
	private static final Icon browseIcon = QResourceManager.getInstance().getImage(decode(""));
	private static final String chooserTitle = QResourceManager.getInstance().getString(decode(""));

	// value fields
	private JTextField pathField;
	private JTextField nameField;
	private JTextArea descriptionArea; 
	private JTextField notesField;
	
	// gui fields
	private JButton browseButton;
	
	// control fields
	private ConfiguredFileChooser fileChooser;

	/**
	 * Decodes an obfuscated resource key.
	 * 
	 * @param s the encoded key
	 * @return the decoded key
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so the
		// pattern repeats every five characters; for example index 7 gives 7 % 5 = 2 and uses 93.
		// Running the routine twice restores the input, since XOR with the same key cancels.
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 126;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal keys share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Creates a new dialog.
	 * 
	 * @param owner the owner
	 * @param modal true if the dialog is modal
	 */
	public MetadataDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Gets the selected metadata file.
	 * 
	 * @return the selected metadata file
	 */
	public File getPath() {
		// Builds a File from whatever is typed, so an empty field gives a File with an empty path
		// rather than null, and existence is not checked.
		return new File(pathField.getText());
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getNameText() {
		return nameField.getText();
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return descriptionArea.getText();
	}

	/**
	 * Gets the notes.
	 * 
	 * @return the notes
	 */
	public String getNotes() {
		return notesField.getText();
	}
	
	/**
	 * Creates and returns the content component.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		
		// Every row reuses one constraints object, so each step resets the weightx, fill and
		// insets.top that the previous row changed; a missed reset lets a setting leak into the
		// next row.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JLabel pathLabel = new JLabel(pathLabelText);
		panel.add(pathLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Each field sits a small vertical gap below its label, while each new label gets the
		// larger section spacing to separate the groups.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		JPanel pathPanel = createPathPanel();
		panel.add(pathPanel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JLabel nameLabel = new JLabel(nameLabelText);
		panel.add(nameLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		nameField = new JTextField();
		panel.add(nameField, constraints);
		
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JLabel descriptionLabel = new JLabel(descriptionLabelText);
		panel.add(descriptionLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		// Only the description row has weighty 1, so it alone takes extra height when the dialog
		// grows; weighty is reset to 0 afterwards so the notes rows stay compact.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Five rows by forty columns sets the preferred size; line wrap plus the scroll pane makes
		// long text scroll vertically rather than widen the dialog.
		descriptionArea = new JTextArea(5, 40);
		descriptionArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		descriptionArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(descriptionArea);
		panel.add(scrollPane, constraints);
		
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JLabel notesLabel = new JLabel(notesLabelText);
		panel.add(notesLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		notesField = new JTextField();
		panel.add(notesField, constraints);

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
		// The path field takes all extra width while the browse button keeps its preferred size,
		// separated from the field by the theme's title gap.
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;

		constraints.fill = GridBagConstraints.HORIZONTAL;
		pathField = new JTextField();
		panel.add(pathField, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		browseButton = new PaintedButton(browseIcon);
		browseButton.setToolTipText(browseTooltip);
		// The dialog itself listens, so clicks reach actionPerformed below.
		browseButton.addActionListener(this);
		panel.add(browseButton, constraints);

		return panel;
	}

	/**
	 * Shows or hides the dialog.
	 * 
	 * @param b true if showing, false if hiding
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	/**
	 * Receives notification when an action occurs.
	 * 
	 * @param event the event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == browseButton) {
			// The chooser is built on first use and then reused, so it is created only once per
			// dialog; the wait cursor covers its construction.
			if (fileChooser == null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				fileChooser = new ConfiguredFileChooser(chooserTitle);
				setCursor(Cursor.getDefaultCursor());
			}
			int result = fileChooser.showOpenDialog(Application.getInstance().getFrame());
			// Cancel or close leaves every field unchanged.
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				pathField.setText(file.getAbsolutePath());
				
				// Name and description are cleared before reading so a file that fails to parse
				// does not keep values from an earlier choice; the notes field is not cleared and
				// keeps what the user typed.
				nameField.setText("");
				descriptionArea.setText("");
				
				try {
					FileInputStream stream = new FileInputStream(file);
					// A null result from the reader leaves both fields blank; title and
					// description are requested with a null locale.
					Metadata metadata = MetadataFile.read(stream);
					stream.close();
					if (metadata != null) {
						nameField.setText(metadata.getTitle((Locale) null));
						descriptionArea.setText(metadata.getDescription((Locale) null));
					}
					
				} catch (Exception ex) {
					// Any failure opening or reading the file is printed to standard error and
					// swallowed, leaving the path set and name and description blank.
					ex.printStackTrace();
				}
			}
			return;
		}

		// Events from any source other than the browse button go to the base class handling.
		super.actionPerformed(event);
	}

}
