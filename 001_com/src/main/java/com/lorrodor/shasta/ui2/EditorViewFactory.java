/*
 * Maps document elements to Swing views by comparing each element's name against a fixed string
 * table. One branch builds a ScaledBoxView and also stores it on the owning RichEditorKit, which
 * lets the kit report that view's count.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

final class EditorViewFactory implements ViewFactory {

  final RichEditorKit owner;
  private static final String[] stringTable;

  static {
    String[] strings = new String[5];

    strings[0] = ("").intern();
    strings[1] = ("").intern();
    strings[2] = ("").intern();
    strings[3] = ("").intern();
    strings[4] = ("").intern();
    stringTable = strings;
  }

  EditorViewFactory(RichEditorKit owner) {
    this.owner = owner;

  }

  /**
   * Names are tested in the order of table entries 3, 4, 0, 2, 1, and the first match wins. A null
   * name, or one that matches nothing, falls through to a plain LabelView.
   */
  public View create(Element element) {
    String kind = element.getName();

    if (kind != null) {
      if (kind.equals(stringTable[3]) == true) {
        return new LabelView(element);
      }

      if (kind.equals(stringTable[4]) == true) {
        return new ParagraphView(element);
      }

      if (kind.equals(stringTable[0]) == true) {
        // The box view goes into the kit before it is returned, so the kit always holds the most
        // recently created one, and each later match replaces it.
        RichEditorKit.setCustomView(owner, new ScaledBoxView(owner, element,
            View.Y_AXIS));

        return RichEditorKit.getCustomView(owner);
      }

      if (kind.equals(stringTable[2]) == true) {
        return new ComponentView(element);
      }

      if (kind.equals(stringTable[1]) == true) {
        return new IconView(element);

      }

    }

    return new LabelView(element);

  }

}
