/*
 * Button action that pops up a drop-down menu with three mutually exclusive view choices, taken
 * from DetailViewAction, ListViewAction and ModeMenuAction. The menu is built once, in the
 * constructor, and reused on every click.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.menu.DropDownMenu;
import com.lorrodor.shasta.ui.PaintedButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

public class ViewMenuAction extends GuardedAction {    
    protected ViewMenuAction() {
        // labels[1] names the normal icon and labels[2] the disabled one.
        super(labels[0]);

        setSmallIconByName(labels[1]);
        setDisabledIconByName(labels[2]);
      
        // Reading the other actions' INSTANCE fields triggers their class initialization if it has
        // not yet run, so each action exists before its menu item is made.
        JMenuItem detaiMenuView = DetailViewAction.INSTANCE.createMenuItem();
        
        JMenuItem shortView = ListViewAction.INSTANCE.createMenuItem();
        JMenuItem d = ModeMenuAction.INSTANCE.createMenuItem();
       
        // A ButtonGroup keeps at most one of its buttons selected, so choosing one view deselects
        // the other two.
        ButtonGroup vg = new ButtonGroup();
        vg.add(detaiMenuView);
        vg.add(shortView);
        vg.add(d);
        popupMenu =new DropDownMenu();
        popupMenu.add(detaiMenuView);
        popupMenu.add(shortView);
        popupMenu.add(d);
    }
    public static ViewMenuAction INSTANCE;
    private DropDownMenu popupMenu;

    private static final String[] labels;
    static {
    	String[] s=new String[3];
    	// The labels are filled before INSTANCE is built because the constructor reads all three.
    	s[0]=decodeString("".toCharArray());
    	s[1]=decodeString("".toCharArray());
    	s[2]=decodeString("".toCharArray());
    	
    	labels=s;
        INSTANCE =new ViewMenuAction();
    }
    @Override
    public void actionPerformed(ActionEvent event) {
    	  logDebug();
    	  // Events from any other source are ignored, since the menu is positioned against the
    	  // button.
    	  if (event.getSource()  instanceof PaintedButton){
    	  PaintedButton button = (PaintedButton) event.getSource();
    	  // The menu position is derived from this size: for a button 24 pixels high the point is
    	  // (0, 26).
    	  Dimension s = button.getSize();
    	  // show the menu just below the button
    	  Point p = new Point(0, s.height+2);
    	  DropDownMenu.showAt(popupMenu, button, p);
    	  }
    }

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] chars) {
		// Keys cycle by index mod 5 through 71, 1, 22, 53 and 16.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
