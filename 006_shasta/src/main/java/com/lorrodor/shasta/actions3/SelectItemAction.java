/*
 * Lets the user choose a skin for the text input of the selected component. getSelectedTarget
 * finds the InputNode child of the selected page. actionPerformed opens an ItemSelectDialog over
 * the sheets in ResourceCache, passing the input's default name. If the user confirms,
 * onDialogResult runs. It looks the target up again, casts the dialog's selected item to
 * ComponentStyle, sets it as the skin, notifies the document and selects the node's parent, all
 * between beginEdit and endEdit.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.InputNode;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.ui3.ItemSelectDialog;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Choose a skin for the input of the selected component
 *
 */
public class SelectItemAction extends BaseAction implements ActionTarget{

    /**
     * Index 2 is the action name, 1 the enabled icon path and 0 the disabled icon path.
     */
    private static final String strings[] = {
      decodeString(""), decodeString(""), decodeString("")
    };

    public static SelectItemAction instance = new SelectItemAction();

    public SelectItemAction(){
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      // With no selected component, or none with an InputNode child, the action does nothing and
      // no dialog opens.
      InputNode node = getSelectedTarget();
      if (node == null) {
        return;
      }

      MultiLineTextBlock textBlock = node.getInput();

      ResourceCache store = ResourceCache.getInstance();
      // Every sheet in the cache is offered; the dialog's choice must come from this list, and
      // onDialogResult casts it to ComponentStyle.
      List itemList = store.getSheets();

      ItemSelectDialog dialog = new ItemSelectDialog(Application.getInstance().getFrame(), textBlock.getDefaultName(), itemList);

      dialog.setListener(this);

      // The result is saved before the dialog is disposed; the dialog object is still passed to
      // onDialogResult afterwards, and only getSelected is read from it.
      boolean success = dialog.showModal();

      dialog.dispose();
      dialog.setListener(null);

      if (!success) {
        return;
      }

      onDialogResult(dialog);
    }

    @Override
    public void onDialogResult(Object data) {
      ItemSelectDialog dialog = (ItemSelectDialog)data;

      InputNode node = getSelectedTarget();
      if (node == null) {
        return;
      }

      MultiLineTextBlock textBlock = node.getInput();
      // Each entry returned by getSheets is expected to be a ComponentStyle, otherwise this cast
      // fails before beginEdit runs.
      ComponentStyle panel = (ComponentStyle)dialog.getSelected();

      beginEdit();
      textBlock.setSkin(panel);

      DocumentManager.getInstance().notifyUpdated(node);
      // The parent of the InputNode is selected rather than the node itself, so the selection
      // returns to the component level.
      SelectionManager.getInstance().select(this, node.getParent());
      endEdit();
    }

    private InputNode getSelectedTarget() {
      Page flags = getSelectedComponent();
      if (flags == null) {
        return null;
      }

      return (InputNode)flags.findChild(InputNode.class);
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      // Five keys cycled by index modulo 5 restore the resource strings in the array above.
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x41; break; case 1: l = 0x31; break; case 2: l = 0x79; break; case 3: l = 0x46; break; default: l = 0x75; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
