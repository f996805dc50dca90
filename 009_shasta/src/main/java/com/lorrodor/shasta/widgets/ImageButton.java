package com.lorrodor.shasta.widgets;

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
 * This class extends the JButton class to provide 3-frame image-based buttons.
 * Supports rollover images.  Supports integrated grey-out images.
 */
public class ImageButton extends JButton
{
	private static String[] strings = {
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()),
		decryptString("".toCharArray()) };

  /**
   * The default border to use on all imagebuttons without one.
   */
  protected static final Border defaultBorder = new EmptyBorder(3,3,3,3);

  /**
   * The default image for the base-state button.
   */
  protected static final FrameIcons defaultBaseImage =
    new FrameIcons(strings[9], true);
 
  /**
   * The default image for the pressed-state button.
   */
  protected static final FrameIcons defaultPressedImage =
    new FrameIcons(strings[7], true);

  /**
   * The default image for the rollover-state button.
   */
  protected static final FrameIcons defaultRolloverImage =
    new FrameIcons(strings[8], true);

  /**
   * The base icon for the button.
   */
  private FrameIcons baseImage = null;

  /**
   * The icon to use when pressed.
   */
  private FrameIcons pressedImage = null;

  /**
   * The icon the button shows when rolled over.
   */
  private FrameIcons rolloverImage = null;

  /**
   * Toggle the button visually, based on rollover and pressed state.
   */
  private boolean toggleMode;

  /**
   * Showing the text of the button.
   */
  private boolean textVisible;

  /**
   * Create a new image button.
   */
  public ImageButton()
  {
    super();
    initButton();
  }

  /**
   * Create a new image button with the base image as an icon.
   *
   * @param baseImage The image for the button.
   */
  public ImageButton(Icon baseImage)
  {
    super(baseImage);
    initButton();
  }

  /**
   * Create a new image button with the base image as an icon.
   *
   * @param baseImage The image for the button.
   * @param disabledImage The image for the disabled button.
   */
  public ImageButton(Icon baseImage, Icon disabledImage)
  {
    super(baseImage);
    setDisabledIcon(disabledImage);
    initButton();
  }

  /**
   * Creates an image button from the given action.
   * 
   * @param action The action providing properties
   */
  public ImageButton(Action action)
  {
    super(action);
    initButton();
  }

  /**
   * This overridden method sets the basic button UI.
   */
  public void updateUI()
  {
    super.updateUI();
    setUI(BasicButtonUI.createUI(this));
  }

  /**
   * Get the base image for this button.
   *
   * @return A FrameIcon containing the base image.
   */
  public FrameIcons getBaseImage()
  {
    if (baseImage == null)
    {
      baseImage = defaultBaseImage;
    }
    return (baseImage);
  }

  /**
   * Set the base image for this button.
   *
   * @param baseImage The FrameIcons to use.
   */
  public void setBaseImage(FrameIcons baseImage)
  {
    this.baseImage = baseImage;
  }

  /**
   * Get the pressed image for this button.
   *
   * @return A FrameIcons holding the pressed image.
   */
  public FrameIcons getPressedImage()
  {
    if (pressedImage == null)
    {
      pressedImage = defaultPressedImage;
    }
    return (pressedImage);
  }

  /**
   * Set the image to use when the button is pressed.
   *
   * @param pressedImage A FrameIcons holding the pressed image.
   */
  public void setPressedImage(FrameIcons pressedImage)
  {
    this.pressedImage = pressedImage;
  }

  /**
   * Get the rollover image for this button.
   *
   * @return A FrameIcons holding the rollover image.
   */
  public FrameIcons getRolloverImage()
  {
    if (rolloverImage == null)
    {
      rolloverImage = defaultRolloverImage;
    }
    return (rolloverImage);
  }

  /**
   * Set the image to use when rolled over.
   *
   * @param rolloverImage A FrameIcons holding the rollover image.
   */
  public void setRolloverImage(FrameIcons rolloverImage)
  {
    this.rolloverImage = rolloverImage;
  }

  /**
   * Return if the text of the button is enabled
   */
  public boolean getTextVisible()
  {
    return (textVisible);
  }

  /**
   * Set whether or not the text should be visible.
   */
  public void setTextVisible(boolean textVisible)
  {
    this.textVisible = textVisible;
  }

  /**
   * Return if this button operates as a toggle
   */
  public boolean getToggleMode()
  {
    return (toggleMode);
  }

  /**
   * Set whether this button should act as a toggle -- if true,
   * the base image is painted unless the button is pressed
   */
  public void setToggleMode(boolean toggleMode)
  {
    this.toggleMode = toggleMode;
  }

  /**
   * Configure the button from the given action.
   *
   * @param action The action to configure the button from.
   */
  protected void configurePropertiesFromAction(Action action)
  {
    super.configurePropertiesFromAction(action);
	Object o;

    o = action.getValue(strings[4]);
    if (o != null)
    {
      setDisabledIcon((Icon)o);
    }
    o = action.getValue(strings[2]);
    if (o != null)
    {
      setDisabledSelectedIcon((Icon)o);
    }
    o = action.getValue(strings[6]);
    if (o != null)
    {
      setPressedIcon((Icon)o);
    }
    o = action.getValue(strings[3]);
    if (o != null)
    {
      setRolloverIcon((Icon)o);
    }
    o = action.getValue(strings[1]);
    if (o != null)
    {
      setRolloverSelectedIcon((Icon)o);
    }
    o = action.getValue(strings[5]);
    if (o != null)
    {
      setSelectedIcon((Icon)o);
    }
	
  }

  /**
   * Initialize this button by setting all basic properties.
   */
  protected void initButton()
  {
    if(getToolTipText() == null ||
       getToolTipText().length() == 0)
    {
      setToolTipText(strings[0]);
    }
    setOpaque(false);

    setBorder(defaultBorder);
    setBorderPainted(true);
    setRolloverEnabled(true);
    setFocusPainted(false);
    setFocusable(false);
    setToggleMode(false);
    setTextVisible(false);
  }

  /**
   * Get the text of the button
   */
  public String getText()
  {
    if(textVisible)
      return(super.getText());
    else
      return(null);
  }

  /**
   * This method paints this button according to state using the images specified
   * by the buttons setPressedImage, setRolloverImage, and setBaseImage
   */
  public void paintComponent(Graphics g)
  {
    ButtonModel bm = getModel();
    if((toggleMode && !bm.isRollover()) ||
       (toggleMode && bm.isRollover() && bm.isArmed() && !bm.isPressed()) ||
       (bm.isRollover() && !bm.isPressed() && !bm.isArmed()))
    {
      paintBase(g);
    }
    if(bm.isRollover() && bm.isPressed() && bm.isArmed())
    {
      paintPressed(g);
    }
    if(bm.isRollover() && !bm.isPressed() && !bm.isArmed())
    {
      paintRollover(g);
    }
    paintContent(g);
  }

  protected void paintContent(Graphics g)
  {
    super.paintComponent(g);
  }

  protected void paintBase(Graphics g)
  {
    Dimension d = getSize();
    getBaseImage().paintFrame(this, g, 0, 0, d.width, d.height);
  }

  protected void paintPressed(Graphics g)
  {
    Dimension d = getSize();
    getPressedImage().paintFrame(this, g, 0, 0, d.width, d.height);
  }

  protected void paintRollover(Graphics g)
  {
    Dimension d = getSize();
    getRolloverImage().paintFrame(this, g, 0, 0, d.width, d.height);
  }

  public Point getBottomLeft()
  {
    Dimension d = getSize();
    Point p = new Point();
    p.x = 0;
    p.y = d.height;
    return (p);
  }
  
    // Decodes the XOR-obfuscated string constants of this class.
    private static String decryptString(char[] encryptedStr){int encryptedLength = encryptedStr.length; for (int i = 0; i < encryptedLength; i++){encryptedStr[i] = (char) (encryptedStr[i] ^ ((i%5 == 0) ? 92 : (i%5 == 1) ? 89 : (i%5 == 2) ? 21 : (i%5 == 3) ? 11 : 25));}return (new String(encryptedStr).intern());}
  
}
