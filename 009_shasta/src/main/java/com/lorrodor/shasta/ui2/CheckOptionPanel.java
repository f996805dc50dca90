package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog that adds a radio button option to the item properties.
 */
public class CheckOptionPanel extends ItemPropertiesDialog {

    /**
     * The label of the radio button.
     */
    protected static final String checkLabel = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));

    /**
     * The radio button for the option.
     */
    protected JRadioButton checkBox;

    /**
     * The constructor.
     * <p/>
     *
     * @param frame       The parent frame.
     * @param collapsable The flag passed on to the base dialog.
     */
    public CheckOptionPanel(Frame frame, boolean collapsable) {
        super(frame, collapsable);
    }

    /**
     * Initialize the display panel with the state of a model node.
     * <p/>
     *
     * @param shape The shape to set the values from.
     */
    @Override
    public void load(Node shape) {
        super.load(shape);
        RichTextElement proxy = (RichTextElement) shape;
        checkBox.setSelected(proxy.isFlagged());
        if (proxy.isFlagged()) {
            rangeSpinner.setValue(new Double(0.0));
        }
    }

    /**
     * Set the model object with the settings on this dialog.
     * <p/>
     *
     * @param shape The shape to save the values to.
     */
    @Override
    public void save(Node shape) {
        super.save(shape);
        ((RichTextElement) shape).setFlagged(checkBox.isSelected());
    }

    /**
     * Builds the panel for the timed settings section.
     * <p/>
     *
     * @return The panel.
     */
    @Override
    protected JPanel createTimedPanel() {
        JPanel panel = super.createTimedPanel();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets.left = 0;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        checkBox = new JRadioButton(checkLabel);
        panel.add(checkBox, constraints);
        timedGroup.add(checkBox);
        return panel;
    }

    private static char[] decodeChars(final String str) {
        char[] a = str.toCharArray();
        return a;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, length = c.length; i < length; i++) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0:
                    yield 0x73;
                case 1:
                    yield 0x51;
                case 2:
                    yield 0x14;
                case 3:
                    yield 0x46;
                default:
                    yield 0x18;
            });
        }
        return new String(c).intern();
    }
}
