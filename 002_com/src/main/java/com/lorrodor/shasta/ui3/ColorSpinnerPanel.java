/*
 * Builds a titled settings panel for a shape's fill color, opacity, line color and line width, and
 * copies those values to and from a ShapeStyle. The constructor creates two color buttons and two
 * spinners first, then lays out three rows with separators between them, one column per child, and
 * ends with stretching glue. Both color buttons send clicks to actionPerformed, which opens a
 * color chooser stored on the owning SettingsDialog and created only once. setValues fills the
 * controls from a style, and getValues builds a new style from them.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColoredButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

class ColorSpinnerPanel extends JPanel implements ActionListener {
    /**
     * Shows and holds the fill color; ShapeStyle's fill color goes here.
     */
    private ColoredButton primaryColorButton;
    /**
     * Shows and holds the line color, placed in the stroke row next to the width spinner.
     */
    private ColoredButton secondaryColorButton;
    /**
     * Holds opacity as a whole percentage from 0 to 100.
     */
    private JSpinner opacitySpinner;
    /**
     * Holds line thickness from 0 to 50.
     */
    private JSpinner widthSpinner;

    /**
     * Its handler slot is where the color chooser is kept, so every panel with the same owner
     * reuses one chooser dialog.
     */
    final SettingsDialog owner;
    /**
     * Five strings filled in order by the static block below; entries 0 and 1 are appended to
     * entry 2 to form image names, and entries 3 and 4 are used as image names directly.
     */
    private static final String[] messages;

    static {
        String[] result = new String[5];
        String[] target = result;
        // Each pass through the loop decodes one text block into slot currentBlockIndex, and
        // previousBlockIndex then picks which slot and state come next.
        int currentBlockIndex = 0;
        String currentBlockText = "";
        int previousBlockIndex = -1;
        while(true) {
            int oldBlock = previousBlockIndex;
            char[] chars = currentBlockText.toCharArray();
            char[] buffer = chars;
            int length = chars.length;
            // Each char is XORed with one of five keys chosen by position mod 5, so the key
            // pattern repeats every five chars.
            for(int pos = 0; (length=length) > pos; pos++) {
                char[] work = buffer;
                int index = pos;
                char c = work[index];
                int key;
                switch(pos % 5) {
                    case 0: {
                        key = 95;
                        break;
                    }
                    case 1: {
                        key = 65;
                        break;
                    }
                    case 2: {
                        key = 27;
                        break;
                    }
                    case 3: {
                        key = 106;
                        break;
                    }
                    default: {
                        key = 45;
                    }
                }
                work[index] = (char)(c ^ key);
            }
            String decoded = new String(buffer).intern();
            int decodedLength = length;
            // The state goes from -1 (default) to 0, 1, 2 and 3, storing slots 0 to 4 in that
            // order; only case 3 leaves the loop, so exactly five passes run.
            switch(oldBlock) {
                case 0: {
                    target[currentBlockIndex] = decoded;
                    target = result;
                    currentBlockIndex = 2;
                    previousBlockIndex = 1;
                    currentBlockText = "";
                    continue;
                }
                case 1: {
                    target[currentBlockIndex] = decoded;
                    target = result;
                    currentBlockIndex = 3;
                    previousBlockIndex = 2;
                    currentBlockText = "";
                    continue;
                }
                case 2: {
                    target[currentBlockIndex] = decoded;
                    target = result;
                    currentBlockIndex = 4;
                    previousBlockIndex = 3;
                    currentBlockText = "";
                    continue;
                }
                case 3: {
                    target[currentBlockIndex] = decoded;
                    break;
                }
                default: {
                    target[currentBlockIndex] = decoded;
                    target = result;
                    currentBlockIndex = 1;
                    previousBlockIndex = 0;
                    currentBlockText = "";
                    continue;
                }
            }
            break;
        }
        messages = result;
    }

    public ColorSpinnerPanel(SettingsDialog owner, String title) {
        super();
        this.owner = owner;

        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(title));

        primaryColorButton = createColorButton(SettingsDialog.getFileLabel());
        secondaryColorButton = createColorButton(SettingsDialog.getHintText());
        opacitySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
        // Gives both spinners the same preferred, minimum and maximum size; the rows built later
        // replace each spinner's preferred height with its icon's height.
        equalizeSizes(new JComponent[] {
            opacitySpinner, widthSpinner
        });
        
        addComponent(createButtonRow(primaryColorButton, messages[0], SettingsDialog.getFileLabel()));

        addSeparator();

        addComponent(createSpinnerRow(opacitySpinner, messages[1], SettingsDialog.getWidthLabel()));

        addSeparator();

        addComponent(createStrokeRow());

        // The glue goes in the column after the last row and takes all spare space (weights 1.0,
        // fill BOTH), so the rows keep their preferred sizes instead of spreading out.
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = getComponentCount();
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }

    /**
     * Lays out an icon label, a 2-pixel strut and the button in columns 0, 1 and 2 of one row; the
     * icon's image name is messages[2] followed by key, and label becomes its tooltip.
     */
    private JPanel createButtonRow(ToolbarButton button, String key, String label) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.VERTICAL;

        cons.gridx = 0;
        cons.gridy = 0;
        Icon icon = QResourceManager.getInstance().getImage(messages[2] + key);
        JLabel label2 = new JLabel(icon);
        label2.setOpaque(false);
        label2.setToolTipText(label);
        panel.add(label2, cons);
        cons.gridx++;
        panel.add(Box.createHorizontalStrut(2), cons);
        cons.gridx++;

        panel.add(button, cons);
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Puts the icon label and the spinner side by side, with 2-pixel insets around the icon and
     * 4-pixel insets around the spinner.
     */
    private JComponent createSpinnerRow(JSpinner spinner, String key, String label) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets.left = 2;
        cons.insets.right = 2;
        Icon icon = QResourceManager.getInstance().getImage(messages[2] + key);
        JLabel label2 = new JLabel(icon);
        label2.setOpaque(false);
        label2.setToolTipText(label);
        panel.add(label2, cons);

        cons.gridx++;
        cons.insets.left = 4;
        cons.insets.right = 4;

        // Must run before the spinner is added so the row lays it out at the icon's height.
        matchSpinnerHeight(label2, spinner);
        Texts.setTooltipRecursive(spinner, label);
        panel.add(spinner, cons);
        return panel;
    }

    /**
     * Builds the line row: an icon with the height label as its tooltip, a strut, the line color
     * button, then the width spinner with a 2-pixel left inset.
     */
    private JPanel createStrokeRow() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        Icon icon = QResourceManager.getInstance().getImage(messages[3]);
        JLabel label2 = new JLabel(icon);
        label2.setOpaque(false);
        label2.setToolTipText(SettingsDialog.getHeightLabel());
        panel.add(label2, cons);
        cons.gridx++;
        panel.add(Box.createHorizontalStrut(2), cons);
        cons.gridx++;

        panel.add(secondaryColorButton, cons);
        cons.gridx++;
        cons.insets.left = 2;

        matchSpinnerHeight(label2, widthSpinner);
        Texts.setTooltipRecursive(widthSpinner, SettingsDialog.getDimensionHint());
        panel.add(widthSpinner, cons);
        panel.setOpaque(false);
        return panel;
    }

    private ColoredButton createColorButton(String hint) {
        ColoredButton button = new ColoredButton();
        button.setIcon(QResourceManager.getInstance().getImage(messages[4]));
        button.addActionListener(this);
        button.setToolTipText(hint);
        return button;
    }

    private void addComponent(Component component) {
        GridBagConstraints cons = new GridBagConstraints();
        // The column index is the number of children already present, so rows and separators
        // appear left to right in the order the constructor adds them.
        cons.gridx = getComponentCount();
        cons.insets.left = 2;
        add(component, cons);
    }

    private void addSeparator() {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = getComponentCount();
        cons.weightx = 0.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.VERTICAL;
        cons.insets.left = 2;
        cons.insets.right = 2;
        add(new JSeparator(JSeparator.VERTICAL), cons);
    }

    /**
     * Keeps the spinner's preferred width and takes the label's preferred height; for example, a
     * 60x20 spinner next to a 16x16 icon becomes 60x16.
     */
    private void matchSpinnerHeight(JLabel label, JSpinner spinner) {
        Dimension labelSize = label.getPreferredSize();
        Dimension spinnerSize = spinner.getPreferredSize();
        spinnerSize = new Dimension(spinnerSize.width, labelSize.height);
        spinner.setPreferredSize(spinnerSize);
    }

    /**
     * When LoggerFactory.stopFlag is zero, the first loop finds the largest preferred width and
     * height over all components, and the second loop sets that size as preferred, minimum and
     * maximum on each one; for example, sizes 50x22 and 44x20 both become 50x22.
     */
    private void equalizeSizes(JComponent[] components) {
		int bits = LoggerFactory.stopFlag;

        int maxHeight = 0;
        int maxWidth = 0;
        int i = 0;
        Dimension maxSize;
        while (true) {
            if (i < components.length) {
                Dimension size = components[i].getPreferredSize();
                maxSize = size;
                if (bits != 0) {
                    break;
                }
                maxHeight = (size.height > maxHeight) ? size.height : maxHeight;
                maxWidth = (size.width > maxWidth) ? size.width : maxWidth;
                i++;
                if (bits == 0) {
                    continue;
                }
            }
            maxSize = new Dimension(maxWidth, maxHeight);
            break;
        }
        i = 0;
        while (i < components.length) {
            components[i].setPreferredSize(maxSize);
            components[i].setMaximumSize(maxSize);
            components[i].setMinimumSize(maxSize);
            i++;
			if (bits != 0) {
                break;
            }
        }
    }


    @Override
    public void actionPerformed(ActionEvent evt) {
        ColoredButton button = (ColoredButton) evt.getSource();
        String label = SettingsDialog.getOptionLabel();
        if (button == primaryColorButton) {
            label = SettingsDialog.getFileLabel();
        }
        if (button == secondaryColorButton) {
            label = SettingsDialog.getHintText();
        }
        showColorPicker((ColoredButton) evt.getSource(), label);
    }

    private void showColorPicker(ColoredButton button, String label) {
        // The chooser is created only once per owner and starts with the color of the button that
        // first opened it; later openings keep the chooser's last color.
        if (SettingsDialog.getHandler(owner) == null) {
            SettingsDialog.setHandler(owner, new ColorChooserDialog(owner, label, false));
            SettingsDialog.getHandler(owner).setColor(button.getFillColor());
        }

        SettingsDialog.getHandler(owner).setTitle(label);
        Point loc = button.getLocation();
        Dimension size = button.getSize();
        // getLocation is relative to the parent, so the point is converted to screen coordinates.
        // The chooser then opens just below the button: a button at screen y 200 with height 24
        // puts its top at y 224.
        SwingUtilities.convertPointToScreen(loc,button.getParent());
        SettingsDialog.getHandler(owner).setLocation(loc.x, loc.y + size.height);
        // The button's color changes only when showModal returns true.
        if (SettingsDialog.getHandler(owner).showModal()) {
            button.setFillColor(SettingsDialog.getHandler(owner).getColor());
        }
    }

    public void setValues(ShapeStyle shapeStyle) {
        // Opacity is a fraction turned into a rounded percent, for example 0.375 becomes 37.5 and
        // rounds to 38.
        Integer intOpacity = new Integer(Math.round(shapeStyle.getOpacity() * 100.0F));
        
        primaryColorButton.setFillColor(shapeStyle.getFillColor());
        secondaryColorButton.setFillColor(shapeStyle.getLineColor());
        opacitySpinner.setValue(intOpacity);
        widthSpinner.setValue(new Integer(shapeStyle.getThickness()));
    }

    public ShapeStyle getValues() {
        ShapeStyle shapeStyle = new ShapeStyle();
        // This reverses the setValues scaling: a spinner value of 38 gives opacity 0.38.
        Float opacity = new Float(((Number)opacitySpinner.getValue()).floatValue() / 100.0F);
        int thickness = ((Number)widthSpinner.getValue()).intValue();

		shapeStyle.setFillColor(primaryColorButton.getFillColor());
        shapeStyle.setOpacity(opacity.floatValue());
        shapeStyle.setLineColor(secondaryColorButton.getFillColor());
        shapeStyle.setThickness(thickness);
        return shapeStyle;
    }

}
