/*
 * Builds the options popup and is also the base of the three other options menus. Each of those
 * calls super.buildItems() first, so this layout always precedes their own entries. The layout is
 * a bold first item, four entries, a titled submenu from createSubMenu, a pair of grouped items
 * and a tail of four entries.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.action4.BackgroundColorAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.ui.menu.ImageInsertAction;
import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.command.view.FullScreenAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.action.ModeAction;
import com.lorrodor.shasta.action.ViewPanelAction;
import com.lorrodor.shasta.action.ShowToolbarAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;
import com.lorrodor.shasta.zoom.ZoomFitWidth;
import com.lorrodor.shasta.zoom.ZoomFitHeight;
import com.lorrodor.shasta.command.view.ZoomResetAction;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.action2.CopyAction;
import com.lorrodor.shasta.action3.PasteAction;
import com.lorrodor.shasta.kb.action.PreviousAction;
import com.lorrodor.shasta.action3.DeleteAction;
import com.lorrodor.shasta.kb.action.NextAction;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

public class OptionsMenu extends ScreenFitPopupMenu {

  /**
   * Declared before instance on purpose. Swapping the two would run buildItems while menuTitle is
   * still null, so the submenu would get a null title. Subclass instances also see the title,
   * since Java initializes a superclass before its subclass.
   */
  protected static final String menuTitle =
    ResourceManager.getInstance().getString(decodeTitleKey());

  private static final OptionsMenu instance =
    new OptionsMenu();

  public static OptionsMenu getInstance() {
    return instance;
  }

  protected OptionsMenu() {
    super.buildItems();
  }

  @Override
  protected void buildItems() {
    JMenuItem item = EditItemAction.instance.createMenuItem();
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    add(item);
    // super.buildItems() here is ScreenFitPopupMenu's empty hook, so nothing is inserted after the
    // bold item.
    super.buildItems();
    add(com.lorrodor.shasta.action3.SelectAllAction.instance2.createMenuItem());
    add(CopyAction.instance.createMenuItem());
    add(PasteAction.instance.createMenuItem());
    add(DeleteAction.instance.createMenuItem());
    addSeparator();

    RefreshingMenu sub =
      createSubMenu();

    add(sub);
    addSeparator();
    JMenuItem prevItem = PreviousAction.instance.createMenuItem();
    JMenuItem prevItem2 = NextAction.instance.createMenuItem();
    // Next is marked selected before both items join the group. The ButtonGroup then keeps at most
    // one of the two selected, so setting Previous selected clears Next.
    prevItem2.setSelected(true);
    ButtonGroup group = new ButtonGroup();
    group.add(prevItem);
    group.add(prevItem2);

    add(prevItem);
    add(prevItem2);
    addSeparator();

    add(SelectAllAction.instance.createMenuItem());
    add(
      BackgroundColorAction.instance.createMenuItem());
    add(
      ImageInsertAction.instance.createMenuItem());
    add(PreferencesAction.INSTANCE.createMenuItem());
  }

  /**
   * Builds the submenu as four groups split by separators. It relies on menuTitle having been set
   * during static initialization.
   */
  private RefreshingMenu createSubMenu() {
    RefreshingMenu refreshingMenu =
      new RefreshingMenu(menuTitle);
    refreshingMenu.add(ZoomFitWidth.INSTANCE.createMenuItem());
    refreshingMenu.add(ZoomFitHeight.INSTANCE.createMenuItem());
    refreshingMenu.add(ZoomResetAction.instance.createMenuItem());
    refreshingMenu.addSeparator();
    refreshingMenu.add(ShowGridAction.instance.createMenuItem());
    refreshingMenu.add(SnapToGridAction.instance.createMenuItem());
    refreshingMenu.add(ShowGuidesAction.instance.createMenuItem());
    refreshingMenu.addSeparator();
    refreshingMenu.add(ShowToolbarAction.instance.createMenuItem());
    refreshingMenu.add(ViewPanelAction.instance.createMenuItem());
    refreshingMenu.add(ModeAction.instance.createMenuItem());
    refreshingMenu.addSeparator();
    refreshingMenu.add(FullScreenAction.instance.createMenuItem());
    return refreshingMenu;
  }

  // Decodes the resource key of the submenu title.
  private static String decodeTitleKey() {
    String result = "";
    char[] charArray = result.toCharArray();
    int length = charArray.length;

    // Same scheme as ContextMenu's static block with a different set of five keys: index mod 5
    // picks the key, so positions 0, 5 and 10 share the case 0 key.
    for (int index = 0; index < length; ++index) {
      char c = charArray[index];
      byte key = -1;
      switch (index % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 24;
      }

      charArray[index] = (char) (c ^ key);
    }

    // Called only from the menuTitle initializer, during class initialization.
    return (new String(charArray)).intern();
  }
}
