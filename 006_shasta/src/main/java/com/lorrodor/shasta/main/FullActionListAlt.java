package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action2.NewDocumentAction;
import com.lorrodor.shasta.action2.LoginAction;
import com.lorrodor.shasta.action2.PasteAction;
import com.lorrodor.shasta.action2.SaveAction;
import com.lorrodor.shasta.action3.AddPagesAction;
import com.lorrodor.shasta.action3.ImportFilesAction;
import com.lorrodor.shasta.action3.InsertPageAction;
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
import com.lorrodor.shasta.toolbar.StyleSet;

public class FullActionListAlt extends StyleSet {
  public FullActionListAlt() {
    super(0);
    add(NewDocumentAction.instance.createSelectableItem());
    add(SaveAction.instance.createSelectableItem());
    add(LoginAction.instance.createSelectableItem());
    add(PasteAction.instance.createSelectableItem());
    addSeparator();
    
    add(CutAndFlushAction.INSTANCE2.createSelectableItem());
    add(CutAction.INSTANCE.createSelectableItem());
    add(EditPasteAction.INSTANCE.createSelectableItem());
    add(UndoAction.INSTANCE.createSelectableItem());
    add(DeleteAction.instance.createSelectableItem());
    addSeparator();
    
    add(AddPagesAction.instance.createSelectableItem());
    add(ImportFilesAction.instance.createSelectableItem());
    add(InsertPageAction.instance.createSelectableItem());
    addSeparator();
    
    add(MarkupReader.instance.createSelectableItem());
    add(FlipAction.instance.createSelectableItem());
    add(PropertiesDialogAction.instance.createSelectableItem());
    addSeparator();
    
    add(SoundToolButton.instance.createSelectableItem());
    add(PreviousItemAction.instance.createSelectableItem());
    add(VideoToolButton.instance.createSelectableItem());
    add(ImageToolButton.instance.createSelectableItem());
    addSeparator();
    
    add(MenuButtonAction.instance.createSelectableItem());
    add(ShowDialogAction.instance.createSelectableItem());
    add(ShowPanelAction.instance.createSelectableItem());
  }
  
}
