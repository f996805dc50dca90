/*
 * Paints a chosen background behind a non-opaque JButton. init, which the JButton constructors
 * run, sets a 7 px empty border, turns on rollover tracking and turns off focus. paintComponent
 * picks the pressed, rollover or normal BackgroundPainter from the button model before the basic
 * UI draws text and icon on top. Each painter is created lazily from its own key on first get, and
 * a painter set to null is rebuilt the same way on the next get.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

//=================================================================
//  A JButton whose painted background may be set.
//=================================================================
public class PaintedButton extends JButton {
    //-------------------------------------------------------------------------
    // Static Members
    //-------------------------------------------------------------------------
    private static final Border defaultBorder = new EmptyBorder(7, 7, 7, 7);

    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private BackgroundPainter pressedPainter;
    private BackgroundPainter rolloverPainter;
    private BackgroundPainter normalPainter;
    /**
     * Keys for the default painters: index 0 pressed, 1 rollover, 2 normal, matching the lazy
     * getters.
     */
    private static final String[] painterKeys = { "".intern(), "".intern(),
            "".intern() };

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public PaintedButton() {
        super();
    }

    public PaintedButton(String title) {
        super(title);
    }

    public PaintedButton(Action action) {
        super(action);
    }

    public PaintedButton(Icon icon) {
        super(icon);
    }

    public PaintedButton(String title, Icon icon) {
        super(title, icon);
    }

    @Override
    public void init(String text, Icon icon) {
        super.init(text, icon);

        // With opacity off the UI does not fill the background, so the painter's output stays
        // visible under the label; without rollover enabled the model never reports rollover and
        // the rollover painter is never chosen.
        setOpaque(false);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setFocusable(false);
        setBorder(defaultBorder);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // BasicButtonUI is installed again after every update, so a look-and-feel switch does not
        // replace it.
        setUI(BasicButtonUI.createUI(this));
    }

    //-------------------------------------------------------------------------
    // Public Accessor Methods
    //-------------------------------------------------------------------------
    /**
     * @return the pressedPainter
     */
    public BackgroundPainter getPressedPainter() {
        // Built from key 0 on first use; passing null to setPressedPainter brings this default
        // back on the next call.
        if (pressedPainter == null) {
            pressedPainter = new BackgroundPainter(painterKeys[0], true);
        }
        return pressedPainter;
    }

    /**
     * @param value
     *            the pressedPainter to set
     */
    public void setPressedPainter(BackgroundPainter value) {
        this.pressedPainter = value;
    }

    /**
     * @return the rolloverPainter
     */
    public BackgroundPainter getRolloverPainter() {
        if (rolloverPainter == null) {
            rolloverPainter = new BackgroundPainter(painterKeys[1], true);
        }
        return rolloverPainter;
    }

    /**
     * @param value
     *            the rolloverPainter to set
     */
    public void setRolloverPainter(BackgroundPainter value) {
        this.rolloverPainter = value;
    }

    /**
     * @return the normalPainter
     */
    public BackgroundPainter getNormalPainter() {
        if (normalPainter == null) {
            normalPainter = new BackgroundPainter(painterKeys[2], true);
        }
        return normalPainter;
    }

    /**
     * @param value
     *            the normalPainter to set
     */
    public void setNormalPainter(BackgroundPainter value) {
        this.normalPainter = value;
    }

    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------
    @Override
    public void paintComponent(Graphics graphics) {
        boolean bail = DialogFactory.bailFlag;

        // Paint the item (press, rollover or normal)
        ButtonModel model = this.getModel();
        // The pressed case needs rollover, pressed and armed together. It paints the pressed
        // background and, unless DialogFactory.bailFlag is set, lets the UI finish and returns.
        // With the flag set, execution falls through; because pressed is true the rollover test
        // fails, and the normal background is painted over the pressed one.
        if (model.isRollover() && model.isPressed() && model.isArmed()) {
            this.paintPressed(graphics);
            if (!bail) {
                super.paintComponent(graphics);
                return;
            }
        }
        // Rollover alone, neither pressed nor armed, paints the rollover background, followed by
        // the normal one when the flag is set. Every other state, such as pressed while the
        // pointer is outside the button, gets the normal background.
        if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
            this.paintRollover(graphics);
            if (bail) {
                this.paintNormal(graphics);
            }
        } else {
            this.paintNormal(graphics);
        }

        // Now paint the base class
        super.paintComponent(graphics);
    }

    protected void paintNormal(Graphics graphics) {
        Dimension dim = this.getSize();
        // Each painter covers the whole button, from 0,0 to the current width and height.
        this.getNormalPainter().paint(this, graphics, 0, 0, dim.width, dim.height);
    }

    protected void paintPressed(Graphics graphics) {
        Dimension dim = this.getSize();
        this.getPressedPainter().paint(this, graphics, 0, 0, dim.width, dim.height);
    }

    protected void paintRollover(Graphics graphics) {
        Dimension dim = this.getSize();
        this.getRolloverPainter()
                .paint(this, graphics, 0, 0, dim.width, dim.height);
    }
}
