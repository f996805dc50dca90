/*
 * Builds a dialog that shows a current width and height, lets the user enter a new size with two
 * spinners, and offers a single choice among nine DisplayMode presets. createMainComponent stacks
 * three titled panels, and their builders store the labels, spinners and list in fields. The
 * public methods then fill those fields (showSizeLabels, setSizeRange, selectPreset) or read them
 * (getChosenSize, getSelectedPreset), so they need the panels to exist first. All caption texts
 * come from QResourceManager in the static initializer, looked up with keys built by the two XOR
 * helpers.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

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
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

public class CanvasSizeDialog extends TwoButtonDialog2
{

    // These fields are only set by the static initializer.
    private static final String dialogTitle;
    private static final String sizeBorderTitle;
    private static final String spinnerBorderTitle;
    private static final String widthLabelText;
    private static final String heightLabelText;
    private static final String presetBorderTitle;

    // These fields are set while the panels are built.
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JList presetList;

    // Format pattern for the spinner editors.
    private static final String editorPattern = xorToString(xorChars(""));

    /**
     * Constructs a new <code>CanvasSizeDialog</code>.
     *
     * @param owner
     *            the dialog from which this dialog is launched.
     */
    public CanvasSizeDialog(final Dialog owner)
    {
        // dialogTitle is already set here, because the static initializer runs when the class is
        // initialized, before any constructor.
        super(owner, dialogTitle);
    }

    /**
     * Constructs a new <code>CanvasSizeDialog</code>.
     *
     * @param owner
     *            the frame from which this dialog is launched.
     */
    public CanvasSizeDialog(final Frame owner)
    {
        super(owner, dialogTitle);
    }

    /**
     * Displays the specified size in the proper labels.
     *
     * @param size
     *            the size to display.
     */
    public void showSizeLabels(final Dimension size)
    {
        // A null size, or labels not yet built by createSizeLabelsPanel, ends in a
        // NullPointerException.
        widthLabel.setText(Integer.toString(size.width));
        heightLabel.setText(Integer.toString(size.height));
    }

    /**
     * Creates the models for the size spinners.
     *
     * @param min
     *            the absolute minimum size.
     * @param cur
     *            the current size.
     */
    public void setSizeRange(final Dimension min, final Dimension cur)
    {
        // Both models use the fixed upper bound 2000 and step 1. SpinnerNumberModel throws
        // IllegalArgumentException unless min <= cur <= 2000 on each axis; for example, min width
        // 100 with current width 50 fails.
        widthSpinner.setModel(new SpinnerNumberModel(cur.width, min.width, 2000,
                1));
        heightSpinner.setModel(new SpinnerNumberModel(cur.height, min.height,
                2000, 1));
        // The replacement editors are built without editorPattern, so they use the default format
        // for the new models.
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));
        // Dimension.getWidth returns a double, so after this call the spinner value is a Double
        // rather than an Integer.
        widthSpinner.setValue(cur.getWidth());
        heightSpinner.setValue(cur.getHeight());
    }

    /**
     * Returns the size set by the user.
     *
     * @return the size from the dialog.
     */
    public Dimension getChosenSize()
    {
        // Reading through Number.intValue accepts both Integer values and the Double values stored
        // by setSizeRange, and drops any fraction; for example, 640.0 gives 640.
        return new Dimension(((Number)widthSpinner.getValue()).intValue(),
                ((Number)heightSpinner.getValue()).intValue());
    }

    /**
     * Selects the specified preset size.
     *
     * @param format
     *            the image format needing to be selected.
     */
    public void selectPreset(final DisplayMode format)
    {
        // Passing true scrolls the list to the match. A null format, or one not among the nine
        // presets, clears the selection instead.
        presetList.setSelectedValue(format, true);
    }

    /**
     * Returns the selected preset, if any.
     *
     * @return the selected preset or <code>null</code> if there is none.
     */
    public DisplayMode getSelectedPreset()
    {
        // With single selection there is at most one value. The result is null when nothing is
        // selected.
        return (DisplayMode)presetList.getSelectedValue();
    }

    @Override
    protected JComponent createMainComponent()
    {
        // The three panels share column 0 in rows 0, 1 and 2, and each is stretched to the full
        // width.
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();

        // Size labels panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createSizeLabelsPanel(), gbc);

        // Size spinners panel
        gbc.gridy++;
        // GridBagLayout copies the constraints on each add, so this top inset also applies to the
        // preset panel added next, while the labels panel keeps no top inset.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createSpinnerPanel(), gbc);

        // Preset panel
        gbc.gridy++;
        panel.add(createPresetPanel(), gbc);
        return panel;
    }

    protected JPanel createSizeLabelsPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // The row is caption, value, caption, value, glue. A single gbc is changed between adds,
        // so each setting carries over to later cells until it is reset.
        panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));

        // Width
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(widthLabelText), gbc);

        // Width label
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        widthLabel = new JLabel();
        panel.add(widthLabel, gbc);

        // Height
        gbc.gridx++;
        // The larger left inset separates the height pair from the width pair, while
        // getVerticalGap spaces each caption from its value.
        gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(heightLabelText), gbc);

        // Height label
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightLabel = new JLabel();
        panel.add(heightLabel, gbc);

        // Glue
        gbc.gridx++;
        // The glue has weightx 1, so it absorbs all spare width and keeps the captions and values
        // packed at the left.
        gbc.insets.right = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);
        return panel;
    }

    /**
     * Follows the same cell layout as createSizeLabelsPanel, with spinners in place of the value
     * labels.
     */
    protected JPanel createSpinnerPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        panel.setBorder(ComponentFactory.createTitledBorder(spinnerBorderTitle));

        // Width
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(widthLabelText), gbc);

        // Width spinner
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // This model, with value 0 in the range 0 to 2000, only holds the place until setSizeRange
        // installs the real limits.
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, editorPattern));
        panel.add(widthSpinner, gbc);

        // Height
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(heightLabelText), gbc);

        // Height spinner
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, editorPattern));
        panel.add(heightSpinner, gbc);

        // Glue
        gbc.gridx++;
        gbc.insets.right = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);
        return panel;
    }

    protected JPanel createPresetPanel()
    {
        // The capacity is 11 but nine values are added; their order sets where each one appears as
        // the list wraps horizontally.
        final Vector list = new Vector(11);
        list.add(DisplayMode.TOP_LEFT);
        list.add(DisplayMode.TOP);
        list.add(DisplayMode.TOP_RIGHT);
        list.add(DisplayMode.LEFT);
        list.add(DisplayMode.CENTER);
        list.add(DisplayMode.RIGHT);
        list.add(DisplayMode.BOTTOM_LEFT);
        list.add(DisplayMode.BOTTOM);
        list.add(DisplayMode.BOTTOM_RIGHT);
        presetList = new JList(list);
        presetList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        presetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        presetList.setCellRenderer(new DisplayModeCellRenderer());
        // With HORIZONTAL_WRAP and a positive visible row count, Swing wraps the cells to give
        // that many rows.
        presetList.setVisibleRowCount(4);
        presetList.setBorder(new LineBorder(SystemColor.controlShadow, 1));

        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        panel.setBorder(ComponentFactory.createTitledBorder(presetBorderTitle));

        // Preset list
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        // weighty 1 with BOTH lets the list fill all the space the panel gets.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(presetList, gbc);
        return panel;
    }

    /**
     * Works on the fresh copy from toCharArray. Only a one-character input has that character
     * XORed with 60; every other length is returned unchanged.
     */
    private static char[] xorChars(String param)
    {
        char[] array = param.toCharArray(), array2 = array;
        if (array.length == 1)
        {
            array2[0] ^= 60;
            return array2;
        }
        return array2;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 115, 120, 82, 89, then
     * 60. For example, index 6 gives 6 % 5 = 1 and key 120. Interning returns the pooled instance
     * of the result.
     */
    private static String xorToString(char[] array)
    {
        char[] array2 = array;
        int length = array.length;
        for (int i = 0; length > i; i++)
        {
            final char[] array4 = array2;
            final int n = i;
            final char c = array4[n];
            final int n2;
            switch (i % 5)
            {
                case 0:
                {
                    n2 = 115;
                    break;
                }
                case 1:
                {
                    n2 = 120;
                    break;
                }
                case 2:
                {
                    n2 = 82;
                    break;
                }
                case 3:
                {
                    n2 = 89;
                    break;
                }
                default:
                {
                    n2 = 60;
                    break;
                }
            }
            array4[n] = (char)(c ^ n2);
        }
        return new String(array2).intern();
    }

    /**
     * Each text is fetched through its own XOR-built key, in this order: dialog title, size
     * border, spinner border, width caption, height caption, preset border.
     */
    static
    {
        QResourceManager instance = QResourceManager.getInstance();
        dialogTitle = instance.getString(xorToString(xorChars("")));
        instance = QResourceManager.getInstance();
        sizeBorderTitle = instance.getString(xorToString(xorChars("")));
        instance = QResourceManager.getInstance();
        spinnerBorderTitle = instance.getString(xorToString(xorChars("")));
        instance = QResourceManager.getInstance();
        widthLabelText = instance.getString(xorToString(xorChars("")));
        instance = QResourceManager.getInstance();
        heightLabelText = instance.getString(xorToString(xorChars("")));
        instance = QResourceManager.getInstance();
        presetBorderTitle = instance.getString(xorToString(xorChars("")));
    }

}
