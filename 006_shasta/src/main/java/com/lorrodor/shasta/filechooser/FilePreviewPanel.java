/*
 * Provides an accessory panel for a JFileChooser that previews the selected image and shows its
 * file size and pixel dimensions. The constructor registers the panel as a property listener on
 * the chooser. It then lays out a fixed-size icon box, a grid of caption and value labels, and
 * trailing glue. When the property named by the second decoded key changes, propertyChange loads
 * the new file as an ImageIcon, shrinks it to fit, and fills in the labels. The captions are
 * QResourceManager strings looked up at class load.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.layout.LayoutMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class FilePreviewPanel extends JPanel implements PropertyChangeListener {
    public FilePreviewPanel(JFileChooser fc) {
        super(new GridBagLayout());
		boolean temp = DirectoryChooser.toggled;
		fc.addPropertyChangeListener(this);
        // Left padding of 10 pixels; the top, bottom and right insets stay at zero.
        setBorder(new EmptyBorder(0, 10, 0, 0));

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        iconLabel = new JLabel();
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Pinning the label to 138 by 138 keeps the layout steady as images of different sizes are
        // shown; the compound border draws a 1-pixel dark frame around a 4-pixel window-coloured
        // margin.
        iconLabel.setPreferredSize(new Dimension(previewWidth, previewHeight));
        iconLabel.setOpaque(true);
        iconLabel.setBackground(SystemColor.window);
        iconLabel.setBorder(new CompoundBorder(
                new LineBorder(SystemColor.controlDkShadow, 1),
                new LineBorder(SystemColor.window, 4))
        );
        add(iconLabel, gridBagConstraints);

        // The same constraints object is reused: moving to the next row with a 5-pixel top gap
        // places the info grid below the icon.
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        add(createInfoPanel(), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 0;
        // Glue in the last row takes all extra height because weighty is 1, which pushes the icon
        // and info grid to the top.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1;

        add(Box.createGlue(), gridBagConstraints);

        if (temp) Node.guard++;
    }

    /**
     * Builds a two-column grid with captions in column 0 and value labels in column 1, offset by
     * the layout metrics' horizontal spacing; the value labels are kept in fields so
     * propertyChange can update them.
     */
    private JPanel createInfoPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        p.add(new JLabel(sizeCaption), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = layoutMetrics.getSpacing().width;
        sizeValue = new JLabel();
        p.add(sizeValue, gridBagConstraints);

        // Resets the left inset to 0 for the caption column and adds a 3-pixel gap above the
        // second row.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.top = 3;

        p.add(new JLabel(dimensionCaption), gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = layoutMetrics.getSpacing().width;
        dimensionValue = new JLabel();
        p.add(dimensionValue, gridBagConstraints);

        return p;
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        // Only the property named by keys[1] triggers an update; all other chooser property
        // changes are ignored.
        if (propertyName.equals(keys[1])) {
            File f = (File)e.getNewValue();
            // A null new value leaves the previous preview and labels as they were.
            if (f != null) {
                ImageIcon icon = new ImageIcon(f.getPath());
                int width = icon.getIconWidth();
                int height = icon.getIconHeight();
                // Scaling depends on width: only an image wider than 138 is scaled, and a -1 size
                // keeps the aspect ratio. For example, 276×400 becomes 138×200; the original
                // height of 400 exceeds 138, so it is scaled again to about 95×138. An image that
                // is only too tall is not scaled.
                if (width > previewWidth) {
                    icon = new ImageIcon(icon.getImage().getScaledInstance(previewWidth, -1, Image.SCALE_DEFAULT));
                    if (height > previewHeight) {
                        icon = new ImageIcon(icon.getImage().getScaledInstance(-1, previewHeight, Image.SCALE_DEFAULT));
                    }
                }
                // Size is rounded up to whole kilobytes: 1 byte shows 1, 1025 bytes show 2 and an
                // empty file shows 0. Values beyond int range are clamped to Integer.MAX_VALUE by
                // the cast.
                int fileLen = (int)Math.ceil(f.length() / 1024.0d);
                sizeValue.setText(fileLen + " " + kilobyteSuffix);
                // The dimensions shown are those of the original image, not the scaled preview,
                // joined by the separator in keys[0].
                dimensionValue.setText(width + keys[0] + height);
                iconLabel.setIcon(icon);
			}
        }
    }

    private JLabel iconLabel;
    private JLabel sizeValue;
    private JLabel dimensionValue;

    /**
     * Index 0 is the separator between width and height in the dimension label; index 1 is the
     * property name that propertyChange reacts to.
     */
    private static final String[] keys = new String[]{decode(toChars("")), decode(toChars(""))};

    /**
     * Resolved once at class load, so the captions reflect the resource strings in effect at that
     * moment.
     */
    private static final String sizeCaption = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String kilobyteSuffix = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String dimensionCaption = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final int previewWidth = 138;
    private static final int previewHeight = 138;
    private static final LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

    // Pre-processing step of the stored-constant decoding: flips the first char of short inputs
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // XOR-decodes a stored constant with a five-value repeating key
    private static String decode(char[] chars) {
        // Modifies the given array in place, then builds and interns the string from it.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 49; break;
                case 1: key = 111; break;
                case 2: key = 33; break;
                case 3: key = 125; break;
                default: key = 66; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
