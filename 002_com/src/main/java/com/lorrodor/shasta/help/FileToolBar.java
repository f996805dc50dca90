/*
 * Builds the horizontal bar of arrangement actions that MainCardPanel shows when several values
 * are selected and the first is not a Page. Buttons are added in five groups split by separators,
 * each created by a shared action instance's createToolItem or createToolItemChecked, and
 * ToolBarPanel places each one in the next grid column. The icon comes from a resource key
 * assembled in the static block before any instance exists.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action4.AdjustToSmallestAction;
import com.lorrodor.shasta.action4.AlignBottom;
import com.lorrodor.shasta.action4.AlignCenterBoth;
import com.lorrodor.shasta.action4.AlignCenterX;
import com.lorrodor.shasta.action4.AlignCenterX2;
import com.lorrodor.shasta.action4.AlignCenterY;
import com.lorrodor.shasta.action4.AlignLeft;
import com.lorrodor.shasta.action2.AlignMiddle;
import com.lorrodor.shasta.action4.AlignRightLayout;
import com.lorrodor.shasta.action4.AlignTopAction;
import com.lorrodor.shasta.action4.AdjustToLargestAction;
import com.lorrodor.shasta.action4.DistributeCenterAction;
import com.lorrodor.shasta.ui.align.DistributeHorizontallyAction;
import com.lorrodor.shasta.ui.align.DistributeVerticallyAction;
import com.lorrodor.shasta.action2.MatchHeight;
import com.lorrodor.shasta.action4.MatchSizeAction;
import com.lorrodor.shasta.action4.PositionFiveAction;
import com.lorrodor.shasta.actions2.AlignCenterAction;
import com.lorrodor.shasta.action4.PositionOneAction;
import com.lorrodor.shasta.action4.PositionThreeAction;
import com.lorrodor.shasta.actions2.AlignBottomAction;
import com.lorrodor.shasta.action4.PositionZeroAction;
import com.lorrodor.shasta.action4.StackLayout;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * 文件工具条。
 */
public class FileToolBar extends ToolBarPanel {
    /**
     * 构造一个FileToolBar实例。
     */
    public FileToolBar() {
        // Horizontal orientation, so OverflowLayoutListener moves buttons from the right end into
        // a popup when the bar is too narrow; the last components added here are the first to
        // move.
        super(0, toolIcon);

        this.addButton(AlignLeft.INSTANCE.createToolItem());
        this.addButton(AlignTopAction.INSTANCE.createToolItem());
        this.addButton(AlignRightLayout.instance.createToolItem());
        this.addButton(AlignBottom.INSTANCE.createToolItem());
        this.addButton(AlignCenterX.INSTANCE.createToolItem());
        this.addButton(AlignMiddle.INSTANCE.createToolItemChecked());

        // Each separator also takes a grid column; in the overflow popup it is shown as a
        // horizontal JSeparator.
        this.addSeparator();

        this.addButton(AlignCenterX2.INSTANCE.createToolItem());
        this.addButton(AlignCenterY.INSTANCE.createToolItem());
        this.addButton(AlignCenterBoth.INSTANCE.createToolItemChecked());

        this.addSeparator();

        this.addButton(AlignCenterAction.INSTANCE.createToolItemChecked());
        this.addButton(PositionZeroAction.INSTANCE.createToolItemChecked());
        this.addButton(PositionFiveAction.INSTANCE.createToolItemChecked());
        this.addButton(AlignBottomAction.INSTANCE.createToolItemChecked());
        this.addButton(PositionThreeAction.INSTANCE.createToolItemChecked());
        this.addButton(PositionOneAction.INSTANCE.createToolItemChecked());

        this.addSeparator();

        this.addButton(DistributeHorizontallyAction.instance.createToolItemChecked());
        this.addButton(DistributeVerticallyAction.instance.createToolItemChecked());
        this.addButton(DistributeCenterAction.INSTANCE.createToolItemChecked());

        this.addSeparator();

        this.addButton(AdjustToSmallestAction.INSTANCE.createToolItemChecked());
        this.addButton(StackLayout.instance.createToolItem());
        this.addButton(MatchSizeAction.INSTANCE.createToolItem());
        this.addButton(AdjustToLargestAction.INSTANCE.createToolItem());
        this.addButton(MatchHeight.INSTANCE.createToolItemChecked());
        // The bar ends with a separator, so it is the rightmost component and the first one
        // OverflowLayoutListener moves into the popup.
        this.addSeparator();
    }
    
    private static final Icon toolIcon;
    
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        // Same key scheme as the other bars: each character is XOR-ed with a mask cycling through
        // five values by index, and the interned result is passed to getImage, whose result is
        // stored once for all instances.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 70;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        String key=new String(chars).intern();
        toolIcon = resourceManager.getImage(key);
    }
}
