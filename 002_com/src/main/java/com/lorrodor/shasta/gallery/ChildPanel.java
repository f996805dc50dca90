package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The row of small icons in a DraggableLabel's area under the thumbnail: one icon
 * for each kind of content the page holds (data, text note, submit control,
 * overlay, shape, tool group, decoration graphic, page actions), each with its
 * tooltip. The label paints it at its own place and asks it for the tooltip of
 * the icon under the mouse.
 */
class ChildPanel extends JPanel {

    // icon and tooltip resources, hidden like those of DraggableLabel (empty at run time)
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    final DraggableLabel owner;

    ChildPanel(DraggableLabel owner) {
        super(new FlowLayout(FlowLayout.LEADING, 2, 0));
        this.owner = owner;
        setOpaque(false);
        setBounds(owner.getSecondaryBounds());
    }

    /** Rebuilds the icons from the page's current content. */
    public void refresh() {
        removeAll();
        boolean[] shown = { owner.hasData(), owner.hasTextNode(), owner.hasSubmitControl(), owner.hasOverlay(),
                owner.hasShapeNode(), owner.hasToolGroup(), owner.hasDecorationGraphic(), owner.isAllEmpty() };
        QResourceManager resources = QResourceManager.getInstance();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i]) {
                Icon icon = resources.getImage(strings[2 * i]);
                JLabel label = new JLabel(icon);
                label.setToolTipText(resources.getString(strings[2 * i + 1]));
                add(label);
            }
        }
        doLayout();
    }

    /** The tooltip of the icon under the mouse; the event is in the owner's coordinates. */
    @Override
    public String getToolTipText(MouseEvent event) {
        Component c = getComponentAt(event.getX() - getX(), event.getY() - getY());
        if (c instanceof JLabel && c != this) {
            return ((JLabel) c).getToolTipText();
        }
        return null;
    }
}
