/*
 * Edits a ShapeStyle through a titled panel laid out as a single horizontal row: a fill colour
 * button, a line width spinner in percent, and a second colour button paired with an opacity
 * spinner, split by vertical separators. setStyle copies a style into the controls and getValue
 * builds a fresh ShapeStyle from them, so values pass through and back with the line width rounded
 * to whole percent. Either colour button opens a colour dialog kept on the owning
 * ColorChooserDialog, created on first use and reused afterwards.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolButton;
import com.lorrodor.shasta.util.TextFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

class ZoomPanel extends JPanel implements ActionListener
{
    /**
     * firstButton holds the fill colour and secondButton the colour written back as the stroke
     * colour; this panel listens to both.
     */
    private ColorButton firstButton;
    private ColorButton secondButton;

    /**
     * firstSpinner holds line width as a percentage from 0 to 100; secondSpinner holds opacity
     * from 0 to 50.
     */
    private JSpinner firstSpinner;
    private JSpinner secondSpinner;

    /**
     * The owning dialog, through which a single colour dialog is stored and shared by openChooser.
     */
    final ColorChooserDialog ccd;

    public ZoomPanel(ColorChooserDialog ccd, String title)
    {
        this.ccd = ccd;

        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(title));

        // The buttons must exist before the rows are built, since createIconSpinnerRow and
        // createSecondRow place them.
        firstButton = createToggleButton(ColorChooserDialog.getFillColorLabel());
        secondButton = createToggleButton(ColorChooserDialog.getStrokeColorLabel());

        firstSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        secondSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));

        // matchSize runs before the rows, so both spinners start with the same size and
        // matchHeight later changes only their preferred height.
        matchSize(new JComponent[]{firstSpinner, secondSpinner});

        // Icon names are built from strings[2] followed by strings[3] or strings[4] inside the row
        // builders.
        addRow(createIconSpinnerRow(firstButton, strings[3], ColorChooserDialog.getFillColorLabel()));
        addSeparator();
        addRow(createSpinnerRow(firstSpinner, strings[4], ColorChooserDialog.getLineWidthLabel()));
        addSeparator();
        addRow(createSecondRow());

        GridBagConstraints constraints = new GridBagConstraints();
        // Rows and separators each take the next free column; after three rows and two separators
        // the count is 5, so the glue lands in column 5 and absorbs extra space to keep the rows
        // packed left.
        constraints.gridx = getComponentCount();
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * Lays out an icon, a 2-pixel gap and the given button; the icon's tooltip names what the
     * button edits.
     */
    private JPanel createIconSpinnerRow(ToolButton button, String labelImage, String tooltipText)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridx = 0;
        constraints.gridy = 0;

        JLabel iconLabel = new JLabel(QResourceManager.getInstance().getImage(strings[2] + labelImage));
        iconLabel.setOpaque(false);
        iconLabel.setToolTipText(tooltipText);
        panel.add(iconLabel, constraints);

        constraints.gridx += 1;
        panel.add(Box.createHorizontalStrut(2), constraints);

        constraints.gridx += 1;
        panel.add(button, constraints);

        panel.setOpaque(false);
        return panel;
    }

    private JComponent createSpinnerRow(JSpinner spinner, String labelImage, String tooltipText)
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Constraints are copied on add, so the icon keeps 2-pixel insets while the spinner gets
        // the 4-pixel ones set below.
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        JLabel iconLabel = new JLabel(QResourceManager.getInstance().getImage(strings[2] + labelImage));
        iconLabel.setOpaque(false);
        iconLabel.setToolTipText(tooltipText);
        panel.add(iconLabel, constraints);
        constraints.gridx += 1;
        constraints.insets.left = 4;
        constraints.insets.right = 4;
        // Runs after matchSize, so the spinner keeps its matched width but takes the icon's
        // height.
        matchHeight(iconLabel, spinner);
        TextFormatter.setTooltipRecursively(spinner, tooltipText);
        panel.add(spinner, constraints);
        return panel;
    }

    /**
     * Same icon, gap and button pattern as createIconSpinnerRow, with the opacity spinner
     * appended; this icon uses strings[0] without the strings[2] prefix.
     */
    private JPanel createSecondRow()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        JLabel iconLabel = new JLabel(QResourceManager.getInstance().getImage(strings[0]));
        iconLabel.setOpaque(false);
        iconLabel.setToolTipText(ColorChooserDialog.getStrokeLabel());
        panel.add(iconLabel, constraints);

        constraints.gridx += 1;
        panel.add(Box.createHorizontalStrut(2), constraints);

        constraints.gridx += 1;
        panel.add(secondButton, constraints);
        constraints.gridx += 1;
        // The left inset applies only to the spinner added below.
        constraints.insets.left = 2;

        matchHeight(iconLabel, secondSpinner);
        TextFormatter.setTooltipRecursively(secondSpinner, ColorChooserDialog.getOpacityLabel());
        panel.add(secondSpinner, constraints);

        panel.setOpaque(false);
        return panel;
    }

    /**
     * Both colour buttons share the strings[1] icon and report clicks to actionPerformed here.
     */
    private ColorButton createToggleButton(String tooltipText)
    {
        ColorButton button = new ColorButton();

        button.setIcon(QResourceManager.getInstance().getImage(strings[1]));
        button.addActionListener(this);
        button.setToolTipText(tooltipText);

        return button;
    }

    private void addRow(Component component)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        // Placing each component at the current component count puts them in adding order, one
        // column each.
        constraints.gridx = getComponentCount();
        constraints.insets.left = 2;
        add(component, constraints);
    }

    /**
     * The separator fills the row's full height through weighty 1 and VERTICAL fill, with 2 pixels
     * on each side.
     */
    private void addSeparator()
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = getComponentCount();
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        add(new JSeparator(JSeparator.VERTICAL), constraints);
    }

    /**
     * Only the preferred size changes; the minimum and maximum sizes set by matchSize stay as they
     * were.
     */
    private void matchHeight(JLabel label, JSpinner spinner)
    {
        Dimension labelSize = label.getPreferredSize();
        Dimension spinnerSize = spinner.getPreferredSize();
        spinner.setPreferredSize(new Dimension(spinnerSize.width, labelSize.height));
    }

    private void matchSize(JComponent[] components)
    {
        // Example: preferred sizes 40x20 and 35x22 give both components 40x22 as preferred,
        // minimum and maximum size.
        int maxHeight = 0;
        int maxWidth = 0;
        Dimension size;
        for (int c = 0; c < components.length; c++)
        {
            Dimension preferred = components[c].getPreferredSize();
            maxHeight = preferred.height > maxHeight ? preferred.height : maxHeight;
            maxWidth = preferred.width > maxWidth ? preferred.width : maxWidth;
        }
        size = new Dimension(maxWidth, maxHeight);
        for (int i = 0; i < components.length; i++)
        {
            components[i].setPreferredSize(size);
            components[i].setMaximumSize(size);
            components[i].setMinimumSize(size);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // The cast holds because only the two colour buttons register this listener; any other
        // ColorButton source would keep the generic colour title.
        ColorButton source = (ColorButton) event.getSource();
        String title = ColorChooserDialog.getColorLabel();
        if (source == firstButton)
        {
            title = ColorChooserDialog.getFillColorLabel();
        }
        if (source == secondButton)
        {
            title = ColorChooserDialog.getStrokeColorLabel();
        }
        openChooser((ColorButton) event.getSource(), title);
    }

    private void openChooser(ColorButton button, String title)
    {
        // The colour dialog is created once per owner and reused; its colour is taken from the
        // button only at creation, so later openings start from the colour it last held.
        if (ColorChooserDialog.getColorDialog(ccd) == null)
        {
            ColorChooserDialog.setColorDialog(ccd, new ColorChooserDialog2(ccd, title, false));
            ColorChooserDialog.getColorDialog(ccd).setColor(button.getColor());
        }

        ColorChooserDialog.getColorDialog(ccd).setTitle(title);

        Point p = button.getLocation();
        Dimension size = button.getSize();

        // The button's location is relative to its parent, so it is converted to screen
        // coordinates; a button at screen (300, 200) with height 24 puts the dialog at (300, 224),
        // just below it.
        SwingUtilities.convertPointToScreen(p, button.getParent());
        ColorChooserDialog.getColorDialog(ccd).setLocation(p.x, p.y + size.height);

        // The button changes only when showDialog returns true; otherwise its colour is kept.
        if (ColorChooserDialog.getColorDialog(ccd).showDialog())
        {
            button.setColor(ColorChooserDialog.getColorDialog(ccd).getColor());
        }
    }

    public void setStyle(ShapeStyle style)
    {
        // Line width is scaled to a percentage and rounded: 0.456 becomes 45.6 and then 46.
        final Integer percent = Integer.valueOf(Math.round(style.getLineWidth() * 100.0f));

        firstButton.setColor(style.getFillColor());
        secondButton.setColor(style.getLineColor());

        firstSpinner.setValue(percent);
        secondSpinner.setValue(new Integer(style.getOpacity()));
    }

    /**
     * Builds a new style on each call, reversing setStyle's scaling: a spinner value of 46 gives a
     * line width of 0.46.
     */
    public ShapeStyle getValue()
    {
        ShapeStyle style = new ShapeStyle();
        Float lineWidth = Float.valueOf(((Number) firstSpinner.getValue()).floatValue() / 100.0f);
        int opacity = ((Number) secondSpinner.getValue()).intValue();
        style.setFillColor(firstButton.getColor());
        style.setLineWidth(lineWidth.floatValue());
        style.setStrokeColor(secondButton.getColor());
        style.setOpacity(opacity);
        return style;
    }

    /**
     * Image resource names: [0] and [1] are used whole, and [2] is a prefix joined to [3] or [4].
     */
    private static final String[] strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Unmasks a string constant stored XOR-encoded in the class file
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        // Each character is XORed with a key picked by its position modulo 5: position 6 uses 6 %
        // 5 = 1, key 105; the result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
