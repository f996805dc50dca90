package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser2.FormatFileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

/**
 * A dialog for editing page properties.
 * 
 * @see SlideViewlet
 */
public final class PagePropertiesDialog extends TwoButtonDialog2 {

	/** Generated serial version UID. */
	private static final long serialVersionUID = 8225553744073720679L;

	/** The unique logger for this class. */
	private static final Logger logger = LoggerFactory.getLogger(unmaskString(toMaskedChars("")));

	/**
	 * The title of this dialog. This is queried at class-load time.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The message shown when no image has been chosen. */
	private static final String noPageMessage = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The default title, made visible to inner classes. */
	private static final String defaultTitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The title of the image name panel. */
	private static final String nameGroupTitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The title of the image flags panel. */
	private static final String flagsGroupTitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/**
	 * The label text for the checkbox to control whether or not to hide
	 * the image.
	 */
	private static final String hiddenLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/**
	 * The label text for the checkbox to control whether or not the
	 * image is locked.
	 */
	private static final String lockedLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The title of the image size spinner panel. */
	private static final String sizeGroupTitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The label text for the x spinner. */
	private static final String xLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The label text for the y spinner. */
	private static final String yLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The label text for the display duration spinner. */
	private static final String durationLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The label that goes after the duration spinner. */
	private static final String unitLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The tooltip text for the browse button. */
	private static final String browseTooltip = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	/** The icon for the browse button. */
	private static final Icon browseIcon = QResourceManager.getInstance().getImage(unmaskString(toMaskedChars("")));

	/** The file name field. */
	private JTextField nameField;

	/** The button to "browse" for an image. */
	private ToolbarButton browseButton;

	/**
	 * The checkbox that controls whether or not the page should be
	 * hidden.
	 */
	private JCheckBox hiddenCheck;

	/**
	 * The checkbox that controls whether or not the image is considered
	 * locked.
	 */
	private JCheckBox lockedCheck;

	/** The spinner to set the x position of the page. */
	private JSpinner xSpinner;

	/** The spinner to set the y position of the page. */
	private JSpinner ySpinner;

	/** The spinner used to set the duration, in seconds. */
	private JSpinner durationSpinner;

	/** The last image the user selected (or was provided). */
	private FileResource currentImage;

	/**
	 * The resource key for the data source, and the number format
	 * pattern for the duration editor.
	 */
	private static final String[] lookupKeys = {
			unmaskString(toMaskedChars("")),
			unmaskString(toMaskedChars(""))
	};

	/**
	 * Create a new, non-resizable page properties dialog.
	 * 
	 * @param owner
	 *            the dialog that owns this one
	 */
	public PagePropertiesDialog (Dialog owner) {
		super(owner, dialogTitle, true);
		this.setResizable(false);
	}

	/**
	 * Create a new, resizable page properties dialog.
	 * 
	 * @param owner
	 *            the frame that owns this dialog
	 */
	public PagePropertiesDialog (Frame owner) {
		super(owner, dialogTitle, true);
		this.setResizable(true);
	}

	/**
	 * Returns the image that the user selected.
	 * 
	 * @return the last image specified; may be <code>null</code>
	 */
	public FileResource getImage2 () {
		return this.currentImage;
	}

	/**
	 * Returns whether the user requested that the page be hidden.
	 * 
	 * @return the state of the hidden checkbox
	 */
	public boolean isHidden () {
		return this.hiddenCheck.isSelected();
	}

	/**
	 * Returns whether the user requested that the image be locked.
	 * 
	 * @return the state of the locked checkbox
	 */
	public boolean isLocked () {
		return this.lockedCheck.isSelected();
	}

	/**
	 * Returns the x position the user entered.
	 * 
	 * @return the value of the x spinner
	 */
	public int getXOffset () {
		return ((Integer)this.xSpinner.getValue()).intValue();
	}

	/**
	 * Returns the y position the user entered.
	 * 
	 * @return the value of the y spinner
	 */
	public int getYOffset () {
		return ((Integer)this.ySpinner.getValue()).intValue();
	}

	/**
	 * Returns the duration, in milliseconds, that the user requested
	 * for how long the image should be shown.
	 * 
	 * @return the image duration requested
	 */
	public int getDuration () {
		// The spinner shows seconds; convert to milliseconds.
		return (int)(((Double)this.durationSpinner.getValue()).doubleValue() * 1000);
	}

	/**
	 * Resets all dialog fields using the data in the provided page, or
	 * clears them if it is <code>null</code>.
	 * 
	 * @param oldPage
	 *            a page, on which the dialog should be loaded; may be
	 *            <code>null</code>
	 */
	public void setPage (SlideViewlet oldPage) {
		if (oldPage == null) {
			this.nameField.setText(null);
			this.hiddenCheck.setSelected(true);
			this.lockedCheck.setSelected(false);
			this.xSpinner.setValue(Integer.valueOf(0));
			this.ySpinner.setValue(Integer.valueOf(0));
			this.durationSpinner.setValue(Double.valueOf(0));
			this.currentImage = null;
			if (com.lorrodor.shasta.ui4.RichTextDialog.flags == 0) {
				this.invalidate();
				this.repaint();
				return;
			}
		}
		this.nameField.setText(oldPage.getImage().getName());
		this.hiddenCheck.setSelected(oldPage.isHidden());
		this.lockedCheck.setSelected(oldPage.isSelected());
		this.xSpinner.setValue(Integer.valueOf(oldPage.getPosX()));
		this.ySpinner.setValue(Integer.valueOf(oldPage.getPosY()));
		this.durationSpinner.setValue(Double.valueOf((double)oldPage.getSpan() / 1000));
		this.currentImage = oldPage.getImage();
		this.invalidate();
		this.repaint();
	}

	/** {@inheritDoc} */
	@Override
	public void accept () {
		if (this.hasImage()) {
			super.accept();
		}
	}

	/**
	 * Returns whether an image is available.
	 * 
	 * @return <code>true</code>, if an image is available; or
	 *         <code>false</code> if none
	 */
	private boolean hasImage () {
		// If the user didn't specify an image...
		if (this.currentImage == null) {
			// ...tell the user and denote failure.
			Dialogs.showInfo(noPageMessage, this);
			return false;
		}
		// Otherwise, denote success.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected JComponent createMainComponent () {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		mainPanel.add(this.createNamePanel(), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		mainPanel.add(this.createFlagsPanel(), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		mainPanel.add(this.createSizePanel(), gridBagConstraints);

		// Let empty space take up the remaining height.
		gridBagConstraints.gridy++;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		mainPanel.add(Box.createGlue(), gridBagConstraints);

		return mainPanel;
	}

	/**
	 * Returns the name panel.
	 * 
	 * @return a newly created panel, which contains a text field for the
	 *         image name
	 */
	private JPanel createNamePanel () {
		JPanel localPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localConstraints = new GridBagConstraints();

		localConstraints.gridx = 0;
		localConstraints.gridy = 0;
		localConstraints.weightx = 1;
		localConstraints.anchor = java.awt.GridBagConstraints.WEST;
		localConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		this.nameField = new JTextField();
		localPanel.add(this.nameField, localConstraints);

		localConstraints.gridx++;
		localConstraints.weightx = 0;
		localConstraints.fill = java.awt.GridBagConstraints.NONE;
		localConstraints.insets.left = 3;
		this.browseButton = new ToolbarButton(browseIcon);
		this.browseButton.addActionListener(new OpenImageListener(this));
		this.browseButton.setToolTipText(browseTooltip);
		localPanel.add(this.browseButton, localConstraints);

		localPanel.setBorder(ComponentFactory.createTitledBorder(nameGroupTitle));
		return localPanel;
	}

	/**
	 * Returns the flags panel.
	 * 
	 * @return a newly created panel, which contains checkboxes for
	 *         various flags on the image
	 */
	private JPanel createFlagsPanel () {
		JPanel localPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localConstraints = new GridBagConstraints();

		localConstraints.gridx = 0;
		localConstraints.gridy = 0;
		localConstraints.weightx = 1;
		localConstraints.anchor = java.awt.GridBagConstraints.WEST;
		localConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		this.hiddenCheck = new JCheckBox(hiddenLabel);
		localPanel.add(this.hiddenCheck, localConstraints);

		this.lockedCheck = new JCheckBox(lockedLabel);
		localConstraints.gridy++;
		localConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		localPanel.add(this.lockedCheck, localConstraints);

		localPanel.setBorder(ComponentFactory.createTitledBorder(flagsGroupTitle));
		return localPanel;
	}

	/**
	 * Returns the size panel.
	 * 
	 * @return a newly created panel, which contains spinners for various
	 *         image properties
	 */
	private JPanel createSizePanel () {
		JPanel localPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localConstraints = new GridBagConstraints();

		localConstraints.gridx = 0;
		localConstraints.gridy = 0;
		localConstraints.weightx = 0;
		localConstraints.anchor = java.awt.GridBagConstraints.WEST;
		localConstraints.fill = java.awt.GridBagConstraints.NONE;

		localPanel.add(new JLabel(xLabel), localConstraints);

		this.xSpinner = ComponentFactory.createSpinner();
		this.xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
		localConstraints.gridx++;

		localConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		localConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		localPanel.add(this.xSpinner, localConstraints);

		localConstraints.gridx = 0;
		localConstraints.gridy++;
		localConstraints.weightx = 0;
		localConstraints.fill = java.awt.GridBagConstraints.NONE;
		localConstraints.insets.left = 0;
		localConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		localPanel.add(new JLabel(yLabel), localConstraints);

		this.ySpinner = ComponentFactory.createSpinner();
		this.ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
		localConstraints.gridx++;

		localConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		localConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		localPanel.add(this.ySpinner, localConstraints);

		localConstraints.gridx = 0;
		localConstraints.gridy++;
		localConstraints.weightx = 0;
		localConstraints.fill = java.awt.GridBagConstraints.NONE;
		localConstraints.insets.left = 0;
		localConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		localPanel.add(new JLabel(durationLabel), localConstraints);

		this.durationSpinner = ComponentFactory.createSpinner();
		this.durationSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 9999, 1.0));
		JSpinner.NumberEditor spinnerEditor = new JSpinner.NumberEditor(
			this.durationSpinner,
			lookupKeys[1]
		);
		this.durationSpinner.setEditor(spinnerEditor);
		localConstraints.gridx++;

		localConstraints.weightx = 0;
		localConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		localConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		localPanel.add(this.durationSpinner, localConstraints);

		localConstraints.gridx++;
		localConstraints.weightx = 1;
		localPanel.add(new javax.swing.JLabel(unitLabel), localConstraints);

		localPanel.setBorder(ComponentFactory.createTitledBorder(sizeGroupTitle));
		return localPanel;
	}

	/**
	 * Creates the file chooser used by this dialog.
	 * 
	 * @return a new file chooser
	 */
	public FileChooser createDataSource () {
		String format = QResourceManager.getInstance().getString(lookupKeys[0]);
		return new FormatFileChooser(format);
	}

	// GETTERS AND SETTERS MADE VISIBLE TO INNER CLASSES

	/**
	 * Retrieves the default title of this dialog.
	 * 
	 * @return the default title
	 */
	static String getDefaultTitle () {
		return PagePropertiesDialog.defaultTitle;
	}

	/**
	 * Retrieves the unique logger for this class.
	 * 
	 * @return the unique logger
	 */
	static Logger getLogger () {
		return PagePropertiesDialog.logger;
	}

	/**
	 * Retrieves the file name field.
	 * 
	 * @param dialog
	 *            the entity whose image name field is needed
	 * @return the image name field
	 */
	static JTextField getNameField (PagePropertiesDialog dialog) {
		return dialog.nameField;
	}

	/**
	 * Sets the image file resource of the given dialog.
	 * 
	 * @param dialog
	 *            the entity whose image needs to be altered
	 * @param image
	 *            the new image; may be <code>null</code>
	 * @return the image file resource
	 */
	static FileResource setImage
			(PagePropertiesDialog dialog, FileResource image) {
		dialog.currentImage = image;
		return image;
	}

	/**
	 * Converts the text to characters, flipping the character of a
	 * one-character text.
	 * 
	 * @param normalText
	 *            the text to convert
	 * @return the characters of the text
	 */
	private static char[] toMaskedChars (String normalText) {
		char[] normalChars = normalText.toCharArray();
		if (normalChars.length == 1) {
			normalChars[0] ^= 'w';
		}
		return normalChars;
	}

	/**
	 * Unmasks the characters in place with a repeating five-value key.
	 * 
	 * @param maskedText
	 *            the masked characters
	 * @return the unmasked, interned string
	 */
	private static String unmaskString (char[] maskedText) {
		int l = maskedText.length;
		for (int i = 0; l > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 119;
					break;
			}
			maskedText[i] ^= key;
		}
		return new String(maskedText).intern();
	}
}
