/*
 * Draws a button whose background comes from one of three IconBorder painters, chosen from the
 * button model's state, with the text and icon drawn on top by the basic button UI. The
 * constructors pass through init, which makes the button transparent, unfocusable and
 * rollover-aware and gives it a fixed empty border. paintComponent asks the model whether the
 * pointer is over the button and whether it is pressed, runs the pressed, rollover or normal
 * painter, and lets the superclass paint the label last. Each painter is created on first use from
 * the shared texts table unless a caller sets its own.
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

/**
 * Painted button
 *
 */
public class PaintedButton2 extends JButton {

    /**
     * Shared 7-pixel inset on every side, so the text keeps that distance from the painted edges;
     * one instance serves every button.
     */
    private static final Border emptyBorder;

    private IconBorder normalPainter;
    private IconBorder pressedPainter;
    private IconBorder rolloverPainter;

    /**
     * Names handed to the default painters: index 0 for pressed, 1 for normal and 2 for rollover,
     * filled once in the static block.
     */
    private static final String[] texts;

    public PaintedButton2() {
        super();
    }

    public PaintedButton2(String s) {
        super(s);
    }

    public PaintedButton2(Action action) {
        super(action);
    }

    public PaintedButton2(String s, Icon icon) {
        super(s, icon);
    }

    public PaintedButton2(Icon icon) {
        super(icon);
    }

    @Override
    public void init(String text, Icon icon) {
        super.init(text, icon);
        // Non-opaque so the UI delegate does not fill a background over what the painter drew.
        setOpaque(false);
        setBorderPainted(true);
        // Without rollover enabled the model never reports rollover, and the rollover painter
        // would never be chosen.
        setRolloverEnabled(true);
        setFocusPainted(false);
        setFocusable(false);
        setBorder(emptyBorder);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Replaces whatever UI the current look and feel installed with the basic one, so only the
        // painters decide the background.
        setUI(BasicButtonUI.createUI(this));
    }

    public IconBorder getNormalPainter() {
        // Built lazily, and passing null to the setter makes the next call build a fresh default
        // from texts[1]; the other two getters work the same way.
        if (normalPainter == null) {
            normalPainter = new IconBorder(texts[1], true);
        }
        return normalPainter;
    }

    public void setNormalPainter(IconBorder painter) {
        this.normalPainter = painter;
    }

    public IconBorder getPressedPainter() {
        if (pressedPainter == null) {
            pressedPainter = new IconBorder(texts[0], true);
        }
        return pressedPainter;
    }

    public void setPressedPainter(IconBorder painter) {
        this.pressedPainter = painter;
    }

    public IconBorder getRolloverPainter() {
        if (rolloverPainter == null) {
            rolloverPainter = new IconBorder(texts[2], true);
        }
        return rolloverPainter;
    }

    public void setRolloverPainter(IconBorder painter) {
        this.rolloverPainter = painter;
    }

    @Override
    public void paintComponent(Graphics g) {

        ButtonModel model = getModel();

        // The pressed look needs all three flags; dragging the pointer off a held button clears
        // rollover, so that case falls through to the normal painter.
        if(model.isRollover() && model.isPressed() && model.isArmed()) {
            paintPressed(g);
            // With guard at zero the label is drawn right away and the method returns, so the
            // normal painter never covers the pressed background.
            if (!(ComponentFactory.guard != 0)) {
                super.paintComponent(g);
                return;
            }
        }
        if(model.isRollover() && !model.isPressed() && !model.isArmed()) {
            paintRollover(g);
            if ((ComponentFactory.guard != 0)) {
                paintNormal(g);
            }
        } else {
            paintNormal(g);
        }

        // Runs after the background painter, so the text and icon sit on top of it.
        super.paintComponent(g);

    }

    protected void paintNormal(Graphics g) {
        Dimension size = getSize();
        // The painter covers the whole component from its origin, border area included: a 100x30
        // button is painted at (0, 0, 100, 30).
        getNormalPainter().paint(this, g, 0, 0, size.width, size.height);
    }

    protected void paintPressed(Graphics g) {
        Dimension size = getSize();
        getPressedPainter().paint(this, g, 0, 0, size.width, size.height);
    }

    protected void paintRollover(Graphics g) {
        Dimension size = getSize();
        getRolloverPainter().paint(this, g, 0, 0, size.width, size.height);
    }

    // decodes an encoded string literal by xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 38; break;
                case 1: key = 16; break;
                case 2: key = 41; break;
                case 3: key = 15; break;
                default: key = 103; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        String[] a = new String[3];
        String s = unscramble("".toCharArray());
        a[0] = s;
        s = unscramble("".toCharArray());
        a[1] = s;
        s = unscramble("".toCharArray());
        a[2] = s;
        texts = a;
        emptyBorder = new EmptyBorder(7, 7, 7, 7);
    }
}
