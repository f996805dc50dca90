package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ColorButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DisplayFormat;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the color picker panel that sets the color for settings.
 */
class ColorPickerPanel extends JPanel implements ActionListener {

    /**
     * Creates a new color picker panel with the specified owner.
     *
     * @param owner  the settings dialog that this panel is part of
     * @param title  the title for the border
     */
     public ColorPickerPanel(SettingsDialog owner, String title) {
        this.owner = owner;

        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(title));

        // Create property controls
        fgButton = createColorButton(SettingsDialog.getHostLabel());
        bgButton = createColorButton(SettingsDialog.getPortLabel());
        opacitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        sizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));

        // Make all spinners match in size
        equalizeSizes(new JComponent[] {opacitySpinner, sizeSpinner});

        // Add all controls to panel
        addComponent(makeLabeledRow(fgButton, RK[4], SettingsDialog.getHostLabel()));
        addSeparator();
        addComponent(makeSpinnerRow(opacitySpinner, RK[3], SettingsDialog.getUserLabel()));
        addSeparator();
        addComponent(makeBottomRow());

        // Add glue after the last control
        GridBagConstraints c = new GridBagConstraints();
        c.gridx   = getComponentCount();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill    = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }


    /**
     * Creates and returns a standard row of params information and
     * color button.
     *
     * @param button  the color picker button to use for this row
     * @param key     the label for the row
     * @param tip     the tooltip for the label
     */
    private JPanel makeLabeledRow(ToolbarButton button, String key, String tip) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill  = GridBagConstraints.VERTICAL;
        c.gridx = 0;
        c.gridy = 0;

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(RK[1] + key));
        label.setOpaque(false);
        label.setToolTipText(tip);

        panel.add(label, c);
        c.gridx++;
        panel.add(Box.createHorizontalStrut(2), c);
        c.gridx++;
        panel.add(button, c);
        panel.setOpaque(false);

        return panel;
    }


    /**
     * Creates and returns a panel containing a label and a spinner.
     *
     * @param spinner  the spinner to use for this row
     * @param key      the label for the row
     * @param tip      the tooltip for the label
     */
    private JComponent makeSpinnerRow(JSpinner spinner, String key, String tip) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.left = 2;
        c.insets.right = 2;

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(RK[1] + key));
        label.setOpaque(false);
        label.setToolTipText(tip);
        panel.add(label, c);

        c.gridx++;
        c.insets.left = 4;
        c.insets.right = 4;
        matchHeight(label, spinner);
        DisplayFormat.setTooltipRecursive(spinner, tip);
        panel.add(spinner, c);

        return panel;
    }


    /**
     * Creates and returns a standard row of params information and
     * color button.
     */
    private JPanel makeBottomRow() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(RK[2]));
        label.setOpaque(false);
        label.setToolTipText(SettingsDialog.getPasswordLabel());
        panel.add(label, c);

        c.gridx++;
        panel.add(Box.createHorizontalStrut(2), c);
        c.gridx++;
        panel.add(bgButton, c);
        c.gridx++;
        c.insets.left  = 2;

        // Align label with sizeSpinner
        matchHeight(label, sizeSpinner);
        DisplayFormat.setTooltipRecursive(sizeSpinner, SettingsDialog.getTimeoutLabel());
        panel.add(sizeSpinner, c);

        panel.setOpaque(false);

        return panel;
    }


    /**
     * Creates and returns a the button thats displays a color picker.
     */
    private ColorButton createColorButton(String tip) {
        ColorButton button = new ColorButton();
        button.setIcon(QResourceManager.getInstance().getImage(RK[0]));
        button.addActionListener(this);
        button.setToolTipText(tip);

        return button;
    }


    /**
     * Adds a component to this panel
     */
    private void addComponent(Component component) {
        GridBagConstraints c = new GridBagConstraints();

        c.gridx       = getComponentCount();
        c.insets.left = 2;
        add(component, c);
    }


    /**
     * Adds a separator to the panel
     */
    private void addSeparator() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx  = getComponentCount();
        c.weightx = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.left  = 2;
        c.insets.right = 2;

        add(new JSeparator(SwingConstants.VERTICAL), c);
    }


    /**
     * Make the preferred height of field match lable
     */
    private void matchHeight(JLabel label, JSpinner spinner) {
        Dimension dim1 = label.getPreferredSize();
        Dimension dim2 = spinner.getPreferredSize();

        spinner.setPreferredSize(new Dimension(dim2.width, dim1.height));
    }


    /**
     * Equalizes the size of all of the item in the list
     *
     * @param items  the list of spinners to modify
     */
    private void equalizeSizes(JComponent[] items) {
        // Get largest width and height
        int width  = 0;
        int height = 0;

        for(int i = 0; i < items.length; i++) {
            Dimension size = items[i].getPreferredSize();

            if (size.height > height) {
                height = size.height;
            }

            if (size.width > width) {
                width = size.width;
            }
        }

        Dimension size = new Dimension(width, height);

        for(int i = 0; i < items.length; i++) {
            items[i].setPreferredSize(size);
            items[i].setMaximumSize(size);
            items[i].setMinimumSize(size);
        }
    }


    /**
     * The action for one of the buttons was performed.
     *
     * @param event  the action event that occurred
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Determine which button was used
        ColorButton button = (ColorButton) event.getSource();
        String      tip    = SettingsDialog.getRetryLabel();

        if (button == fgButton) {
            tip = SettingsDialog.getHostLabel();
        }

        if (button == bgButton) {
            tip = SettingsDialog.getPortLabel();
        }

        showPicker((ColorButton) event.getSource(), tip);
    }


    /**
     * Shows the color picker dialog for the specified button.
     *
     * @param button  the button to edit
     * @param tip     the title for the dialog
     */
    private void showPicker(ColorButton button, String tip) {
        // Make sure we have a picker dialog
        if (SettingsDialog.getHandler(owner) == null) {
            SettingsDialog.setHandler(owner, new ColorChooserDialog(owner, tip, false));
            SettingsDialog.getHandler(owner).setColor(button.getColor());
        }

        // Set title and location for dialog
        SettingsDialog.getHandler(owner).setTitle(tip);
        Point     point = button.getLocation();
        Dimension size  = button.getSize();
        SwingUtilities.convertPointToScreen(point, button.getParent());
        SettingsDialog.getHandler(owner).setLocation(point.x, point.y + size.height);

        // Show dialog and get newly selected color
        if (SettingsDialog.getHandler(owner).showModal()) {
            button.setColor(SettingsDialog.getHandler(owner).getColor());
        }
    }


    /**
     * Sets the colors and thickness for this panel to use.
     *
     * @param style  the color and thickness to set
     */
    public void setColor(ShapeStyle style) {
        Integer  percent    = new Integer(Math.round(style.getOpacity() * 100));

        fgButton.setColor(style.getFillColor());
        bgButton.setColor(style.getLineColor());
        opacitySpinner.setValue(percent);
        sizeSpinner.setValue(new Integer(style.getThickness()));
    }


    /**
     * Returns the current colors and thickness for this panel.
     *
     * @return The style for this panel
     */
    public ShapeStyle getColor() {
        ShapeStyle style     = new ShapeStyle();
        Float       opacity  = new Float(((Number) opacitySpinner.getValue()).floatValue() / 100);
        int         size     = ((Number) sizeSpinner.getValue()).intValue();

        style.setFillColor(fgButton.getColor());
        style.setOpacity(opacity.floatValue());
        style.setLineColor(bgButton.getColor());
        style.setThickness(size);

        return style;
    }

    private ColorButton fgButton;
    private ColorButton bgButton;
    private JSpinner opacitySpinner;
    private JSpinner sizeSpinner;

    final   SettingsDialog owner;
    private static final String[] RK;

    // Decode the resource keys
    static {
        String[] encoded = {"", "", "", "", ""};
        RK = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();

            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }

            RK[i] = new String(chars).intern();
        }
    }
}
