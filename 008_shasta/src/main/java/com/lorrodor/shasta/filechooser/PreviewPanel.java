/*
 * Side panel for a file chooser that shows a thumbnail and the name, dimensions and modification
 * date of the selected file. It listens to the chooser's property changes; when the event name
 * matches strings[1], it clears all fields, fills in the name and date, then tries to load the
 * file as an image and shrinks it toward the 138-pixel box. The layout is one GridBag column: the
 * image, a three-row label/value grid, then glue that takes any spare height. The window shows a
 * wait cursor while the image loads.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

class PreviewPanel extends JPanel implements PropertyChangeListener {

    // logging constants
    private static final Logger log = LoggerFactory.getLogger(unmask(toChars("")));

    // local constants
    private static final String nameLabelText = QResourceManager.getInstance().getString(unmask(toChars("")));
    /**
     * Label texts are resolved through the resource manager once, at class load, and shared by all
     * instances.
     */
    private static final String sizeLabelText = QResourceManager.getInstance().getString(unmask(toChars("")));
    private static final String dateLabelText = QResourceManager.getInstance().getString(unmask(toChars("")));
    /**
     * Size of the thumbnail box; propertyChange scales wider images down to this width.
     */
    private static final int thumbWidth = 138; // preferred width of thumbnail
    private static final int thumbHeight = 138; // preferred height of thumbnail
    /**
     * Short date plus short time, formatted in the default locale.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    
    // layout constants
    private static final ThemeMetrics settings = ThemeMetrics.getInstance();
    
    // local variables
    private JLabel imageLabel; // container for preview image
    private JTextField nameField; // container for file name
    private JTextField sizeField; // container for file size
    private JTextField dateField; // container for file date
    private JFileChooser chooser; // reference to file chooser

    // non-externalized strings
    private static final String strings[] = {
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
    };
    
    // construction
    public PreviewPanel(JFileChooser chooser) {
        
        super(new GridBagLayout()); // 1-column auto-expanding layout
        
        this.chooser = chooser;
        // Without this registration propertyChange is never called and the preview stays empty.
        this.chooser.addPropertyChangeListener(this); // register listener for file selection changes
        // The 10-pixel left margin separates the preview from the chooser's file list.
        this.setBorder(new EmptyBorder(0, 10, 0, 0));

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        imageLabel = new JLabel();
        imageLabel.setVerticalAlignment(SwingConstants.CENTER);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setPreferredSize(new Dimension(thumbWidth, thumbHeight));
        imageLabel.setOpaque(true);
        imageLabel.setBackground(SystemColor.window);
        // A 1-pixel dark outer line around 4 pixels of window-coloured padding.
        imageLabel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
        this.add(imageLabel, gbc);

        gbc.gridy++;
        // A 5-pixel gap between the image and the info grid.
        gbc.insets.top = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.add(createInfoPanel(), gbc);

        gbc.gridy++;
        // The constraints object is reused, so insets are reset before adding the glue row.
        gbc.insets.left = 0;
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        // The glue absorbs extra height, which keeps the image and info rows pinned to the top.
        gbc.weighty = 1.0;
        this.add(Box.createGlue(), gbc);
    }

    // create panel with file info
    private JPanel createInfoPanel() {
        
        // Labels go in column 0 and value fields in column 1, offset by the theme's line gap.
        JPanel infoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;

        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        infoPanel.add(new JLabel(nameLabelText), gbc);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        nameField = createValueField();
        infoPanel.add(nameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        // Reset because the shared constraints still hold the value column's left gap; without
        // this, labels would inherit it.
        gbc.insets.left = 0;
        // Rows after the first get a 3-pixel top gap.
        gbc.insets.top = 3;
        infoPanel.add(new JLabel(sizeLabelText), gbc);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        sizeField = createValueField();
        infoPanel.add(sizeField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.left = 0;
        gbc.insets.top = 3;
        infoPanel.add(new JLabel(dateLabelText), gbc);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
        dateField = createValueField();
        infoPanel.add(dateField, gbc);

        return infoPanel;
    }

    // generate uniform settings for the info text fields
    private JTextField createValueField() {
        
        JTextField valueField = new JTextField();
        
        // No border and no background, so the values read like plain text beside their labels.
        valueField.setBorder(null);
        valueField.setOpaque(false);

        Dimension size = valueField.getPreferredSize();

        // Only the width is fixed, at 90; the default height is kept. Long values therefore do not
        // widen the panel.
        size.width = 90;
        valueField.setPreferredSize(size);

        return valueField;
    }

    public void propertyChange(PropertyChangeEvent e) {

        // Events with any other property name are ignored.
        if (e.getPropertyName().equals(strings[1])) {

            // Cleared first, so a null file or a failed load never leaves the previous file's
            // details showing.
            imageLabel.setIcon(null);
            nameField.setText("");
            sizeField.setText("");
            dateField.setText("");

            // A null value means no file is selected, and the panel stays blank.
            File file = (File)e.getNewValue();
            if (file != null) {

                // get file name
                nameField.setText(FileUtils.getDisplayPath(file));

                // get last modified date
                Date date = new Date(file.lastModified());
                // File.lastModified returns 0 for a missing file, which shows as the epoch date.
                dateField.setText(dateFormat.format(date));

                Window root = null;
                try {

                    // Null when the chooser is not inside a window; the cursor is then left alone.
                    root = SwingUtilities.getWindowAncestor(chooser);
                    if (root != null)
                        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // read image
                    ImageIcon icon = new ImageIcon(file.getPath());

                    // For a file that does not load as an image these are -1, so no scaling
                    // happens.
                    int iconWidth = icon.getIconWidth();
                    int iconHeight = icon.getIconHeight();

                    // scale it down, while maintaining width/height ratio
                    if (iconWidth > thumbWidth) {
                        // Width becomes 138 and height -1 keeps the ratio: 400x300 comes out at
                        // about 138x103. The follow-up check uses the original height, so 400x600
                        // becomes 138x207 first and then about 92x138.
                        icon = new ImageIcon(icon.getImage().getScaledInstance(thumbWidth, -1, Image.SCALE_DEFAULT));
                        if (iconHeight > thumbHeight)
                            icon = new ImageIcon(icon.getImage().getScaledInstance(-1, thumbHeight, Image.SCALE_DEFAULT));
                    }

                    // show dimensions and actual image
                    sizeField.setText(iconWidth + strings[2] + iconHeight);

                    // The size text above shows the original dimensions, not the scaled ones.
                    imageLabel.setIcon(icon);

                } catch (Exception ex) {
                    // Any load failure is logged at debug level and swallowed; name and date stay
                    // filled, while image and size stay blank.
                    log.debug(strings[0]);
                } finally {
                    // Runs even after an exception, so the wait cursor is always restored.
                    if (root != null)
                       root.setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    // prepare masked string for unmasking
    private static char[] toChars(String s) {

        // Only a one-character input is XORed with 0xc here, before unmask applies its keys.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xc;

        return chars;
    }

    // unmask non-externalized string
    private static String unmask(char[] chars) {

        // The same position-based five-key XOR, using this class's own key values.
        for (int i = 0; i < chars.length; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 12;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
