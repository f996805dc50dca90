/*
 * Turns tool mode changes into edit boundaries. Mode 1 opens an edit, and mode 2 closes it and
 * announces the current page as updated. Invoking the action itself does nothing.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.events.ModeEvent;
import com.lorrodor.shasta.events.ModeListener;
import com.lorrodor.shasta.events.ToolManager;

import java.awt.event.ActionEvent;

public class EventAction extends BaseAction implements ModeListener {
  /**
   * Declared before instance so the title is already set when the constructor runs.
   */
  private static final String title = reveal("".toCharArray());

  public static EventAction instance = new EventAction();

  private EventAction() {
    super(title);


    // Registers on the active tool of the default tool, so ToolManager must be ready when this
    // class first loads.
    ToolManager.getInstance().getDefaultTool().getActiveTool().addListener(this);
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 13; break;
        case 1: mask = 29; break;
        case 2: mask = 56; break;
        case 3: mask = 25; break;
        default: mask = 124; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public void actionPerformed(ActionEvent arg0) {
    // Invoking the action does nothing; edits are tracked through mode changes.
  }

  public void modeChanged(ModeEvent e) {
    if (e.getMode() == 1) {
      beginEdit();
      if ((LoggerFactory.stopFlag == 0)) {
        return;
      }
    }

    // Every mode 2 calls endEdit, so the events are expected to come as a 1 followed by a 2 for
    // edits to stay paired.
    if (e.getMode() == 2) {
      endEdit();
      PageNode p = getCurrentPage();
      DocumentManager.getInstance().notifyUpdated(p);
    }
  }

}
