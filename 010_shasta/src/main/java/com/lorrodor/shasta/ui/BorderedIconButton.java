package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ToolbarButton;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 *  A <code>{@link ToolbarButton}</code> subclass that paints an
 *  empty space border around itself and adds a built in icon
 *  to the <code>{@link ToolbarButton}</code>'s painted background.
 *
 */

public class BorderedIconButton extends ToolbarButton
{
	protected static final Border contentBorder = 
		new EmptyBorder(3,3,3,13);

    protected static final Icon enabledIcon;

    protected static final Icon disabledIcon;
    
    static
    {
        enabledIcon = QResourceManager.getInstance().getImage(decodeChars("".toCharArray()));

        
        disabledIcon = QResourceManager.getInstance().getImage(decodeChars("".toCharArray()));
    }

    /**
     *  Constructs a <code>{@link BorderedIconButton}</code>.
     *
     *  @see		javax.swing.AbstractButton
     */

	public BorderedIconButton()
	{
       super();
	}

    /**
     *  Constructs a <code>{@link BorderedIconButton}</code>,
     *  with the supplied <code>{@link Icon}</code> as a
     *  normal state painted icon.
     *
     *  @see		javax.swing.AbstractButton
     */

	public BorderedIconButton(Icon icon)
	{
       super(icon);
	}

    /**
     *  Constructs a <code>{@link BorderedIconButton}</code>,
     *  with the first supplied <code>{@link Icon}</code> as a
     *  normal state painted icon, and second supplied <code>
     *  {@link Icon}</code> as a rollover state painted icon.
     *
     *  @see		javax.swing.AbstractButton
     */

	public BorderedIconButton(Icon icon, Icon rolloverIcon)
	{
       super(icon, rolloverIcon);
	}


    /**
     *  Constructs a <code>{@link BorderedIconButton}</code>,
     *  with properties copied from the supplied <code>
     *  {@link Action}</code>.
     *
     *  @see		javax.swing.AbstractButton
     */

	public BorderedIconButton(Action action)
	{
	   super(action);
	}

    /**
     *  Initialize this <code>{@link BorderedIconButton}</code>.
     *
     *  <p>Set the border to an empty space border.
     *  
     *  @see		com.lorrodor.shasta.ui2.ToolbarButton
     */
    
    @Override
    protected void setUpDefaults()
    {
        super.setUpDefaults();
        setBorder(contentBorder);
    }

    /**
     *  Paints the component background.
     */

	@Override
	protected void paintBase(Graphics g)
	{
        super.paintBase(g);

		Dimension size = getSize();
		Insets insets = getInsets();

		if(getModel().isEnabled())
		{
            enabledIcon.paintIcon(
                                  this,
                                  g,
                                  size.width - insets.right,
                                  insets.top
                                  );
		}
		else
		{
            disabledIcon.paintIcon(
                                   this,
                                   g,
                                   size.width - insets.right,
                                   insets.top
                                   );
		}
	}

    private static String decodeChars(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int xorKey;
            switch(i % 5)
            {
                case 0:
                    xorKey = 50;
                    break;
                case 1:
                    xorKey = 7;
                    break;
                case 2:
                    xorKey = 105;
                    break;
                case 3:
                    xorKey = 7;
                    break;
                case 4:
                    xorKey = 81;
                    break;
                default:
                    xorKey = 81;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
