/*
 * A toolbar action that pops up a menu of three view choices just below the button that fired it.
 * The constructor builds the menu once from the menu items of SourceViewCommand, PreviewCommand
 * and LayoutChoiceAction and puts them in one ButtonGroup, so choosing one deselects the others.
 * Because the constructor reads those shared instances, they must already exist when this class's
 * static block creates its own instance. Events that do not come from a PaintedButton do nothing.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui2.PaintedButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

/**
 * View change menu.
 *
 */
public class ViewModeMenuAction extends GuardedCommand
{
  public static ViewModeMenuAction instance;
  /**
   * Built once in the constructor and shown again on every click.
   */
  private ContextPopupMenu popupMenu;

  protected ViewModeMenuAction()
  {
    super(strings[0]);
    setSmallIconFromPath(strings[1]);
    setDisabledIconFromPath(strings[2]);
    JMenuItem sourceItem = SourceViewCommand.INSTANCE.createMenuItem();
    JMenuItem previewItem = PreviewCommand.INSTANCE.createMenuItem();
    JMenuItem layoutItem = LayoutChoiceAction.instance.createMenuItem();
    // The group makes the three items mutually exclusive, so only the active view is shown as
    // checked.
    ButtonGroup g = new ButtonGroup();
    g.add(sourceItem);
    g.add(previewItem);
    g.add(layoutItem);
    popupMenu = new ContextPopupMenu();
    popupMenu.add(sourceItem);
    popupMenu.add(previewItem);
    popupMenu.add(layoutItem);
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    // The button's size is needed to place the menu, so events from other sources are ignored.
    if (ae.getSource() instanceof PaintedButton)
    {
      PaintedButton button = (PaintedButton)ae.getSource();
      Dimension dim = button.getSize();
      // x = 0 lines the menu up with the button's left edge, and y sits 2 pixels below its bottom
      // edge; a button 24 pixels high gives y = 26.
      Point ptmp = new Point(0, 2 + dim.height);
      ContextPopupMenu.showAdjusted(popupMenu, button, ptmp);
    }
  }

  /**
   * Filled by the static block in index order; the constructor reads indexes 0 to 2.
   */
  private static final String[] strings = new String[3];
  // Decodes the resource keys, then creates the shared instance.
  static {
    String tmp = "";
    {
      int idx = -1;
      char[] ch;
      while (true) {
        switch(idx) {
          case -1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 59 : ix % 5 == 1 ? 117 : ix % 5 == 2 ? 57 : ix % 5 == 3 ? 27 : 47;
            }
            strings[0] = (new String(ch)).intern();
            tmp = "";
            {
              idx = 0;
              continue;
            }
          case 0:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 59 : ix % 5 == 1 ? 117 : ix % 5 == 2 ? 57 : ix % 5 == 3 ? 27 : 47;
            }
            strings[1] = (new String(ch)).intern();
            tmp = "";
            idx = 1;
            continue;
          case 1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 59 : ix % 5 == 1 ? 117 : ix % 5 == 2 ? 57 : ix % 5 == 3 ? 27 : 47;
            }
            strings[2] = (new String(ch)).intern();
            // Created last, after all three entries are set; the constructor also needs the shared
            // instances of the three view actions.
            instance = new ViewModeMenuAction();
        }
        break;
      }
    }
  }
}
