/*
 * Builds the primary toolbar for ReducedWindowMenus: nine buttons with no separators. It is the
 * MinimalActionList set without ConnectorAction, ItemListAction, CreateToolAction and
 * ItemLinkAction, in the order ReducedWindowMenus uses in its menu bar.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action3.CaptureAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.ImportImageAction;
import com.lorrodor.shasta.action3.InsertImageAction;
import com.lorrodor.shasta.action3.InsertItemAction;
import com.lorrodor.shasta.action3.InsertShapeAction;
import com.lorrodor.shasta.action3.ItemAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action3.StyleSettingsAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class MinimalActionListAlt extends BaseToolBar {
  
  public MinimalActionListAlt() {
    super(1);
    addButton(PasteAtPointAction.instance.createSelectableItem());
    addButton(InsertItemAction.instance.createSelectableItem());
    addButton(CaptureAction.instance.createSelectableItem());
    addButton(HighlightAction.instance.createSelectableItem());
    addButton(InsertImageAction.instance.createSelectableItem());
    addButton(InsertShapeAction.instance.createSelectableItem());
    addButton(ImportImageAction.instance.createSelectableItem());
    addButton(ItemAction.instance.createSelectableItem());
    // StyleSettingsAction stays last, matching the last item of the ReducedWindowMenus menu bar.
    addButton(StyleSettingsAction.instance.createSelectableItem());
  }
  
}
