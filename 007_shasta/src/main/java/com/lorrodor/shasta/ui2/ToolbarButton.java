/*
 * A flat JButton for toolbars that draws a background painter chosen from the button model's
 * rollover, pressed and armed states, then the ordinary icon and text on top. The three painters
 * are IconBorder objects that fall back lazily to shared static defaults. setUpDefaults, called
 * from every constructor, makes the button transparent, unfocusable, rollover-enabled and
 * text-hidden. configurePropertiesFromAction copies extra icons from Action values, and getText
 * hides the text unless textShown is set. Subclasses hook in by overriding setUpDefaults and
 * paintBase.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class ToolbarButton extends JButton {
    private static final long serialVersionUID = 5523331082958966971L;
    protected static final Border emptyBorder;
    protected static final IconBorder defaultNormalPainter;
    protected static final IconBorder defaultRolloverPainter;
    protected static final IconBorder defaultPressedPainter;
    /**
     * Per-instance painters, where null means the matching default. The getter stores that default
     * on its first call, so setting null reverts to the default.
     */
    private IconBorder normalPainter;
    private IconBorder rolloverPainter;
    private IconBorder pressedPainter;
    private boolean rolloverOnly;
    private boolean textShown;
    /**
     * Ten strings built in the static block: index 0 is the default tooltip, indices 1 to 6 are
     * the Action keys read by configurePropertiesFromAction, and indices 7 to 9 go to the default
     * painters' constructors.
     */
    private static final String[] decodedStrings;

    public ToolbarButton() {
        // setUpDefaults is overridable and runs inside the constructor, before any subclass field
        // initializers, so overrides must not depend on subclass state.
        this.setUpDefaults();
    }

    public ToolbarButton(Icon icon) {
        super(icon);
        this.setUpDefaults();
    }

    public ToolbarButton(Icon defaultIcon, Icon disabledIcon) {
        super(defaultIcon);
        this.setDisabledIcon(disabledIcon);
        this.setUpDefaults();
    }

    public ToolbarButton(Action action) {
        super(action);
        this.setUpDefaults();
    }

    public void updateUI() {
        super.updateUI();
        // Replaces the installed look-and-feel delegate with BasicButtonUI on every UI update, so
        // look-and-feel changes do not restyle the button.
        this.setUI(BasicButtonUI.createUI(this));
    }

    public IconBorder getNormalPainter() {
        if (this.normalPainter == null) {
            this.normalPainter = defaultNormalPainter;
        }

        return this.normalPainter;
    }

    public void setNormalPainter(IconBorder painter) {
        this.normalPainter = painter;
    }

    public IconBorder getRolloverPainter() {
        if (this.rolloverPainter == null) {
            this.rolloverPainter = defaultRolloverPainter;
        }

        return this.rolloverPainter;
    }

    public void setRolloverPainter(IconBorder painter) {
        this.rolloverPainter = painter;
    }

    public IconBorder getPressedPainter() {
        if (this.pressedPainter == null) {
            this.pressedPainter = defaultPressedPainter;
        }

        return this.pressedPainter;
    }

    public void setPressedPainter(IconBorder painter) {
        this.pressedPainter = painter;
    }

    public boolean getTextShown() {
        return this.textShown;
    }

    public void setTextShown(boolean shown) {
        this.textShown = shown;
    }

    public boolean getRolloverOnly() {
        return this.rolloverOnly;
    }

    public void setRolloverOnly(boolean rolloverOnly) {
        this.rolloverOnly = rolloverOnly;
    }

    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        // A value that is present but is not an Icon fails with ClassCastException; an absent key
        // leaves the icon already set unchanged.
        Object o = a.getValue(decodedStrings[6]);
        if (o != null) {
            this.setDisabledIcon((Icon)o);
        }

        o = a.getValue(decodedStrings[1]);
        if (o != null) {
            this.setDisabledSelectedIcon((Icon)o);
        }

        o = a.getValue(decodedStrings[4]);
        if (o != null) {
            this.setPressedIcon((Icon)o);
        }

        o = a.getValue(decodedStrings[5]);
        if (o != null) {
            this.setRolloverIcon((Icon)o);
        }

        o = a.getValue(decodedStrings[2]);
        if (o != null) {
            this.setRolloverSelectedIcon((Icon)o);
        }

        o = a.getValue(decodedStrings[3]);
        if (o != null) {
            this.setSelectedIcon((Icon)o);
        }
    }

    protected void setUpDefaults() {
        // A tooltip that is already set, for example by an Action, is kept; only a null or empty
        // one gets the default.
        if (this.getToolTipText() == null || this.getToolTipText().length() == 0) {
            this.setToolTipText(decodedStrings[0]);
        }

        this.setOpaque(false);
        this.setBorder(emptyBorder);
        this.setBorderPainted(true);
        this.setRolloverEnabled(true);
        this.setFocusPainted(false);
        this.setFocusable(false);
        this.setRolloverOnly(false);
        this.setTextShown(false);
    }

    public String getText() {
        // Returning null hides the label everywhere getText is used, including the UI's layout,
        // until setTextShown(true) is called.
        return this.textShown ? super.getText() : null;
    }

    public void paintComponent(Graphics g) {
        ButtonModel model = this.getModel();
        // The normal painter runs when rolloverOnly is set and the pointer is away, when
        // rolloverOnly is set and the model is armed but not pressed, or on plain rollover. With
        // rolloverOnly false and the pointer away, only paintBase draws.
        if (this.rolloverOnly && !model.isRollover() || this.rolloverOnly && model.isRollover() && model.isArmed() && !model.isPressed() || model.isRollover() && !model.isPressed() && !model.isArmed()) {
            this.paintNormal(g);
        }

        // The pressed painter needs rollover, pressed and armed together, so while the pointer is
        // dragged off a pressed button none of the three painters draws.
        if (model.isRollover() && model.isPressed() && model.isArmed()) {
            this.paintPressed(g);
        }

        // On plain rollover the rollover painter is drawn over the normal one painted above.
        if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
            this.paintRollover(g);
        }

        // Drawn last so the icon and text sit on top of any painter.
        this.paintBase(g);
    }

    protected void paintBase(Graphics g) {
        super.paintComponent(g);
    }

    protected void paintNormal(Graphics g) {
        Dimension d = this.getSize();
        this.getNormalPainter().paint(this, g, 0, 0, d.width, d.height);
    }

    protected void paintRollover(Graphics g) {
        Dimension d = this.getSize();
        this.getRolloverPainter().paint(this, g, 0, 0, d.width, d.height);
    }

    protected void paintPressed(Graphics g) {
        Dimension d = this.getSize();
        this.getPressedPainter().paint(this, g, 0, 0, d.width, d.height);
    }

    public Point getIconLocation() {
        Dimension d = this.getSize();
        Point p = new Point();
        p.x = 0;
        // Bottom-left corner of the button: with a height of 24 the result is (0, 24).
        p.y = d.height;
        return p;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] s = new String[10];
        s[9] = decodeString("");
        s[8] = decodeString("");
        s[7] = decodeString("");
        s[6] = decodeString("");
        s[5] = decodeString("");
        s[4] = decodeString("");
        s[3] = decodeString("");
        s[2] = decodeString("");
        s[1] = decodeString("");
        s[0] = decodeString("");
        // The array must be assigned before the painters below read indices 7 to 9.
        decodedStrings = s;
        emptyBorder = new EmptyBorder(3, 3, 3, 3);
        defaultNormalPainter = new IconBorder(decodedStrings[9], true);
        defaultRolloverPainter = new IconBorder(decodedStrings[8], true);
        defaultPressedPainter = new IconBorder(decodedStrings[7], true);
    }
}
