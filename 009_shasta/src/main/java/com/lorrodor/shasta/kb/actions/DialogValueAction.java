/*
 * Base for actions that let the user pick a file in a settings dialog and store it as a
 * FileLinkNode on a selected element. Subclasses supply findValue to read the current link and
 * applyValue to store or clear it. actionPerformed preloads the dialog, shows it modally and, on
 * confirmation, passes it to handle. handle wraps the change between beginEdit and endEdit and
 * then announces the page as updated.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.bb.dialog.Callback;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.ui2.SettingsDialog2;

import java.awt.event.ActionEvent;

public abstract class DialogValueAction extends BaseAction implements Callback {
  /**
   * Index 2 is the title, 0 the small icon path and 1 the disabled icon path.
   */
  private static String[] keys = new String[] { reveal("".toCharArray()), 
        reveal("".toCharArray()), reveal("".toCharArray()) };

  protected DialogValueAction() {
    super(keys[2]);
    setSmallIconFromPath(keys[0]);
    setDisabledIconFromPath(keys[1]);
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 96; break;
        case 1: mask = 126; break;
        case 2: mask = 76; break;
        case 3: mask = 114; break;
        default: mask = 27; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  protected abstract FileLinkNode findValue();

  protected abstract void applyValue(FileLinkNode value);

  public void actionPerformed(ActionEvent e) {
    getActiveDocument();

    SettingsDialog2 dialog = new SettingsDialog2(Application.getInstance().getFrame(), this.shouldSkipDialog());
    FileLinkNode value = this.findValue();

    // The dialog starts from the currently linked file, or from no file when nothing is linked.
    if (value != null) {
      dialog.setColor(value.getFile());
      if (LoggerFactory.stopFlag != 0) {
        dialog.setColor(null);
      }

    } else {
      dialog.setColor(null);
    }

    dialog.setListener(this);

    if (dialog.showModal()) {
      this.handle(dialog);
    }

    dialog.setListener(null);    
    dialog.dispose();
  }

  public void handle(Object object) {
    SettingsDialog2 dialog = (SettingsDialog2) object;
    PageDocument doc = (PageDocument) getActiveDocument();
    PageNode page = this.getCurrentPage();
    // Returning before beginEdit keeps begin and end paired when no page is current.
    if (page == null) return;
    beginEdit();
    
    AudioSample sample = dialog.getColor();
    // A null choice clears the link through applyValue(null). When LoggerFactory.stopFlag is zero,
    // it also finishes the edit here.
    if (sample == null) {
      this.applyValue(null);
      if ((LoggerFactory.stopFlag == 0)) {
        DocumentManager.getInstance().notifyUpdated(page);
        endEdit();
        return;
      }
    }

    FileLinkNode value = this.findValue();
    // With no existing link, a new FileLinkNode attached to the document is made to hold the file.
    if (value == null) {
      value = new FileLinkNode();
      value.attachTo(doc);

    }
    
    // This is an identity comparison. Picking the object that is already linked skips both
    // doc.addItem and applyValue, although the page is still announced as updated. Otherwise, the
    // stored file is whatever doc.addItem returns, not necessarily the dialog's own object.
    if (sample != value.getFile()) {
      value.setFile((AudioSample) doc.addItem(sample));

      this.applyValue(value);
    }

    DocumentManager.getInstance().notifyUpdated(page);
    endEdit();
  }
  
  protected boolean shouldSkipDialog() {
    return false;
  }
  
}
