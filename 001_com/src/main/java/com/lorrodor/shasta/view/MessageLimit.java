package com.lorrodor.shasta.view;

import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormat;

import java.text.MessageFormat;

/**
 * <p>A hidden, non-focusable node whose description shows
 * its formatted offset.</p>
 */
public final class MessageLimit extends AbstractGroupItem {

  /*
   * Constants
   * ===============================================================
   */

  /**
   * The title that describes this type of node.
   */
  public static final String title;
  /**
   * The description that identifies each instance of
   * this type of node.
   */
  public static final String description;

  private static final String messageFormat;

  /**
   * The maximum length.
   */
  public static final int maxLength = 500;
  /**
   * The maximum count.
   */
  public static final int maxCount = 500;
  /**
   * The default count, used as the initial span.
   */
  public static final int defaultCount = 30;

  private static final String prefix = decodeString(toChars(""));

  /*
   * Static Initialization
   * ===============================================================
   */

  static {
    {
      char[] expression = toChars("");
      title = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      description = QResourceManager.getInstance().getString(
        decodeString(expression));
    }
    {
      char[] expression = toChars("");
      messageFormat = QResourceManager.getInstance().getString(
        decodeString(expression));
    }
  }

  /*
   * Constructors
   * ===============================================================
   */

  /**
   * Instantiates a new instance.
   */
  public MessageLimit() {
    setVisible(false);
    setFocusable(false);
    setSpan(defaultCount);
    setBehavior(new SetToCurrentAction());
  }

  /*
   * Node
   * ===============================================================
   */

  @Override
  public String getClassName() { return title; }

  @Override
  public String getDefaultName() { return description; }

  @Override
  public String describe() {
    // Initialize.
    Object[] arguments =
      new Object[] {
        TextFormat.formatMillisDecimal(getParent().getStartOffset() + getStartOffset())
      };
    String label = MessageFormat.format(messageFormat, arguments);
    // Add the ID, if applicable.
    if (BaseApplication.getInstance().hasDebugProperty()) {
      label = prefix + getNodeId() + " " + label;
    }
    return label;
  }

  @Override
  public boolean canAdopt(Class<?> group, Node child) {
    // Verify the requirements.
    if ((child != null) && (child.getParent() == getParent())){ return false; }
    return true;
  }

  /*
   * Utility
   * ===============================================================
   */

  /**
   * Returns the characters of the specified encoded text,
   * with the first one pre-processed for single-character text.
   */
  private static char[] toChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7f;
    }
    return chars;
  }

  /**
   * Returns a decoded {@link String} from the specified
   * encoded buffer.
   * @return a {@link String} with the decoded text.
   */
  private static String decodeString(char[] encoded) {

    // Initialize.
    char[] decoded = encoded;
    int length, index, count;
    // Decode each character.
    length = decoded.length;
    for (index = 0; length > index; ++index) {
      // Select the key for this position.
      switch (index % 5) {

        case 0: count = 0x1d; break;
        case 1: count = 0x13; break;
        case 2: count = 0x35; break;
        case 3: count = 0x2f; break;
        default: count = 0x7f; break;
      }
      // Decrypt the character.
      decoded[index] = (char)(decoded[index] ^ count);
    }

    // Return the decoded text.
    return(new String(decoded).intern());
  }
}
