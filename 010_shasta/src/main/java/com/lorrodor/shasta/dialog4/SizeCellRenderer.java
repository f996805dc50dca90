package com.lorrodor.shasta.dialog4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.diagram.RichTextViewlet;

/**
 * Shows each style index of the size list of a {@link SizeChooserDialog}
 * by the icon the selected skin has for that style.
 */
class SizeCellRenderer extends DefaultListCellRenderer {
    private Border cellBorder = new EmptyBorder(6, 6, 6, 6);
    final SizeChooserDialog owner;

    SizeCellRenderer(SizeChooserDialog owner) {
        super();
        this.owner = owner;
        setIcon(ResourceCache.getInstance().getCachedItem().getLabelIcon5());
        setBorder(cellBorder);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        setText(null);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        int type = ((Integer) value).intValue();
        Skin skin = owner.getSelectedFormat();
        setBorder(cellBorder);
        setToolTipText(RichTextViewlet.titleOf(type));
        switch (type) {
            case 0:
                setIcon(RichTextViewlet.ICON_PLAIN_SIDE);
                break;
            case 1:
                setIcon(skin.getLabelIcon9());
                break;
            case 2:
                setIcon(skin.getLabelIcon1());
                break;
            case 3:
                setIcon(skin.getLabelIcon2());
                break;
            case 4:
                setIcon(skin.getLabelIcon3());
                break;
            case 5:
                setIcon(skin.getLabelIcon4());
                break;
            case 6:
                setIcon(skin.getLabelIcon5());
                break;
            case 7:
                setIcon(skin.getLabelIcon6());
                break;
            case 8:
                setIcon(skin.getLabelIcon7());
                break;
            case 9:
                setIcon(skin.getLabelIcon8());
                break;
            case 10:
                setIcon(skin.getLabelIcon10());
                break;
            case 11:
                setIcon(skin.getLabelIcon11());
                break;
            default:
                break;
        }
        return this;
    }
}
