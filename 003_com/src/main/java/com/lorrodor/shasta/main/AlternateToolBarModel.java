package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action3.InsertMbAction;
import com.lorrodor.shasta.action3.InsertNbAction;
import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.action3.InsertPanelAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.action3.CaptureAreaAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;

public class AlternateToolBarModel extends BaseToolBar {
    public AlternateToolBarModel() {
        super(1);
        addItem(com.lorrodor.shasta.action.insert.InsertFrameAction.instance.createCheckBox());
        addItem(InsertPanelAction.instance.createToolItem());
        addItem(CaptureAreaAction.instance.createToolItem());
        addItem(HighlightAction.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action3.InsertImageAction.instance.createCheckBox());
        addItem(com.lorrodor.shasta.action3.InsertTextAction.instance.createCheckBox());
        addItem(ImportAction.instance.createToolItem());
        addItem(InsertMbAction.instance.createCheckBox());
        addItem(InsertNbAction.instance.createCheckBox());
    }
}
