/*
 * Action that edits the selected node's settings in a dialog and applies them back as one edit.
 * actionPerformed checks isApplicable itself, so it opens nothing when editing is disabled or no
 * BaseNode is selected. The dialog is given onDialogResult as its listener, and the same method
 * also runs after a confirmed showModal. Each call reads the selection again and skips when no
 * node is selected.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.SettingsDialog2;

import java.awt.event.ActionEvent;

public class PropertiesDialogAction extends BaseAction implements ActionTarget {
  public static PropertiesDialogAction instance;
  
  private static final String label;
  // Decodes the action label.
  static {
      String[] decoded = new String[1];
      int index = 0;
      int stageIndex = 0;
      String[] nextStage = decoded;
      String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
      decode:
      while (true) {
          char[]    encChars   = nextDecoded.toCharArray();
          for (int i=0,   len=encChars.length; i<len;    i++) {
              encChars[i] = (char) (encChars[i] ^ switch (i%5) {
                  case 0  -> 116;
                  case 1  -> 33;
                  case 2  -> 1;
                  case 3  -> 8;
                  default -> 78;
              });
          }
		  nextDecoded = new String(encChars).intern();
		  
		  switch (stageIndex) {
          case 0 -> {
              nextStage[index] = nextDecoded;
              // Last stage
              break decode;
          }
      }
      }
      label = decoded[index];
      // Created after label is set because the constructor passes it up.
      instance = new PropertiesDialogAction();
  }

  public PropertiesDialogAction() {
    super(label);
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    if (!isApplicable())
      return; 
    BaseNode shape = findSelection();
    SettingsDialog2 dialog = 
      new SettingsDialog2(
        QViewletBuilderApp.getInstance().getFrame(), false);
    // The listener and the confirmed result below both go through onDialogResult, so values are
    // applied in one way.
    dialog.setListener(this::onDialogResult);
    dialog.setValues(shape);
    if (dialog.showModal())
      onDialogResult(dialog); 
    // The listener is cleared after dispose, so the dialog keeps no reference to this action.
    dialog.dispose();
    dialog.setListener(null);
  }
  
  @Override
  public void onDialogResult(Object paramObject) {
    BaseNode shape = findSelection();
    if (shape == null)
      return; 
    SettingsDialog2 dialog = (SettingsDialog2)paramObject;
    beginEdit();
    // Values go into the node before the select and update notices, so both carry the new
    // settings.
    dialog.applyValues(shape);
    SelectionManager.getInstance().select(
      this, shape);
    DocumentManager.getInstance().notifyUpdated(shape);
    endEdit();
  }
  
  private BaseNode findSelection() {
    Object obj = SelectionManager.getInstance().getSelection();
    // Returns the selection only when it is a BaseNode; anything else, or no selection, gives
    // null.
    return (obj instanceof BaseNode) ? 
      (BaseNode)obj : null;
  }
  
  @Override
  public boolean isApplicable() {
    // Both conditions must hold; isEditingEnabled comes from the base class.
    return (isEditingEnabled() && findSelection() != null);
  }
}
