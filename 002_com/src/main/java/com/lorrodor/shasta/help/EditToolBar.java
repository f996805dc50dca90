/*
 * Builds a horizontal tool bar of editing actions with one icon shared by all instances, laid out
 * by ToolBarPanel; MainCardPanel creates one instance and keeps it as a card.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action4.AlignCenterBoth;
import com.lorrodor.shasta.action4.AlignCenterX2;
import com.lorrodor.shasta.action4.AlignCenterY;
import com.lorrodor.shasta.action4.CopyAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action8.ShowSettingsAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * 形状编辑工具条。
 */
public class EditToolBar extends ToolBarPanel {
    /**
     * 构造一个EditToolBar实例。
     */
    public EditToolBar() {
        // Orientation 0 is ToolBarPanel.ALIGN_HORIZONTAL, so this bar takes part in overflow
        // handling; toolIcon is already set because the static block runs when the class
        // initializes, before any constructor.
        super(0, toolIcon);
        this.addButton(CopyAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(ShowSettingsAction.instance.createToolItem());
        this.addButton(PasteAction.instance.createToolItemChecked());
        this.addSeparator();
        this.addButton(AlignCenterX2.INSTANCE.createToolItem());
        this.addButton(AlignCenterY.INSTANCE.createToolItem());
        this.addButton(AlignCenterBoth.INSTANCE.createToolItemChecked());
    }
    
    private static final Icon toolIcon;
    
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        // The resource key is rebuilt at class load by XOR-ing each character with one of five
        // masks picked by its index modulo 5, then interned and looked up through
        // QResourceManager.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String key=new String(chars).intern();
        toolIcon = resourceManager.getImage(key);
    }
}
