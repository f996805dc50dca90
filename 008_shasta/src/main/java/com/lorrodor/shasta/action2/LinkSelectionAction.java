/*
 * Runs a two-step linking mode. The first invocation stores the selected Attachable as
 * pendingItem, makes itself the listener of the event SelectTool, and makes that tool active.
 * Invoking the action again while that tool is active resets the tool and leaves the mode. When
 * the tool reports a SELECT_ITEM event, onStateChange attaches the newly picked item to
 * pendingItem, publishes it through EventDispatcher and notifies DocumentManager.
 * isSelectedByDefault reports whether the mode is active, which the check-box menu item and the
 * selectable toolbar button display.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.editor.ToolAction;
import com.lorrodor.shasta.overlay.SelectTool;
import com.lorrodor.shasta.overlay.StateListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.ToolStateEvent;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Attachable;
import com.lorrodor.shasta.view.Node;

//links the selected item to the item the user selects next
public class LinkSelectionAction extends BaseAction implements StateListener {

  /**
   * This is set in actionPerformed and read in onStateChange, which ignores selections while it is
   * null.
   */
  private Attachable pendingItem; //item to attach to

  public static LinkSelectionAction instance;


  public LinkSelectionAction() {
    super(strings18[2]);
    setSmallIconFromPath(strings18[0]);
    setDisabledIconFromPath(strings18[1]);

  }

  
  @Override
  public void actionPerformed(ActionEvent ae) {
    logExecution();
    ToolManager sm = ToolManager.getInstance();

    // When the event tool is already active, this invocation turns the mode off and does not start
    // a new pick.
    if (sm.getTool() == sm.getEventTool()) {
      sm.resetTool();
      if (!(LoggerFactory.stopFlag != 0)) {
        updateState();
        return;
      }
    }

    Attachable selectedItem = findSelectedItem();
    if (selectedItem != null) {
      // The current selection is the item that later picks attach to; with no Attachable selected,
      // the mode does not start.
      pendingItem = selectedItem;

      SelectTool pageOutput = sm.getEventTool();

      // Registering this object routes the tool's later state events to onStateChange.
      pageOutput.setListener(this);
      sm.setTool(pageOutput);

      //links when the user selects the target item
    }
    updateState();
  }

  
  @Override
  public void onStateChange(ToolStateEvent event) {
    if (event.getType() == ToolAction.SELECT_ITEM && pendingItem != null) {
      //link here
      Attachable selectedItem = event.getItem();
      if (selectedItem != null) {
        // Only Node targets open an edit, and the same test before endEdit keeps beginEdit and
        // endEdit paired.
        if (selectedItem instanceof Node) {
          beginEdit();
        }
        // The newly picked item is attached to the pending one, not the other way round.
        selectedItem.attachTo(pendingItem);
        EventDispatcher.getInstance().setValue(this, selectedItem);
        DocumentManager.getInstance().notifyUpdated(selectedItem);

        if (selectedItem instanceof Node) {
          endEdit();
        }

      }
    }
    // The state is refreshed for every event, including ignored ones, so the enabled and selected
    // look follows the tool.
    updateState();
  }
  
  private Attachable findSelectedItem() {
    Object selectedItem = EventDispatcher.getInstance().getValue();
    if (selectedItem != null && selectedItem instanceof Attachable) {
      return (Attachable) selectedItem;
    }
    return null;
  }

  @Override
  public boolean isApplicable() {
    if (!isEditingEnabled()) {
      return false;
    }

    // While the mode is active, the action stays available even with nothing selected so it can be
    // toggled off.
    if (isSelectedByDefault()) {
      return true; //easy out
    }

    return findSelectedItem() != null;
  }

  @Override
  public boolean isSelectedByDefault() {
    ToolManager sm = ToolManager.getInstance();
    return (sm.getTool() == sm.getEventTool());
  }

  @Override
  public JMenuItem createMenuItem() {
    // A check box is used so the menu can show isSelectedByDefault as on or off.
    return createCheckBoxMenuItem();
  }

  @Override
  public ToolbarButton createToolItem() {
    return createSelectableItem();
  }

  private final static String[] strings18;

  //decode the resource strings
  static {
    String[] dcrptn2;
    int dcrptnr, dcrptns, dcrptc;
    dcrptnr = -1;
    String dcrptx = "";
    dcrptn2 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnr++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "$c\u0013>4".charAt(dcrptc++ % 5));
    dcrptn2[dcrptns++] = new String(dchar).intern();
    if (dcrptnr == 2) break; }

    strings18 = dcrptn2;
    instance = new LinkSelectionAction();
  }
}
