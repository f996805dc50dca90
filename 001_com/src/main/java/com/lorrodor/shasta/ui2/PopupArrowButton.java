package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A specialized button that shows an arrow in its upper right corner.
 */
public final class PopupArrowButton extends ToolbarButton implements ItemListener {
    protected final static Border paddingBorder = new EmptyBorder(3, 3, 3, 16);

    protected final static Icon enabledIcon =
            QResourceManager.getInstance().getImage(
            "".intern());

    protected final static Icon disabledIcon =
            QResourceManager.getInstance().getImage(
            "".intern());

    protected final static Icon rolloverIcon =
            QResourceManager.getInstance().getImage(
            "".intern());

    protected final static int iconWidth = 13;
    protected final static int iconTopOffset = 3;
    protected final static int rolloverInset = 15;
    protected final static int rolloverTopOffset = 1;

    protected Point mousePoint;

    /**
     * Default constructor
     */
    public PopupArrowButton() {
        super();
    }

    /**
     * Initializing constructor
     * 
     * @param action The action to associate with the button
     */
    public PopupArrowButton(Action action) {
        super(action);
    }

    /**
     * Initializing constructor
     * 
     * @param onIcon First icon passed to the base button
     * @param offIcon Second icon passed to the base button
     */
    public PopupArrowButton(Icon onIcon, Icon offIcon) {
        super(onIcon, offIcon);
    }

    /**
     * Initializing constructor
     * 
     * @param icon The icon to show
     */
    public PopupArrowButton(Icon icon) {
        super(icon);
    }

    /**
     * Determines if the mouse is positioned over the arrow.
     *
     * @return true if the mouse is over the arrow and false if not
     */
    public boolean isOverArrow() {
        Dimension curSize = getSize();

        if (mousePoint == null) {
            return false;
        }

        return mousePoint.x > curSize.width - rolloverInset;
    }

    public boolean isOutsideArrow() {
        return !isOverArrow();
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.ui2.ToolbarButton#setUpDefaults()
     */
    @Override
    protected void setUpDefaults() {
        super.setUpDefaults();
        setBorder(paddingBorder);
        addMouseListener(new PressPointListener(this));
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.ui2.ToolbarButton#paintBase(java.awt.Graphics)
     */
    @Override
    protected void paintBase(Graphics g) {
        ButtonModel model;
        Dimension curSize;

        super.paintBase(g);
        if (enabledIcon == null || disabledIcon == null || rolloverIcon == null) return;

        model = getModel();
        curSize = getSize();

        if (model.isEnabled()) {
            enabledIcon.paintIcon(this, g, curSize.width - iconWidth, iconTopOffset);

            if ((LoggerFactory.stopFlag != 0) == true) {
                disabledIcon.paintIcon(this, g, curSize.width - iconWidth, iconTopOffset);
            }
        } else {
            disabledIcon.paintIcon(this, g, curSize.width - iconWidth, iconTopOffset);
        }

        if (model.isRollover()) {
            rolloverIcon.paintIcon(this, g, curSize.width - rolloverInset, rolloverTopOffset);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        Container cont;

        if (e.getStateChange() == ItemEvent.SELECTED) {
            mousePoint = null;

            cont = SwingUtilities.getAncestorOfClass(PopupWindow.class, this);

            if (cont != null) {
                ((PopupWindow) cont).hide();
            }
        }
    }
}
