package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.TextUtils;

/**
 * An icon that draws a text label for its component, either stacked one character under the other
 * (chosen for Chinese/Japanese text) or rotated a quarter turn to the left or right.
 * <p>
 * Text containing CJK characters is always stacked. Other text uses the requested orientation when
 * it is allowed for that text; otherwise text containing Hebrew, Arabic or Syriac characters is
 * rotated left and all other text is rotated right.
 * <p>
 * The icon is attached to a component by its creator, and then drawn by that component.
 */
public class TextLabelIcon implements Icon, PropertyChangeListener {
  /**
   * The text to display.
   */
  String text;
  /**
   * The text as a sequence of single-character strings, only used when vertical mode is used.
   */
  String[] chars;
  /**
   * The pixel-based width of each character, only used when vertical mode is used.
   */
  int[] charWidths;
  /**
   * For each character, how it is placed in the column, only used when vertical mode is used.
   */
  int[] charKinds;
  /**
   * The pixel-based width of this icon.
   */
  int width;
  /**
   * The pixel-based height of this icon.
   */
  int height;
  /**
   * The height of one line of text (ascent plus descent).
   */
  int lineHeight;
  /**
   * The descent of the component's font.
   */
  int descent;
  /**
   * The orientation: vertical text, text rotated right, or text rotated left.
   */
  int orientation;
  /**
   * The component this icon is placed in, used to access getFont().
   */
  Component component;

  /**
   * Draw the character centered in the column.
   */
  static final int ALIGN_LEFT = 0;
  /**
   * Draw the character raised by a third of a line, near the left of the column.
   */
  static final int ALIGN_CENTER = 1;
  /**
   * Draw the character raised by two thirds of a line, further to the right.
   */
  static final int ALIGN_RIGHT = 2;

  /**
   * Flag value for orientation properties.
   */
  public static final int ORIENT_AUTO = 0x0;
  /**
   * Flag value for orientation properties.
   */
  public static final int ORIENT_STACKED = 0x1;
  /**
   * Flag value for orientation properties. ORIENT_LEFT is text rotated left (reading bottom to top).
   */
  public static final int ORIENT_LEFT = 0x2;
  /**
   * Flag value for orientation properties. ORIENT_RIGHT is text rotated right (reading top to
   * bottom).
   */
  public static final int ORIENT_RIGHT = 0x4;

  private static final String ELLIPSIS;
  static final String CENTERED_CHARS;
  static final String SIDE_PUNCTUATION;

  static final int CJK_ORIENT = ORIENT_STACKED;
  static final int ANY_ORIENT_MASK = ORIENT_STACKED | ORIENT_RIGHT | ORIENT_LEFT;
  static final int LTR_ORIENT = ORIENT_RIGHT;
  static final int RTL_MASK = ORIENT_LEFT | ORIENT_RIGHT;
  static final int RTL_ORIENT = ORIENT_LEFT;
  static final int CJK_LTR_MASK = ORIENT_STACKED | ORIENT_RIGHT;

  static final double QUARTER_TURN = Math.toRadians(90);
  private static final String FONT_PROPERTY;

  static {
    FONT_PROPERTY = "";
    CENTERED_CHARS = unmask(
        "\u303a\u302d\u3055\u300e\u3025\u3018\u30ed\u3095\u30ce\u30e2\u30da\u30cd\u30b5\u30ee\u30c5\u30b8\u308d\u30f5\u30ae\u3082\u308e\u3098");
    SIDE_PUNCTUATION = "";
    ELLIPSIS = "";
  }

  /**
   * Restores a masked string constant.
   */
  private static String unmask(String masked) {
    char[] letters = masked.toCharArray();
    for (int i = 0; i < letters.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 110;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 108;
          break;
      }
      letters[i] = (char) (letters[i] ^ key);
    }
    return new String(letters).intern();
  }

  /**
   * Creates a new TextLabelIcon with default ORIENT_AUTO orientation.
   *
   * @param comp the component this icon is placed in.
   * @param text the string to display
   */
  public TextLabelIcon(Component comp, String text) {
    this(comp, text, ORIENT_AUTO);
  }

  /**
   * Creates a new TextLabelIcon, with a specified orientation.
   *
   * @param comp the component this icon is placed in.
   * @param text the string to display
   * @param orient orientation to display the text
   */
  public TextLabelIcon(Component comp, String text, int orient) {
    super();
    this.component = comp;
    this.text = text;
    this.orientation = chooseOrientation(text, orient);
    measure();
    this.component.addPropertyChangeListener(this); // listen for new fonts (needed because of
                                                    // getFontMetrics())
  }

  /**
   * Set the text displayed in the label. Redo analysis of orientation of the new text.
   *
   * @param text the new text to display
   */
  public void setText(String text) {
    this.text = text;
    this.orientation = chooseOrientation(text, this.orientation);
    refresh();
  }

  /**
   * Listen for new fonts on the component.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();
    if (FONT_PROPERTY.equals(propName)) {
      refresh();
    }
  }

  void refresh() {
    // if the size of the icon is changing, tell the component to reconsider its size.
    int old_width = getIconWidth();
    int old_height = getIconHeight();
    measure();
    if (old_width != getIconWidth() || old_height != getIconHeight())
      component.invalidate();
  }

  /**
   * Compute the width and height to draw the text label.
   */
  void measure() {
    boolean abort = (ComponentFactory.guard != 0);
    FontMetrics metrics = component.getFontMetrics(component.getFont());
    // can only cache lineHeight and descent, stringWidth() must done when used per string
    lineHeight = metrics.getAscent() + metrics.getDescent();
    descent = metrics.getDescent();

    if (this.orientation == ORIENT_STACKED) {
      // for vertical text, use the width of the widest character (or the ellipsis),
      // and one line of height per character
      int length = this.text.length();
      char[] textArray = new char[length];
      this.text.getChars(0, length, textArray, 0);
      int maxWidth = 0;
      this.chars = new String[length];
      this.charWidths = new int[length];
      this.charKinds = new int[length];
      for (int i = 0; i < length; i++) {
        char c = textArray[i];
        this.charWidths[i] = metrics.charWidth(c);
        if (abort)
          break;
        if (this.charWidths[i] > maxWidth) {
          maxWidth = this.charWidths[i];
        }
        this.chars[i] = new String(textArray, i, 1);
        if (CENTERED_CHARS.indexOf(c) >= 0) {
          this.charKinds[i] = ALIGN_CENTER;
        } else if (SIDE_PUNCTUATION.indexOf(c) >= 0) {
          this.charKinds[i] = ALIGN_RIGHT;
        } else {
          this.charKinds[i] = ALIGN_LEFT;
        }
      }
      if (!abort) {
        maxWidth = Math.max(metrics.stringWidth(ELLIPSIS), maxWidth);
        maxWidth = Math.max(this.lineHeight, maxWidth);
        this.width = maxWidth;
        this.height = this.lineHeight * length + this.descent; // "+ descent" gives 2 more pixels on
                                                              // the bottom, like horizontal text
        return;
      }
    }
    // rotated text
    this.width = this.lineHeight;
    this.height = metrics.stringWidth(this.text) + 10; // leave 5 extra pixels at top and bottom
  }

  /**
   * As required by the javax.swing.Icon interface, paint the icon. Do this by drawing the text, a
   * character at a time (vertically) or rotated as whole text (horizontally).
   *
   * @param c the component the icon is drawn on to
   * @param g the graphics context to draw in
   * @param x the x offset in the g to start drawing at
   * @param y the y offset in the g to start drawing at
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    boolean abort = (ComponentFactory.guard != 0);

    // match the text from the component by setting the color and font for the graphics context
    g.setColor(c.getForeground());
    g.setFont(c.getFont());

    Insets insets = new Insets(0, 0, 0, 0);
    if (this.component instanceof JComponent) {
      insets = ((JComponent) this.component).getInsets();
    }
    int componentHeight = this.component.getHeight();
    int paintableHeight = componentHeight - (insets.top + insets.bottom);
    String originalText = this.text;
    FontMetrics metrics = this.component.getFontMetrics(this.component.getFont());

    if (this.orientation == ORIENT_STACKED) {
      // truncate vertical -- keep only the characters that fit, leaving one line for the ellipsis
      if (c instanceof JComponent && paintableHeight < this.height) {
        int maxDrawableCharacters = Math.max(0, paintableHeight / this.lineHeight - 1);
        this.text = this.text.substring(0, maxDrawableCharacters);
        measure(); // recompute width and height for shortened string
      }

      int newY = y + this.lineHeight; // the y *baseline* of the first character
      for (int i = 0; i < this.chars.length; i++) {
        if (abort)
          break;
        switch (this.charKinds[i]) {
          case ALIGN_LEFT:
            // center the character in the column
            int newX = x + (this.width - this.charWidths[i]) / 2;
            g.drawString(this.chars[i], newX, newY);
            break;
          case ALIGN_CENTER:
            int xOffset = this.lineHeight / 3;
            g.drawString(this.chars[i], x + (xOffset / 2), newY - xOffset);
            break;
          case ALIGN_RIGHT:
            int rightX = this.lineHeight - (this.lineHeight / 3);
            g.drawString(this.chars[i], x + (rightX / 2), newY - rightX);
            break;
        }
        newY += this.lineHeight;
      }

      if (this.text != originalText) {
        // the text was shortened, so add the ellipsis after the characters
        int centerX = Math.max(0, this.width - metrics.stringWidth(ELLIPSIS)) / 2;
        g.drawString(ELLIPSIS, x + centerX, newY);
      }
    }

    if (this.orientation != ORIENT_STACKED || abort) {
      // truncate the text so it fits the paintable height of the component
      if (c instanceof JComponent && paintableHeight < this.height) {
        this.text = TextUtils.truncateText((JComponent) c, metrics, this.text, paintableHeight - 10);
        measure(); // recompute width and height for shortened string
      }

      if (this.orientation == ORIENT_LEFT) {
        // The coordinates (x, y) of the icon are the upper left corner of the icon, so we move the
        // origin of the graphics context to be at the lower right of the icon
        g.translate(x + this.width, y + this.height);
        // Rotate the context 90 degrees around the origin
        ((Graphics2D) g).rotate(-QUARTER_TURN);
        // Draw the text normally at the new (transformed) origin
        g.drawString(this.text, 5, -this.descent);
        // Undo the rotation
        ((Graphics2D) g).rotate(QUARTER_TURN);
        g.translate(-(x + this.width), -(y + this.height));
      }

      if (this.orientation == ORIENT_RIGHT) {
        g.translate(x, y);
        ((Graphics2D) g).rotate(QUARTER_TURN);
        g.drawString(this.text, 5, -this.descent);
        ((Graphics2D) g).rotate(-QUARTER_TURN);
        g.translate(-x, -y);
      }
    }

    // if the text was shortened, restore the real values to the fields
    if (this.text != originalText) {
      this.text = originalText;
      measure();
    }
  }

  @Override
  public int getIconWidth() {
    return this.width;
  }

  @Override
  public int getIconHeight() {
    return this.height;
  }

  /**
   * Return the most useful orientation, given a text and a requested orientation. Text with CJK
   * characters is drawn stacked; otherwise the requested orientation is used if it is allowed for
   * the text.
   *
   * @param text test to analyze
   * @param userValue the requested orientation by the user, or ORIENT_AUTO
   * @return the orientation that best displays the text
   */
  public static int chooseOrientation(String text, int userValue) {
    boolean abort = (ComponentFactory.guard != 0);
    boolean hasCJK = false;
    boolean hasRTL = false;
    // look at the unicode ranges the characters are in
    int length = text.length();
    char[] textArray = new char[length];
    text.getChars(0, length, textArray, 0);

    for (int i = 0; i < length; i++) {
      char c = textArray[i];
      if (abort) {
        // stop at the first character and test its bits against the start of the CJK block
        if ((c & 0x4e00) > 0)
          return userValue;
        return LTR_ORIENT;
      }
      if ((c >= 0x4e00 && c <= 0x9fff) || (c >= 0x3400 && c <= 0x4dff)
          || (c >= 0xf900 && c <= 0xfaff) || (c >= 0x3040 && c <= 0x309f) // Japanese Hiragana
          || (c >= 0x30a0 && c <= 0x30ff) // Japanese Katakana
      ) {
        hasCJK = true;
      }
      if ((c >= 0x0590 && c <= 0x05ff) // Hebrew
          || (c >= 0x0600 && c <= 0x06ff) // Arabic
          || (c >= 0x0700 && c <= 0x074f)) { // Syriac
        hasRTL = true;
      }
    }

    if (hasCJK) {
      return CJK_ORIENT;
    }
    // not CJK? So use the requested value if it is allowed for the text
    int userMask = (hasRTL ? RTL_MASK : ANY_ORIENT_MASK);
    if ((userValue & userMask) > 0)
      return userValue;

    int workOrient = (hasRTL ? RTL_ORIENT : LTR_ORIENT);
    return workOrient;
  }

}
