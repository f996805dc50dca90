/*
 * Builds a collapsible image preview for a file chooser: a 138 by 138 thumbnail loaded straight
 * from the selected file, plus its formatted size, pixel dimensions and modification time. It
 * listens to the FileChooser given to the constructor and redraws through showFile when the
 * chooser reports a new file while the preview is visible. A toggle button hides or shows the
 * preview, resizes the enclosing window by the preview's preferred width and stores the collapsed
 * flag in XmlPreferences under a key built from the chooser's directory key. Constant strings are
 * decoded at class load by the XOR routine at the end of the class.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

class ImagePreviewPanel extends JPanel implements PropertyChangeListener {

    private static final Logger log;

    private static final String pathLabel;
    private static final String dimensionsLabel;
    private static final String modifiedLabel;

    private static final Icon collapsedIcon;
    private static final Icon expandedIcon;

    /**
     * Size of the thumbnail box; showFile scales images wider than thumbnailWidth down so they
     * fit.
     */
    private static final int thumbnailWidth = 138;
    private static final int thumbnailHeight = 138;

    /**
     * Short date and short time in the default locale, used for the modified field.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(
          DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Supplies the gap between each label and its value in createInfoPanel.
     */
    private static final UiMetrics displayMetrics = UiMetrics.getInstance();

    private JPanel detailsPanel;
    private JLabel thumbnail;
    private JTextField pathField;
    private JTextField dimensionsField;
    private JTextField modifiedField;
    private FileChooser fileSelector;
    private JButton toggleButton;
    /**
     * Preference key for the collapsed flag, the chooser's directory key plus a fixed suffix; a
     * stored true means collapsed.
     */
    private String prefKey;

    /**
     * Decoded at class load in declaration order; used as the preference suffix, the property name
     * checked in propertyChange, the text between width and height, and a log message.
     */
    private static final String TOGGLE_IMAGE_PREVIEW_INSTR = decodeChars(toChars(""));
    private static final String FILE_CHANGED_EVENT = decodeChars(toChars(""));
    private static final String X = decodeChars(toChars(""));
    private static final String READ_IMAGE_EXC_MSG = decodeChars(toChars(""));

    static {
        // Logger, three label texts and both button icons are looked up once for the class through
        // QResourceManager.
        log = LoggerFactory.getLogger(decodeChars(toChars("")));

        pathLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        dimensionsLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        modifiedLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        collapsedIcon = QResourceManager.getInstance().getImage(
              decodeChars(toChars("")));
        expandedIcon = QResourceManager.getInstance().getImage(
              decodeChars(toChars("")));
    }

    /**
     * The details panel stacks the thumbnail in row 0, the info panel in row 1 and glue in row 2;
     * the outer panel holds the details in column 0 and the toggle button in column 1. Listener
     * registration comes first, so the chooser holds this panel from construction on.
     */
    public ImagePreviewPanel(FileChooser fileSelector) {
        super(new GridBagLayout());
        this.fileSelector = fileSelector;
        this.fileSelector.addPropertyChangeListener(this);

        // Create the panel containing details of the selected image.
        setBorder(new EmptyBorder(0, 10, 0, 0));
        detailsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        // Create and add the thumbnail image.
        thumbnail = new JLabel();
        thumbnail.setVerticalAlignment(SwingConstants.CENTER);
        thumbnail.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnail.setPreferredSize(new Dimension(thumbnailWidth, thumbnailHeight));
        thumbnail.setOpaque(true);
        // The window-coloured background and inner 4-pixel border of the same colour leave a
        // margin between the image and the 1-pixel dark outer line.
        thumbnail.setBackground(SystemColor.window);
        thumbnail.setBorder(new CompoundBorder(new LineBorder(
              SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window,
              4)));
        detailsPanel.add(thumbnail, gridBagConstraints);
        gridBagConstraints.gridy++;

        // Create and add the information panel.
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        detailsPanel.add(createInfoPanel(), gridBagConstraints);

        // Add vertical glue to take up extra space.
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1;
        detailsPanel.add(Box.createGlue(), gridBagConstraints);

        // Add the panel containing the details of the selected image and the
        // button for toggling its visibility.
        gridBagConstraints = new GridBagConstraints();
        toggleButton = new JButton(expandedIcon);
        toggleButton.setMargin(new Insets(60, 3, 60, 3));
        toggleButton
              .addActionListener(new PreviewVisibilityListener(this));

        prefKey = this.fileSelector.getDirectoryKey() + TOGGLE_IMAGE_PREVIEW_INSTR;
        // The default of false means a chooser with no stored setting starts expanded.
        boolean collapsed = XmlPreferences.getInstance().getBooleanOrDefault(prefKey,
              false);
        if (collapsed) {
            toggleButton.setIcon(collapsedIcon);
            detailsPanel.setVisible(false);
        } else {
            toggleButton.setIcon(expandedIcon);
            detailsPanel.setVisible(true);
        }

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets.right = 10;
        // The details column fills vertically and takes extra height; the button keeps its
        // preferred size and is centred in column 1.
        add(detailsPanel, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.insets.right = 0;
        add(toggleButton, gridBagConstraints);
    }

    /***********************************************************************
     * Creates the panel containing information about the image associated
     * with the file selected in the file selector.
     ***********************************************************************/
    private JPanel createInfoPanel() {
        // Three label-value rows. insets.left is set to the UiMetrics small gap before each value
        // and reset to 0 before each label, so labels stay flush left; rows after the first get a
        // top inset of 3.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(pathLabel), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = displayMetrics.getSmallGap().width;
        pathField = createField();
        panel.add(pathField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 3;
        panel.add(new JLabel(dimensionsLabel), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = displayMetrics.getSmallGap().width;
        dimensionsField = createField();
        panel.add(dimensionsField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 3;
        panel.add(new JLabel(modifiedLabel), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = displayMetrics.getSmallGap().width;
        modifiedField = createField();
        panel.add(modifiedField, gridBagConstraints);
        return panel;
    }

    /***********************************************************************
     * Creates a text field with no border that can be used to
     * display information about the selected image.
     ***********************************************************************/
    private JTextField createField() {
        // Preferred width fixed at 90 with the default text-field height, so longer values are
        // clipped.
        JTextField field = new JTextField();
        field.setBorder(null);
        field.setOpaque(false);
        Dimension size = field.getPreferredSize();
        size.width = 90;
        field.setPreferredSize(size);
        return field;
    }

    /***********************************************************************
     * Expands or collapses the details panel that contains information
     * about the selected picture.
     * 
     * @param expand
     *           <code>true</code> if the details panel should be expanded
     ***********************************************************************/
    private void setExpanded(boolean expand) {
        // Both branches change only the window width, by the details panel's preferred width: a
        // 600-pixel window with a 160-pixel preview goes to 440 on collapse and back to 600 on
        // expand. Without a window ancestor a collapse changes nothing, neither visibility, icon
        // nor preference.
        if (!expand) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if ( window != null ) {
                Dimension size = detailsPanel.getPreferredSize();
                Dimension windowSize = window.getSize();
                window.setSize(new Dimension(windowSize.width - size.width,
                      windowSize.height));
                detailsPanel.setVisible(false);
                toggleButton.setIcon(collapsedIcon);

                // Store the collapsed state of the panel.
                XmlPreferences.getInstance().setBoolean(prefKey, true);
            }
            return;
        }

        // Expanding ends with showFile even without a window, because propertyChange ignores
        // selections made while the preview is hidden.
        Window window = SwingUtilities.getWindowAncestor(this);
        if ( window != null ) {
            Dimension size = detailsPanel.getPreferredSize();
            Dimension windowSize = window.getSize();
            window.setSize(new Dimension(windowSize.width + size.width,
                  windowSize.height));
            detailsPanel.setVisible(true);
            toggleButton.setIcon(expandedIcon);
            XmlPreferences.getInstance().setBoolean(prefKey, false);
        }

        // Display the already-selected file.
        showFile(fileSelector.getSelectedFile());
    }

    /***********************************************************************
     * When a different file is selected, displays information about it.
     * 
     * Implements {@link java.beans.PropertyChangeListener PropertyChangeListener}.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        if (!detailsPanel.isVisible()) {
            // The accessory pane is collapsed, so there is nothing to update.
            return;
        }
        // Only the property named by FILE_CHANGED_EVENT is handled; a null new value makes
        // showFile just clear the fields.
        if (event.getPropertyName().equals(FILE_CHANGED_EVENT)) {
            File file = (File)event.getNewValue();
            showFile(file);
        }
    }

    /***********************************************************************
     * Displays information about the selected file.
     * 
     * @param file
     *           the currently selected file
     ***********************************************************************/
    private void showFile(File file) {

        // Clear the old information.
        thumbnail.setIcon(null);
        // All fields and the thumbnail are cleared first, so a null file or a load failure never
        // leaves details of a previous file.
        pathField.setText("");
        dimensionsField.setText("");
        modifiedField.setText("");
        if (file == null) {
            return;
        }

        pathField.setText(FileIO.getFormattedSize(file));
        // File.lastModified returns 0 for a missing or unreadable file, which formats as the epoch
        // in the local time zone.
        Date modified = new Date(file.lastModified());
        modifiedField.setText(dateFormat.format(modified));
        // Declared outside the try so finally can restore the cursor on every path; the wait
        // cursor covers the chooser's whole window while the image loads.
        Window window = null;
        try {
            window = SwingUtilities.getWindowAncestor(fileSelector);
            if (window != null) {
                window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            ImageIcon imageIcon = new ImageIcon(file.getPath());

            // Scale the image to the preferred thumbnail width and height
            // (probably could make this more efficient).
            int width = imageIcon.getIconWidth();
            int height = imageIcon.getIconHeight();
            if (width > thumbnailWidth) {
                imageIcon = new ImageIcon(imageIcon.getImage()
                      .getScaledInstance(thumbnailWidth, -1, Image.SCALE_DEFAULT));
                if (height > thumbnailHeight) {
                    imageIcon = new ImageIcon(imageIcon.getImage()
                          .getScaledInstance(-1, thumbnailHeight,
                          Image.SCALE_DEFAULT));
                }
            }

            // Display the original size of the image.
            dimensionsField.setText(width + X + height);

            // Display the thumbnail.
            thumbnail.setIcon(imageIcon);
        } catch (Exception e) {
            // Only the message is logged, at debug level; the fields set before the failure keep
            // their values and the thumbnail stays empty.
            log.debug(READ_IMAGE_EXC_MSG);
        } finally {
            // Resets to the default cursor rather than whatever cursor the window had before.
            if (window != null) {
                window.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Static entry points that let other classes in the package reach the private details panel
     * and the private setExpanded of a given instance.
     */
    static JPanel getDetailsPanel(ImagePreviewPanel pd) {
        return pd.detailsPanel;
    }

    static void setExpanded(ImagePreviewPanel pd, boolean b) {
        pd.setExpanded(b);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        // Returns the characters of s; a one-character string also has its character XORed with a
        // fixed value before decodeChars runs.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 25;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decodeChars(char[] chars) {
        // XORs each character in place with one of five fixed keys picked by position modulo 5,
        // overwriting the passed array, and returns the interned result; applying the same XOR
        // twice gives back the input.
        int slot, length = chars.length;
        for (int i = 0; length > i; i++) {
            slot = i % 5;
            char key = 25;
            switch (slot) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 25;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
