/*
 * Draws a toolbar button with an extra icon in a reserved strip at its right edge. setUpDefaults
 * swaps in a border with a 13 px right inset. paintBase paints the base button first, then one of
 * two shared icons chosen by whether the model is enabled, starting at that inset.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

//=================================================================
//  A toolbar button that paints an extra icon at its right edge
//=================================================================
public final class DropdownButton extends ToolbarButton {
    //-------------------------------------------------------------------------
    // Static Members
    //-------------------------------------------------------------------------
    protected static final Border emptyBorder2 = new EmptyBorder(3, 3, 3, 13);
    /**
     * Both icons are loaded once per class from the resource manager and shared by every instance.
     */
    protected static final Icon enabledIcon = QResourceManager.getInstance().getImage(
            "".intern());
    protected static final Icon disabledIcon = QResourceManager.getInstance().getImage(
            "".intern());

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public DropdownButton() {
        super();
    }

    public DropdownButton(Icon icon) {
        super(icon);
    }

    public DropdownButton(Icon icon1, Icon icon2) {
        super(icon1, icon2);
    }

    public DropdownButton(Action action) {
        super(action);
    }

    //-------------------------------------------------------------------------
    // Initialization Methods
    //-------------------------------------------------------------------------
    @Override
    protected void setUpDefaults() {
        super.setUpDefaults();
        setBorder(emptyBorder2);
    }

    @Override
    protected void paintBase(Graphics graphics) {
        super.paintBase(graphics);

        Dimension dim = getSize();
        Insets insets = getInsets();
        // An enabled button gets the enabled icon and stops there, unless DialogFactory.bailFlag
        // is set, in which case the disabled icon is also painted over it; a disabled button gets
        // only the disabled icon. For a 40 px wide button with the default border the icon is
        // drawn at x = 40 - 13 = 27, y = 3.
        if (getModel().isEnabled()) {
            enabledIcon
                    .paintIcon(this, graphics, dim.width - insets.right, insets.top);
            if (!DialogFactory.bailFlag) {
                return;
            }
        }
        disabledIcon
                .paintIcon(this, graphics, dim.width - insets.right, insets.top);
    }
}
