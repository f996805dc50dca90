/*
 * Builds a collapsible side panel for a file chooser that shows a thumbnail and picture details
 * for the chosen file. It always shows the formatted size and modification time, and for files
 * that DocumentManager has a handler for it also shows keywords, date taken, resolution,
 * orientation and an embedded thumbnail read from the file's metadata. The panel registers as a
 * property listener on the FileChooser passed in and refreshes through showFile when the chooser
 * reports a new file while the details are visible. A toggle button hides or shows the details and
 * widens or narrows the enclosing window by their preferred width. The collapsed state is kept in
 * XmlPreferences under a key derived from the chooser's directory key, so each new panel restores
 * it in its constructor.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.metadata.MetadataFiles;
import com.lorrodor.shasta.metadata.ItemMetadata;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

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
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

class FileDetailsPanel extends JPanel implements PropertyChangeListener {

    private static final Logger log;

    private static final String keywordsLabel;
    private static final String orientationLabel;
    private static final String pathLabel;
    private static final String resolutionLabel;
    private static final String dateTakenLabel;
    private static final String modifiedLabel;

    /**
     * Short date and short time in the default locale, shared by the modified-time and date-taken
     * fields of every instance.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(
          DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Button images for the two states: collapsedIcon while the details are hidden, expandedIcon
     * while they are shown; setExpanded and the constructor swap them together with the details
     * panel's visibility.
     */
    private static final Icon collapsedIcon;
    private static final Icon expandedIcon;

    private FileChooser fileSelector;
    private JPanel detailsPanel;
    private JLabel thumbnail;
    private JTextField keywordsField;
    private JTextField orientationField;
    private JTextField pathField;
    private JTextField resolutionField;
    private JTextField dateTakenField;
    private JTextField modifiedField;
    private JButton toggleButton;
    /**
     * Preference key for the collapsed flag, built once in the constructor from the chooser's
     * directory key plus a fixed suffix, so choosers with different directory keys keep separate
     * settings; a stored true means collapsed.
     */
    private String prefKey;

    /**
     * Static initialisers run in declaration order, so these constants are decoded after
     * dateFormat and before the static block below. In the code below they serve as attribute and
     * child names in showFile, the keyword separator, a log message, the property name checked in
     * propertyChange and the preference-key suffix.
     */
    private static final String RESOLUTION_HEIGHT_KEY = decodeChars(toChars(""));
    private static final String SEPARATOR = decodeChars(toChars(""));
    private static final String ORIENTATION_KEY = decodeChars(toChars(""));
    private static final String THUMBNAIL_KEY = decodeChars(toChars(""));
    private static final String READ_PIC_METADATA_EXC_MSG = decodeChars(toChars(""));
    private static final String RESOLUTION_WIDTH_KEY = decodeChars(toChars(""));
    private static final String FILE_CHANGED_EVENT = decodeChars(toChars(""));
    private static final String TOGGLE_EXIF_PREVIEW_INSTR = decodeChars(toChars(""));

    static {
        // The logger, the six label texts and both icons are looked up once for the class through
        // QResourceManager; the labels fill the left column of the details grid in the same order
        // as the fields on the right.
        log = LoggerFactory.getLogger(decodeChars(toChars("")));
        keywordsLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        orientationLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        pathLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        resolutionLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        dateTakenLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        modifiedLabel = QResourceManager.getInstance().getString(
              decodeChars(toChars("")));
        collapsedIcon = QResourceManager.getInstance().getImage(
              decodeChars(toChars("")));
        expandedIcon = QResourceManager.getInstance().getImage(
              decodeChars(toChars("")));
    }

    /**
     * Registration comes first, so the chooser holds this panel as a listener from construction
     * on. The details grid has the thumbnail spanning two columns in row 0, labels in column 0 and
     * fields in column 1 from row 1 down, and glue in the last row. The outer panel puts that grid
     * in column 0 and the toggle button in column 1.
     */
    public FileDetailsPanel(FileChooser fileSelector) {
        super(new GridBagLayout());
        this.fileSelector = fileSelector;
        this.fileSelector.addPropertyChangeListener(this);

        // Create the panel containing details of the selected picture.
        this.setBorder(new EmptyBorder(0, 10, 0, 0));
        detailsPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every add; GridBagLayout copies the constraints on
        // each add, so changing fields afterwards affects only components added later.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        // Create and add the thumbnail image.
        thumbnail = new JLabel();
        thumbnail.setVerticalAlignment(SwingConstants.CENTER);
        thumbnail.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnail.setPreferredSize(Page.thumbnailSize);
        thumbnail.setOpaque(true);
        thumbnail.setBorder(new CompoundBorder(
              new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(
              SystemColor.window, 4)));
        thumbnail.setBorder(LineBorder.createBlackLineBorder());
        detailsPanel.add(thumbnail, gridBagConstraints);

        // Add the labels.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        // A top inset of 6 separates the first row from the thumbnail; every later row uses 3.
        gridBagConstraints.insets.top = 6;
        detailsPanel.add(new JLabel(keywordsLabel), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 3;
        detailsPanel.add(new JLabel(orientationLabel), gridBagConstraints);
        gridBagConstraints.gridy++;
        detailsPanel.add(new JLabel(pathLabel), gridBagConstraints);
        gridBagConstraints.gridy++;
        detailsPanel.add(new JLabel(resolutionLabel), gridBagConstraints);
        gridBagConstraints.gridy++;
        detailsPanel.add(new JLabel(dateTakenLabel), gridBagConstraints);
        gridBagConstraints.gridy++;
        detailsPanel.add(new JLabel(modifiedLabel), gridBagConstraints);

        // Add the text fields.
        gridBagConstraints.gridx = 1;
        // Fields mirror the labels row for row, restarting at row 1 in column 1, with a left inset
        // of 4 between label and value.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets.top = 6;
        gridBagConstraints.insets.left = 4;
        keywordsField = createField();
        detailsPanel.add(keywordsField, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 3;
        orientationField = createField();
        detailsPanel.add(orientationField, gridBagConstraints);
        gridBagConstraints.gridy++;
        pathField = createField();
        detailsPanel.add(pathField, gridBagConstraints);
        gridBagConstraints.gridy++;
        resolutionField = createField();
        detailsPanel.add(resolutionField, gridBagConstraints);
        gridBagConstraints.gridy++;
        dateTakenField = createField();
        detailsPanel.add(dateTakenField, gridBagConstraints);
        gridBagConstraints.gridy++;
        modifiedField = createField();
        detailsPanel.add(modifiedField, gridBagConstraints);

        // Add vertical glue to take up extra space.
        gridBagConstraints.gridx = 0;
        // Glue in column 0 after the last row takes all extra height (weighty 1, vertical fill),
        // which keeps the rows packed at the top.
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1;
        detailsPanel.add(Box.createGlue(), gridBagConstraints);

        // Add the panel containing the details of the selected picture
        // and the button for toggling its visibility.
        gridBagConstraints = new GridBagConstraints();
        toggleButton = new JButton(expandedIcon);
        // Large top and bottom margins with small side margins make the button a tall, narrow
        // strip beside the details.
        toggleButton.setMargin(new Insets(60, 3, 60, 3));
        toggleButton
              .addActionListener(new AccessoryVisibilityListener(this));

        prefKey = this.fileSelector.getDirectoryKey() + TOGGLE_EXIF_PREVIEW_INSTR;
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
        // The details column fills vertically and takes the extra height; the button column keeps
        // its preferred size and stays centred.
        this.add(detailsPanel, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.insets.right = 0;
        this.add(toggleButton, gridBagConstraints);

    }

    /***********************************************************************
     * Creates a read-only text field with no border that can be used to
     * display information about the selected picture.
     ***********************************************************************/
    private JTextField createField() {
        // Preferred width is fixed at 90 while the height keeps the default text-field height, so
        // long values are clipped; showFile moves the caret to 0 after each setText so the start
        // of the text is visible.
        JTextField field = new JTextField();
        field.setBorder(null);
        field.setEditable(false);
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
        // Both branches change only the window's width, by the details panel's preferred width, so
        // collapsing and then expanding restores it: a 700-pixel window with a 200-pixel details
        // panel shrinks to 500 and grows back to 700. Without a window ancestor a collapse changes
        // nothing at all, neither visibility, icon nor preference.
        if (!expand) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if ( window != null ) {
                Dimension size = detailsPanel.getPreferredSize();
                Dimension windowSize = window.getSize();
                window.setSize(new Dimension(windowSize.width - size.width,
                      windowSize.height));
                detailsPanel.setVisible(false);
                toggleButton.setIcon(collapsedIcon);
                XmlPreferences.getInstance().setBoolean(prefKey, true);
            }
            return;
        }

        // Expanding ends with showFile even when there is no window, because propertyChange
        // ignores selections while the details are hidden and the fields may describe an older
        // file.
        Window window = SwingUtilities.getWindowAncestor(this);
        if ( window != null ) {
            Dimension size = detailsPanel.getPreferredSize();
            Dimension windowSize = window.getSize();
            window.setSize(new Dimension(windowSize.width + size.width,
                  windowSize.height));
            detailsPanel.setVisible(true);
            toggleButton.setIcon(expandedIcon);

            // Store the expanded state of the panel.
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
        // Only the property named by FILE_CHANGED_EVENT is handled; its new value is cast to File,
        // and a null value reaches showFile, which then just clears the fields.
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
        // Every field is blanked first, so a null file, a file without a handler or a metadata
        // failure leaves only what was filled before that point.
        keywordsField.setText("");
        orientationField.setText("");
        pathField.setText("");
        resolutionField.setText("");
        dateTakenField.setText("");
        modifiedField.setText("");
        if (file == null) {
            return;
        }
        pathField.setText(FileIO.getFormattedSize(file));
        // Caret at 0 so the beginning of the text shows in the 90-pixel field.
        pathField.setCaretPosition(0);

        // File.lastModified returns 0 for a missing or unreadable file, which formats as the epoch
        // in the local time zone.
        Date modified = new Date(file.lastModified());
        modifiedField.setText(dateFormat.format(modified));
        modifiedField.setCaretPosition(0);

        // Read and display the metadata of the picture associated with
        // the selected file.
        if (DocumentManager.getInstance().findHandler(file) == null) {
            return;
        }

        try {
            InputStream stream = null;
            ItemMetadata picture = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
                picture = MetadataFiles.readMetadata(stream);
                // The explicit close covers the normal path; closeQuietly in finally still runs
                // when FileInputStream or readMetadata throws, so the stream is not left open on
                // the error path.
                stream.close();
            } finally {
                StreamUtils.closeQuietly(stream);
            }

            // A null result leaves date taken, keywords, resolution, orientation and thumbnail
            // empty.
            if (picture == null) {
                return;
            }

            // Display the date taken, if available.
            Date dateTaken = picture.getCreated();
            dateTakenField
                  .setText(dateTaken == null ? "" : dateFormat.format(dateTaken));
            dateTakenField.setCaretPosition(0);

            // Display the keywords.
            Collection keywords = picture.getKeywords();
            if (keywords != null) {
                // The separator goes before every item except the first: keywords a, b and c
                // become a, SEPARATOR, b, SEPARATOR, c joined into one string; an empty collection
                // gives an empty field.
                StringBuffer buffer = new StringBuffer();
                for (Iterator iterator = keywords.iterator(); iterator
                      .hasNext();) {
                    if (buffer.length() != 0) {
                        buffer.append(SEPARATOR);
                    }
                    buffer.append(iterator.next());
                }
                keywordsField.setText(buffer.toString());
                keywordsField.setCaretPosition(0);
            }

            // Display the image resolution and orientation.
            Namespace namespace = Bundle.namespace;
            // Resolution, orientation and thumbnail all come from this element; when it is null
            // those fields stay blank.
            Element exif = picture.getDataElement();
            if (exif != null) {
                // Missing width or height attributes stay 0, so a picture with only a width of 640
                // reaches SizeValue as 640 by 0. getIntValue throws on a non-integer value, which
                // the outer catch absorbs, leaving the later fields blank.
                int width = 0;
                int height = 0;
                Attribute attribute = exif
                      .getAttribute(RESOLUTION_WIDTH_KEY, namespace);
                if (attribute != null) {
                    width = attribute.getIntValue();
                }
                attribute = exif.getAttribute(RESOLUTION_HEIGHT_KEY, namespace);
                if (attribute != null) {
                    height = attribute.getIntValue();
                }
                SizeValue size = new SizeValue(width, height);
                resolutionField.setText(size.toString());
                resolutionField.setCaretPosition(0);

                // Orientation is shown as the raw integer, 0 when the attribute is absent.
                int orientation = 0;
                attribute = exif.getAttribute(ORIENTATION_KEY, namespace);
                if (attribute != null) {
                    orientation = attribute.getIntValue();
                }
                orientationField.setText(Integer.toString(orientation));
                orientationField.setCaretPosition(0);

                // Display the thumbnail.
                ImageIcon imageIcon = null;
                Element element = exif.getChild(THUMBNAIL_KEY, namespace);
                if (element != null) {
                    BufferedImage image = XmlUtils.readImageAttribute(element);
                    if (image != null) {
                        imageIcon = new ImageIcon(image);
                    }
                }
                thumbnail.setIcon(imageIcon);
            }
        } catch (Exception e) {
            // Any failure, from I/O to attribute conversion, is logged at debug level with the
            // message only; fields filled before the failure keep their values.
            log.debug(READ_PIC_METADATA_EXC_MSG);
        }
    }

    /**
     * Static entry points that let other classes in the package reach the private details panel
     * and the private setExpanded of a given instance.
     */
    static JPanel getDetailsPanel(FileDetailsPanel pd) {
        return pd.detailsPanel;
    }

    static void setExpanded(FileDetailsPanel pd, boolean b) {
        pd.setExpanded(b);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 15;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decodeChars(char[] chars) {
        int slot, length = chars.length;
        for (int i = 0; length > i; i++) {
            slot = i % 5;
            char key = 15;
            switch (slot) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 15;
            }
            chars[i] ^= key;
        }
        // intern makes equal decoded constants refer to one shared String object.
        return new String(chars).intern();
    }

}
