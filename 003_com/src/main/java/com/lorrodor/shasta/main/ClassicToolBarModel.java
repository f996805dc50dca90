/*
 * Builds the classic insert bar: it passes 1 to the BaseToolBar constructor and adds thirteen
 * insert controls without separators, in the same order as the matching entries of
 * ClassicMainWindow's insert menu.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action3.InsertMbAction;
import com.lorrodor.shasta.action3.InsertNbAction;
import com.lorrodor.shasta.action3.ElementFactoryAction;
import com.lorrodor.shasta.action3.InsertLbAction;
import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.action3.InsertPanelAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.CaptureAreaAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class ClassicToolBarModel extends BaseToolBar {
    public ClassicToolBarModel() {
        // Without separators every control sits in one run; the connector, Kb, element-factory and
        // Lb entries are what set this bar apart from AlternateToolBarModel.
        super(1);
        addButton(com.lorrodor.shasta.action.insert.InsertFrameAction.instance.createCheckBox());
        addButton(InsertPanelAction.instance.createToolItem());
        addButton(CaptureAreaAction.instance.createToolItem());
        addButton(com.lorrodor.shasta.action3.InsertConnectorAction.instance.createToolItem());
        addButton(HighlightAction.instance.createSelectableItem());
        addButton(com.lorrodor.shasta.action3.InsertImageAction.instance.createSelectableItem());
        addButton(com.lorrodor.shasta.action3.InsertTextAction.instance.createToolItem());
        addButton(ImportAction.instance.createToolItem());
        addButton(InsertMbAction.instance.createCheckBox());
        addButton(com.lorrodor.shasta.action3.InsertKbAction.instance.createCheckBox());
        // ElementFactoryAction is the only entry here built with createCheckedItem, while the
        // frame, Mb, Kb, Lb and Nb entries use createCheckBox.
        addButton(ElementFactoryAction.instance.createCheckedItem());
        addButton(InsertLbAction.instance.createCheckBox());
        addButton(InsertNbAction.instance.createCheckBox());
    }
}
