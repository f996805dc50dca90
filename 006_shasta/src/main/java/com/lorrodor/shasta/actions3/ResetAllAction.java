/*
 * Turns off the arrows of every connector path in the active session. For each child page that has
 * a ConnectorTool, it clears showArrows, notifies the document and records the path. It then
 * notifies selection listeners once and posts a single ShowElementsEdit carrying the current
 * selection and all recorded paths, so the whole loop is one edit.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * Hide the arrows of all connector paths in the movie
 *
 */
public class ResetAllAction extends ActionBase{
    /**
     * Index 2 is the action name, 3 a resource key for the tooltip, 1 the enabled icon path and 0
     * the disabled icon path.
     */
    private static final String strings[] = {
      decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };

    public static ResetAllAction instance = new ResetAllAction();

    public ResetAllAction(){
        super(strings[2]);
        setShortDescription(QResourceManager.getInstance().getString(strings[3]));
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      // Only the paths actually changed go into this list, and in session order; the posted edit
      // receives exactly these.
      LinkedList nodeList = new LinkedList();

      ItemGroup container = getActiveSession();
      for (int n = 0; n < container.getChildCount(); n++) {
        Page flags = container.childAt(n);
        ConnectorTool path = (ConnectorTool)flags.findChild(ConnectorTool.class);
        // Pages without a connector path are skipped and are not recorded, so the edit never
        // touches them.
        if (path == null) {
          continue;
        }

        nodeList.add(path);
        path.setShowArrows(false);

        DocumentManager.getInstance().notifyUpdated(path);
      }

      // Listeners are notified once after the loop rather than once per path.
      SelectionManager.getInstance().notifyChange(this);
      (new ShowElementsEdit(this, SelectionManager.getInstance().getSelection(), nodeList)).postEdit();
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x69; break; case 1: l = 0x7b; break; case 2: l = 0x37; break; case 3: l = 0x77; break; default: l = 0x73; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
