/*
 * Shows a thumbnail and a column of read-only facts about the file selected in a JFileChooser. The
 * constructor registers the panel as a listener on the chooser. It then lays out the thumbnail,
 * six labels and six fields on a GridBagLayout. When the property named by strings[1] changes,
 * propertyChange clears every field and fills in the path and modified time from the File. For
 * files that DocumentManager has a handler for, it also reads DocumentInfo metadata from the file
 * to fill in the creation date, keywords, size, orientation and thumbnail. The labels, attribute
 * names and log message are static strings decoded at class load.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.metadata.DocumentInfo;
import com.lorrodor.shasta.metadata.MetadataIo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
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
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Custom information form for file chooser.
 */
class FileInfoPanel
    extends JPanel
    implements PropertyChangeListener
{

    /** Constructs a new form. */
    public FileInfoPanel(JFileChooser fileChooser)
    {
        // GridBagLayout lets the thumbnail span both columns above a label column and a field
        // column.
        super (new GridBagLayout());

        boolean abort = DefaultDirChooser.guardFlag;

        // This registration covers every chooser property, so propertyChange does its own
        // filtering by name.
        fileChooser.addPropertyChangeListener(this);

        setBorder(new EmptyBorder(0, 10, 0, 0));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // A gridwidth of 2 makes the thumbnail cover both the label column (gridx 0) and the field
        // column (gridx 1).
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Thumbnail icon
        iconLabel = new JLabel();
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Fixing the preferred size to Page.thumbnailSize keeps the layout steady when the icon is
        // cleared or replaced by an image of another size.
        iconLabel.setPreferredSize(Page.thumbnailSize);
        iconLabel.setOpaque(true);
        iconLabel.setBorder(new CompoundBorder(
                new LineBorder(SystemColor.controlDkShadow, 1),
                new LineBorder(SystemColor.window, 4)));
        iconLabel.setBorder(LineBorder.createBlackLineBorder());
        add(iconLabel, gbc);

        // Labels
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The labels fill column 0 from row 1 down. The first label gets a 6-pixel top inset to
        // set it apart from the thumbnail, and the rest get 3.
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets.top = 6;
        add(new JLabel(keywordsLabel), gbc);
        gbc.gridy++;
        gbc.insets.top = 3;
        add(new JLabel(rotationLabel), gbc);
        gbc.gridy++;
        add(new JLabel(pathLabel), gbc);
        gbc.gridy++;
        add(new JLabel(dimensionsLabel), gbc);
        gbc.gridy++;
        add(new JLabel(createdLabel), gbc);
        gbc.gridy++;
        add(new JLabel(modifiedLabel), gbc);

        // Data fields
        gbc.gridx = 1;
        // The fields also start at row 1, so each field shares a row with its label in this order:
        // keywords, rotation, path, dimensions, created, modified.
        gbc.gridy = 1;
        gbc.insets.top = 6;
        // The 4-pixel left inset spaces each field from its label; it is set back to 0 before the
        // glue is added.
        gbc.insets.left = 4;
        keywordsField = createReadOnlyField();
        add(keywordsField, gbc);
        gbc.gridy++;
        gbc.insets.top = 3;
        orientationField = createReadOnlyField();
        add(orientationField, gbc);
        gbc.gridy++;
        pathField = createReadOnlyField();
        add(pathField, gbc);
        gbc.gridy++;
        dimensionsField = createReadOnlyField();
        add(dimensionsField, gbc);
        gbc.gridy++;
        createdField = createReadOnlyField();
        add(createdField, gbc);
        gbc.gridy++;
        modifiedField = createReadOnlyField();
        add(modifiedField, gbc);

        // Glue
        gbc.gridx = 0;
        // After six rows gridy ends at 6, so the glue goes in row 7. Its weighty of 1.0 takes up
        // the extra height, which keeps the rows packed at the top.
        gbc.gridy++;
        gbc.insets.left = 0;
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 1.0;
        add(Box.createGlue(), gbc);

        if (abort) Node.globalCounter++;
    }

    /** Creates a text field. */
    private JTextField createReadOnlyField()
    {
        // With no border, no editing and no opaque background, the field looks like a label, but
        // its text can still be selected and scrolled.
        JTextField field = new JTextField();
        field.setBorder(null);
        field.setEditable(false);
        field.setOpaque(false);
        Dimension size = field.getPreferredSize();
        // Only the width is forced to 90 pixels and the height keeps its preferred value. Longer
        // text scrolls inside the field, which is why the callers set the caret to 0.
        size.width = 90;
        field.setPreferredSize(size);
        return field;
    }

    /** Called by the <I>JFileChooser</I> when a property changes. */
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        boolean abort = DefaultDirChooser.guardFlag;
        // Every other chooser property is ignored.
        if (e.getPropertyName().equals(strings[1])) {
            // Clearing first means that a null selection, or a file whose metadata can't be read,
            // leaves no values from the previous file.
            iconLabel.setIcon(null);
            keywordsField.setText("");
            orientationField.setText("");
            pathField.setText("");
            dimensionsField.setText("");
            createdField.setText("");
            modifiedField.setText("");
            // A null value, such as when the selection is cleared, leaves the panel blank.
            File file = (File)e.getNewValue();
            if (file != null) {

                // File attributes
                pathField.setText(FileUtils.getDisplayPath(file));
                pathField.setCaretPosition(0);

                // Timestamp
                Date d = new Date(file.lastModified());
                modifiedField.setText(dateFormat.format(d));
                modifiedField.setCaretPosition(0);

                // Only attempt to get thumbnail from files that might have it
                if (DocumentManager.getInstance().findHandler(file) != null) {

                    // Any exception while reading or converting values is logged at debug level
                    // and leaves the fields filled so far. For example, if a non-integer width
                    // makes getIntValue throw, the dimensions, orientation and thumbnail stay
                    // blank, but the created date and keywords remain.
                    try {

                        // Read metadata from stream
                        DocumentInfo info = null;
                        InputStream stream = null;
                        // The finally block passes the stream to IoUtils.closeQuietly even when
                        // opening or reading throws; the stream is still null if opening the file
                        // failed.
                        try {
                            stream = new BufferedInputStream(new FileInputStream(file));
                            info = MetadataIo.read(stream);
                            stream.close();
                        }
                        finally {
                            IoUtils.closeQuietly(stream);
                        }
                        // Without metadata, the panel shows only the path and modified time.
                        if (info != null) {

                            // Show information
                            Date date = info.getCreated();
                            createdField.setText(date == null ? "" : dateFormat.format(date));
                            createdField.setCaretPosition(0);

                            // Set the keywords
                            Collection keywords = info.getKeywords();
                            if (keywords != null) {
                                // Keywords are joined in iteration order, with strings[0] added
                                // only before the second and later items. For example, [a, b, c]
                                // gives a, separator, b, separator, c.
                                StringBuffer s = new StringBuffer();
                                for (Iterator i = keywords.iterator(); i.hasNext(); ) {
                                    if (abort) break;
                                    if (s.length() != 0) s.append(strings[0]);
                                    s.append(i.next());
                                }
                                keywordsField.setText(s.toString());
                                keywordsField.setCaretPosition(0);
                            }

                            // Get information element
                            Namespace ns = Project.NAMESPACE;
                            // A null info element leaves dimensions, orientation and thumbnail
                            // blank.
                            Element root = info.getInfo();
                            if (root != null) {

                                // Size
                                int width = 0;
                                int height = 0;
                                Attribute a = root.getAttribute(strings[5], ns);
                                if (a != null) width = a.getIntValue();
                                a = root.getAttribute(strings[6], ns);
                                if (a != null) height = a.getIntValue();
                                SizeValue size = new SizeValue(width, height);
                                dimensionsField.setText(size.toString());
                                dimensionsField.setCaretPosition(0);

                                // Orientation
                                int orientation = 0;
                                a = root.getAttribute(strings[4], ns);
                                if (a != null) orientation = a.getIntValue();
                                orientationField.setText(Integer.toString(orientation));
                                orientationField.setCaretPosition(0);

                                // Thumbnail image
                                ImageIcon mainImage = null;
                                Element image = root.getChild(strings[2], ns);
                                if (image != null) {
                                    BufferedImage image1 = XmlUtils.readImageAttribute(image);
                                    if (image1 != null) mainImage = new ImageIcon(image1);
                                }
                                iconLabel.setIcon(mainImage);
                            }
                        }
                    }
                    // Quiet
                    catch (Exception x) {
                        // Only the message is logged; the exception itself is not passed on.
                        log.debug(strings[3]);
                    }
                }
            }
        }
    }

    /**
     * From their use, [0] is the keyword separator, [1] the watched property name, [2] the
     * thumbnail child element, [3] the debug message, [4] the orientation attribute, [5] the width
     * and [6] the height.
     */
    private static final String[] strings = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };

    //-- Logging
    private static final Logger log = LogHelper.getLogger(decode(unmask("")));

    //-- Labels
    private static final String keywordsLabel;
    private static final String rotationLabel;
    private static final String pathLabel;
    private static final String dimensionsLabel;
    private static final String createdLabel;
    private static final String modifiedLabel;
    static {
        // The label texts are looked up once at class initialization and shared by every panel.
        keywordsLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        rotationLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        pathLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        dimensionsLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        createdLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        modifiedLabel = QResourceManager.getInstance().getString(decode(unmask("")));
    }
    /**
     * This format uses the short date and time style of the default locale for both date fields.
     * DateFormat is not synchronized, so calls from several threads at once need outside locking.
     */
    private static final DateFormat dateFormat
        = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    //-- Data
    private JLabel iconLabel;
    private JTextField keywordsField;
    private JTextField orientationField;
    private JTextField pathField;
    private JTextField dimensionsField;
    private JTextField createdField;
    private JTextField modifiedField;

    /** Strings shorter than two characters carry an extra mask on their first character. */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        // Only one-character strings get the extra XOR. Since decode then XORs index 0 with 40, a
        // single character ends up XORed with 0x52 ^ 40, which is 122.
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(char[] chars)
    {
        // The array passed in is changed in place; unmask supplies a fresh copy from toCharArray,
        // so no constant's characters are shared.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 40; break;
                case 1: mask = 126; break;
                case 2: mask = 105; break;
                case 3: mask = 8; break;
                default: mask = 82; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
