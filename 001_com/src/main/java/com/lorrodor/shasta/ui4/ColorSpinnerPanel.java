/*
 * Builds a titled panel that edits a shape style in one horizontal GridBag row: a fill color
 * button, a transparency spinner, and a line color button with a width spinner, split by vertical
 * separators. setValues copies a ShapeStyle2 into these controls, and getValues builds a new
 * ShapeStyle2 from them, converting alpha between a 0..1 float and a 0..100 percentage. Pressing
 * either color button goes through actionPerformed to showPopup. showPopup opens a color chooser
 * dialog kept on the owning ShapeStylePanel and shared by both buttons, then writes the chosen
 * color back onto the pressed button.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorFillButton;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.view.ShapeStyle2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Row of color buttons and spinners used by the ShapeStylePanel.
 * 
 */
final class ColorSpinnerPanel extends
        JPanel implements
            ActionListener {
    /**
     * Both buttons send their actions to this panel, and actionPerformed tells them apart by
     * identity.
     */
    private ColorFillButton fillButton;
    private ColorFillButton strokeButton;

    /**
     * Alpha holds a percentage from 0 to 100 and width a value from 0 to 50; both step by 1 and
     * start at 0.
     */
    private JSpinner alphaSpinner;
    private JSpinner widthSpinner;

    /**
     * Used as the key for the shared color dialog and as the anchor for finding the parent window.
     */
    final ShapeStylePanel owner;

    public ColorSpinnerPanel(
            ShapeStylePanel owner,
            String caption) {
        super();

        this.owner = owner;

        setLayout(new GridBagLayout());
        setBorder(DialogFactory.createTitledBorder(caption));

        // Create buttons
        fillButton = createColorButton(ShapeStylePanel.getFillColorText());
        strokeButton = createColorButton(ShapeStylePanel.getLineColorText());

        // Create spinners
        alphaSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
        // Both spinners get the same preferred, minimum and maximum size so the rows line up;
        // matchHeight later replaces each spinner's preferred height with its row icon's height.
        equalizeSizes(new JComponent[]{alphaSpinner, widthSpinner});

        // Create row 1
        JPanel row1 = buildLabeledRow(fillButton, strings[3], ShapeStylePanel.getFillColorText());
        addToRow(row1);

        addSeparator();

        // Create row 2
        JComponent row2 = buildSpinnerRow(alphaSpinner, strings[4], ShapeStylePanel.getTransparencyText());
        addToRow(row2);

        addSeparator();

        // Create row 3
        JPanel row3 = buildWidthRow();
        addToRow(row3);

        // Put dummy component on far right
        GridBagConstraints gbc = new GridBagConstraints();
        // Each child takes the next free column, so after three rows and two separators the glue
        // lands in column 5; its weightx of 1 absorbs spare width and keeps the rows packed on the
        // left.
        gbc.gridx = this.getComponentCount();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), gbc);
    }// end constructor

    /**
     * Puts an icon label, a 2-pixel strut and the given button in columns 0 to 2; the icon name is
     * appended to a shared prefix string before the image lookup.
     */
    private JPanel buildLabeledRow(
            ToolbarButton widget1,
            String iconResource,
            String tooltip1) {
        JPanel row = new JPanel();
        row.setOpaque(false);

        // Add fill widget
        row.setLayout(new GridBagLayout());

        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.VERTICAL;
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        JLabel label1 = new JLabel(QResourceManager.getInstance().getImage(
                strings[2] + iconResource));
        label1.setOpaque(false);
        label1.setToolTipText(tooltip1);

        row.add(label1, gbc1);
        gbc1.gridx += 1;
        row.add(Box.createHorizontalStrut(2), gbc1);
        gbc1.gridx += 1;
        row.add(widget1, gbc1);

        row.setOpaque(false);
        return row;
    }

    /**
     * Builds an icon label plus spinner; the insets grow from 2 to 4 pixels before the spinner is
     * added, and the tooltip is pushed into the spinner's child components as well as set on the
     * label.
     */
    private JComponent buildSpinnerRow(
            JSpinner widget1,
            String iconResource,
            String tooltip1) {
        JPanel row = new JPanel();
        row.setOpaque(false);

        // Add alpha widget
        row.setLayout(new GridBagLayout());

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.insets.left = 2;
        gbc2.insets.right = 2;
        JLabel label2 = new JLabel(QResourceManager.getInstance().getImage(
                strings[2] + iconResource));
        label2.setOpaque(false);
        label2.setToolTipText(tooltip1);

        row.add(label2, gbc2);
        gbc2.gridx += 1;
        gbc2.insets.left = 4;
        gbc2.insets.right = 4;
        matchHeight(label2, widget1);
        TextFormat.setTooltipRecursively(
                widget1,
                tooltip1);
        row.add(widget1, gbc2);

        return row;
    }

    /**
     * Follows the buildLabeledRow layout with a fixed icon, then adds the width spinner in column
     * 3 with a 2-pixel left gap; it reads the strokeButton and widthSpinner fields, so the
     * constructor must create them before calling it.
     */
    private JPanel buildWidthRow() {
        JPanel row = new JPanel();
        row.setOpaque(false);

        // Add stroke widgets
        row.setLayout(new GridBagLayout());

        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        JLabel label3 = new JLabel(QResourceManager.getInstance().getImage(
                strings[1]));
        label3.setOpaque(false);
        label3.setToolTipText(ShapeStylePanel.getLineText());

        row.add(label3, gbc3);
        gbc3.gridx += 1;
        row.add(Box.createHorizontalStrut(2), gbc3);
        gbc3.gridx += 1;
        row.add(strokeButton, gbc3);
        gbc3.gridx += 1;
        gbc3.insets.left = 2;
        matchHeight(label3, widthSpinner);
        TextFormat.setTooltipRecursively(
                widthSpinner,
                ShapeStylePanel.getLineWidthText());
        row.add(widthSpinner, gbc3);

        row.setOpaque(false);
        return row;
    }

    /**
     * Registering this panel as the listener makes every press of the button reach
     * actionPerformed.
     */
    private ColorFillButton createColorButton(String tooltip) {
        ColorFillButton fillWidget = new ColorFillButton();
        fillWidget.setIcon(QResourceManager.getInstance().getImage(strings[0]));
        fillWidget.addActionListener(this);
        fillWidget.setToolTipText(tooltip);
        return fillWidget;
    }

    /**
     * The column equals the current child count, so calls must run in the left-to-right order the
     * items should appear.
     */
    private void addToRow(Component widget) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = this.getComponentCount();
        gbc.insets.left = 2;
        this.add(widget, gbc);
    }

    /**
     * Weighty 1 with vertical fill stretches the separator to the full panel height, while weightx
     * 0 keeps it from taking spare width.
     */
    private void addSeparator() {
        // Add separator
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = this.getComponentCount();
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets.left = 2;
        gbc.insets.right = 2;

        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        this.add(separator, gbc);
    }

    /**
     * Keeps the spinner's preferred width but takes the label's preferred height; for example, a
     * 60x22 spinner beside a 16-pixel-high icon becomes 60x16.
     */
    private void matchHeight(
            JLabel label,
            JSpinner widget1) {
        Dimension size1 = label.getPreferredSize();
        Dimension size2 = widget1.getPreferredSize();
        widget1.setPreferredSize(new Dimension(size2.width, size1.height));
    }

    // Ensure component is same size as others
    private void equalizeSizes(JComponent[] components) {
        // When stopFlag is zero, every component is measured and sized; when it is non-zero, both
        // loops stop after the first component.
        int flags = LoggerFactory.stopFlag;
        int maxFieldHeight = 0;
        int maxFieldWidth = 0;

        // First find size of biggest
        Dimension fieldSize = null;
        int i = 0;
        for (; i < components.length; i++) {
            fieldSize = components[i].getPreferredSize();
            if (flags != 0) {
                break;
            }
            maxFieldHeight =
                    (fieldSize.height > maxFieldHeight)
                            ? fieldSize.height
                            : maxFieldHeight;
            maxFieldWidth =
                    (fieldSize.width > maxFieldWidth)
                            ? fieldSize.width
                            : maxFieldWidth;

        }
        // With a zero flag, the largest width and height are combined even if they come from
        // different components, so preferred sizes of 40x20 and 55x18 give 55x20.
        if (flags == 0 || i >= components.length) {
            fieldSize = new Dimension(maxFieldWidth, maxFieldHeight);
        }

        // Then scale all others up to the same (bigger) size
        for (int j = 0; j < components.length; j++) {
            // One Dimension instance is handed to all three size properties of every component.
            components[j].setPreferredSize(fieldSize);
            components[j].setMaximumSize(fieldSize);
            components[j].setMinimumSize(fieldSize);
            if (flags != 0) {
                break;
            }
        }
    }// end equalizeSizes

    /**
     * The source must be a ColorFillButton or the cast fails; the tooltip text picked here becomes
     * the dialog title, and it falls back to the generic color text for any other button.
     */
    public void actionPerformed(ActionEvent e) {
        // Which button was pressed?
        ColorFillButton button = (ColorFillButton) e.getSource();
        String tooltip = ShapeStylePanel.getColorText();

        if (button == fillButton)
            tooltip = ShapeStylePanel.getFillColorText();

        if (button == strokeButton)
            tooltip = ShapeStylePanel.getLineColorText();

        // Display popup panel
        showPopup((ColorFillButton) e.getSource(),
                tooltip);
    }

    /**
     * Put up a color chooser window and allow user to choose a color.
     */
    private void showPopup(
            ColorFillButton invoker,
            String name) {
        // The dialog is created once per owner and stored on the ShapeStylePanel, so later presses
        // of either button reuse it; its color is seeded from the pressed button only at creation,
        // after which it keeps the last chosen color.
        if (ShapeStylePanel.getColorDialog(owner) == null) {
            // Create dialog
            JDialog parentDialog =
                    (JDialog) SwingUtilities.getWindowAncestor(owner);
            ShapeStylePanel.setColorDialog(owner, new ColorChooserDialog(parentDialog,
                    name,
                    false));
            ShapeStylePanel.getColorDialog(owner).setColor(invoker.getFillColor());
        }
        ShapeStylePanel.getColorDialog(owner).setTitle(name);

        // Calculate starting location
        Point location = invoker.getLocation();
        Dimension size = invoker.getSize();
        SwingUtilities.convertPointToScreen(location, invoker.getParent());

        ShapeStylePanel.getColorDialog(owner).setLocation(location.x, location.y + size.height);

        // Display the dialog
        if (ShapeStylePanel.getColorDialog(owner).showDialog()) {
            invoker.setFillColor(ShapeStylePanel.getColorDialog(owner).getColor());
        }// end if
    }// end void showPopup

    // Allow style to be passed in
    public void setValues(ShapeStyle2 style) {
        // The float alpha is rounded to a whole percentage; for example, 0.456 becomes round(45.6)
        // = 46.
        Integer alpha = new Integer(Math.round(style.getAlpha() * 100));
        Color fillColor = style.getFillColor();
        Color strokeColor = style.getOutlineColor();

        fillButton.setFillColor(fillColor);
        strokeButton.setFillColor(strokeColor);
        alphaSpinner.setValue(alpha);

        Integer width = new Integer(style.getWidth());
        widthSpinner.setValue(width);
    }// end setValues

    // Allow style to be returned
    public ShapeStyle2 getValues() {
        // A new style is built on each call, and only fill, alpha, outline and width are set on
        // it.
        ShapeStyle2 style = new ShapeStyle2();

        // The percentage is scaled back, so 46 yields 0.46f; a round trip through setValues keeps
        // only two decimal places of alpha.
        Float alpha = new Float(((Number) alphaSpinner.getValue()).floatValue() / 100);
        Integer width = new Integer(((Number) widthSpinner.getValue()).intValue());

        style.setFillColor(fillButton.getFillColor());
        style.setAlpha(alpha.floatValue());
        style.setOutlineColor(strokeButton.getFillColor());
        style.setWidth(width.intValue());

        return style;
    }// end getValues

    /**
     * Index 0 names the color button icon, 1 the line icon, 2 the prefix joined to row icon names,
     * and 3 and 4 the fill and transparency icon names.
     */
    private static final String[] strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
