package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action3.CaptureAction;
import com.lorrodor.shasta.action3.ConnectorAction;
import com.lorrodor.shasta.action3.CreateToolAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action3.InsertImageAction;
import com.lorrodor.shasta.action3.InsertItemAction;
import com.lorrodor.shasta.action3.InsertShapeAction;
import com.lorrodor.shasta.action3.ItemAction;
import com.lorrodor.shasta.action3.ItemLinkAction;
import com.lorrodor.shasta.ui.action.ItemListAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action3.StyleSettingsAction;
import com.lorrodor.shasta.toolbar.StyleSet;

public class MinimalActionList extends StyleSet {
  
  public MinimalActionList() {
    super(1);
    add(PasteAtPointAction.instance.createSelectableItem());
    add(InsertItemAction.instance.createSelectableItem());
    add(CaptureAction.instance.createSelectableItem());
    add(ConnectorAction.instance.createSelectableItem());
    add(HighlightAction.instance.createSelectableItem());
    add(InsertImageAction.instance.createSelectableItem());
    add(InsertShapeAction.instance.createSelectableItem());
    add(ImportImageAction.instance.createSelectableItem());
    add(ItemAction.instance.createSelectableItem());
    add(ItemListAction.instance.createSelectableItem());
    add(CreateToolAction.instance.createSelectableItem());
    add(ItemLinkAction.instance.createSelectableItem());
    add(StyleSettingsAction.instance.createSelectableItem());
  }
  
}
