/*
 * Action that lets the user pick a handle for the selected connector point from a modal picker
 * dialog. On the first run the picker is placed just below the toolbar button that fired the
 * event. After each showing, popupLocation is saved from the dialog, so later runs reopen it where
 * it was left. A confirmed choice goes through onDialogResult, which sets the point's handle
 * inside one edit and then notifies and reselects the point.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.ItemPickerDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class OptionsPopupAction extends ActionBase implements ActionTarget {
  /**
   * Screen location of the picker when it last closed; null until the first run completes, and
   * shared by every run of this instance.
   */
  protected Point popupLocation;
  public static OptionsPopupAction instance;
  
  private static final String[] strings;
  // Decodes the resource strings, one stage per entry.
  static {
      String[] decoded = new String[3];
      int index = 0;
      int stageIndex = 0;
      String[] nextStage = decoded;
      String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
      decode:
      while (true) {
          char[]    encChars   = nextDecoded.toCharArray();
          for (int i=0,   len=encChars.length; i<len;    i++) {
              encChars[i] = (char) (encChars[i] ^ switch (i%5) {
                  case 0  -> 104;
                  case 1  -> 89;
                  case 2  -> 83;
                  case 3  -> 5;
                  default -> 70;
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
              // Last stage
              break decode;
          }
      }
      }
      strings = decoded;
      // Created after strings is set because the constructor reads label and icon paths from it.
      instance = new OptionsPopupAction();
  }
  
  public OptionsPopupAction() {
    super(strings[1]);
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
    logExecution();
    CurvePoint lineWidget = getSelectedConnector();
    if (lineWidget == null)
      return; 
    ItemPickerDialog listPickerDialog = 
      new ItemPickerDialog(
        Application.getInstance().getFrame());
    // Only on the first run is the position taken from the event source; a source other than
    // ToolbarButton leaves the picker at its default place.
    if (this.popupLocation == null) {
    	if (paramActionEvent.getSource() instanceof ToolbarButton) {
        ToolbarButton qButton = 
          (ToolbarButton)paramActionEvent
          .getSource();
        Point point = qButton.getLocation();
        Dimension dimension = qButton.getSize();
        // The button's location is relative to its parent and is converted to screen coordinates
        // in place: a 24-pixel-tall button at (40, 0) in a parent at screen (100, 200) puts the
        // picker at (140, 224).
        SwingUtilities.convertPointToScreen(
          point, qButton.getParent());
        listPickerDialog.setLocation(point.x, 
          point.y + dimension.height);
	    if (LoggerFactory.stopFlag != 0)
	      listPickerDialog.setLocation(this.popupLocation); 
        
        
      } 
    } else {
      listPickerDialog.setLocation(this.popupLocation);
    } 
    listPickerDialog.setListener(this);
    // The point's current handle is preselected, so confirming without a change writes the same
    // handle back.
    listPickerDialog.setSelectedItem(
      lineWidget.getHandle());
    if (this.popupLocation != null)
      listPickerDialog.setLocation(this.popupLocation); 
    if (listPickerDialog.showModal())
      onDialogResult(listPickerDialog); 
    // Saved whether or not the choice was confirmed, and read before dispose, so the next run
    // opens the picker at this spot.
    this.popupLocation = listPickerDialog.getLocation();
    listPickerDialog.dispose();
  }
  
  @Override
  public void onDialogResult(Object paramObject) {
    ItemPickerDialog listPickerDialog = (ItemPickerDialog)paramObject;
    // The selection is read again, and a confirmed choice is dropped if no connector point is
    // selected any more.
    CurvePoint lineWidget = getSelectedConnector();
    if (lineWidget == null)
      return; 
    beginEdit();
    lineWidget.setHandle(listPickerDialog.getSelectedItem());
    DocumentManager.getInstance().notifyUpdated(lineWidget);
    SelectionManager.getInstance().select(this, lineWidget);
    endEdit();
  }
  
  @Override
  public boolean isApplicable() {
    // Enabled exactly when a connector point is selected.
    return (getSelectedConnector() != null);
  }
}
