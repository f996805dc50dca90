/*
 * Action that inserts a new point halfway between the selected curve point and the next node of
 * its group. The copy takes the host and handle of the selected point and sits at the midpoint of
 * the two locations. It is inserted directly after the selected point and selected, and the group
 * is reported as updated, all inside one edit. isApplicable allows the action only when a curve
 * point is selected and is not its group's last node.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.util.GeometryUtils;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

public class MidpointCopyAction extends BaseAction {
  public static MidpointCopyAction instance;
  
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
                  case 0  -> 98;
                  case 1  -> 76;
                  case 2  -> 35;
                  case 3  -> 99;
                  default -> 66;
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
      // strings is assigned before the instance is created because the constructor reads it.
      strings = decoded;
      instance = new MidpointCopyAction();
  }
  
  /**
   * Private, so the static instance is the only one; strings[1] is the label, strings[2] the small
   * icon and strings[0] the disabled icon.
   */
  private MidpointCopyAction() {
    super(strings[1]);
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
    logExecution();
    CurvePoint lineWidget = getSelectedShape();
    if (lineWidget == null)
      return; 
    beginEdit();
    ConnectorTool connectorPath = 
      lineWidget.getGroup();
    CurvePoint lineWidget2 = connectorPath
      .findNextNode(lineWidget);
    if (lineWidget2 == null)
      return; 
    // The new point copies host and handle from the selected point, so only its position differs.
    CurvePoint lineWidget3 = new CurvePoint();
    lineWidget3.setHost(lineWidget.getHost());
    lineWidget3.setHandle(lineWidget.getHandle());
    Point2D point2D1 = lineWidget.getLocation();
    Point2D point2D2 = lineWidget2.getLocation();
    // A factor of 0.5 places the point halfway: locations (10, 20) and (15, 30) give (12.5, 25).
    Point2D point2D3 = 
      GeometryUtils.interpolate(point2D1, point2D2, 0.5D);
    // The int casts truncate toward zero, so 12.5 becomes 12 and -2.5 becomes -2.
    lineWidget3.setPosX((int)point2D3.getX());
    lineWidget3.setPosY((int)point2D3.getY());
    // Inserted after the selected point, so it lies between that point and its former next node.
    connectorPath.insertAfter(lineWidget3, lineWidget);
    // With the new point selected, running the action again splits the segment between it and the
    // former next node.
    SelectionManager.getInstance()
      .select(this, lineWidget3);
    DocumentManager.getInstance()
      .notifyUpdated(connectorPath);
    endEdit();
  }
  
  @Override
  public boolean isApplicable() {
    CurvePoint lineWidget = getSelectedShape();
    return (lineWidget != null && 
      lineWidget != lineWidget.getGroup()
      .getLastNode());
  }
  
  /**
   * Returns the selection only when it is a CurvePoint; any other selection, or none, yields null.
   */
  private CurvePoint getSelectedShape() {
    Object obj = 
      SelectionManager.getInstance().getSelection();
    return (obj instanceof CurvePoint) ? 
      (CurvePoint)obj : null;
  }
}
