/*
 * Dialog that edits an image entry through a name field with a browse button, two checkboxes and
 * X, Y and delay spinners. load copies an EntryPanel's picture, flags, position and delay into the
 * controls, or resets them for null; the getters read them back, turning the delay from seconds in
 * the spinner into milliseconds. apply reaches the superclass only while an image is selected,
 * otherwise it shows an error. The browse button hands this dialog to an ImageOpenListener, and
 * package-level static accessors expose the name field, the selected image, the frame label and
 * the logger. The control fields are null until createContent builds them, so load and the getters
 * need that first.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.filechooser.AcceptFilterChooser;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.EntryPanel;

/**
 * Dialog for image selection.
 */
@SuppressWarnings("serial")
public class ImageView extends TwoButtonDialog
{
    private static final Logger log;
    private static final String title;
    private static final String missingFrameMessage;
    private static final String frameLabel;
    private static final String nameBorderTitle;
    private static final String flagsBorderTitle;
    private static final String flag1Label;
    private static final String flag2Label;
    private static final String sizeBorderTitle;
    private static final String xLabel;
    private static final String yLabel;
    private static final String delayLabel;
    private static final String delayUnitLabel;
    private static final String browseTooltip;
    private static final Icon browseIcon;
    /**
     * Index 0 is the number-format pattern for the delay editor, index 1 the resource key for the
     * chooser text in createHelp.
     */
    private static final String[] labelKeys;
    static {
        labelKeys = new String[] {
            decode(toChars("")),
            decode(toChars(""))
        };
        log = LogHelper.getLogger(decode(toChars("")));
        // Every label, message and icon is resolved once when the class loads.
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(decode(toChars("")));
        missingFrameMessage = rm.getString(decode(toChars("")));
        frameLabel = rm.getString(decode(toChars("")));
        nameBorderTitle = rm.getString(decode(toChars("")));
        flagsBorderTitle = rm.getString(decode(toChars("")));
        flag1Label = rm.getString(decode(toChars("")));
        flag2Label = rm.getString(decode(toChars("")));
        sizeBorderTitle = rm.getString(decode(toChars("")));
        xLabel = rm.getString(decode(toChars("")));
        yLabel = rm.getString(decode(toChars("")));
        delayLabel = rm.getString(decode(toChars("")));
        delayUnitLabel = rm.getString(decode(toChars("")));
        browseTooltip = rm.getString(decode(toChars("")));
        browseIcon = rm.getImage(decode(toChars("")));
    }
    private JTextField nameField;
    private IconButton2 browseButton;
    private JCheckBox flag1Box;
    private JCheckBox flag2Box;
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner delaySpinner;
    /**
     * Set by load or assignImage; null means nothing chosen and makes apply refuse.
     */
    private CachedImage selectedImage;


    /**
     * A Frame owner gives a resizable dialog, while a Dialog owner gives a fixed-size one.
     */
    public ImageView(Frame owner) {
        super(owner, title, true);
        setResizable(true);
    }

    public ImageView(Dialog owner) {
        super(owner, title, true);
        setResizable(false);
    }

    public CachedImage getSelectedImage() {
        return selectedImage;
    }

    public boolean isFlag1Selected() {
        return flag1Box.isSelected();
    }

    public boolean isFlag2Selected() {
        return flag2Box.isSelected();
    }

    public int getXPosition() {
        // The cast holds because the spinner model is built with Integer values.
        return ((Integer) xSpinner.getValue()).intValue();
    }

    public int getYPosition() {
        return ((Integer) ySpinner.getValue()).intValue();
    }

    /**
     * Seconds to milliseconds, truncated: 2.5 gives 2500 and 0.0015 gives 1.
     */
    public int getDelayMillis() {
        return (int) (((Double) delaySpinner
            .getValue()).doubleValue() * 1000);
    }

    /**
     * Null resets the controls to an empty name, flag1 on, flag2 off, zero position, zero delay
     * and no image; otherwise the entry's values are copied, the delay as milliseconds/1000 so
     * 1500 shows as 1.5.
     */
    public void load(EntryPanel item) {
        if (item == null) {
            nameField.setText(null);
            flag1Box.setSelected(true);
            flag2Box.setSelected(false);
            xSpinner.setValue(0);
            ySpinner.setValue(0);
            delaySpinner.setValue(0d);
            selectedImage = null;
            if (LoggerFactory.stopFlag == 0) {
                invalidate();
                repaint();
                return;
            }
        }
        nameField.setText(item.getPicture().getName());
        flag1Box.setSelected(item.isMarked());
        flag2Box.setSelected(item.isLocked4());
        xSpinner.setValue(item.getX2());
        ySpinner.setValue(item.getY2());
        delaySpinner.setValue(item.getTrailingSpace() / 1000d);
        selectedImage = item.getPicture();
        // Invalidate and repaint so the refreshed values show at once.
        invalidate();
        repaint();
    }

    @Override
    public void apply() {
        if (hasImage()) {
            super.apply();
        }
    }

    /**
     * Shows the error dialog itself as a side effect before returning false.
     */
    private boolean hasImage() {
        if (selectedImage == null) {
            Dialogs.showError(missingFrameMessage, this);
            return false;
        }
        return true;
    }

    /**
     * Stacks three titled sections in one column, each after the first spaced by the theme's
     * section gap; a last glue row with weighty 1 takes spare height so the sections stay at the
     * top.
     */
    @Override
    protected JComponent createContent() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(createNamePanel(), gbc);
        gbc.gridy++;
        // GridBagLayout copies the constraints on add, so changing the shared insets here leaves
        // earlier components untouched.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p.add(createFlagsPanel(), gbc);
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p.add(createSizePanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        p.add(Box.createGlue(), gbc);

        return p;
    }

    private JPanel createNamePanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The text field takes all spare width, while the browse button keeps its preferred size 3
        // pixels to its right.
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        nameField = new JTextField();
        p.add(nameField, gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 3;
        browseButton = new IconButton2(browseIcon);
        browseButton.addActionListener(new ImageOpenListener(this));
        browseButton.setToolTipText(browseTooltip);
        p.add(browseButton, gbc);

        p.setBorder(ComponentFactory
            .createTitledBorder(nameBorderTitle));
        return p;
    }

    private JPanel createFlagsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        flag1Box = new JCheckBox(flag1Label);
        p.add(flag1Box, gbc);
        // Created here but added only after gbc moves to the second row with the theme's row gap
        // above it.
        flag2Box = new JCheckBox(flag2Label);

        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap().height;
        p.add(flag2Box, gbc);
        p.setBorder(ComponentFactory
            .createTitledBorder(flagsBorderTitle));
        return p;
    }

    /**
     * Builds label and spinner rows for X, Y and delay; the unit label in column 2 has weightx 1
     * so it takes any extra width.
     */
    private JPanel createSizePanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        p.add(new JLabel(xLabel), gbc);
        xSpinner = ComponentFactory.createSpinner();
        // Integer bounds 0 to 9999, step 1; the Integer values match the cast in getXPosition.
        xSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        p.add(xSpinner, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap().height;
        p.add(new JLabel(yLabel), gbc);
        ySpinner = ComponentFactory.createSpinner();
        ySpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        p.add(ySpinner, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap().height;
        p.add(new JLabel(delayLabel), gbc);
        delaySpinner = ComponentFactory.createSpinner();
        // Double values, matching the cast in getDelayMillis and the setValue(0d) in load; the
        // editor formats them with the pattern in labelKeys[0].
        delaySpinner.setModel(new SpinnerNumberModel(0d, 0d, 9999d, 1d));
        JSpinner.NumberEditor editor =
            new JSpinner.NumberEditor(delaySpinner, labelKeys[0]);
        delaySpinner.setEditor(editor);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        p.add(delaySpinner, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        p.add(new JLabel(delayUnitLabel), gbc);

        p.setBorder(ComponentFactory
            .createTitledBorder(sizeBorderTitle));
        return p;
    }

    /**
     * Returns a new chooser on every call, built with text looked up by labelKeys[1].
     */
    public PersistentFileChooser createHelp() {
        return new AcceptFilterChooser(QResourceManager.getInstance()
            .getString(labelKeys[1]));
    }


    static JTextField getNameField(ImageView iv) {
        return iv.nameField;
    }

    /**
     * Only sets the field and returns its argument; the name field and the rest of the dialog are
     * left unchanged.
     */
    static CachedImage assignImage(ImageView iv, CachedImage image) {
        iv.selectedImage = image;
        return image;
    }

    static String getFrameLabel() {
        return frameLabel;
    }

    static Logger getLog() {
        return log;
    }


    /**
     * A one-character string has its single char XORed with a fixed value before decode; longer
     * strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x10;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
     * result.
     */
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 16;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}
