/*
 * Dialog that lets the user pick an image file, clear it, and choose one of eleven DisplayMode
 * alignments from a list. setItem loads the current state. The browse and clear buttons reach
 * chooseImage and clearImage through actionPerformed, and these update the image, the shown file
 * name and the changed flag. Callers then read the result through isChanged, getImage, getNameText
 * and getSelectedOption. setItem uses nameField and optionList, so createContent must have built
 * them before setItem is called.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public class ImageChooserDialog 
	extends TwoButtonDialog 
{

    private static final String titleText;
    private static final String imageLabelText;
    private static final String listLabelText;

    private static final String browseTooltip;
    private static final String clearTooltip;
    private static final String emptyText;
    private static final String loadErrorMessage;

    private static final Icon browseIcon;
    private static final Icon clearIcon;

    private JTextField nameField;	
    private JList optionList;
    private JButton browseButton;
    private JButton clearButton;

    private PreviewFileChooser fileChooser;

    /**
     * Null means images are never scaled down.
     */
    private Dimension maxSize;
    /**
     * setItem resets this to false. Only a successful load or a clear sets it to true, so a
     * cancelled or failed load leaves it unchanged.
     */
    private boolean changed;

    /**
     * setItem resets this to null even when the item has an image, so getImage returns only an
     * image chosen while the dialog was open.
     */
    private BufferedImage image;
    private static final Logger logger;
    private static final String errorLogMessage;

    /**
     * Creates a new ImageChooserDialog instance.
     * 
     * @param parent Parent dialog.
     */
    public ImageChooserDialog(Dialog parent)
    {
	super(parent, titleText);
	// The dialog can be resized, and the alignment list gets any extra space.
	setResizable(true);
    }

    /**
     * Creates a new ImageChooserDialog instance.
     * 
     * @param parent Parent window.
     */
    public ImageChooserDialog(Frame parent)
    {
	super(parent, titleText);
	setResizable(true);
    }

    /**
     * Set the AlignedImage which should be shown in the dialog.
     * 
     * @param item AlignedImage to be used.
     */
    public void setItem(final AlignedImage item)
    {
	changed = false;
	image = null;

	// For a null item the field shows the empty text and the list selection is left as it was.
	if (item == null) {
	    nameField.setText(emptyText);
	    return;
	}

	String filename = item.getImageName();

	nameField.setText(filename);

	// set the alignment option as selected.
	ListModel listModel = optionList.getModel();
	DisplayMode current = item.getAlignment();

	// Entries are compared by identity. If the item's alignment is not in the list, the previous
	// selection stays.
	for (int i = 0; i < listModel.getSize(); i++) {
	    DisplayMode option = (DisplayMode)listModel.getElementAt(i);
	    if (option == current) {
		optionList.setSelectedIndex(i);
		return;
	    }
	}
    }

    /**
     * Set the maximum size for an image.
     * 
     * @param maxSize New max size value.
     */
    public void setMaxSize(final Dimension maxSize)
    {
	this.maxSize = maxSize;
    }

    /**
     * Check whether the image has been chosen or cleared.
     * 
     * @return true if it has been changed, false otherwise.
     */
    public boolean isChanged()
    {
	return changed;
    }

    /**
     * Get the currently chosen image.
     * 
     * @return Currently chosen image.
     */
    public BufferedImage getImage()
    {
	return image;
    }

    /**
     * Get the image filename that was picked.
     * 
     * @return Image filename that was picked.
     */
    public String getNameText()
    {
	return nameField.getText();
    }

    /**
     * Get the currently selected alignment option.
     * 
     * @return Currently selected alignment option.
     */
    public DisplayMode getSelectedOption()
    {
	DisplayMode result = (DisplayMode)optionList.getSelectedValue();
	// With nothing selected, callers get DisplayMode.DEFAULT and never null.
	return result == null ? DisplayMode.DEFAULT: result;
    }

    /**
     * Create the contents of the dialog.
     * 
     * @return Panel to be added to the dialog.
     */
    @Override
    protected JComponent createContent()
    {
	// The list holds these eleven modes in this order, shown as wrapping cells in which only one
	// can be selected.
	Vector data = new Vector(11);

	data.add(DisplayMode.TOP_LEFT);
       	data.add(DisplayMode.TOP);
       	data.add(DisplayMode.TOP_RIGHT);
       	data.add(DisplayMode.LEFT);
       	data.add(DisplayMode.RIGHT);
       	data.add(DisplayMode.CENTER);
       	data.add(DisplayMode.BOTTOM_LEFT);
       	data.add(DisplayMode.BOTTOM);
       	data.add(DisplayMode.BOTTOM_RIGHT);
       	data.add(DisplayMode.TILE);
       	data.add(DisplayMode.STRETCH);

	optionList = new JList(data);
	optionList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
	optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	optionList.setCellRenderer(new ItemCellRenderer2());
	optionList.setVisibleRowCount(4);
	optionList.setBorder(new LineBorder(SystemColor.controlShadow));

	// add the alignment list
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	// add image panel
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0;

	panel.add(createImagePanel(), gbc);

	// add list label
	gbc.gridy++;
	gbc.insets.top = metrics.getSectionSpacing().height;
	panel.add(new JLabel(listLabelText), gbc);

	gbc.gridy++;
	gbc.insets.top = metrics.getLabelSpacing().height;
	gbc.weightx = 1.0;
	// weighty 1.0 together with fill BOTH hands any extra vertical space to the list when the
	// dialog is resized.
	gbc.weighty = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	panel.add(optionList, gbc);

	return panel;
    }

    /**
     * Construct a panel with the image selection elements of
     * the dialog.
     * 
     * @return Panel containing the image selection elements.
     */
    private JPanel createImagePanel()
    {
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	// add image label
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;

	nameField = new JTextField();
	// The name field is read-only, so its text changes only through setItem, chooseImage and
	// clearImage.
	nameField.setEnabled(false);

	panel.add(new JLabel(imageLabelText), gbc);

	gbc.gridy++;	
	gbc.insets.top = metrics.getLabelSpacing().height;
	gbc.weightx = 1.0;
	panel.add(nameField, gbc);

	gbc.gridx++;	
	gbc.weightx = 0.0;
	gbc.fill = GridBagConstraints.NONE;

	gbc.insets.left = 3;

	browseButton = new StatefulButton(browseIcon);
	// The dialog itself listens to both buttons, and actionPerformed tells them apart by the event
	// source.
	browseButton.addActionListener(this);
	browseButton.setToolTipText(browseTooltip);

	panel.add(browseButton, gbc);

	gbc.gridx++;
	clearButton = new StatefulButton(clearIcon);
	clearButton.setToolTipText(clearTooltip);
	clearButton.addActionListener(this);
	panel.add(clearButton, gbc);

	return panel;
    }

    /**
     * Select an image.
     */
    protected void chooseImage()
    {
	// The chooser is created on first use and then reused, so it keeps its state, such as the
	// current directory, between browses.
	if (fileChooser == null) {
	    fileChooser =
		new PreviewFileChooser(browseTooltip);

	    fileChooser.setMultiSelectionEnabled(false);
	    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	int result = fileChooser.showOpenDialog(this);

	// Cancelling or closing the chooser leaves the image, the name and the changed flag untouched.
	if (result != JFileChooser.APPROVE_OPTION) {
	    return;
	}

	File file = fileChooser.getSelectedFile();
	if (file == null) {
	    return;
	}

	// The file extension is passed to readImage along with the stream.
	String extension = FileUtils.getFileExtension(file);

	BufferedImage imageX = null;

	try {
	    FileInputStream fis =
		new FileInputStream(file.getAbsolutePath());

	    imageX = ImageUtil2.readImage(fis, extension);
	} catch (Exception ex) {
	    Dialogs.showError(
		loadErrorMessage + "\n" +
		ex.getLocalizedMessage(), this
	    );

	    logger.error(errorLogMessage, ex);
	    return;
	}

	// Scaling happens only when the image is larger than maxSize in either dimension. For example,
	// with a maximum of 100x100, an image of 120x80 is scaled because of its width, while one of
	// 90x90 is kept as it is.
	if (
	    maxSize != null &&
	    (
		imageX.getWidth() > maxSize.getWidth() ||
		imageX.getHeight() > maxSize.getHeight()
	    )
	) {
	    imageX =
		ImageUtil2.scaleImage(
		    imageX, maxSize.width, maxSize.height
		);
	}

	// State is updated only after a successful load, so the name field always matches the image
	// held.
	image = imageX;
	nameField.setText(file.getName());
	changed = true;
    }

    /**
     * Clear the currently selected image.
     */
    protected void clearImage()
    {
	// Clearing marks the dialog as changed even if no image was set before.
	image = null;
	nameField.setText(emptyText);
	changed = true;
    }

    /**
     * Handle button events.
     * 
     * @param ev Event to be processed.
     */
    @Override
    public void actionPerformed(ActionEvent ev)
    {
	if (ev.getSource() == browseButton) {
	    chooseImage();
	    return;
	}

	if (ev.getSource() == clearButton) {
	    clearImage();
	    return;
	}

	// Events from any other source, such as the dialog's own buttons, go to the superclass.
	super.actionPerformed(ev);
    }

    // Resource keys and the log texts are stored masked.
    private static char[] toMaskedChars(String text)
    {
	char[] chars = text.toCharArray();
	// Only a one-character input is changed, by XOR with 0x2d. Longer inputs are returned as they
	// are.
	if (chars.length == 1) {
	    chars[0] ^= 0x2d;
	}
	return chars;
    }

    /**
     * XORs each character of the given array in place with one of five keys chosen by its index
     * modulo 5, then returns the result as an interned string.
     */
    private static String unmask(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 39;
		break;
	    case 1:
		key = 91;
		break;
	    case 2:
		key = 43;
		break;
	    case 3:
		key = 70;
		break;
	    default:
		key = 45;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    static {
	// The log text, resource strings, icons and logger are loaded once, when the class is loaded,
	// and are shared by all instances.
	errorLogMessage = unmask(toMaskedChars(""));

	QResourceManager rm = QResourceManager.getInstance();

	titleText = rm.getString(
	    unmask(toMaskedChars(""))
	);

	imageLabelText = rm.getString(
	    unmask(toMaskedChars(""))
	);

	listLabelText = rm.getString(
	    unmask(toMaskedChars(""))
	);

	browseTooltip = rm.getString(
	    unmask(toMaskedChars(""))
	);

	clearTooltip = rm.getString(
	    unmask(toMaskedChars(""))
	);

	emptyText = rm.getString(
	    unmask(toMaskedChars(""))
	);

	loadErrorMessage = rm.getString(
	    unmask(toMaskedChars(""))
	);

	browseIcon = rm.getImage(
	    unmask(toMaskedChars(""))
	);

	clearIcon = rm.getImage(
	    unmask(toMaskedChars(""))
	);

	logger = DebugLog.getLogger(unmask(toMaskedChars("")));
    }
}
