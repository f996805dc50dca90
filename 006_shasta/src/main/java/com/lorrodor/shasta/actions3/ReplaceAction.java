/*
 * Copies the handle of a related CurvePoint onto the selected connector of the selected
 * ConnectorTool. findSource picks the related point. If the selected point is the path's first
 * node, it takes the first node of the link that the active session's previousLink returns for the
 * current settings page. If it is the path's last node, it takes the path's own first node. Any
 * other point gets no source. For example, on a path with nodes A, B, C where C is selected, A's
 * handle is copied onto C. isApplicable and actionPerformed both call findSource, so their answers
 * always agree.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Copies the image of a related connector onto the selected connector
 *
 */
public class ReplaceAction extends ActionBase{

    /**
     * Index 1 is the action name, 3 a resource key for the tooltip, 0 the enabled icon path and 2
     * the disabled icon path.
     */
    private static final String strings[] = {
      decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };

    public static ReplaceAction instance = new ReplaceAction();

    public ReplaceAction(){
        super(strings[1]);
        setShortDescription(QResourceManager.getInstance().getString(strings[3]));
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      CurvePoint connector = getSelectedConnector();
      CurvePoint library = findSource();

      // actionPerformed repeats the checks because it can be invoked without isApplicable having
      // been consulted.
      if (connector == null || library == null) {
        return;
      }

      beginEdit();

      // The connector's parent is cast to ConnectorTool; findSource already required the selection
      // to sit on a selected path.
      ConnectorTool path = (ConnectorTool)connector.getParent();
      connector.setHandle(library.getHandle());

      DocumentManager.getInstance().notifyUpdated(path);
      // The path's owner is told about the change, and the selection listeners are notified
      // because the selected point itself changed.
      SelectionManager.getInstance().notifyChange(this);

      endEdit();
    }

    @Override
    public boolean isApplicable() {
      CurvePoint target = findSource();
      if (target == null) {
        return false;
      }

      return true;
    }

    private CurvePoint findSource() {
      CurvePoint target = getSelectedConnector();
      ConnectorTool path = getSelectedPath();

      if (target == null || path == null) {
        return null;
      }

      // A first node has no earlier point on its own path, so it borrows from the first node of
      // the previous link; any missing session, settings page or previous link leaves it without a
      // source.
      if (target == path.getFirstNode()) {
        ItemGroup container = getActiveSession();
        if (container != null) {
          Page flags = getCurrentSettings();
          if (flags != null) {
            ConnectorTool libraryPath = container.previousLink(flags);
            if (libraryPath != null) {
              return libraryPath.getFirstNode();
            }
          }
        }

        if (true) {
          return null;
        }
      }

      if (target == path.getLastNode()) {
        return path.getFirstNode();
      }

      return null;
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x64; break; case 1: l = 0x6c; break; case 2: l = 0x10; break; case 3: l = 0x70; break; default: l = 0x19; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
