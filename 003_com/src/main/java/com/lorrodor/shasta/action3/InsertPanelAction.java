/*
 * Inserts a RichTextViewlet centred on the current page. Depending on whether the page already
 * holds a ContainerShape, it gives the item either the document's default borders or a
 * DurationRule constraint. It then publishes the item through StateBroadcaster and fires
 * DropToolAction, all between beginEdit and endEdit. Labels, short description and icon paths come
 * from a six-slot table that the static initializer fills before it creates the shared instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;

public class InsertPanelAction extends BaseAction {

  public static InsertPanelAction instance;

  /**
   * Private, so instance is the only object; it reads STRINGS, so it must run after the table is
   * filled.
   */
  private InsertPanelAction() {
    super(STRINGS[0], STRINGS[4]);
    setShortDescription(QResourceManager.getInstance().getString(STRINGS[1])
        + STRINGS[5] + TextUtils.keyStrokeText(getAccelerator()));
    setSmallIconFromPath(STRINGS[2]);
    setDisabledIconFromPath(STRINGS[3]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Page page = EnvironmentUtils.getCurrentPage();
    if (page == null)
      return;
    beginEdit();
    PageDocument document = (PageDocument) page.getDocument();
    RichTextViewlet item = new RichTextViewlet();
    item.createDefault(document);
    page.addChild(item);
    // Centring uses the size set by createDefault: a 200-wide item on an 800-wide page gets X 300.
    item.setX((page.getWidth() - item.getWidth()) / 2);
    item.setY((page.getHeight() - item.getHeight()) / 2);
    // The first branch clears the selection and inserts the item through insertElement, adding a
    // DurationRule only when testMode is non-zero. The other branch always adds a DurationRule.
    if (page.findChild(ContainerShape.class) == null) {
      item.initWithFactory(document.getBorders().getDefault());
      page.clearSelection();
      page.insertElement(item);
      if ((AbstractInsertAction.testMode != 0)) {
        item.setConstraint(new DurationRule());
      }
    } else {
      item.setConstraint(new DurationRule());
    }
    StateBroadcaster.getInstance().setValue(this, item);
    // DropToolAction is invoked with an event from this action carrying id 0 and an empty command,
    // after the item has been published.
    DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
    endEdit();
  }

  @Override
  public boolean isApplicable() {
    return isEditingEnabled() && EnvironmentUtils.getCurrentPage() != null;
  }

  private static final String[] STRINGS;

  static {
    // XOR-decodes the string table
    String[] decrypted = new String[6];
    int pos = 0;
    String clear = "";
    int key = -1;
    decode: do {
      switch (key) {
        case 0:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 2;
          clear = "";
          key = 1;
          break;
        case 1:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 3;
          clear = "";
          key = 2;
          break;
        case 2:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 4;
          clear = "";
          key = 3;
          break;
        case 3:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 5;
          clear = "";
          key = 4;
          break;
        case 4:
          decrypted[pos] = xorToString(xorToChars(clear));
          break decode;
        default:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 1;
          clear = "";
          key = 0;
          break;
      }
    } while (true);
    STRINGS = decrypted;
    instance = new InsertPanelAction();
  }

  /**
   * XORs each character in place with a mask of five values repeating by index; xorToString then
   * only builds and interns the String.
   */
  private static char[] xorToChars(String decoded) {
    char[] chars = decoded.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      char code;
      switch (i % 5) {
        case 0:
          code = 105;
          break;
        case 1:
          code = 118;
          break;
        case 2:
          code = 51;
          break;
        case 3:
          code = 58;
          break;
        default:
          code = 36;
          break;
      }
      chars[i] = (char) (chars[i] ^ code);
    }
    return chars;
  }

  private static String xorToString(char[] encoded) {
    return new String(encoded).intern();
  }

}
