/*
 * A transparent, unfocusable button that draws its own state frames. Before the normal button
 * painting, it paints an IconFrame for the idle, rollover or pressed look, chosen from the
 * ButtonModel's rollover, armed and pressed flags. Each frame falls back lazily to a class-wide
 * default. Text is hidden unless textVisible is set, and an Action can supply extra icons under
 * further keys. Subclasses hook in through initButton and paintBase.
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

public class StateButton extends JButton {
  /**
   * Built once at class load; entries 7 to 9 name the default frames, entries 0 to 5 are the
   * Action icon keys, and entry 6 is the default tool tip.
   */
  private static String[] strings = { xorToString("".toCharArray()),
    xorToString("".toCharArray()), xorToString("".toCharArray()),
    xorToString("".toCharArray()), xorToString("".toCharArray()),
    xorToString("".toCharArray()), xorToString("".toCharArray()),
    xorToString("".toCharArray()),
    xorToString("".toCharArray()),
    xorToString("".toCharArray()) };
  /**
   * Installed by initButton on every instance; subclasses that override initButton can replace it
   * afterwards.
   */
  protected static final Border defaultBorder = new EmptyBorder(3, 3, 3, 3);
  protected static final IconFrame defaultNormalPainter = 
    new IconFrame(strings[7], true);
  protected static final IconFrame defaultPressedPainter =
    new IconFrame(strings[9], true);
  protected static final IconFrame defaultRolloverPainter = 
    new IconFrame(strings[8], true);
  /**
   * Null until set or first read; each getter then stores the matching shared default.
   */
  private IconFrame normalPainter;
  private IconFrame pressedPainter;
  private IconFrame rolloverPainter;
  /**
   * When true, the normal frame is also painted while the button is idle, not only on rollover.
   */
  private boolean drawIdleBackground;
  private boolean textVisible;

  public StateButton() {
    super();
    // Runs after the JButton constructor, so its settings override the superclass defaults; with
    // an Action, it runs after the action's properties are applied.
    initButton();
  }

  public StateButton(Icon normalIcon) {
    super(normalIcon);
    initButton();
  }

  public StateButton(Icon normalIcon, Icon disabledIcon) {
    super(normalIcon);
    setDisabledIcon(disabledIcon);
    initButton();
  }

  public StateButton(Action action) {
    super(action);
    initButton();
  }

  public void updateUI() {
    super.updateUI();
    // The basic delegate replaces the look-and-feel one installed just before, so the button's
    // appearance comes from its painters and paintBase rather than the theme.
    setUI(BasicButtonUI.createUI(this));
  }

  public IconFrame getNormalPainter() {
    // A null field is replaced by the shared default on read, so setting null restores the default
    // at the next paint.
    if (this.normalPainter == null) {
      this.normalPainter = defaultNormalPainter;
    }
    return this.normalPainter;
  }

  public void setNormalPainter(IconFrame normalPainter) {
    this.normalPainter = normalPainter;
  }

  public IconFrame getPressedPainter() {
    if (this.pressedPainter == null) {
      this.pressedPainter = defaultPressedPainter;
    }
    return this.pressedPainter;
  }

  public void setPressedPainter(IconFrame pressedPainter) {
    this.pressedPainter = pressedPainter;
  }

  public IconFrame getRolloverPainter() {
    if (this.rolloverPainter == null) {
      this.rolloverPainter = defaultRolloverPainter;
    }
    return this.rolloverPainter;
  }

  public void setRolloverPainter(IconFrame rolloverPainter) {
    this.rolloverPainter = rolloverPainter;
  }

  public boolean isTextVisible() {
    return textVisible;
  }

  public void setTextVisible(boolean visible) {
    textVisible = visible;
  }

  public boolean isDrawIdleBackground() {
    return drawIdleBackground;
  }
  public void setDrawIdleBackground(boolean drawIdleBackground) {
    this.drawIdleBackground = drawIdleBackground;
  }

  /**
   * JButton calls this when an Action is set. After the standard properties, each extra icon key
   * present in the action overrides the matching icon, and null values leave it unchanged.
   * Non-null values must be Icons, or the cast throws.
   */
  protected void configurePropertiesFromAction(Action a) {
    super.configurePropertiesFromAction(a);

    Object value = a.getValue(strings[4]);
    if (value != null) {
      this.setDisabledIcon((Icon) value);
    }

    value = a.getValue(strings[2]);
    if (value != null) {
      this.setDisabledSelectedIcon((Icon) value);
    }

    value = a.getValue(strings[1]);
    if (value != null) {
      this.setPressedIcon((Icon) value);
    }

    value = a.getValue(strings[0]);
    if (value != null) {
      this.setRolloverIcon((Icon) value);
    }

    value = a.getValue(strings[5]);
    if (value != null) {
      this.setRolloverSelectedIcon((Icon) value);
    }

    value = a.getValue(strings[3]);
    if (value != null) {
      this.setSelectedIcon((Icon) value);
    }
  }

  protected void initButton() {
    // A tool tip already set, for example by an Action, is kept; only a null or empty one is
    // replaced with strings[6].
    if (this.getToolTipText() == null || this.getToolTipText().length() == 0) {
      this.setToolTipText(strings[6]);
    }
    this.setOpaque(false);
    this.setBorder(defaultBorder);
    this.setBorderPainted(true);
    this.setRolloverEnabled(true);
    this.setFocusPainted(false);
    // Not focusable, so clicking the button does not take focus from other components.
    this.setFocusable(false);
    this.setDrawIdleBackground(false);
    this.setTextVisible(false);
  }

  /**
   * Returning null while textVisible is false keeps the UI delegate from laying out or painting
   * text, though the text itself stays stored in the superclass.
   */
  public String getText() {
    if (textVisible) {
      return super.getText();
    } else {
      return null;
    }
  }

  public void paintComponent(Graphics g) {
    ButtonModel model = this.getModel();
    // Traced cases: hovering with no mouse button down (rollover, not armed, not pressed) paints
    // the normal frame and then the rollover frame on top. Holding the mouse down over the button
    // paints only the pressed frame. Idle with drawIdleBackground set paints the normal frame
    // alone.
    if ((drawIdleBackground && !model.isRollover()) ||
          (drawIdleBackground && model.isRollover() && model.isArmed() &&
        !model.isPressed()) ||
        (model.isRollover() && !model.isPressed() && !model.isArmed())) {
      this.paintNormal(g);
    }

    if (model.isRollover() && model.isPressed() && model.isArmed()) {
      this.paintPressed(g);
    }

    if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
      this.paintRollover(g);
    }

    // Runs last, so the icon and any text draw over the frames.
    paintBase(g);
  }

  /**
   * Subclass hook for drawing around the standard button content; ColorButton and
   * TrailingIconButton override it.
   */
  protected void paintBase(Graphics g) {
    super.paintComponent(g);
  }

  protected void paintNormal(Graphics g) {
    Dimension dim = this.getSize();
    // Frames cover the whole component from 0,0, ignoring the border insets.
    this.getNormalPainter().paintIcons(this, g, 0, 0, dim.width, dim.height);
  }

  protected void paintPressed(Graphics g) {
    Dimension dim = this.getSize();
    this.getPressedPainter().paintIcons(this, g, 0, 0, dim.width, dim.height);
  }

  protected void paintRollover(Graphics g) {
    Dimension dim = this.getSize();
    this.getRolloverPainter().paintIcons(this, g, 0, 0, dim.width, dim.height);
  }

  /**
   * Returns the bottom-left corner in the button's own coordinates; for example, a 24-pixel-tall
   * button gives (0, 24).
   */
  public Point getBottomLeft() {
    Dimension dim = this.getSize();
    Point bottom = new Point();
    bottom.x = 0;
    bottom.y = dim.height;
    return bottom;
  }

  /**
   * Uses the same in-place XOR and interning as PagePanel, with this class's own keys.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 47;
          break;
        case 3:
          key = 78;
          break;
        default:
          key = 127;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

}
