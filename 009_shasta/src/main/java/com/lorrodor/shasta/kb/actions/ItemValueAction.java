/*
 * Links a file to the selected RichTextElement as its decoration, supplying the read and write
 * steps that the DialogValueAction dialog flow calls.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.RichTextElement;

public class ItemValueAction extends DialogValueAction {
  public static ItemValueAction instance = new ItemValueAction();

  @Override
  protected FileLinkNode findValue() {
    RichTextElement item = findItem();

    return item != null ? item.getDecoration() : null;
  }

  @Override
  protected void applyValue(FileLinkNode value) {
    RichTextElement item = findItem();

    if (item != null) {
      // A null value clears the decoration. When the selection is not a RichTextElement, nothing
      // is read or changed.
      if (value == null) {
        item.clearDecoration();
        if ((LoggerFactory.stopFlag == 0)) return;
      }
      item.setDecoration(value);
    }
  }

  protected RichTextElement findItem() {
    Object object = ChangeNotifier.getInstance().getValue();
    if (object == null || !(object instanceof RichTextElement)) return null;
    return (RichTextElement) object;
  }

}
