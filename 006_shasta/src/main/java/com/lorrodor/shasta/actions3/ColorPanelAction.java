/*
 * A singleton stroke-color action for the shape chosen by getTargetShape, which is the selection
 * when that is a BaseNode and otherwise the pen from HighlightAction.instance. getColor reads that
 * shape's stroke color and falls back to black. setColor wraps the change in beginEdit and
 * endEdit, then notifies DocumentManager. createPanel builds a horizontal row holding an icon
 * label, a 2-pixel gap and the tool item from createToolItem.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("unused")
public class ColorPanelAction extends ColorAction {

    public static ColorPanelAction instance;
    private static final String[] strings;

    static {
        // The table is filled before the instance is built, because the constructor reads entry 1
        // for the action name.
        strings = new String[] {decode(""), decode("")};
        instance = new ColorPanelAction();
    }

    protected ColorPanelAction() {
        super(strings[1], null);
    }

    public JPanel createPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setOpaque(false);
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.X_AXIS));

        // The label shows the image named by entry 0 and takes the action's own short description
        // as its tooltip.
        JLabel jLabel = new JLabel(QResourceManager.getInstance().getImage(strings[0]));
        jLabel.setOpaque(false);
        jLabel.setToolTipText(getShortDescription());

        jPanel.add(jLabel);
        jPanel.add(Box.createHorizontalStrut(2));

        jPanel.add(createToolItem());

        return jPanel;
    }

    @Override
    public Color getColor() {
        BaseNode shapeElement = getTargetShape();

        if (shapeElement != null) {
            return shapeElement.getStrokeColor();
        }

        // Black is returned only when getTargetShape gives null, meaning there is no BaseNode
        // selection and the pen is also null.
        return Color.BLACK;
    }

    @Override
    protected Node getTarget() {
        return getTargetShape();
    }

    @Override
    public void setColor(Color color) {
        BaseNode shapeElement = getTargetShape();

        if (shapeElement != null) {
            // With no target, no edit is opened and no notification is sent; otherwise the edit is
            // closed before listeners are told of the change.
            beginEdit();

            shapeElement.setStrokeColor(color);

            endEdit();

            DocumentManager.getInstance().notifyUpdated(shapeElement);
        }
    }

    protected BaseNode getTargetShape() {
        Object object = SelectionManager.getInstance().getSelection();

        // Any selection that is not a BaseNode, including no selection, falls through to the pen.
        if (object != null && object instanceof BaseNode) {
            return (BaseNode) object;
        }

        return HighlightAction.instance.getPen();
    }

    /** Reverses the XOR masking of the string table. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle with the character index modulo 5, and XOR with the same key restores
            // each character.
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
