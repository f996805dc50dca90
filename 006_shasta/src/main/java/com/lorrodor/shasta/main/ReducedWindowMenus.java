/*
 * Supplies the reduced window's menus, icons and toolbars to WindowMenus, with fewer creation
 * actions than MainWindowMenus and an overridden edit menu of arrange actions. The menu bar starts
 * with FullActionListAlt's page group, followed by the actions of MinimalActionListAlt. Those two
 * toolbars are returned as the secondary and primary actions. A static initializer fills a
 * three-slot imageKeys table once, and every slot serves as an icon resource key.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action2.AddFilesAction;
import com.lorrodor.shasta.action2.XmlImportAction;
import com.lorrodor.shasta.action3.AddPagesAction;
import com.lorrodor.shasta.action3.CaptureAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action3.InsertImageAction;
import com.lorrodor.shasta.action3.InsertItemAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action3.InsertShapeAction;
import com.lorrodor.shasta.action3.ItemAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action3.StyleSettingsAction;
import com.lorrodor.shasta.action.arrange.AlignAction;
import com.lorrodor.shasta.action.arrange.BringToFrontAction;
import com.lorrodor.shasta.arrange.DistributeAction;
import com.lorrodor.shasta.action.arrange.FlipAction;
import com.lorrodor.shasta.action.arrange.GroupAction;
import com.lorrodor.shasta.action.arrange.LockAction;
import com.lorrodor.shasta.action.arrange.RotateAction;
import com.lorrodor.shasta.action.arrange.SendToBackAction;
import com.lorrodor.shasta.action3.UngroupAction;
import com.lorrodor.shasta.action8.UnlockAction;
import com.lorrodor.shasta.action.arrange.ZOrderAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

public class ReducedWindowMenus extends WindowMenus {
  
  @Override
  protected UpdatingMenu createToolBar() {
    
    // Unlike MainWindowMenus, this menu has no conditional capture item, so it always holds
    // exactly the two import items.
    UpdatingMenu menu = new UpdatingMenu(toolBarTitle);
    menu.add(AddFilesAction.instance.createMenuItem());
    menu.add(XmlImportAction.instance.createMenuItem());
    return menu;
  }
  
  @Override
  protected UpdatingMenu createEditMenu() {
    
    // Uses the inherited edit-menu title and mnemonic; MainWindowMenus does not override this
    // method.
    UpdatingMenu menu = new UpdatingMenu(editMenuTitle);
    menu.setMnemonic(editMenuMnemonic);
    menu.add(BringToFrontAction.instance.createMenuItem());
    menu.add(SendToBackAction.instance.createMenuItem());
    menu.add(GroupAction.instance.createMenuItem());
    menu.add(UngroupAction.instance.createMenuItem());
    menu.add(AlignAction.instance.createMenuItem());
    // This adds a JSeparator component directly instead of calling addSeparator as createMenuBar
    // does. It separates the first five ordering and grouping actions from the rest.
    menu.add(new JSeparator());
    menu.add(DistributeAction.instance.createMenuItem());
    menu.add(RotateAction.instance.createMenuItem());
    menu.add(FlipAction.instance.createMenuItem());
    menu.add(LockAction.instance.createMenuItem());
    menu.add(UnlockAction.instance.createMenuItem());
    menu.add(ZOrderAction.instance.createMenuItem());
    return menu;
  }
  
  @Override
  public UpdatingMenu createMenuBar() {
    
    UpdatingMenu menu = new UpdatingMenu(menuBarTitle);
    menu.setMnemonic(menuBarMnemonic);
    
    // The page group comes first, in the same order as the third group of FullActionListAlt.
    menu.add(AddPagesAction.instance.createMenuItem());
    menu.add(ImportFilesAction.instance.createMenuItem());
    menu.add(InsertPageAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(PasteAtPointAction.instance.createMenuItem());
    menu.add(InsertItemAction.instance.createMenuItem());
    menu.add(CaptureAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(HighlightAction.instance.createMenuItem());
    menu.add(InsertImageAction.instance.createMenuItem());
    menu.add(InsertShapeAction.instance.createMenuItem());
    menu.add(ImportImageAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(ItemAction.instance.createMenuItem());
    menu.add(StyleSettingsAction.instance.createMenuItem());
    
    return menu;
  }
  
  @Override
  protected List<Image> createIconImages() {
    
    LinkedList<Image> list = new LinkedList<Image>();
    QResourceManager resMan = QResourceManager.getInstance();
    // Icons are added in key order 1, 2, 0, which uses every slot of the three-entry table.
    list.add(resMan.getImage(imageKeys[1]).getImage());
    list.add(resMan.getImage(imageKeys[2]).getImage());
    list.add(resMan.getImage(imageKeys[0]).getImage());
    return list;
  }
  
  @Override
  protected BaseToolBar createPrimaryActions() {
    return new MinimalActionListAlt();
  }
  
  @Override
  protected BaseToolBar createSecondaryActions() {
    return new FullActionListAlt();
  }
  
  
  // Constants
  private static final String[] imageKeys;
  // Decodes the XOR-encoded string table, one entry per state
  static {
    // Three slots, all read as icon keys by createIconImages.
    final String[] _deck = new String[3];
    
    // Starting at -1 sends the first pass through the default case, which fills index 0. State 0
    // then fills index 1, and state 1 fills index 2, assigns imageKeys and exits.
    int _current = -1;
    String _string = "";
    String[] _strings = _deck;
    int _index = 0;
    decoding:
    while (true) {
      switch (_current) {
        case 0:
          _current = 1;
          decode(_strings, _index, _string);
          _string = "";
          _strings = _deck;
          _index = 2;
          break;
        case 1:
          decode(_strings, _index, _string);
          imageKeys = _deck;
          break decoding;
        default:
          _current = 0;
          decode(_strings, _index, _string);
          _string = "";
          _strings = _deck;
          _index = 1;
          break;
      }
    }
  }
  /**
   * Uses the same scheme as MainWindowMenus with its own keys: positions 0 to 3 mod 5 use 0x2b,
   * 0x32, 0x6f and 0x38, and position 4 keeps 0x52. For example, a char at index 9 gives 9 % 5 = 4
   * and is XORed with 0x52.
   */
  private static void decode(String[] strings, int index, String string) {
    final char[] _chars = string.toCharArray();
    for (int i = 0, l = _chars.length; i < l; i++) {
      int _decoder = 0x52;
      switch (i % 5) {
        case 0:
          _decoder = 0x2b;
          break;
        case 1:
          _decoder = 0x32;
          break;
        case 2:
          _decoder = 0x6f;
          break;
        case 3:
          _decoder = 0x38;
          break;
      }
      _chars[i] ^= _decoder;
    }
    // Interning makes each stored key the pooled String instance for its text.
    strings[index] = new String(_chars).intern();
  }
}
