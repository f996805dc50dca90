package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * An indexed item that describes the node it refers to by its name.
 */

public class TextItem2 extends IndexedItem {

  public static final String tagName;

  private static final String label;

  public static final Icon icon26;
  private static final String[] parts;

  /**
   * Constructor
   */

  public TextItem2() {
    super();
  }

  /**
   * Constructor
   * 
   * @param id
   */

  public TextItem2(int id) {
    super(id);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public Object clone() {
    return (TextItem2) super.clone();
  }

  @Override
  public String getKey() {
    return tagName;
  }

  @Override
  public String getTitle() {
    return (label);
  }

  /**
   * This function returns the description message of this node, which is
   * used by the parent palette to show it's tool tip text when the mouse
   * hover on it.
   *
   * @return the description of this node
   */

  @Override
  public String getDescription() {
    Node data = getItem();
    if (data != null) {
      if (BaseApplication.getInstance().hasDebugProperty()) {
        return (label + parts[0] + data.getNodeId() + parts[1] + data.getClassName());
      }
      return (label + parts[0] + data.getClassName());
    } else {
      return (label);
    }
  }

  @Override
  public Icon getIcon() {
    return icon26;
  }

  /* Static initialization */
  static {
    String[] array = new String[2];

    // Name attribute
    tagName = decodeString(toXorChars(""));

    array[0] = decodeString(toXorChars(""));
    array[1] = decodeString(toXorChars(""));
    parts = array;

    QResourceManager rm = QResourceManager.getInstance();

    // Label
    label = rm.getString(decodeString(toXorChars("")));

    // Icon
    rm = QResourceManager.getInstance();
    icon26 = rm.getImage(decodeString(toXorChars("")));
  }

  /* Helper method */
  private static char[] toXorChars(String string) {
    final int xorMask = 0x70;
    char[] ret = string.toCharArray();
    if (ret.length == 1) {
      ret[0] = (char) (ret[0] ^ xorMask);
    }
    return (ret);
  }

  private static String decodeString(char[] in) {
    char[] out = in;
    int j = 0;
    final int k[] = { 0x0071, 0x0067, 0x0062, 0x0032, 0x0070, };
    for (int i = 0, n = out.length; i < n; i++) {
      j = i % k.length;
      out[i] = (char) (out[i] ^ k[j]);
    }
    return (new String(out).intern());
  }

}
