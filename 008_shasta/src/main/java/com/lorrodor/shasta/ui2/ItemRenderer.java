/*
 * Draws each list entry as a centred icon with a tooltip and no text, where the entry is an
 * Integer code. The tooltip comes from TextViewlet.getKindKey for that code. Code 0 always uses
 * the fixed TextViewlet balloon icon. Codes 1 to 11 take their icon from the ToolbarLayout that
 * the owning TypeCountDialog reports as selected at the moment of painting, so a change of
 * selection shows on the next repaint.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Renders mode values as icons with tooltips.
 */
class ItemRenderer extends DefaultListCellRenderer {

    final TypeCountDialog  themeHolder;
    /**
     * One shared 6-pixel padding border, set in the constructor and again on every render.
     */
    private Border          border          = new EmptyBorder(6, 6, 6, 6);

    public ItemRenderer(TypeCountDialog themeHolder) {
        this.themeHolder = themeHolder;

        AssetManager assets = AssetManager.getInstance();
        setIcon(assets.getSettings().getTopIcon());
        setBorder(border);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean hasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
                hasFocus);

        // The superclass put the value's string form, such as "5", into the label; clearing it
        // leaves only the icon.
        setText(null);

        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);

        Integer mode = (Integer)value;
        ToolbarLayout theme = themeHolder.getSelectedType();
        // Needed after the superclass call, which replaces the border with its own focus or
        // no-focus border; without this the padding would be lost.
        setBorder(border);
        setToolTipText(TextViewlet.getKindKey(mode.intValue()));
                // Codes outside 0 to 11 fall to default with no icon set, so the superclass's null
                // icon stays and the cell shows only padding.
                switch (mode.intValue()) {
            case 0:
                setIcon(TextViewlet.ICON_BALLOON_1);

                break;
            case 11:
                setIcon(theme.getMarginIcon());
                break;
            case 5:
                setIcon(theme.getHeightIcon());

                break;
            case 10:
                setIcon(theme.getPaddingIcon());

                break;
            case 1:
                setIcon(theme.getSpacingIcon());

                break;
            case 6:
                setIcon(theme.getTopIcon());

                break;
            case 7:
                setIcon(theme.getLeftIcon());

                break;
            case 2:
                setIcon(theme.getXIcon());

                break;
            case 3:
                setIcon(theme.getYIcon());

                break;
            case 4:
                setIcon(theme.getWidthIcon());

                break;
            case 8:
                setIcon(theme.getBottomIcon());

                break;
            case 9:
                setIcon(theme.getRightIcon());

                break;
            default:
                break;
        }
        return this;
    }
}
