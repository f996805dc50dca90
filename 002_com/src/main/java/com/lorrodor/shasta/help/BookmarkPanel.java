package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action8.EditPropertyAction;

/**
 * 书签面板：SWF影片元素的工具条。
 */
public class BookmarkPanel extends ToolBarPanel {
    /**
     * 构造一个BookmarkPanel实例。
     */
    public BookmarkPanel() {
        super(ALIGN_HORIZONTAL);

        addSeparator();

        addButton(EditPropertyAction.instance.createToolItem());
    }
}
