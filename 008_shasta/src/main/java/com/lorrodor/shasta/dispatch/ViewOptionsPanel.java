/*
 * Builds a toolbar of zoom items, a font-family combo, a font-size combo, further action items and
 * a group of three mutually exclusive buttons, each added through ToolBar.addItem in display
 * order. syncSettings copies the current size and family from the action singletons into the two
 * combos while the updating flag is set. FitComboListener and ZoomComboListener receive this panel
 * and reach the flag and combos through the package-private static accessors. This lets them
 * ignore programmatic changes. The icon and label image keys are built at class load by passing a
 * string through both decode overloads.
 */
package com.lorrodor.shasta.dispatch;

import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.toolbar.ToolBar;

import com.lorrodor.shasta.ui.action.FontMenuAction;
import com.lorrodor.shasta.ui.action.FontSizeAction;
import com.lorrodor.shasta.ui.action.EditDialogAction;
import com.lorrodor.shasta.ui.action.ZoomInItem;
import com.lorrodor.shasta.ui.action.ZoomOutItem;
import com.lorrodor.shasta.ui.action.ResetAction;
import com.lorrodor.shasta.ui.action.ResetMenuAction;
import com.lorrodor.shasta.ui.action.ToggleMenuAction;
import com.lorrodor.shasta.ui.action.ZoneColorProperty;
import com.lorrodor.shasta.ui.action.ResetZoomItem;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.FontComboBox;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ViewOptionsPanel extends ToolBar {

    /**
     * Both combo labels load their image from this one path, so they show the same image.
     */
    private static final String imagePath = decode(decode(""));
    private FontComboBox fitCombo;
    private IntegerComboBox zoomCombo;
    /**
     * True only inside syncSettings, so listener callbacks fired by setIntValue or
     * setSelectedFamily can tell they came from code, not the user.
     */
    private boolean updating = false;
    private static final Icon icon =
            QResourceManager.getInstance().getImage(
            decode(decode("")));

    ///////////////////////////////////////////////////////////////////////
    //                            constructor                            //
    ///////////////////////////////////////////////////////////////////////

    public ViewOptionsPanel() {
        // The static icon is already initialized here, because static fields are set before any
        // constructor runs.
        super(0, icon);
        addItem(ZoomInItem.instance.createCheckedItem());
        addItem(ZoomOutItem.instance.createCheckedItem());
        addItem(ResetZoomItem.instance.createCheckedItem());
        createFitControl();
        addItem(ZoneColorProperty.instance.createCheckedItem());
        createZoomControl();
        addSeparator();
        // Adding the three buttons to one ButtonGroup means selecting one deselects the other two.
        ButtonGroup group = new ButtonGroup();
        ToolbarButton button = ResetMenuAction.instance.createToolItem();
        group.add(button);
        addItem(button);
        button = ResetAction.instance.createCheckedItem();
        group.add(button);
        addItem(button);
        button = ToggleMenuAction.instance.createToolItem();
        group.add(button);
        addItem(button);
        addSeparator();
        addItem(EditDialogAction.instance.createToolItem());
    }



    private void createFitControl() {
        fitCombo = new FontComboBox();
        fitCombo.setFocusable(false);
        fitCombo.setToolTipText(FontMenuAction.instance.getShortDescription());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        JLabel label = new JLabel(
                QResourceManager.getInstance().getImage(imagePath));
        label.setOpaque(false);
        label.setToolTipText(FontMenuAction.instance.getShortDescription());
        panel.add(label);
        panel.add(fitCombo);
        addItem(panel);
        // The listener is attached only after the combo is in its panel, so building the control
        // fires no listener callbacks.
        fitCombo.addItemListener(new FitComboListener(this));
    }

    private void createZoomControl() {
        zoomCombo = new IntegerComboBox();
        zoomCombo.setFocusable(false);
        zoomCombo.setToolTipText(FontSizeAction.instance.getShortDescription());
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel label =
                new JLabel(QResourceManager.getInstance().getImage(imagePath));
        label.setOpaque(false);
        label.setToolTipText(FontSizeAction.instance.getShortDescription());
        panel.add(label);
        panel.add(zoomCombo);
        addItem(panel);
        zoomCombo.addItemListener(new ZoomComboListener(this));
    }



    @Override
    public void syncSettings() {
    	// Actions are refreshed first, so the size and family read below come from the updated
    	// action state.
    	super.updateActions();
        // listeners ignore the combo changes made here
        updating = true;
        int fs = FontSizeAction.instance.getFontSize();
        zoomCombo.setIntValue(fs);
        String family = FontMenuAction.instance.getFontName();
        fitCombo.setSelectedFamily(family);
        updating = false;
    }

    /**
     * Package-private so the combo listeners in this package can check the flag without a public
     * getter.
     */
    static boolean isUpdating(ViewOptionsPanel panel)
    {
    	return panel.updating;
    }


    static FontComboBox getFitCombo(ViewOptionsPanel panel)
    {
    	return panel.fitCombo;
    }

    static IntegerComboBox getZoomCombo(ViewOptionsPanel panel)
    {
    	return panel.zoomCombo;
    }



    // decoding of the obfuscated resource keys
    private static char[] decode(String string) {
    	// A one-character string has its only character XORed with '1'. Any other length,
    	// including empty, comes back as the plain character array.
    	char[] chars = string.toCharArray();
        if (chars.length == 1)
        {
        	chars[0] ^= '1';
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five constants picked by its index mod 5; index 7,
     * for example, gives 7 % 5 = 2 and uses 'e'. The caller's array is changed, and the result is
     * interned so equal keys share one String.
     */
    private static String decode(char[] chars) {
        char[] ochars = chars;
        for (int x = 0, count = ochars.length, len = count; x < len; ++x)
        {
        	ochars[x] ^= ((x % 5) == 0)? 'D':
        				 ((x % 5) == 1)? 'X':
        				 ((x % 5) == 2)? 'e':
        				 ((x % 5) == 3)? '5':
        				 '1';
        }
        return (new String(ochars).intern());
    }
}
