/*
 * Action shown as a selectable toolbar button and a check-box menu item for the selected connector
 * path's arrows. isSelectedByDefault reports true only when a path is selected and its arrows are
 * hidden. Running the action sets the path's arrows off inside one edit, reports the path as
 * updated, and signals a selection change through notifyChange instead of selecting anything.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleVisibilityAction extends ActionBase {
  public static ToggleVisibilityAction instance;
  
  private static final String[] strings;
  // Decodes the resource strings, one stage per entry.
  static {
      String[] decoded = new String[4];
      int index = 0;
      int stageIndex = 0;
      String[] nextStage = decoded;
      String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
      decode:
      while (true) {
          char[]    encChars   = nextDecoded.toCharArray();
          for (int i=0,   len=encChars.length; i<len;    i++) {
              encChars[i] = (char) (encChars[i] ^ switch (i%5) {
                  case 0  -> 107;
                  case 1  -> 6;
                  case 2  -> 125;
                  case 3  -> 108;
                  default -> 96;
              });
          }
		  nextDecoded = new String(encChars).intern();
		  
		  switch (stageIndex) {
          case 0 -> {
	          nextStage[index] = nextDecoded;
	          index     = 1; 
	          nextStage = decoded;
	          nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	          stageIndex = 1; 
	      }
	      case 1 -> {
	          nextStage[index] = nextDecoded;
	          index     = 2; 
	          nextStage = decoded;
	          nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	          stageIndex = 2; 
	      }
	      case 2 -> {
	          nextStage[index] = nextDecoded;
	          index     = 3; 
	          nextStage = decoded;
	          nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	          stageIndex = 3; 
	      }
          case 3 -> {
              nextStage[index] = nextDecoded;
              // Last stage
              break decode;
          }
      }
      }
      strings = decoded;
      // Created after strings is set because the constructor reads from it.
      instance = new ToggleVisibilityAction();
  }
  
  public ToggleVisibilityAction() {
    super(strings[0]);
    // The tooltip is looked up through the resource manager with strings[3] as the key, while the
    // label and icon paths are used directly.
    setShortDescription(QResourceManager.getInstance()
      .getString(strings[3]));
    setSmallIconFromPath(strings[1]);
    setDisabledIconFromPath(strings[2]);
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
    logExecution();
    // Nothing happens, and no edit is opened, when no connector path is selected.
    ConnectorTool connectorPath = getSelectedPath();
    if (connectorPath == null)
      return; 
    beginEdit();
    connectorPath.setShowArrows(false);
    DocumentManager.getInstance()
      .notifyUpdated(connectorPath);
    // notifyChange is passed only this action as source; what is selected stays as it was.
    SelectionManager.getInstance()
      .notifyChange(this);
    endEdit();
  }
  
  @Override
  public ToolbarButton createToolItem() {
    // A selectable button, so the toolbar item can show the on or off state.
    return createSelectableItem();
  }
  
  @Override
  public JMenuItem createMenuItem() {
    // A check-box item, for the same reason as the toolbar button.
    return createCheckBoxMenuItem();
  }
  
  @Override
  public boolean isSelectedByDefault() {
    ConnectorTool connectorPath = getSelectedPath();
    // With no path selected the state is false; a path with arrows shown also gives false, a path
    // with arrows hidden gives true.
    return (connectorPath != null) ? 
      (!connectorPath.getShowArrows()) : 
      false;
  }
}
