package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.document2.AlignedImage;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;

/**
 * Dialog used to allow the user to choose an image and its alignment.
 */
public class ImagePickerDialog extends TwoButtonDialog {

	/** Caption title. */
	private static final String title;
	/** Text for the file name label next to the field. */
	private static final String nameLabelText;
	/** Text for the list type label. */
	private static final String listLabelText;
	/** Browse button tool tip. */
	private static final String chooseToolTip;
	/** Clear button tool tip. */
	private static final String clearToolTip;
	/** Dummy path text used when the image is missing/removed. */
	private static final String emptyText;
	/** Error message. */
	private static final String errorMessage;
	/** Error title. */
	private static final String errorTitle;
	/** Label text for the center alignment option. */
	private static final String labelTypeO;
	/** Label text for the scale option. */
	private static final String labelTypeP;
	/** Label text for the tile option. */
	private static final String labelTypeQ;
	/** Label text for the top left alignment option. */
	private static final String labelTypeR;
	/** Label text for the top right alignment option. */
	private static final String labelTypeS;
	/** Label text for the right alignment option. */
	private static final String labelTypeT;
	/** Label text for the bottom right alignment option. */
	private static final String labelTypeU;
	/** Label text for the top center alignment option. */
	private static final String labelTypeV;
	/** Label text for the bottom center alignment option. */
	private static final String labelTypeW;
	/** Label text for the bottom left alignment option. */
	private static final String labelTypeX;
	/** Label text for the left alignment option. */
	private static final String labelTypeY;
	/** Icon for the center alignment option. */
	private static final Icon iconO;
	/** Icon for the scale option. */
	private static final Icon iconP;
	/** Icon for the tile option. */
	private static final Icon iconQ;
	/** Icon for the top left alignment option. */
	private static final Icon iconR;
	/** Icon for the top right alignment option. */
	private static final Icon iconS;
	/** Icon for the right alignment option. */
	private static final Icon iconT;
	/** Icon for the bottom right alignment option. */
	private static final Icon iconU;
	/** Icon for the top center alignment option. */
	private static final Icon iconV;
	/** Icon for the bottom center alignment option. */
	private static final Icon iconW;
	/** Icon for the bottom left alignment option. */
	private static final Icon iconX;
	/** Icon for the left alignment option. */
	private static final Icon iconY;
	/** Browse button icon. */
	private static final Icon browseIcon;
	/** Clear button icon. */
	private static final Icon clearIcon;
	/** Logger. */
	private static final Logger logger;
	/** Message logged when an image fails to load. */
	private static String logTag;

	static {
		logTag = decodeChars(toXorChars(""));
		title = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		nameLabelText = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		listLabelText = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		chooseToolTip = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		clearToolTip = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		emptyText = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		errorMessage = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		errorTitle = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeO = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeP = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeQ = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeR = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeS = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeT = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeU = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeV = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeW = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeX = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		labelTypeY = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
		iconO = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconP = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconQ = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconR = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconS = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconT = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconU = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconV = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconW = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconX = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		iconY = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		browseIcon = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		clearIcon = ResourceManager.getInstance().loadIcon(decodeChars(toXorChars("")));
		logger = LogManager.getLogger(decodeChars(toXorChars("")));
	}

	/** Image name field. */
	private JTextField pathField;
	/** Types of image alignment. */
	private JList optionList;
	/** Browse button. */
	private JButton browseButton;
	/** Clear button. */
	private JButton clearButton;
	/** Image chooser. */
	private FileChooser fileChooser;
	/** Maximum image size. */
	private Dimension maxSize;
	/** Flag set when the image is chosen or cleared. */
	private boolean imageChosen;
	/** Loaded image. */
	private BufferedImage image;

	/**
	 * Constructs an instance with a dialog parent.
	 *
	 * @param parent
	 *            the parent dialog
	 */
	public ImagePickerDialog(Dialog parent) {
		super(parent, title);
		setResizable(true);
	}

	/**
	 * Constructs an instance with a frame parent.
	 *
	 * @param parent
	 *            the parent frame
	 */
	public ImagePickerDialog(Frame parent) {
		super(parent, title);
		setResizable(true);
	}

	/**
	 * Fills the fields with the attribute values from the image's model.
	 *
	 * @param attributeSet
	 *            the image's model
	 */
	public void populate(AlignedImage attributeSet) {
		if (attributeSet == null) populate(null, 0);
		else populate(attributeSet.getImageName(), attributeSet.getAlignment());
	}

	/**
	 * Fills the fields with an image name and alignment (no image: null name).
	 */
	public void populate(String imageName, int alignment) {

		imageChosen = false;
		image = null;

		if (imageName == null) {
			pathField.setText(emptyText);
		} else {
			pathField.setText(imageName);
			ListModel model = optionList.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				if (((OptionItem) model.getElementAt(i)).getIndex() == alignment) {
					optionList.setSelectedIndex(i);
					break;
				}
			}
		}

		if (optionList.getSelectedIndex() == -1) {
			optionList.setSelectedIndex(0);
		}
	}

	/**
	 * Specifies the maximum size of the image.
	 *
	 * @param size
	 *            the max size
	 */
	public void setMaxSize(Dimension size) {
		maxSize = size;
	}

	/**
	 * Checks if the image has been chosen or cleared.
	 *
	 * @return true/false
	 */
	public boolean isImageChosen() {
		return imageChosen;
	}

	/**
	 * Gets the newly chosen image.
	 *
	 * @return the image
	 */
	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Returns the image's name.
	 *
	 * @return the image's name
	 */
	public String getFileName() {
		return pathField.getText();
	}

	/**
	 * Gets the image alignment type.
	 *
	 * @return the alignment type
	 */
	public int getSelectedType() {
		return ((OptionItem) optionList.getSelectedValue()).getIndex();
	}

	// @see com.lorrodor.shasta.dialog2.TwoButtonDialog#createContent()
	@Override
	protected JComponent createContent() {

		Vector<OptionItem> options = new Vector<OptionItem>(11);
		options.add(new OptionItem(this, labelTypeR, iconR, AlignedImage.ALIGN_TOP_LEFT));
		options.add(new OptionItem(this, labelTypeS, iconS, AlignedImage.ALIGN_TOP_RIGHT));
		options.add(new OptionItem(this, labelTypeT, iconT, AlignedImage.ALIGN_RIGHT));
		options.add(new OptionItem(this, labelTypeY, iconY, AlignedImage.ALIGN_LEFT));
		options.add(new OptionItem(this, labelTypeO, iconO, AlignedImage.ALIGN_CENTER));
		options.add(new OptionItem(this, labelTypeU, iconU, AlignedImage.ALIGN_BOTTOM_RIGHT));
		options.add(new OptionItem(this, labelTypeX, iconX, AlignedImage.ALIGN_BOTTOM_LEFT));
		options.add(new OptionItem(this, labelTypeW, iconW, AlignedImage.ALIGN_BOTTOM_CENTER));
		options.add(new OptionItem(this, labelTypeV, iconV, AlignedImage.ALIGN_TOP_CENTER));
		options.add(new OptionItem(this, labelTypeP, iconP, AlignedImage.ALIGN_SCALE));
		options.add(new OptionItem(this, labelTypeQ, iconQ, AlignedImage.ALIGN_TILE));

		optionList = new JList(options);
		optionList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionList.setCellRenderer(new OptionCellRenderer());
		optionList.setVisibleRowCount(4);
		optionList.setBorder(new LineBorder(SystemColor.controlShadow, 1));

		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		content.add(createPathPanel(), gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getLargeGap();
		content.add(new JLabel(listLabelText), gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(optionList, gbc);

		return content;
	}

	/**
	 * Creates the image name field and its controls.
	 *
	 * @return the panel instance
	 */
	private JPanel createPathPanel() {

		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pathField = new JTextField();
		pathField.setEnabled(false);
		content.add(new JLabel(nameLabelText), gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		gbc.weightx = 1;
		content.add(pathField, gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 3;
		browseButton = new StateButton(browseIcon);
		browseButton.addActionListener(this);
		browseButton.setToolTipText(chooseToolTip);
		content.add(browseButton, gbc);

		gbc.gridx++;
		clearButton = new StateButton(clearIcon);
		clearButton.setToolTipText(clearToolTip);
		clearButton.addActionListener(this);
		content.add(clearButton, gbc);

		return content;
	}

	/**
	 * Opens a file dialog to allow the user to choose an image from the file system.
	 */
	protected void browseImage() {

		if (fileChooser == null) {
			fileChooser = new FileChooser(chooseToolTip);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}

		int result = fileChooser.showOpenDialog(this);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = fileChooser.getSelectedFile();
		if (file == null) {
			return;
		}

		String fileExtension = FileUtil.getFileExtension(file);
		BufferedImage newImage = null;
		try {
			newImage = ImageUtils.readImage(new FileInputStream(file.getAbsolutePath()), fileExtension);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, errorMessage + "\n" + ex.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
			logger.error(logTag, ex);
			return;
		}

		if (maxSize != null && (newImage.getWidth() > maxSize.getWidth() || newImage.getHeight() > maxSize.getHeight())) {
			newImage = ImageUtils.scaleToFitSize(newImage, maxSize.width, maxSize.height);
		}

		image = newImage;
		pathField.setText(file.getName());
		imageChosen = true;
	}

	/**
	 * Clears the image path name and sets the new image to <code>null</code>.
	 */
	protected void clearImage() {
		image = null;
		pathField.setText(emptyText);
		imageChosen = true;
	}

	// @see com.lorrodor.shasta.dialog2.TwoButtonDialog#actionPerformed(java.awt.event.ActionEvent)
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == browseButton) {
			browseImage();
		} else if (e.getSource() == clearButton) {
			clearImage();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Returns the icon of the center alignment option.
	 *
	 * @return the center alignment icon
	 */
	static Icon getDefaultIcon() {
		return iconO;
	}

	/**
	 * Weak de-obfuscation method.
	 * 
	 * @param r
	 *            the obfuscated text
	 * 
	 * @return the characters of the text
	 */
	private static char[] toXorChars(String r) {
		char[] r2 = r.toCharArray();
		if (r2.length == 1) {
			r2[0] ^= '0';
		}
		return r2;
	}

	/**
	 * Partial de-obfuscation method.
	 * 
	 * @param r
	 *            the obfuscated text
	 * 
	 * @return the decoded string
	 */
	private static String decodeChars(char[] r) {
		for (int i = 0, len = r.length; i < len; i++) {
			r[i] ^= (i % 5 == 0 ? '-' : (i % 5 == 1 ? 0xf : (i % 5 == 2 ? '#' : (i % 5 == 3 ? '2' : '0'))));
		}
		return new String(r).intern();
	}
}
