package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.action8.ShapeEditAction;

/**
 * 日志面板：预览/文本元素的工具条（与其右键菜单 DocumentMenu 相同的动作）。
 */
public class LogPanel extends ToolBarPanel {
    /**
     * 构造一个LogPanel实例。
     */
    public LogPanel() {
        super(ALIGN_HORIZONTAL);

        addSeparator();

        addButton(ShapeEditAction.instance.createToolItem());
        addButton(ObjectPropertiesAction.instance.createToolItem());
    }
}
