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

/**
 * A flat button that paints its background with shared nine-slice painters and hides its text unless
 * asked to show it.
 */
@SuppressWarnings("unused")
public class IconButton2 extends JButton {

    // ----------------------------------------------------------------------
    // Field Section
    // ----------------------------------------------------------------------

    /** Border applied to every button of this kind. */
    protected static final Border defaultBorder = new EmptyBorder(3, 3, 3, 3);

    /** These painters are used by default and can, but are not required to, be replaced by instance-level versions. */
    protected static final NineSliceIcons normalPainterStyle;
    protected static final NineSliceIcons rolloverPainterStyle;
    protected static final NineSliceIcons armedPainterStyle;

    /** Usually only shared, but can be replaced by custom 9 slice icons if desirable. */
    private NineSliceIcons normalPainter, rolloverPainter, armedPainter;

    private boolean hoverEffect, textVisible;

    // Internal strings, decoded when the class loads
    private static final String[] s;
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 5)
                {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        s = decoded;
        normalPainterStyle = new NineSliceIcons(s[9], true);
        rolloverPainterStyle = new NineSliceIcons(s[8], true);
        armedPainterStyle = new NineSliceIcons(s[7], true);
    }

    // ----------------------------------------------------------------------
    // Constructor/Initialization Section
    // ----------------------------------------------------------------------

    /**
     * Creates a button with no set text or icon.
     */
    public IconButton2()
    {
        super();
        initButton();
    }


    /**
     * Creates a button
     */
    public IconButton2(Icon icon)
    {
        super(icon);
        initButton();
    }


    /**
     * Creates a button
     */
    public IconButton2(Icon icon, Icon disabledIcon)
    {
        super(icon);
        setDisabledIcon(disabledIcon);
        initButton();
    }


    /**
     * Creates a button where properties are taken from the
     * <code>Action</code> supplied.
     */
    public IconButton2(Action a)
    {
        super(a);
        initButton();
    }


    @Override
    public void updateUI()
    {
        super.updateUI();
        setUI(BasicButtonUI.createUI(this));
    }


    public NineSliceIcons getNormalPainter()
    {
        if (normalPainter == null)
        {
            normalPainter = normalPainterStyle;
        }
        return normalPainter;
    }


    public void setNormalPainter(NineSliceIcons normalPainter)
    {
        this.normalPainter = normalPainter;
    }


    public NineSliceIcons getRolloverPainter()
    {
        if (rolloverPainter == null)
        {
            rolloverPainter = rolloverPainterStyle;
        }
        return rolloverPainter;
    }


    public void setRolloverPainter(NineSliceIcons rolloverPainter)
    {
        this.rolloverPainter = rolloverPainter;
    }


    public NineSliceIcons getArmedPainter()
    {
        if (armedPainter == null)
        {
            armedPainter = armedPainterStyle;
        }
        return armedPainter;
    }


    public void setArmedPainter(NineSliceIcons armedPainter)
    {
        this.armedPainter = armedPainter;
    }


    /**
     * Tells whether getText returns the button's text or null because this button displays no text.
     *
     * @return true if getText returns the text set on the button
     */
    public boolean isTextVisible()
    {
        return textVisible;
    }


    /**
     * changes whether the text set via setText is displayed in the button.
     *
     * @param textVisible true to see text on button, false to hide.
     */
    public void setTextVisible(boolean textVisible)
    {
        this.textVisible = textVisible;
    }


    /**
     * Gets whether the normal background is also painted while the pointer is not over the button.
     * @return true if the normal background is painted outside of rollover; false otherwise.
     */
    public boolean isHoverEffect()
    {
        return hoverEffect;
    }


    /**
     * Controls whether the normal background is also painted while the pointer is not over the button.
     * The default setting is false.
     *
     * @param hoverEffect should the normal background be painted outside of rollover.
     */
    public void setHoverEffect(boolean hoverEffect)
    {
        this.hoverEffect = hoverEffect;
    }


    /**
     * Sets the properties on this button to match those in the specified <code>Action</code>, including the
     * extra icons the action carries.
     *
     * @param a the <code>Action</code> from which to get the properties
     * @see Action
     */
    @Override
    protected void configurePropertiesFromAction(Action a)
    {
        super.configurePropertiesFromAction(a);
        Object value;

        if ((value = a.getValue(s[2])) != null)
        {
            setDisabledIcon((Icon)value);
        }

        if ((value = a.getValue(s[1])) != null)
        {
            setDisabledSelectedIcon((Icon)value);
        }

        if ((value = a.getValue(s[4])) != null)
        {
            setPressedIcon((Icon)value);
        }

        if ((value = a.getValue(s[0])) != null)
        {
            setRolloverIcon((Icon)value);
        }

        if ((value = a.getValue(s[3])) != null)
        {
            setRolloverSelectedIcon((Icon)value);
        }

        if ((value = a.getValue(s[5])) != null)
        {
            setSelectedIcon((Icon)value);
        }
    }


    protected void initButton()
    {
        if (getToolTipText() == null || getToolTipText().length() == 0)
        {
            setToolTipText(s[6]);
        }
        setOpaque(false);
        setBorder(defaultBorder);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setFocusable(false);
        setHoverEffect(false);
        setTextVisible(false);
    }


    @Override
    public String getText()
    {
        if (textVisible)
        {
            return super.getText();
        }
        else
        {
            return null;
        }
    }


    @Override
    public void paintComponent(Graphics g)
    {
        final ButtonModel model = getModel();
        if ((hoverEffect && !model.isRollover()) || (hoverEffect && model.isRollover() && model.isArmed()
                && !model.isPressed()) || (model.isRollover() && !model.isPressed() && !model.isArmed()))
        {
            paintNormal(g);
        }

        if (model.isRollover() && model.isPressed() && model.isArmed())
        {
            paintArmed(g);
        }

        if (model.isRollover() && !model.isPressed() && !model.isArmed())
        {
            // User is hovering over button, anticipating press.
            paintRollover(g);
        }

        paintBase(g);
    }


    protected void paintBase(Graphics g)
    {
        super.paintComponent(g);
    }


    protected void paintNormal(Graphics g)
    {
        final Dimension size = getSize();
        getNormalPainter().paint(this, g, 0, 0, size.width, size.height);
    }


    protected void paintRollover(Graphics g)
    {
        final Dimension size = getSize();
        getRolloverPainter().paint(this, g, 0, 0, size.width, size.height);
    }


    protected void paintArmed(Graphics g)
    {
        final Dimension size = getSize();
        getArmedPainter().paint(this, g, 0, 0, size.width, size.height);
    }


    public Point getPopupLocation()
    {
        Dimension size = getSize();
        Point itemLocation = new Point();
        itemLocation.x = 0;
        itemLocation.y = size.height;
        return itemLocation;
    }
}
