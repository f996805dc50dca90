/*
 * Supplies the full window's menus, icons and toolbars to the WindowMenus base through overridden
 * factory methods. The menu bar starts with FullActionList's page group and then lists the same
 * creation actions, in the same order, as MinimalActionList. Those two toolbars are returned as
 * the secondary and primary actions. A static initializer fills imageKeys once when the class
 * loads: createToolBar uses slot 0 as a system property name, and createIconImages uses slots 1 to
 * 3 as resource keys.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action2.AddFilesAction;
import com.lorrodor.shasta.action2.OpenCaptureAction;
import com.lorrodor.shasta.action2.XmlImportAction;
import com.lorrodor.shasta.action3.CaptureAction;
import com.lorrodor.shasta.action3.ConnectorAction;
import com.lorrodor.shasta.action3.CreateToolAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action3.InsertImageAction;
import com.lorrodor.shasta.action3.InsertItemAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action3.InsertShapeAction;
import com.lorrodor.shasta.action3.ItemAction;
import com.lorrodor.shasta.action3.ItemLinkAction;
import com.lorrodor.shasta.ui.action.ItemListAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action3.ResizeAction;
import com.lorrodor.shasta.action3.StyleSettingsAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

public class MainWindowMenus extends WindowMenus {
  
  @Override
  protected UpdatingMenu createToolBar() {
    
    UpdatingMenu menu = new UpdatingMenu(toolBarTitle);
    menu.add(AddFilesAction.instance.createMenuItem());
    menu.add(XmlImportAction.instance.createMenuItem());
    // OpenCaptureAction is listed only when the JVM has a system property named by imageKeys[0].
    // System.getProperty returns null when that property is unset, and then the menu holds just
    // the two import items.
    if (System.getProperty(imageKeys[0]) != null)
      menu.add(OpenCaptureAction.instance.createMenuItem());
    return menu;
  }
  
  @Override
  public UpdatingMenu createMenuBar() {
    
    UpdatingMenu menu = new UpdatingMenu(menuBarTitle);
    // The title and mnemonic come from inherited fields. The four addSeparator calls below split
    // the items into five groups.
    menu.setMnemonic(menuBarMnemonic);
    
    menu.add(InsertPageAction.instance.createMenuItem());
    menu.add(ResizeAction.instance.createMenuItem());
    menu.add(ImportFilesAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(PasteAtPointAction.instance.createMenuItem());
    menu.add(InsertItemAction.instance.createMenuItem());
    menu.add(CaptureAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(ConnectorAction.instance.createMenuItem());
    menu.add(HighlightAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(InsertImageAction.instance.createMenuItem());
    menu.add(InsertShapeAction.instance.createMenuItem());
    menu.add(ImportImageAction.instance.createMenuItem());
    menu.addSeparator();
    menu.add(ItemAction.instance.createMenuItem());
    menu.add(ItemListAction.instance.createMenuItem());
    menu.add(CreateToolAction.instance.createMenuItem());
    menu.add(ItemLinkAction.instance.createMenuItem());
    menu.add(StyleSettingsAction.instance.createMenuItem());
    
    return menu;
  }
  
  @Override
  protected List<Image> createIconImages() {
    
    LinkedList<Image> list = new LinkedList<Image>();
    QResourceManager resMan = QResourceManager.getInstance();
    // Icons are added in key order 2, 1, 3, and the list keeps that order for the caller; slot 0
    // is never used as an icon here.
    list.add(resMan.getImage(imageKeys[2]).getImage());
    list.add(resMan.getImage(imageKeys[1]).getImage());
    list.add(resMan.getImage(imageKeys[3]).getImage());
    return list;
  }
  
  @Override
  protected BaseToolBar createPrimaryActions() {
    return new MinimalActionList();
  }
  
  @Override
  protected BaseToolBar createSecondaryActions() {
    return new FullActionList();
  }
  
  
  // Constants
  private static final String[] imageKeys;
  // Decodes the XOR-encoded string table, one entry per state
  static {
    // Four slots: index 0 holds the property name read in createToolBar, and indices 1 to 3 hold
    // the icon keys.
    final String[] _deck = new String[4];
    
    // Only the default case matches -1, so the first pass fills index 0. Each case then sets the
    // next state and index, so states -1, 0, 1, 2 fill indices 0, 1, 2, 3 in turn.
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
          _current = 2;
          decode(_strings, _index, _string);
          _string = "";
          _strings = _deck;
          _index = 3;
          break;
        case 2:
          decode(_strings, _index, _string);
          // The field is assigned only in the state 2 case, after the last slot is filled, and
          // that case also leaves the loop.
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
   * XORs each char with a key picked by its position mod 5 and stores the result at
   * strings[index]. For example, position 7 gives 7 % 5 = 2 and key 0x2b, while position 4 matches
   * no case and keeps the 0x46 default.
   */
  private static void decode(String[] strings, int index, String string) {
    final char[] _chars = string.toCharArray();
    for (int i = 0, l = _chars.length; i < l; i++) {
      int _decoder = 0x46;
      switch (i % 5) {
        case 0:
          _decoder = 0x49;
          break;
        case 1:
          _decoder = 0x10;
          break;
        case 2:
          _decoder = 0x2b;
          break;
        case 3:
          _decoder = 0x08;
          break;
      }
      _chars[i] ^= _decoder;
    }
    // intern returns the pooled instance, so equal keys share one String object.
    strings[index] = new String(_chars).intern();
  }
}
