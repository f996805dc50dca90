/*
 * Builds the larger toolbar, which MainWindowMenus returns as its secondary actions. The
 * constructor adds one button per action in six groups split by separators, taking each button
 * from the action's shared instance through createSelectableItem. Buttons appear on the bar in the
 * order the calls are made, so moving a call moves the button. Any other toolbar built from the
 * same actions draws on the same action objects.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action2.NewDocumentAction;
import com.lorrodor.shasta.action2.LoginAction;
import com.lorrodor.shasta.action2.PasteAction;
import com.lorrodor.shasta.action2.SaveAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action3.ResizeAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.CutAndFlushAction;
import com.lorrodor.shasta.actions2.DeleteAction;
import com.lorrodor.shasta.actions2.EditPasteAction;
import com.lorrodor.shasta.util.MarkupReader;
import com.lorrodor.shasta.actions2.PropertiesDialogAction;
import com.lorrodor.shasta.actions2.UndoAction;
import com.lorrodor.shasta.action.menu.ImageToolButton;
import com.lorrodor.shasta.action.menu.MenuButtonAction;
import com.lorrodor.shasta.action.menu.PreviousItemAction;
import com.lorrodor.shasta.action.menu.ShowDialogAction;
import com.lorrodor.shasta.action.menu.ShowPanelAction;
import com.lorrodor.shasta.action.menu.SoundToolButton;
import com.lorrodor.shasta.action.menu.VideoToolButton;
import com.lorrodor.shasta.action.arrange.FlipAction;
import com.lorrodor.shasta.action.arrange.SendToBackAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class FullActionList extends BaseToolBar {
  
  public FullActionList() {
    // The superclass call must come first; FullActionListAlt passes the same 0, while both minimal
    // lists pass 1.
    super(0);
    addButton(NewDocumentAction.instance.createSelectableItem());
    addButton(SaveAction.instance.createSelectableItem());
    addButton(LoginAction.instance.createSelectableItem());
    addButton(PasteAction.instance.createSelectableItem());
    // A separator closes every group except the last, so the bar ends on ShowPanelAction with no
    // trailing separator.
    addSeparator();
    
    // CutAndFlushAction is read through INSTANCE2 and the next three actions through INSTANCE
    // rather than instance, so renaming those fields means changing every toolbar that reads them.
    addButton(CutAndFlushAction.INSTANCE2.createSelectableItem());
    addButton(CutAction.INSTANCE.createSelectableItem());
    addButton(EditPasteAction.INSTANCE.createSelectableItem());
    addButton(UndoAction.INSTANCE.createSelectableItem());
    addButton(DeleteAction.instance.createSelectableItem());
    addSeparator();
    
    // The page group here runs insert, resize, import, and MainWindowMenus uses this same
    // three-item order at the top of its menu bar. FullActionListAlt uses AddPagesAction in place
    // of ResizeAction and a different order.
    addButton(InsertPageAction.instance.createSelectableItem());
    addButton(ResizeAction.instance.createSelectableItem());
    addButton(ImportFilesAction.instance.createSelectableItem());
    addSeparator();
    
    // MarkupReader comes from the util package but is added like any action, so it must also offer
    // an instance with createSelectableItem.
    addButton(MarkupReader.instance.createSelectableItem());
    addButton(SendToBackAction.instance.createSelectableItem());
    addButton(FlipAction.instance.createSelectableItem());
    addButton(PropertiesDialogAction.instance.createSelectableItem());
    addSeparator();
    
    addButton(SoundToolButton.instance.createSelectableItem());
    addButton(PreviousItemAction.instance.createSelectableItem());
    addButton(VideoToolButton.instance.createSelectableItem());
    addButton(ImageToolButton.instance.createSelectableItem());
    addSeparator();
    
    addButton(MenuButtonAction.instance.createSelectableItem());
    addButton(ShowDialogAction.instance.createSelectableItem());
    addButton(ShowPanelAction.instance.createSelectableItem());
  }
  
}
