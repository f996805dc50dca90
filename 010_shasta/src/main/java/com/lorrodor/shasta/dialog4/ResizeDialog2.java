/*
 * Resize dialog that shows the current width and height, lets the user pick a new size with two
 * spinners capped at 2000, and offers nine anchor positions as a single-selection list.
 * createMainComponent builds the three stacked panels and creates every control field.
 * setCurrentSize, initSpinners and setSelectedPreset therefore need it to have run first, or they
 * throw NullPointerException. The setters fill the dialog, and getNewSize and getSelectedPreset
 * read the choice back.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class ResizeDialog2 extends TwoButtonDialog2 {
    /**
     * Number-format pattern for both spinner editors, in effect only until initSpinners installs
     * default editors.
     */
    private static final String pattern = fromXorChars(toXorChars(""));

    private static final String title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String currentSizeBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String newSizeBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String widthLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String heightLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String presetsBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private JLabel currentWidthLabel;
    private JLabel currentHeightLabel;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JList presetList;

    public ResizeDialog2(Dialog owner) {
        super(owner, title);
    }

    public ResizeDialog2(Frame owner) {
        super(owner, title);
    }

    /**
     * Integer.toString prints plain digits with no grouping, so a width of 1024 shows as 1024.
     */
    public void setCurrentSize(Dimension d) {
        currentWidthLabel.setText(Integer.toString(d.width));
        currentHeightLabel.setText(Integer.toString(d.height));
    }

    public void initSpinners(Dimension minSize, Dimension newSize) {
        // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max, so
        // newSize must not be below minSize or above 2000 in either axis.
        widthSpinner.setModel(new SpinnerNumberModel(newSize.width, minSize.width, 2000, 1));
        heightSpinner.setModel(new SpinnerNumberModel(newSize.height, minSize.height, 2000, 1));
        // New default NumberEditors replace the ones built with pattern, so from here the spinners
        // use the locale's default number format.
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));
        // Dimension.getWidth returns a double, so after these calls the models hold Double values
        // rather than Integer; getNewSize reads either kind through Number.
        widthSpinner.setValue(newSize.getWidth());
        heightSpinner.setValue(newSize.getHeight());
    }

    public Dimension getNewSize() {
        // intValue handles both Integer and Double values, for example 800.0 becomes 800.
        return new Dimension(((Number) widthSpinner.getValue()).intValue(), ((Number) heightSpinner.getValue()).intValue());
    }

    public void setSelectedPreset(DisplayMode preset) {
        // Passing true scrolls the list to the match; null or a mode that is not in the list
        // clears the selection.
        presetList.setSelectedValue(preset, true);
    }

    public DisplayMode getSelectedPreset() {
        // Returns null when nothing is selected.
        return (DisplayMode) presetList.getSelectedValue();
    }

    @Override
    protected JComponent createMainComponent() {
        JComponent panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createCurrentSizePanel(), c);

        c.gridy++;
        // The inset is set after the first panel is added, so only the second and third panels,
        // which reuse c, get the section spacing above them.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createNewSizePanel(), c);

        c.gridy++;
        panel.add(createPresetPanel(), c);

        return panel;
    }

    protected JPanel createCurrentSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        Border border = ComponentFactory.createTitledBorder(currentSizeBorderTitle);
        panel.setBorder(border);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        JLabel wl = new JLabel(widthLabel);
        panel.add(wl, c);

        c.gridx = 1;
        // insets.left carries the gaps: label spacing between each caption and its value, and the
        // title gap before the height caption. Because c is reused, each later column keeps the
        // last inset set.
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        currentWidthLabel = new JLabel();
        panel.add(currentWidthLabel, c);

        c.gridx = 2;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        JLabel hl = new JLabel(heightLabel);
        panel.add(hl, c);

        c.gridx = 3;
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        currentHeightLabel = new JLabel();
        panel.add(currentHeightLabel, c);

        // The glue column alone has weight, so it takes all extra width and keeps the four cells
        // packed at the left.
        c.gridx = 4;
        c.insets.right = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    protected JPanel createNewSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        Border border = ComponentFactory.createTitledBorder(newSizeBorderTitle);
        panel.setBorder(border);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        JLabel wl = new JLabel(widthLabel);
        panel.add(wl, c);

        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // Starts at 0 with bounds 0 to 2000 until initSpinners installs a model with the caller's
        // minimum and starting size.
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, pattern));
        panel.add(widthSpinner, c);

        c.gridx = 2;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        JLabel hl = new JLabel(heightLabel);
        panel.add(hl, c);

        c.gridx = 3;
        c.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, pattern));
        panel.add(heightSpinner, c);

        c.gridx = 4;
        c.insets.right = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    protected JPanel createPresetPanel() {
        int n = 11;
        Vector v = new Vector(n);
        // Row-major order of the 3x3 grid shown by the list
        v.add(DisplayMode.TOP_LEFT);
        v.add(DisplayMode.TOP);
        v.add(DisplayMode.TOP_RIGHT);
        v.add(DisplayMode.LEFT);
        v.add(DisplayMode.CENTER);
        v.add(DisplayMode.RIGHT);
        v.add(DisplayMode.BOTTOM_LEFT);
        v.add(DisplayMode.BOTTOM);
        v.add(DisplayMode.BOTTOM_RIGHT);
        
        presetList = new JList(v);
        // HORIZONTAL_WRAP fills rows left to right and wraps so that about four rows are visible.
        // Nine entries therefore come out three per row in the order added, matching the grid
        // positions.
        presetList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        presetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        presetList.setCellRenderer(new ItemCellRenderer2());
        presetList.setVisibleRowCount(4);

        // A one-pixel line in the system control shadow colour frames the list inside the titled
        // border.
        Border border = new LineBorder(SystemColor.controlShadow, 1);
        presetList.setBorder(border);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        Border titledBorder = ComponentFactory.createTitledBorder(presetsBorderTitle);
        panel.setBorder(titledBorder);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        // Full weights and BOTH fill let the list take all of the panel's space when the dialog
        // grows.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        panel.add(presetList, c);

        return panel;
    }

    // First step of decoding an obfuscated string literal
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Only single-character input receives this mask; other lengths are returned as their raw
        // characters.
        if (chars.length == 1)
            chars[0] ^= (char) 0x2d;
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String fromXorChars(char[] chars) {
        // The key repeats every five positions over the whole array, which is changed in place;
        // intern returns the shared pooled instance for equal text.
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 73;
                case 1 -> 123;
                case 2 -> 111;
                case 3 -> 125;
                default -> 45;
            };
        return new String(chars).intern();
    }
}
