package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.menu.ToggleLockAction;

/**
 * 帮助面板：页面组元素的工具条（与其右键菜单 ShapeToolMenu 相同的动作）。
 */
public class HelpPanel extends ToolBarPanel {
    /**
     * 构造一个HelpPanel实例。
     */
    public HelpPanel() {
        super(ALIGN_HORIZONTAL);

        addSeparator();

        addButton(ShapeEditAction.instance.createToolItem());
        addButton(ToggleLockAction.INSTANCE.createToolItem());
    }
}
