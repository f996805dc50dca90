package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.CreditTask;
import com.lorrodor.shasta.util.FormatUtils;

import java.text.MessageFormat;

@SuppressWarnings("boxing")
public final class GridNode
    extends ItemNode {

  // --------------------------------------------------------------------------
  // Class members.
  // --------------------------------------------------------------------------

  /** The node type. */
  public final static String typeId = typeId();

  /** The human readable name. */
  public final static String displayName = displayName();

  /** The info output format. */
  private final static String infoFormat = infoFormat();

  /** The default grid width. */
  public static final int DEFAULT_WIDTH = 500;

  /** The default grid height. */
  public static final int DEFAULT_HEIGHT = 500;

  /** The default grid cell spacing. */
  public static final int DEFAULT_SPACING = 30;

  // Prefix string.
  private final static String prefix = fromXorChars(toXorChars(""));

  public GridNode() {

    setVisible(false);
    setFocusable(false);
    setTopMargin(DEFAULT_SPACING);

    // Add a task.
    addTask(new CreditTask());
  }

  /** {@inheritDoc} */
  @Override
  public String getTypeId() {
    return typeId;
  }

  /** {@inheritDoc} */
  @Override
  public String getDefaultName() {
    return displayName;
  }

  /** {@inheritDoc} */
  @Override
  public String describe() {
    String result = MessageFormat.format(infoFormat, FormatUtils.formatSeconds(getParent().getLeftMargin() + getLeftMargin()));
    if (BaseApplication.getInstance().hasSystemFlag()) {
      result = prefix + getTag() + " " + result;
    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public boolean accepts(final Class<?> clazz, final ViewNode node) {
    // Refuse a node that has the same parent as this grid.
    if (node != null && node.getParent() == getParent()) {
      return false;
    }
    return true;
  }

  // --------------------------------------------------------------------------
  // Decoders.
  // --------------------------------------------------------------------------

  /**
   * Get the node type.
   * @return the node type
   */
  private static String typeId() {
    return fromXorChars(toXorChars(""));
  }

  /**
   * Get the display name.
   * @return the display name
   */
  private static String displayName() {
    return QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
  }

  /**
   * Get the info format.
   * @return the info format
   */
  private static String infoFormat() {
    return QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
  }

  /**
   * Transforms a {@link String} into an XOR {@code char[]}.
   * @param string the {@link String} to conver
   * @return the converted {@code char[]}
   */
  private static char[] toXorChars(final String string) {
    final char[] array = string.toCharArray();
    if (array.length == 1) {
      array[0] = (char) (array[0] ^ 72);
    }
    return array;
  }

  /**
   * Reverses an XOR'd {@code char[]} into a {@link String}.
   * @param array the {@code char[]} to convert
   * @return the converted {@link String}
   */
  private static String fromXorChars(final char[] array) {
    char[] chars = array;
    for (int i = 0, j = chars.length; i < j; i++) {
      chars[i] = (char) (chars[i] ^ (((i % 5) == 0) ? 85 : ((i % 5) == 1) ? 51 : ((i % 5) == 2) ? 11 : ((i % 5) == 3) ? 94 : 72));
    }
    return new String(chars).intern();
  }

}
