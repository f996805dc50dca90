/*
 * Builds the horizontal bar of node and edit actions that MainCardPanel keeps as a card; six
 * groups of buttons from shared action instances, each followed by a separator, go into
 * ToolBarPanel's buttons panel, with an icon loaded once in the static block.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action8.DeselectAllAction;
import com.lorrodor.shasta.action8.EditNodeAction;
import com.lorrodor.shasta.action8.InsertMidpointAction;
import com.lorrodor.shasta.action4.RedoAction;
import com.lorrodor.shasta.action8.ReplaceNodeAction;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.action8.ToggleFlagAction;
import com.lorrodor.shasta.action2.UndoAction;
import com.lorrodor.shasta.action8.UnlockAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * 视图编辑工具条。
 */
public class ViewToolBar extends ToolBarPanel {
    /**
     * 构造一个ViewToolBar实例。
     */
    public ViewToolBar() {
        // Orientation 0 is ALIGN_HORIZONTAL, so these buttons can move into the overflow popup
        // when the bar is narrow.
        super(0, toolIcon);

        this.addButton(EditNodeAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(ReplaceNodeAction.instance.createToolItemChecked());
        this.addButton(RedoAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(UnlockAction.instance.createToolItemChecked());
        this.addButton(UndoAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(DeselectAllAction.instance.createToolItem());
        this.addButton(CutAction.INSTANCE.createToolItemChecked());
        this.addSeparator();
        this.addButton(InsertMidpointAction.instance.createToolItem());
        this.addButton(SelectAllAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(ToggleFlagAction.instance.createToolItem());
        // The trailing separator is the rightmost component, so it is the first to move into the
        // overflow popup.
        this.addSeparator();
    }
    
    private static final Icon toolIcon;
    
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        // The key is built as in the other bars: each character is XOR-ed with a mask picked by
        // index modulo 5, interned, then resolved once through QResourceManager for all instances.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String key=new String(chars).intern();
        toolIcon = resourceManager.getImage(key);
    }
}
