/*
 * Builds a collapsible side panel for a file chooser that shows a thumbnail and three info fields
 * for the chooser's current file. The panel listens to the chooser's property changes and
 * refreshes the preview, but only while the side panel is visible. A button toggles the side
 * panel, resizing the owning window by the panel's preferred width and storing the collapsed state
 * under a per-folder preference key. Layout order, button icons and the direction the window grows
 * depend on `alignment`, which is chosen from the look-and-feel and the shared
 * `BaseAction.toggled` flag.
 */
package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.util.Engine;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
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

final class FilePreviewPanel extends JPanel implements PropertyChangeListener
{

    private final static Logger log = LoggerFactory.getLogger(xorDecode(xorEncode("")));

    /**
     * The label texts and icons are fetched once, during class initialization, from the shared
     * resource manager, with each key passed through `xorDecode` first.
     */
    private final static String nameLabel =
            QResourceManager.getInstance().getString(xorDecode(xorEncode("")));

    private final static String sizeLabel =
            QResourceManager.getInstance().getString(xorDecode(xorEncode("")));

    private final static String dateLabel =
            QResourceManager.getInstance().getString(xorDecode(xorEncode("")));

    private static final Icon openIcon = QResourceManager.getInstance().getImage(xorDecode(xorEncode("")));

    private static final Icon closedIcon = QResourceManager.getInstance().getImage(xorDecode(xorEncode("")));

    /**
     * This and `thumbnailHeight` set both the thumbnail label's preferred size and the limit above
     * which `showFile` scales an image down.
     */
    private static final int thumbnailWidth = 138;

    private static final int thumbnailHeight = 138;

    /**
     * `DateFormat` instances are not synchronized, and this one is shared by every panel through
     * `showFile`.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

    private JPanel sidePanel;

    private JLabel thumbnailLabel;

    private JTextField nameField;

    private JTextField sizeField;

    private JTextField dateField;

    /**
     * This is the chooser whose property events drive the preview; its window also receives the
     * wait cursor while an image loads.
     */
    private PersistentFileChooser selection;

    /**
     * This says which side of the window the side panel sits on, which in turn decides the order
     * of components, the icon shown on the button and whether expanding moves the window's x
     * position.
     */
    private Side alignment;

    private JButton toggleButton;

    /**
     * The chooser's folder name plus a fixed suffix gives each folder its own remembered collapsed
     * state.
     */
    private String prefKey;

    public FilePreviewPanel(PersistentFileChooser selection)
    {
        super(new GridBagLayout());
        this.selection = selection;
        this.selection.addPropertyChangeListener(this);
        setBorder(new EmptyBorder(0, 10, 0, 0));

        // With Aqua the side is `LEFT` unless `BaseAction.toggled` is set, in which case it is
        // `RIGHT`; every other look-and-feel uses `RIGHT`.
        if (QSystemUtilities.isAquaLookAndFeel())
        {
            alignment = Side.LEFT;
            if (BaseAction.toggled)
            {
                alignment = Side.RIGHT;
            }
        }
        else
        {
            alignment = Side.RIGHT;
        }

        sidePanel = new JPanel(new GridBagLayout());

        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.anchor = GridBagConstraints.NORTHWEST;

        thumbnailLabel = new JLabel();
        thumbnailLabel.setVerticalAlignment(SwingConstants.CENTER);
        thumbnailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thumbnailLabel.setPreferredSize(new Dimension(thumbnailWidth, thumbnailHeight));
        thumbnailLabel.setOpaque(true);
        thumbnailLabel.setBackground(SystemColor.window);
        // The outer 1-pixel dark line outlines the box, and the inner 4-pixel window-coloured line
        // pads the image away from that outline.
        thumbnailLabel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));

        sidePanel.add(thumbnailLabel, cc);

        cc.gridy++;

        cc.insets.top = 5;
        cc.anchor = GridBagConstraints.NORTHWEST;
        sidePanel.add(createInfoPanel(), cc);

        cc.gridy++;
        cc.insets.left = 0;
        cc.insets.top = 0;
        cc.fill = GridBagConstraints.VERTICAL;
        cc.weighty = 1.0;
        // The glue in the last row takes all spare height because of `weighty` 1.0, so the
        // thumbnail and info rows stay pinned to the top.
        sidePanel.add(Box.createGlue(), cc);

        /* BUTTON */

        GridBagConstraints bc = new GridBagConstraints();

        toggleButton = new JButton(openIcon);

        /* set insets for button */
        if (QSystemUtilities.isWindowsLookAndFeel())
        {
            toggleButton.setMargin(new Insets(60, 3, 60, 3));
        }
        else if (QSystemUtilities.isAquaLookAndFeel())
        {
            toggleButton.setMargin(new Insets(60, 1, 60, 1));
        }

        toggleButton.addActionListener(new DetailsToggleListener(this));

        prefKey = this.selection.getFolderName() + encodedStrings[3];
        // This defaults to false, so a folder with no stored value opens with the side panel
        // expanded.
        boolean collapsed = PreferenceStore.getInstance().getBooleanOrDefault(prefKey, false);
        // When both `collapsed` and `BaseAction.toggled` are true, this block runs and the next
        // one runs too, so the later icon choice and `setVisible(true)` win.
        if (collapsed)
        {
            //if this is collapsed
            if (alignment == Side.LEFT)
            {
                toggleButton.setIcon(openIcon);
                if (BaseAction.toggled)
                {
                    toggleButton.setIcon(closedIcon);
                }
            }
            else
            {
                toggleButton.setIcon(closedIcon);
            }

            sidePanel.setVisible(false);
        }
        if (!collapsed || BaseAction.toggled)
        {
            if (alignment == Side.LEFT)
            {
                toggleButton.setIcon(closedIcon);
                if (BaseAction.toggled)
                {
                    toggleButton.setIcon(openIcon);
                }
            }
            else
            {
                toggleButton.setIcon(openIcon);
            }

            sidePanel.setVisible(true);
        }

        // With `RIGHT` alignment and `toggled` set, both blocks run. Swing's `add` first removes a
        // component that already belongs to this container, so the second block's order, with the
        // button first, is the one that holds.
        if (alignment == Side.RIGHT)
        {
            //side panel go first
            bc.gridx = 0;
            bc.gridy = 0;
            bc.fill = GridBagConstraints.VERTICAL;
            bc.anchor = GridBagConstraints.NORTHEAST;
            bc.weighty = 1;
            bc.insets.right = 10;
            add(sidePanel, bc);

            //then button
            bc.gridx = 1;
            bc.fill = GridBagConstraints.NONE;
            bc.anchor = GridBagConstraints.CENTER;
            // A zero `weightx` keeps the button from taking spare width.
            bc.weightx = 0;
            bc.insets.right = 0;
            add(toggleButton, bc);
        }
        if (alignment != Side.RIGHT || BaseAction.toggled)
        {
            //button go first
            bc.gridx = 0;
            bc.gridy = 0;
            bc.anchor = GridBagConstraints.CENTER;
            bc.insets.right = 10;
            add(toggleButton, bc);

            bc.gridx = 1;
            bc.fill = GridBagConstraints.VERTICAL;
            bc.anchor = GridBagConstraints.NORTHEAST;
            bc.weighty = 1;
            bc.insets.right = 0;
            add(sidePanel, bc);
        }

        if ((LoggerFactory.stopFlag != 0))
        {
        	BaseAction.toggled = !BaseAction.toggled;
        }
    }

    /**
     * Lays out three label/field rows in a two-column grid, with the labels in column 0 and the
     * fields in column 1, set off by the theme's title gap. Rows after the first get a 3-pixel top
     * inset. It assigns `nameField`, `sizeField` and `dateField`, which `showFile` relies on.
     */
    private JPanel createInfoPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.anchor = GridBagConstraints.NORTHWEST;

        panel.add(new JLabel(nameLabel), cc);
        cc.gridx = 1;
        cc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        nameField = createTextField();
        panel.add(nameField, cc);

        cc.gridx = 0;
        cc.gridy++;
        cc.insets.left = 0;
        cc.insets.top = 3;
        panel.add(new JLabel(sizeLabel), cc);
        cc.gridx = 1;
        cc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        sizeField = createTextField();
        panel.add(sizeField, cc);

        cc.gridx = 0;
        cc.gridy++;
        cc.insets.left = 0;
        cc.insets.top = 3;
        panel.add(new JLabel(dateLabel), cc);
        cc.gridx = 1;
        cc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        dateField = createTextField();
        panel.add(dateField, cc);

        return panel;
    }

    /**
     * The field is borderless and transparent so it reads like a label while its text can still be
     * selected. Its height stays at the default preferred height. Its width is fixed at 130 under
     * Aqua, or 90 when `toggled` is set, and at 90 under any other look-and-feel.
     */
    private JTextField createTextField()
    {
        JTextField textField = new JTextField();
        textField.setBorder(null);
        textField.setOpaque(false);
        Dimension size = textField.getPreferredSize();
        if (QSystemUtilities.isAquaLookAndFeel())
        {
            size.width = 130;
            if (BaseAction.toggled)
            {
                size.width = 90;
            }
        }
        else
        {
            size.width = 90;
        }
        textField.setPreferredSize(size);
        return textField;
    }

    /**
     * Expanding widens the window by the side panel's preferred width. With `LEFT` alignment and
     * no `toggled`, x also moves left by the same amount, so the existing content stays put on
     * screen: bounds x=400, width=600 with a 250-wide panel become x=150, width=850. Collapsing
     * reverses this. If the panel has no window ancestor, nothing changes, the stored preference
     * included.
     */
    private void setExpanded(boolean expanding)
    {
        if (expanding)
        {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null)
            {
                /* expand the dialog */
                Dimension size = sidePanel.getPreferredSize();
                Rectangle bounds = window.getBounds();
                Rectangle newbounds;
                if (alignment == Side.LEFT)
                {
                    newbounds = new Rectangle(bounds.x - size.width, bounds.y, bounds.width + size.width, bounds.height);
                    if (BaseAction.toggled)
                    {
                        newbounds = new Rectangle(bounds.x, bounds.y, bounds.width + size.width, bounds.height);
                    }
                }
                else
                {
                    newbounds = new Rectangle(bounds.x, bounds.y, bounds.width + size.width, bounds.height);
                }

                // The on-screen adjustment is applied only when growing; shrinking reuses the
                // current position.
                WindowUtils.keepOnScreen(newbounds);
                window.setBounds(newbounds);

                sidePanel.setVisible(true);

                if (alignment == Side.LEFT)
                {
                    toggleButton.setIcon(closedIcon);
                    if (BaseAction.toggled)
                    {
                        toggleButton.setIcon(openIcon);
                    }
                }
                else
                {
                    toggleButton.setIcon(openIcon);
                }

                // Storing false here means "not collapsed" for the next time this folder is
                // opened.
                PreferenceStore.getInstance().setBoolean(prefKey, false);

                /* show the latest selection */
                showFile(selection.getSelectedFile());
            }
        }
        else
        {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null)
            {
                /* collapse the panel to remove it from screen */
                Dimension size = sidePanel.getPreferredSize();
                Rectangle bounds = window.getBounds();

                Rectangle newBounds;
                if (alignment == Side.LEFT)
                {
                    newBounds = new Rectangle(bounds.x + size.width, bounds.y, bounds.width - size.width, bounds.height);
                    if (BaseAction.toggled)
                    {
                        newBounds = new Rectangle(bounds.x, bounds.y, bounds.width - size.width, bounds.height);
                    }
                }
                else
                {
                    newBounds = new Rectangle(bounds.x, bounds.y, bounds.width - size.width, bounds.height);
                }

                window.setBounds(newBounds);

                sidePanel.setVisible(false);

                if (alignment == Side.LEFT)
                {
                    toggleButton.setIcon(openIcon);
                    if (BaseAction.toggled)
                    {
                        toggleButton.setIcon(closedIcon);
                    }
                }
                else
                {
                    toggleButton.setIcon(closedIcon);
                }

                PreferenceStore.getInstance().setBoolean(prefKey, true);
            }

            // With `toggled` set, a collapse is followed straight away by an expand, which also
            // runs when no window was found.
            if (BaseAction.toggled)
            {
                setExpanded(true);
            }
        }
    }

    /**
     * Under Aqua only, and only while the side panel is visible, adds the panel's preferred width
     * to the window's width without moving its x position.
     */
    public void widenWindow()
    {
        if (QSystemUtilities.isAquaLookAndFeel())
        {
            if (sidePanel.isVisible())
            {
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window != null)
                {
                    Dimension size = sidePanel.getPreferredSize();
                    Dimension oldsize = window.getSize();
                    window.setSize(new Dimension(oldsize.width + size.width, oldsize.height));
                }
            }
        }
    }

    /**
     * Events are dropped while the panel is hidden; `setExpanded(true)` catches up on expand. Only
     * the property named by `encodedStrings[0]` is handled, and its new value is cast to `File`,
     * so a non-`File` value would throw `ClassCastException`.
     */
    @Override
    public void propertyChange(PropertyChangeEvent ev)
    {
        if (!sidePanel.isVisible())
        {
            return;
        }

        if (ev.getPropertyName().equals(encodedStrings[0]))
        {
            showFile((File) ev.getNewValue());
        }
    }

    private void showFile(File file)
    {
        // Everything is cleared first, so a null file or a failed image load leaves a blank
        // preview rather than the previous file's data.
        thumbnailLabel.setIcon(null);
        nameField.setText("");
        sizeField.setText("");
        dateField.setText("");

        if (file == null)
        {
            return;
        }

        nameField.setText(Engine.formatFileSize(file));

        // `File.lastModified` returns 0 for a missing file, which would format as the epoch date.
        Date date = new Date(file.lastModified());
        dateField.setText(dateFormat.format(date));

        Window window = null;
        try
        {
            // The wait cursor goes on the chooser's window, and the `finally` block restores the
            // default even when loading throws.
            window = SwingUtilities.getWindowAncestor(selection);
            if (window != null)
            {
                window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            // `ImageIcon` loads the image synchronously; for a file that is not a readable image,
            // the width and height come back as -1, and no scaling happens.
            ImageIcon icon = new ImageIcon(file.getPath());
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();

            // Scaling happens only when the width exceeds 138. The image is first scaled to width
            // 138 with the height kept in proportion; if the original height also exceeds 138, it
            // is then scaled to height 138. For example, 400x300 becomes about 138x103, then about
            // 184x138. A narrow, tall image such as 100x300 is not scaled.
            if (width > thumbnailWidth)
            {
                icon = new ImageIcon(icon.getImage().getScaledInstance(thumbnailWidth, -1, Image.SCALE_DEFAULT));
                if (height > thumbnailHeight)
                {
                    icon = new ImageIcon(icon.getImage().getScaledInstance(-1, thumbnailHeight, Image.SCALE_DEFAULT));
                }
            }

            // The size field reports the original dimensions, joined by `encodedStrings[2]`, not
            // the scaled ones.
            sizeField.setText(width + encodedStrings[2] + height);
            thumbnailLabel.setIcon(icon);
        }
        catch (Exception e)
        {
            // Any failure is logged at debug level with a fixed message, and the name and date
            // fields already filled in remain.
            log.debug(encodedStrings[1]);
        }
        finally
        {
            if (window != null)
            {
                window.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * These static helpers let other classes in the package reach the private side panel and
     * `setExpanded`.
     */
    static JPanel getSidePanel(FilePreviewPanel panel)
    {
        return panel.sidePanel;
    }

    static void setExpanded(FilePreviewPanel panel, boolean expanding)
    {
        panel.setExpanded(expanding);
    }

    /**
     * Converts the string to a char array. A one-character string has its character XORed with
     * 'p'; longer or empty strings pass through unchanged.
     */
    private static final char[] xorEncode(String value)
    {
        final char[] array = value.toCharArray();
        if (array.length == 1)
        {
            array[0] ^= 'p';
        }

        return array;
    }

    /**
     * XORs each character in place with a key chosen by `i % 5` from five fixed values, then
     * returns the interned string. The caller's array is modified.
     */
    private static final String xorDecode(char[] array)
    {
        for (int i = 0, len = array.length; i < len; i++)
        {
            array[i] ^= (char) ((i % 5 == 1) ? 23 : ((i % 5 == 2) ? 73 : ((i % 5 == 0) ? 13 : ((i % 5 == 3) ? 70 : 112))));
        }

        return new String(array).intern();
    }

    /**
     * These are built at class initialization. Index 0 is the property name checked in
     * `propertyChange`, 1 is the debug message, 2 is the size separator and 3 is the preference
     * key suffix.
     */
    private static final String[] encodedStrings =
    {
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
        xorDecode(xorEncode("")),
    };
}
