/*
 * Builds a horizontal row of icon labels that sits over a host's base node, showing only the
 * buttons the host reports as visible. The host also decides whether the primary or alternate icon
 * set is shown. Icons, tooltips and labels are static, loaded once when the class initializes and
 * shared by every strip. refreshButtons rebuilds the children from the host's current flags and
 * must be called again after those flags change. getToolTipText undoes the host's scale and
 * base-node offset to find which label lies under the mouse.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class ToolbarStrip extends Box {

    /**
     * Each of the eight buttons has a primary icon, an alternate icon and one tooltip, all fetched
     * through QResourceManager during class initialization.
     */
    private static final Icon buttonOneIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonOneAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonOneTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonTwoIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonTwoAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonTwoTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonThreeIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonThreeAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonThreeTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonFourIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonFourAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonFourTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonFiveIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonFiveAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonFiveTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonSixIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonSixAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonSixTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonSevenIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonSevenAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonSevenTooltip = QResourceManager.getInstance().getString("".intern());
    private static final Icon buttonEightIcon = QResourceManager.getInstance().getImage("".intern());
    private static final Icon buttonEightAltIcon = QResourceManager.getInstance().getImage("".intern());
    private static final String buttonEightTooltip = QResourceManager.getInstance().getString("".intern());
    /**
     * Each button gets two ready-made labels, so switching icon sets only picks a different label;
     * both labels of a pair carry the same tooltip.
     */
    private static final JLabel buttonOneLabel = createLabel(buttonOneIcon, buttonOneTooltip);
    private static final JLabel buttonTwoLabel = createLabel(buttonTwoIcon, buttonTwoTooltip);
    private static final JLabel buttonThreeLabel = createLabel(buttonThreeIcon, buttonThreeTooltip);
    private static final JLabel buttonFourLabel = createLabel(buttonFourIcon, buttonFourTooltip);
    private static final JLabel buttonFiveLabel = createLabel(buttonFiveIcon, buttonFiveTooltip);
    private static final JLabel buttonSixLabel = createLabel(buttonSixIcon, buttonSixTooltip);
    private static final JLabel buttonSevenLabel = createLabel(buttonSevenIcon, buttonSevenTooltip);
    private static final JLabel buttonEightLabel = createLabel(buttonEightIcon, buttonEightTooltip);
    private static final JLabel buttonOneAltLabel = createLabel(buttonOneAltIcon, buttonOneTooltip);
    private static final JLabel buttonTwoAltLabel = createLabel(buttonTwoAltIcon, buttonTwoTooltip);
    private static final JLabel buttonThreeAltLabel = createLabel(buttonThreeAltIcon, buttonThreeTooltip);
    private static final JLabel buttonFourAltLabel = createLabel(buttonFourAltIcon, buttonFourTooltip);
    private static final JLabel buttonFiveAltLabel = createLabel(buttonFiveAltIcon, buttonFiveTooltip);
    private static final JLabel buttonSixAltLabel = createLabel(buttonSixAltIcon, buttonSixTooltip);
    private static final JLabel buttonSevenAltLabel = createLabel(buttonSevenAltIcon, buttonSevenTooltip);
    private static final JLabel buttonEightAltLabel = createLabel(buttonEightAltIcon, buttonEightTooltip);
    /**
     * Supplies the visibility flags, the icon-set choice, the scale and the base-node bounds that
     * every method here reads.
     */
    private ToolbarHost host;

    /**
     * The strip attaches itself to the host and takes a copy of the base-node bounds, so later
     * edits to the strip's bounds leave the host's rectangle untouched.
     */
    public ToolbarStrip(ToolbarHost host) {
        super(BoxLayout.LINE_AXIS);
        setOpaque(false);
        this.host = host;
        this.host.add(this);
        setBounds(new Rectangle(this.host.getBaseNodeBounds()));
    }

    private static JLabel createLabel(Icon icon, String tooltip) {
        JLabel newLabel = new JLabel(icon);
        newLabel.setToolTipText(tooltip);
        return newLabel;
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate buttons and spacers. The leading
     * glue absorbs the spare width, which pushes the buttons to the trailing end of the row.
     */
    public void refreshButtons() {
        removeAll();
        add(createHorizontalGlue());
        if (host.isButtonOneVisible()) {
            addButton(buttonOneLabel, buttonOneAltLabel);
        }
        if (host.isButtonTwoVisible()) {
            addButton(buttonTwoLabel, buttonTwoAltLabel);
        }
        if (host.isButtonThreeVisible()) {
            addButton(buttonThreeLabel, buttonThreeAltLabel);
        }
        if (host.isButtonFourVisible()) {
            addButton(buttonFourLabel, buttonFourAltLabel);
        }
        if (host.isButtonFiveVisible()) {
            addButton(buttonFiveLabel, buttonFiveAltLabel);
        }
        if (host.isButtonSixVisible()) {
            addButton(buttonSixLabel, buttonSixAltLabel);
        }
        if (host.isButtonSevenVisible()) {
            addButton(buttonSevenLabel, buttonSevenAltLabel);
        }
        if (host.isButtonEightVisible()) {
            addButton(buttonEightLabel, buttonEightAltLabel);
        }
    }

    /**
     * Every shown button is followed by a 4-pixel rigid spacer, the last one included, so the row
     * ends 4 pixels short of the trailing edge.
     */
    private void addButton(JLabel aButton, JLabel anAltButton) {
        add(host.usesPrimaryIcons() ? aButton : anAltButton);
        add(createRigidArea(new Dimension(4, 0)));
    }

    /**
     * Only JLabel children return their own tooltip; points over glue, spacers or empty space fall
     * through to the default lookup.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        Point eventPoint = e.getPoint();
        Rectangle baseNodeBounds = host.getBaseNodeBounds();
        float scale = host.getScale();
        // Map the mouse point back to unscaled coordinates relative to the strip.
        if (scale != 1) {
            // The casts truncate, so with scale 1.5 an x of 100 becomes 66.
            eventPoint.x = (int) (eventPoint.x / scale);
            eventPoint.y = (int) (eventPoint.y / scale);
        }
        // Child bounds are relative to the strip's origin, which the constructor placed at the
        // base-node position. For example, with scale 2, a point at (200, 60) and bounds at (40,
        // 10), the unscaled point is (100, 30) and the tested point is (60, 20).
        eventPoint.x -= baseNodeBounds.x;
        eventPoint.y -= baseNodeBounds.y;
        for (Component toolButton : getComponents()) {
            if (toolButton.getBounds().contains(eventPoint)) {
                if (toolButton instanceof JLabel) {
                    return ((JLabel) toolButton).getToolTipText();
                }
            }
        }
        return super.getToolTipText(e);
    }
}
