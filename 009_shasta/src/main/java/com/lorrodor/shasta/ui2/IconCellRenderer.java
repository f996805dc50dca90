/*
 * Draws list cells whose values are Integer type codes as centred icons with no text. Each cell
 * gets a tooltip from RichTextElement.styleKeyAt for its code. Code 0 uses a fixed RichTextElement
 * icon, while codes 1 to 11 take their icons from the skin currently selected in the owning
 * DialogWindow, so changing that skin changes the icons on the next repaint.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.store.FrameSkin;
import com.lorrodor.shasta.store.LocalDataManager;

class IconCellRenderer extends DefaultListCellRenderer {
    /**
     * A single 6-pixel empty border is shared by every render.
     */
    private Border cellBorder = new EmptyBorder(6, 6, 6, 6);

    final DialogWindow owner;

    public IconCellRenderer(DialogWindow window) {
        super();
        this.owner = window;
        // This icon only lasts until the first render, because the superclass call there resets
        // the icon.
        setIcon(LocalDataManager.getInstance().getIndexStore().getType6Icon());
        setBorder(cellBorder);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        int flag = ItemEditorDialog.controlFlag;
        // For a non-Icon value, the superclass sets the text to the value's string, clears the
        // icon and sets a focus or no-focus border, which is why text, icon and border are all set
        // again below.
        super.getListCellRendererComponent(list, value, index, selected, focused);
        setText(null);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The value must be a non-null Integer: any other object throws ClassCastException, and
        // null fails at intValue.
        Integer type = (Integer) value;
        FrameSkin clipsList = owner.getSelectedSkin();
        setBorder(cellBorder);
        setToolTipText(RichTextElement.styleKeyAt(type.intValue()));
        // A case falls through to the next one only when the control flag is set.
        switch (type.intValue()) {
            // Code 0 does not read the skin, so it still gets its icon when no skin is selected.
            case 0:
                setIcon(RichTextElement.TYPE0_ICON);
                if (flag == 0) {
                    return this;
                }
            case 1:
                setIcon(clipsList.getType1Icon());
                if (flag == 0) {
                    return this;
                }
            case 2:
                setIcon(clipsList.getType2Icon());
                if (flag == 0) {
                    return this;
                }
            case 3:
                setIcon(clipsList.getType3Icon());
                if (flag == 0) {
                    return this;
                }
            case 7:
                setIcon(clipsList.getType7Icon());
                if (flag == 0) {
                    return this;
                }
            case 6:
                setIcon(clipsList.getType6Icon());
                if (flag == 0) {
                    return this;
                }
            case 9:
                setIcon(clipsList.getType9Icon());
                if (flag == 0) {
                    return this;
                }
            case 8:
                setIcon(clipsList.getType8Icon());
                if (flag == 0) {
                    return this;
                }
            case 4:
                setIcon(clipsList.getType4Icon());
                if (flag == 0) {
                    return this;
                }
            case 5:
                setIcon(clipsList.getType5Icon());
                if (flag == 0) {
                    return this;
                }
            case 11:
                setIcon(clipsList.getType11Icon());
                if (flag == 0) {
                    return this;
                }
            case 10:
                setIcon(clipsList.getType10Icon());
                return this;
            // Any other code shows a blank cell with only the tooltip, since the superclass call
            // cleared the icon and the text was set to null.
            default:
                return this;
        }
    }
}
