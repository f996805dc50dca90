/*
 * Flat JButton that paints up to three nine-part skins behind its icon, chosen from the model's
 * rollover, armed and pressed flags. Each constructor calls init, which gives the button a
 * transparent, unfocusable look, a 3-pixel empty border and a placeholder tooltip, and clears both
 * flags. updateUI swaps in BasicButtonUI, so painting doesn't depend on the installed look and
 * feel. paintComponent lays down skins and then lets the UI draw the icon on top. Skin getters
 * fall back to shared default skins, and getPopupLocation gives the point just below the button.
 */
package com.lorrodor.yodeler.component;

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

public final class QContextButton
    extends JButton
{
    private static final long serialVersionUID = -6398376148697229539L;
    
    protected static final Border BORDER = new EmptyBorder(3, 3, 3, 3);
    
    /**
     * Loaded once when the class initializes and shared by every button that has no skin of its
     * own.
     */
    protected static final QIconSkin DEFAULT_BACKGROUND_SKIN = 
            new QIconSkin("component/buttons/context/background", true);

    protected static final QIconSkin DEFAULT_PRESSED_SKIN = 
            new QIconSkin("component/buttons/context/pressed", true);

    protected static final QIconSkin DEFAULT_ROLLOVER_SKIN = 
            new QIconSkin("component/buttons/context/rollover", true);
    
    //
    // Constructors
    //
    public QContextButton()
    {
        super();
        init();
    }
    
    public QContextButton(Icon icon)
    {
        super(icon);
        init();
    }

    public QContextButton(Icon icon, Icon disabledIcon)
    {
        super(icon);
        setDisabledIcon(disabledIcon);
        init();
    }

    public QContextButton(Action action)
    {
        super(action);
        init();
    }
    
    public void updateUI()
    {
        super.updateUI();
        setUI(BasicButtonUI.createUI(this));
    }
    
    //
    // Instance Methods
    //
    public QIconSkin getBackgroundSkin()
    {
        // Setting a skin to null makes the next get return the shared default again; the same
        // holds for the pressed and rollover skins.
        if (backgroundSkin_ == null)
        {
            backgroundSkin_ = DEFAULT_BACKGROUND_SKIN;
        }
        return backgroundSkin_;
    }

    public void setBackgroundSkin(QIconSkin backgroundSkin)
    {
        backgroundSkin_ = backgroundSkin;
    }

    public QIconSkin getPressedSkin()
    {
        if (pressedSkin_ == null)
        {
            pressedSkin_ = DEFAULT_PRESSED_SKIN;
        }
        return pressedSkin_;
    }

    public void setPressedSkin(QIconSkin pressedSkin)
    {
        pressedSkin_ = pressedSkin;
    }

    public QIconSkin getRolloverSkin()
    {
        if (rolloverSkin_ == null)
        {
            rolloverSkin_ = DEFAULT_ROLLOVER_SKIN;
        }
        return rolloverSkin_;
    }

    public void setRolloverSkin(QIconSkin rolloverSkin)
    {
        rolloverSkin_ = rolloverSkin;
    }

    public boolean getAllowsText()
    {
        return allowsText_;
    }
    
    public void setAllowsText(boolean allowsText)
    {
        allowsText_ = allowsText;
    }
    
    public boolean getDrawBackgroundSkin()
    {
        return drawBackgroundSkin_;
    }
    
    public void setDrawBackgroundSkin(boolean drawBackgroundSkin)
    {
        drawBackgroundSkin_ = drawBackgroundSkin;
    }
    
    protected void init()
    {
        // The Action constructor may already have set a tooltip from the action, so the
        // placeholder only fills an empty one.
        if ( getToolTipText() == null || getToolTipText().length() == 0 )
        {
            // make sure the button is a ToolTip holding button (for the buttons barts)
            // a ToolTipManager will only show the ToolTipText if it is set
            // to a non-NULL String object
            setToolTipText("NO TOOL TIP");
        }
        setOpaque(false);
        setBorder(BORDER);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setFocusable(false);
        setDrawBackgroundSkin(false);
        setAllowsText(false);
    }

    public String getText()
    {
        // With allowsText_ false, which init sets, any text the button holds is hidden from
        // getText, so the UI lays out and paints only the icon.
        if ( allowsText_ )
        {
            return super.getText();
        }
        return null;
    }

    /**
     * Paint the component including Images specified in of the disjoint regions.
     * 
     * @param g
     */
    public void paintComponent(Graphics g)
    {
        ButtonModel model = this.getModel();
        
        // Background is painted in three cases. The first is drawBackgroundSkin_ set with the
        // pointer away. The second is drawBackgroundSkin_ set with the button armed but not
        // pressed under the pointer. The third is plain hover, whatever the flag. E.g. hovering
        // without pressing with drawBackgroundSkin_ false paints background, then rollover, then
        // the icon.
        if ( (drawBackgroundSkin_ && !model.isRollover() ) 
             || ( drawBackgroundSkin_ && model.isRollover() && model.isArmed() && !model.isPressed() )
             || ( model.isRollover() && !model.isPressed() && !model.isArmed() )
           )
        {
            paintButtonBackground(g);
        }
        
        // The pressed skin and the rollover skin below never both paint, since one needs pressed
        // and armed and the other needs neither.
        if ( ( model.isRollover() && model.isPressed() && model.isArmed() ) )
        {
            paintButtonPressed(g);
        }
        if ( ( model.isRollover() && !model.isPressed() && !model.isArmed() ) )
        {
            paintButtonRollover(g);
        }
        
        // Drawn last so the icon stays above every skin.
        paintButton(g);
    }
    
    protected void paintButton(Graphics g)
    {
        super.paintComponent(g);
    }
    
    protected void paintButtonBackground(Graphics g)
    {
        Dimension size = getSize();
        getBackgroundSkin().paint(this, g, 0, 0, size.width, size.height);
    }
    
    protected void paintButtonPressed(Graphics g)
    {
        Dimension size = getSize();
        getPressedSkin().paint(this, g, 0, 0, size.width, size.height);
    }
    
    protected void paintButtonRollover(Graphics g)
    {
        Dimension size = getSize();
        getRolloverSkin().paint(this, g, 0, 0, size.width, size.height);
    }
    
    /**
     * Answer the preferred location for this Popup.
     * 
     * @return the preferred location
     */
    public Point getPopupLocation()
    {
        Dimension size = getSize();
        
        // The point is in the button's own coordinates: a button 24 high gives (0, 24), its
        // bottom-left corner.
        java.awt.Point point = new java.awt.Point();
        point.x = 0;
        point.y = size.height;
        
        return point;
    }

    // Instance Variables
    private QIconSkin backgroundSkin_;    
    private QIconSkin pressedSkin_;
    private QIconSkin rolloverSkin_;
    private boolean drawBackgroundSkin_;
    private boolean allowsText_;
}
