/*
 * Toggles the underline flag of the text viewlet returned by getTextTarget, and reports that flag
 * as the item's selected state. It builds a check box menu item and a selectable toolbar item, so
 * both show whether the current target is underlined. With no target, the action does nothing and
 * reports unselected.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Toggles the underline flag of the selected text viewlet
 *
 */
public class ToggleFlagAction extends TextItemAction{

    private static final String strings[] = {
      decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };

    public static ToggleFlagAction instance = new ToggleFlagAction();

    /**
     * The constructor is private, so the static instance is the only one.
     */
    private ToggleFlagAction(){
        // The name and the fourth string go to TextItemAction; the other two set the icons.
        super(strings[1], strings[3]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      TextViewlet node = getTextTarget();
      if (node == null) {
        return;
      }
      // Reads the current flag and writes its negation, so two calls restore the original state.
      node.setUnderline(!node.isUnderline());
    }

    @Override
    public boolean isSelectedByDefault() {
      TextViewlet node = getTextTarget();
      if (node == null) {
        return false;
      }
      return node.isUnderline();
    }

    @Override
    public JMenuItem createMenuItem() {
      return createCheckBoxMenuItem();
    }

    @Override
    public ToolbarButton createToolItem() {
      return createSelectableItem();
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      // Each character is XORed with one of five keys chosen by its index modulo 5.
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x41; break; case 1: l = 0x3d; break; case 2: l = 0x6b; break; case 3: l = 0x63; break; default: l = 0x2f; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
