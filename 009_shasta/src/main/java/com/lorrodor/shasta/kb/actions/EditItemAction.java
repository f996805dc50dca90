/*
 * Opens a properties dialog for the object that ChangeNotifier holds as the selection. If the user
 * confirms, it writes the dialog back, announces the object as updated and sets it again as the
 * selection. Pages get a PropertiesDialog, and other nodes get an ItemPropertiesDialog, or a
 * CheckOptionPanel for a RichTextElement. The shared instance is built in the static block, after
 * the keys.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.ItemPropertiesDialog;
import com.lorrodor.shasta.ui2.CheckOptionPanel;
import com.lorrodor.shasta.ui2.PropertiesDialog;

import java.awt.event.ActionEvent;

public class EditItemAction extends BaseAction {
  public static EditItemAction instance;
  
  /**
   * Here index 0 is the title, 1 the small icon path and 2 the disabled icon path. This order
   * differs from CreateEntryAction and DialogValueAction.
   */
  private static String[] keys = new String[] { reveal("".toCharArray()), 
    reveal("".toCharArray()), reveal("".toCharArray()) };
  
  protected EditItemAction() {
    super(keys[0]);
    setSmallIconFromPath(keys[1]);
    setDisabledIconFromPath(keys[2]);
  }

  // Strings are stored XOR-masked with a five-value repeating key.
  private static String reveal(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 26; break;
        case 1: mask = 126; break;
        case 2: mask = 63; break;
        case 3: mask = 104; break;
        default: mask = 9; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  public void actionPerformed(ActionEvent e) {
    Object object = ChangeNotifier.getInstance().getValue();
    
    if (object instanceof PageNode) {
      PageNode page = (PageNode) object;
      
      PropertiesDialog dialog = new PropertiesDialog(Application.getInstance().getFrame(), true);
      dialog.populate(page);
      
      // Changes reach the page only when showModal returns true. The dialog is disposed either
      // way.
      if (dialog.showModal()) {
        dialog.applyTo(page);
        
        DocumentManager.getInstance().notifyUpdated(page);
        ChangeNotifier.getInstance().setValue(this, page);
      }
      
      dialog.dispose();
      // When LoggerFactory.stopFlag is zero, the method ends after handling a page and skips the
      // Node branch.
      if ((LoggerFactory.stopFlag == 0)) return;
    } 
    
    if (object instanceof Node) {
      Node item = (Node) object;
      
      ItemPropertiesDialog dialog = null;
      
      // The CheckOptionPanel is held in an ItemPropertiesDialog variable, so it goes through the
      // same load and save calls.
      if (item instanceof RichTextElement) {
        dialog = new CheckOptionPanel(Application.getInstance().getFrame(), true);

      } else {
        dialog = new ItemPropertiesDialog(Application.getInstance().getFrame(), true);
      }

      dialog.load(item);

      if (dialog.showModal()) {
        dialog.save(item);
        DocumentManager.getInstance().notifyUpdated(item);
        
        ChangeNotifier.getInstance().setValue(this, item);
      }
      
      dialog.dispose();
    }
  }
  
  @Override
  public boolean isApplicable() {
    // Enabled whenever the selection is not multiple, even when nothing is selected. In that case
    // actionPerformed does nothing, because neither instanceof test matches null.
    return !ChangeNotifier.getInstance().hasMultiple();
  }
  
  static {
    instance = new EditItemAction();
  }

}
