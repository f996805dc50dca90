/*
 * Formatting tool bar holding toggle buttons, a font family combo box, a scale combo box, a group
 * of three buttons and a final toggle. Each combo box sits in a panel with a label and gets its
 * own listener object. That listener reaches the panel's private state through the package static
 * accessors. clearActions refreshes both boxes from the current FontFamilyAction and ScaleAction
 * values while the updating flag is set, and isUpdating exposes that flag.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action4.FirstToggleTooltips;
import com.lorrodor.shasta.core.action.FontFamilyAction;
import com.lorrodor.shasta.core.action.FontToggleAction;
import com.lorrodor.shasta.action4.RadioThreeTooltips;
import com.lorrodor.shasta.core.action.ScaleAction;
import com.lorrodor.shasta.action4.ThirdToggleTooltips;
import com.lorrodor.shasta.action4.ToggleCheckAction;
import com.lorrodor.shasta.action4.ToggleMenuAction2;
import com.lorrodor.shasta.core.action.ToolbarToggleAction;
import com.lorrodor.shasta.action4.VisibilityMenuAction;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.FontComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToolbarPanel extends ToolPanel {
public ToolbarPanel()
{
super(0, ICON);

addButton(FirstToggleTooltips.instance.createCheckBox());
addButton(ToggleCheckAction.instance.createToolItem());
addButton(ThirdToggleTooltips.instance.createCheckBox());

buildSizeControl();
addButton(FontToggleAction.instance.createCheckBox());

buildScaleControl();

addSeparator();

// Putting these three buttons in one ButtonGroup allows at most one of them to be selected at a
// time.
ButtonGroup group = new ButtonGroup();

ToolbarButton visibility = VisibilityMenuAction.instance.createToolItem();
group.add(visibility);
addButton(visibility );

ToolbarButton menu = ToggleMenuAction2.instance.createToolItem();
group.add(menu);
addButton(menu );

ToolbarButton radio = RadioThreeTooltips.instance.createCheckBox();
group.add(radio);
addButton(radio );

addSeparator();

addButton(ToolbarToggleAction.instance.createCheckBox());
}

private void buildSizeControl()
{
sizeBox = new FontComboBox() ; 

sizeBox.setFocusable(false);
sizeBox.setToolTipText(FontFamilyAction.instance.getToolTip());

JPanel panel = new JPanel();
panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
panel.setOpaque(false);

// Both controls use the same label icon, labelIconName, and each label repeats its own action's
// tooltip.
JLabel label = new JLabel(QResourceManager.getInstance().getImage(labelIconName));
label.setOpaque(false);
label.setToolTipText(FontFamilyAction.instance.getToolTip());
panel.add(label);
panel.add(sizeBox);

addComponent(panel);

// The listener is attached last, after the box is configured and placed in the tool bar.
sizeBox.addItemListener(new SizeBoxListener(this));
}

private void buildScaleControl()
{
scaleBox = new IntegerComboBox();

scaleBox.setFocusable(false);
scaleBox.setToolTipText(ScaleAction.instance.getToolTip());

JPanel panel = new JPanel();
panel.setOpaque(false);
panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

JLabel label = new JLabel(QResourceManager.getInstance().getImage(labelIconName));
label.setOpaque(false);
label.setToolTipText(ScaleAction.instance.getToolTip());

panel.add(label);
panel.add(scaleBox);

addComponent(panel);

scaleBox.addItemListener(new ScaleBoxListener(this));
}

@Override
public void clearActions()
{
// The early-exit flag is saved before super.clearActions runs, and the rest of the method uses
// that saved value.
boolean exitFlag = ToolPanel.earlyExit;

super.clearActions();

// The updating flag stays true across both setIntValue and setSelectedFamily, so listeners calling
// isUpdating see true during these changes.
updating = true;

int _scaleFactor = ScaleAction.instance.getScale();
scaleBox.setIntValue(_scaleFactor);

java.lang.String _fontFamily = FontFamilyAction.instance.getFontFamily();

// When the font box has not finished loading, SizeBoxUpdater applies the family later on the event
// thread; the family is also set at once only when the saved flag is true.
if (!sizeBox.isLoaded())
{
SwingUtilities.invokeLater(new SizeBoxUpdater(this, _fontFamily));

if( exitFlag )
{
sizeBox.setSelectedFamily(_fontFamily);
}
}
else
{
sizeBox.setSelectedFamily(_fontFamily);
}

updating = false;
// With a non-zero stopFlag, earlyExit becomes the inverse of the value saved at the start.
if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) { ToolPanel.earlyExit = !exitFlag; }
}

// Accessors used by the listener classes.
static boolean isUpdating(ToolbarPanel panel)
{
return panel.updating;
}

static FontComboBox getSizeBox(ToolbarPanel panel)
{
return panel.sizeBox;
}

static IntegerComboBox getScaleBox(ToolbarPanel panel)
{
return panel.scaleBox;
}

private FontComboBox sizeBox;
private IntegerComboBox scaleBox;
private boolean updating = false;

private static final Icon ICON;
private static final java.lang.String labelIconName = decodeString(decodeChars(""));

static {
ICON = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
}

 private static char[] decodeChars(java.lang.String value) {
        // A one-character input has its character XORed with 45 first; inputs of other lengths are
        // passed on unchanged.
        char[] chars = value.toCharArray();
        if(chars.length == 1) {
        chars[0] ^= 45;
}
return chars ; }

 // Decodes an obfuscated resource string.
 private static java.lang.String decodeString(char[] chars) {

// Each character is XORed with one of five keys chosen by index modulo 5, so index 4 uses the
// default key 45; the result is interned.
for (int i = 0; i < chars.length ; i ++)
        {
        switch (i % 5)
{
case 0 : chars[i] ^= 94; break;
        case 1 : chars[i] ^= 112; break;
        case 2 : chars[i] ^= 127; break;
        case 3 : chars[i] ^= 120; break;
        default: chars[i] ^= 45; } }
    return new java.lang.String (chars).intern();}

}
