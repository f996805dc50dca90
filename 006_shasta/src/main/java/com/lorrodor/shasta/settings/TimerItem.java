/*
 * Indexed item that refers to a Page found through the parent's ItemGroup child instead of a Page
 * child. getDataItem narrows the resolved node to a Page, and the description shows that page's
 * name after the label. The index is stored under this class's own attribute name through the
 * inherited writeItem and readItem. update remaps the index only in a runtime version, so in other
 * versions the stored index is left as it is.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Map;

import javax.swing.Icon;

public class TimerItem extends IndexedItem {

  public static final String tagName;
  public static final String nameAttribute;

  private static final String label;

  public static final Icon icon25;

  public TimerItem() {
    super();
  }

  @Override
  public Object clone() {
    return (TimerItem) super.clone();
  }

  @Override
  public String getKey() {
    return tagName;
  }

  @Override
  public String getTitle() {
    return label;
  }

  /**
   * This function returns the description message of this node, which is used by the parent
   * palette to show it's tool tip text when the mouse hover on it.
   * 
   * @return the description of this node
   */

  @Override
  public String getDescription() {
    // When no Page is resolved the description still ends with the separator, with nothing after
    // it.
    Page interval = getDataItem();
    if (interval != null) {
      return (label + separator + interval.getName());
    } else {
      return (label + separator);
    }
  }

  public int getIdValue() {
    // These accessors are aliases for the inherited index; setting goes through setIndex so the
    // cached node is dropped.
    return getIndex();
  }

  public void setIdValue(int id) {
    setIndex(id);
  }

  public com.lorrodor.shasta.view.Page getDataItem() {
    // The second getItem call returns the cached node whenever the first one resolved. A resolved
    // node that is not a Page gives null.
    return (getItem() instanceof Page ? (Page) getItem()
      : null);
  }

  @Override
  public Node getItem() {
    // Same lazy lookup as the base class, except the container searched is the ItemGroup child;
    // only non-null results are cached.
    if (cachedItem == null) {
      ActionSequence sequence = getParent();
      if (sequence != null) {
        Node parent = sequence.getParent();
        if (parent != null) {
          ItemGroup container = (ItemGroup) parent.findChild(ItemGroup.class);
          if (container != null) {
            cachedItem = container.findNodeById(getIndex());
          }
        }
      }
    }
    return (cachedItem);
  }

  @Override
  protected String getTagName() {
    // The inherited writeItem and readItem use this name, so the index is stored under
    // nameAttribute instead of defaultTag.
    return (nameAttribute);
  }

  @Override
  public Icon getIcon() {
    return icon25;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void update(Map<Integer, com.lorrodor.shasta.view.Node> idMap,
      boolean isRuntimeVersion) {
    // Outside the runtime version nothing happens, whereas the base class would still remap any
    // index found in idMap.
    if (isRuntimeVersion) {
      super.update(idMap, isRuntimeVersion);
    }
  }

  /* Obfuscation strings */
  private static final String separator;

  /* Static initialization */
  static {
    // Separator, key and attribute name are fixed at class load, then the label and icon are
    // looked up in the resource manager.
    separator = decodeString(toXorChars(""));
    tagName = decodeString(toXorChars(""));
    nameAttribute = decodeString(toXorChars(""));

    QResourceManager rm = QResourceManager.getInstance();

    // Label
    label = rm.getString(decodeString(toXorChars("")));

    // Icon
    rm = QResourceManager.getInstance();
    icon25 = rm.getImage(decodeString(toXorChars("")));
  }

  /* Helper method */
  private static char[] toXorChars(String string) {
    // As in the other items, only a one-character input is masked.
    final int xorMask = 0x7E;
    char[] ret = string.toCharArray();
    if (ret.length == 1) {
      ret[0] = (char) (ret[0] ^ xorMask);
    }
    return (ret);
  }

  private static String decodeString(char[] in) {
    char[] out = in;
    int j = 0;
    // Each character is XORed with k[i % 5] in place, and the result is interned.
    final int k[] = { 0x002F, 0x0059, 0x006C, 0x0035, 0x007E, };
    for (int i = 0, n = out.length; i < n; i++) {
      j = i % k.length;
      out[i] = (char) (out[i] ^ k[j]);
    }
    return (new String(out).intern());
  }
}
