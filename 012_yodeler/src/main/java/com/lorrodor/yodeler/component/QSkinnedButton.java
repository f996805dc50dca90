/*
 * JButton that fills its whole area with exactly one of three skins on each paint, chosen from the
 * model's rollover, pressed and armed flags. Once the skin is down, the UI draws text and icon on
 * top. JButton's constructors route through init(text, icon), where the flat styling is applied.
 * updateUI installs BasicButtonUI, so the skins show under any look and feel. Each skin is built
 * lazily per button from a fixed resource root unless a caller sets one.
 */
package com.lorrodor.yodeler.component;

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
 * A JButton painted with a normal, a pressed and a rollover skin.
 */
public final class QSkinnedButton extends JButton
{
    private static final long serialVersionUID = -8623720560735807831L;
    
    /**
     * Keeps text and icon 7 pixels in from each edge of the skin.
     */
    private static final Border BORDER = new EmptyBorder(7, 7, 7, 7);

    //
    // Constructors
    //
    public QSkinnedButton()
    {
        super();
    }
    
    public QSkinnedButton(String text)
    {
        super(text);
    }

    public QSkinnedButton(Action a)
    {
        super(a);
    }

    public QSkinnedButton(Icon icon)
    {
        super(icon);
    }

    public QSkinnedButton(String text, Icon icon)
    {
        super(text, icon);
    }
    
    //
    // JButton API
    //
    public void init(String text, Icon icon)
    {
        // JButton's constructors call this, so every constructor here ends up with these settings
        // after the text and icon are set.
        super.init(text, icon);
        setOpaque(false);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setFocusable(false);
        setBorder(BORDER);
    }
    
    public void updateUI()
    {
        super.updateUI();
        setUI(BasicButtonUI.createUI(this));
    }
    
    //
    // Instance Methods
    //
    /**
     * Answer the normal skin.
     * 
     * @return
     *          the normal skin
     */
    public QIconSkin getNormalSkin()
    {
        if (normalSkin_ == null)
        {
            // Built per button on first use, so each button loads its own copy; setting null
            // rebuilds it on the next paint.
            normalSkin_ = new QIconSkin("component/buttons/skinned/normal", true);
        }
        return normalSkin_;
    }

    /**
     * Set the normal skin.
     * 
     * @param normalSkin
     *          the normal skin.
     */
    public void setNormalSkin(QIconSkin normalSkin)
    {
        normalSkin_ = normalSkin;
    }

    /**
     * Answer the pressed skin.
     * 
     * @return
     *          the pressed skin
     */
    public QIconSkin getPressedSkin()
    {
        if (pressedSkin_ == null)
        {
            pressedSkin_ = new QIconSkin("component/buttons/skinned/pressed", true);
        }
        return pressedSkin_;
    }

    /**
     * Set the pressed skin.
     * 
     * @param pressedSkin
     *          the pressed skin.
     */
    public void setPressedSkin(QIconSkin pressedSkin)
    {
        pressedSkin_ = pressedSkin;
    }

    /**
     * Answer the rollover skin.
     * 
     * @return
     *          the rollover skin
     */
    public QIconSkin getRolloverSkin()
    {
        if (rolloverSkin_ == null)
        {
            rolloverSkin_ = new QIconSkin("component/buttons/skinned/rollover", true);
        }
        return rolloverSkin_;
    }

    /**
     * Set the rollover skin.
     * 
     * @param rolloverSkin
     *          the rollover skin.
     */
    public void setRolloverSkin(QIconSkin rolloverSkin)
    {
        rolloverSkin_ = rolloverSkin;
    }


    /**
     * {@inheritDoc}
     */
    public void paintComponent(Graphics g)
    {
        ButtonModel model = this.getModel();
        
        // Pressed needs the pointer over the button with the mouse down. Rollover needs the
        // pointer over it with nothing pressed or armed. Any other state, such as the pointer away
        // or dragged off while held, paints the normal skin.
        if ( ( model.isRollover() && model.isPressed() && model.isArmed() ) )
        {
            paintPressedSkin(g);
        }
        else if ( ( model.isRollover() && !model.isPressed() && !model.isArmed() ) )
        {
            paintRolloverSkin(g);
        }
        else
        {
            paintNormalSkin(g);
        }
        
        // Called after the skin so the UI draws text and icon above it.
        super.paintComponent(g);
    }

    protected void paintNormalSkin(Graphics g)
    {
        Dimension size = getSize();
        getNormalSkin().paint(this, g, 0, 0, size.width, size.height);
    }

    protected void paintPressedSkin(Graphics g)
    {
        Dimension size = getSize();
        getPressedSkin().paint(this, g, 0, 0, size.width, size.height);
    }
    
    protected void paintRolloverSkin(Graphics g)
    {
        Dimension size = getSize();
        getRolloverSkin().paint(this, g, 0, 0, size.width, size.height);
    }

    // Instance Variables
    private QIconSkin normalSkin_;    
    private QIconSkin pressedSkin_;
    private QIconSkin rolloverSkin_;
}
