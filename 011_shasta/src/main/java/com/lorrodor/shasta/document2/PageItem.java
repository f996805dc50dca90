/*
 * A window element that owns one RectangleShape child as its box, keeping the box field and the
 * child list in step. initialize gives a new page a box with stroke width 19 at the origin and
 * then builds its controls. setBox and removeChild keep the field and child list linked, writeNode
 * nests the box under a BOX_TAG element, and readNode rebuilds it from there. The tool panel and
 * action menu come from the ViewSwitcher and Accessor singletons.
 */
package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.paint.Accessor;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class PageItem extends Window2 {

  private static String BOX_TAG = decode(prepare(""));
  public static final String TYPE_NAME = decode(prepare(""));
  public static final String DISPLAY_NAME = ResourceManager.getInstance()
      .getString(decode(prepare("")));

  private RectangleShape box;

  /** Sets up a default box and the controls on the given page. */
  @Override
  public void initialize(Page page) {
    super.initialize(page);
    RectangleShape box = new RectangleShape();
    box.setStrokeWidth(19);
    box.setX(0);
    box.setY(0);
    setBox(box);
    buildControls(page, 0, 60);
  }

  @Override
  public Object clone() {
    PageItem copy = (PageItem) super.clone();
    // The box is cloned too, so the copy does not share a shape with the original.
    copy.box = (RectangleShape) box.clone();
    return copy;
  }

  public RectangleShape getBox() {
    return box;
  }

  public void setBox(RectangleShape richBox) {
    // The previous box is detached first so there is at most one box child; removeChild also nulls
    // the field before the new box is assigned.
    if (box != null)
      removeChild(box);
    box = richBox;
    addChild(box);
  }

  @Override
  public void removeChild(Element2 child) {
    // Clearing the field whenever the box is removed, by any caller, keeps getBox from returning a
    // shape that is no longer a child.
    if (child == box)
      box = null;
    super.removeChild(child);
  }

  @Override
  public void writeNode(DocumentItem support, Element element) {
    super.writeNode(support, element);
    if (box != null) {
      Element boxElement = new Element(BOX_TAG);
      box.writeTo(support, boxElement);
      element.addContent(boxElement);
    }
  }

  @Override
  public void readNode(DocumentItem support, Element element) throws Exception {
    super.readNode(support, element);

    // With no BOX_TAG child the item is left without a box.
    box = null;

    Element elem = element.getChild(BOX_TAG);
    if (elem != null) {
      box = new RectangleShape();
      box.readFrom(support, elem);
      addChild(box);
    }
  }
  
  @Override
  public ToolBarPanel getToolPanel() {
    return ViewSwitcher.getInstance().getSView();
  }
  
  @Override
  public com.lorrodor.shasta.menu.ContextPopupMenu getActionMenu() {
    return Accessor.getInstance();
  }

  /**
   * Each char is XORed in place with a key picked by its index modulo 5, using this class's own
   * keys, and the result is interned.
   */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      char value = chars[index];
      switch (index % 5) {
        case 0:
          value = (char) (value ^ 61);
          break;
        case 1:
          value = (char) (value ^ 96);
          break;
        case 2:
          value = (char) (value ^ 45);
          break;
        case 3:
          value = (char) (value ^ 6);
          break;
        default:
          value = (char) (value ^ 36);
          break;
      }
      chars[index] = value;
    }
    return new String(chars).intern();
  }

  private static char[] prepare(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      // A single character is XORed with 0x24 before decode.
      chars[0] = (char) (chars[0] ^ '\u0024');
    }
    return chars;

  }
}
