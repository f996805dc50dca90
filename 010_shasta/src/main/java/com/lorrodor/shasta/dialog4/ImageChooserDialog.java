/*
 * Lets the user pick an image file, clear it, and choose how it is placed (one of eleven
 * DisplayMode values) in a resizable two-button dialog. setItem resets the dialog from an
 * AlignedImagePanel. The choose and clear toolbar buttons route through actionPerformed to
 * chooseImage and clearImage, which update the shared image, changed and pathField state. Callers
 * then read isChanged, getImage, getText and getSelectedItem. All texts, icons and the logger name
 * come from keys rebuilt by xorToChars and xorToString in the static initializer.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;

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
import java.io.InputStream;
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

@SuppressWarnings({"serial"})
public class ImageChooserDialog extends TwoButtonDialog2 {
    private static final String title;
    private static final String fieldLabel;
    private static final String listLabel;
    private static final String chooseTooltip;
    private static final String clearTooltip;
    private static final String emptyText;
    private static final String errorMessage;

    private static final Icon chooseIcon;
    private static final Icon clearIcon;

    static {
        // logMessage and logger are declared further down, but a static final may be assigned here
        // before its declaration as long as it is not read.
        logMessage = xorToString(xorToChars(""));
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        fieldLabel = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        listLabel = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        chooseTooltip = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        clearTooltip = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        emptyText = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        errorMessage = resourceManager.getString(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        chooseIcon = resourceManager.getImage(xorToString(xorToChars("")));
        resourceManager = QResourceManager.getInstance();
        clearIcon = resourceManager.getImage(xorToString(xorToChars("")));
        logger = LogConfig.getLogger(xorToString(xorToChars("")));
    }

    private JTextField pathField;
    private JList imageList;
    private JButton chooseButton;
    private JButton clearButton;

    // Created on first use in chooseImage and reused afterwards, so its current directory carries
    // over between picks.
    private PreviewFileChooser fileChooser;

    // Stays null unless setMaxSize is called, and in that case images are never scaled.
    private Dimension maxSize;
    // Set by both chooseImage and clearImage. Together with getImage returning null, a true value
    // after clearImage means the image was removed.
    private boolean changed;
    private BufferedImage image;

    private static final Logger logger;

    /**
     * Construct.
     *
     * @param owner        the parent component.
     */
    public ImageChooserDialog(Dialog owner) {
        super(owner, title);
        setResizable(true);
    }

    public ImageChooserDialog(Frame owner) {
        super(owner, title);
        setResizable(true);
    }

    /**
     * Set the item to start with.
     *
     * @param item             the item to show, or null for none.
     */
    public void setItem(AlignedImagePanel item) {
        // Reset first so that reopening the dialog for a new item does not report an earlier pick.
        changed = false;
        image = null;
        // With no item, only the path text changes; the list selection keeps whatever it had
        // before.
        if (item == null) {
            pathField.setText(emptyText);
            return;
        }
        pathField.setText(item.getContentName());
        // find the mode
        ListModel model = imageList.getModel();
        for (int ii = 0; ii < model.getSize(); ii++) {
            // DisplayMode values are compared by identity. If none matches, the selection stays
            // unchanged.
            if (((DisplayMode)model.getElementAt(ii)) == item.getAlignment()) {
                imageList.setSelectedIndex(ii);
                break;
            }
        }
    }

    /**
     * Allow specific maximum sizes.
     *
     * @param size             the maximum size allowed.
     */
    public void setMaxSize(Dimension size) {
        maxSize = size;
    }

    /**
     * Determine if the image had been changed.
     *
     * @return true if the image was changed, false if not.
     */
    public boolean isChanged() {
        return changed;
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Retrieve the text of the path field.
     *
     * @return a String containing the path field's text.
     */
    public String getText() {
        return pathField.getText();
    }

    public DisplayMode getSelectedItem() {
        // Nothing selected (for example a null item in setItem) falls back to DisplayMode.DEFAULT.
        DisplayMode mode = (DisplayMode)imageList.getSelectedValue();
        if (mode == null) {
            return DisplayMode.DEFAULT;
        }
        return mode;
    }

    /**
     * Build the UI for the dialog.
     *
     * @return the JComponent to render.
     */
    @Override
    protected JComponent createMainComponent() {
        // build and populate our display mode model
        Vector<DisplayMode> content = new Vector<DisplayMode>(11);
        // The order fills a 3x3 placement grid row by row, followed by TILE and STRETCH.
        content.add(DisplayMode.TOP_LEFT);
        content.add(DisplayMode.TOP);
        content.add(DisplayMode.TOP_RIGHT);
        content.add(DisplayMode.LEFT);
        content.add(DisplayMode.CENTER);
        content.add(DisplayMode.RIGHT);
        content.add(DisplayMode.BOTTOM_LEFT);
        content.add(DisplayMode.BOTTOM);
        content.add(DisplayMode.BOTTOM_RIGHT);
        content.add(DisplayMode.TILE);
        content.add(DisplayMode.STRETCH);
        // create our JList instance
        imageList = new JList(content);
        // HORIZONTAL_WRAP with four visible rows lets the eleven modes wrap across columns instead
        // of forming one tall list.
        imageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imageList.setCellRenderer(new ItemCellRenderer());
        imageList.setVisibleRowCount(4);
        imageList.setBorder(new LineBorder(SystemColor.controlShadow, 1));
        // populate our main panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1;
        panel.add(createPathPanel(), cons);
        // add the label for the image list
        cons.gridy += 1;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(listLabel), cons);
        // add the image list in a horizontal layout
        cons.gridy += 1;
        cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        panel.add(imageList, cons);
        return panel;
    }

    private JPanel createPathPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        pathField = new JTextField();
        // Disabled so the path only changes through chooseImage, clearImage and setItem, never by
        // typing.
        pathField.setEnabled(false);
        panel.add(new JLabel(fieldLabel), cons);
        cons.gridy += 1;
        cons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        cons.weightx = 1;
        panel.add(pathField, cons);
        cons.gridx += 1;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        // Small left gap between the field and each toolbar button. It stays set for the clear
        // button because cons is reused.
        cons.insets.left = 3;
        chooseButton = new ToolbarButton(chooseIcon);
        chooseButton.addActionListener(this);
        chooseButton.setToolTipText(chooseTooltip);
        panel.add(chooseButton, cons);
        cons.gridx += 1;
        clearButton = new ToolbarButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);
        panel.add(clearButton, cons);
        return panel;
    }

    /**
     * Choose and process an image.
     */
    protected void chooseImage() {
        // instantiate our file chooser
        if (fileChooser == null) {
            // The choose tooltip doubles as the chooser's constructor argument. Only single files,
            // not directories, can be picked.
            fileChooser = new PreviewFileChooser(chooseTooltip);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        // run it
        int button = fileChooser.showOpenDialog(this);
        // Cancel or close leaves image, changed and the path text untouched.
        if (button != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // get the selected file
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        // read in the file
        String ext = FileUtils.getFileExtension(file);
        Object preImage = null;
        // This local shadows the image field, so the field stays unchanged until the read and the
        // size check both succeed.
        BufferedImage image;
        try {
            InputStream stream = new FileInputStream(file.getAbsolutePath());
            // The file extension is passed along with the stream to ImageUtils.readImage.
            image = ImageUtils.readImage(stream, ext);
        } catch (Exception ee) {
            // Any read failure is shown with its localized message and logged, and it leaves the
            // previous image in place.
            DialogUtils.showAlert(errorMessage + "\n" + ee.getLocalizedMessage(), this);
            logger.error(logMessage, ee);
            return;
        }
        // check the results
        if (maxSize != null &&
                (image.getWidth() > maxSize.getWidth() || image.getHeight() > maxSize.getHeight())) {
            // Scaling happens when either side exceeds the limit. For example, with maxSize
            // 200x100, a 300x80 image is scaled because 300 > 200, while a 200x100 image is kept
            // as it is.
            image = ImageUtils.scaleToFitSize(image, maxSize.width, maxSize.height);
        }
        // success!
        this.image = image;
        pathField.setText(file.getName());
        changed = true;
    }

    protected void clearImage() {
        // Marked changed even though image is now null, so callers can tell a removal from no
        // edit.
        image = null;
        pathField.setText(emptyText);
        changed = true;
    }

    /**
     * Watch for action events.
     *
     * @param event            the ActionEvent instance.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the dialog's own toolbar buttons are handled here; every other source goes to the
        // parent class.
        if (event.getSource() == chooseButton) {
            chooseImage();
            return;
        }
        if (event.getSource() == clearButton) {
            clearImage();
            return;
        }
        super.actionPerformed(event);
    }
    private static final String logMessage;
    // Turns a key into chars for xorToString. A one-char key gets XORed with 52 here and then with
    // 58 in xorToString, since its index is 0.
    private static char[] xorToChars(String text) {
        // put the data into an array of characters
        char buffer[] = text.toCharArray();
        // strings shorter than two characters get an extra XOR on the first one
        if (buffer.length == 1) {
            buffer[0] ^= 52;
        }
        return buffer;
    }
    // XORs each char in place with a key chosen by index modulo 5. For example, index 6 gives 6 %
    // 5 = 1 and so key 58. The result is interned.
    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 52;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
