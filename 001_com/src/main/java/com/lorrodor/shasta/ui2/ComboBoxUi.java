/*
 * Look-and-feel delegate for a combo box that paints a focus-dependent background behind the
 * standard BasicComboBoxUI painting, supplies its own arrow button and layout, and draws the
 * selected value with colors chosen from the focus, popup and enabled state. Icons for the arrow
 * and the border in each state are loaded once, in a static initializer, through the resource
 * manager, and handed out by static package-level accessors. Resource names and UI keys are
 * produced at class load by XOR-decoding character arrays. Painting uses the inherited comboBox,
 * listBox, arrowButton and currentValuePane fields, which BasicComboBoxUI fills when it installs
 * the UI.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;

import sun.swing.DefaultLookup;

public class ComboBoxUi extends BasicComboBoxUI {
    private static final Icon arrowIcon;
    private static final Icon pressedArrowIcon;
    private static final Icon disabledArrowIcon;
    private static final Icon focusedArrowIcon;
    private static final Icon hoverArrowIcon;
    private static final Icon focusedDisabledArrowIcon;
    private static final Icon pressedDisabledArrowIcon;

    private static final Icon borderIcon;
    private static final Icon borderPressedIcon;
    private static final Icon borderDisabledIcon;
    private static final Icon borderFocusedIcon;
    private static final Icon borderHoverIcon;
    private static final Icon borderFocusedDisabledIcon;
    private static final Icon borderPressedDisabledIcon;

    /**
     * These painters belong to each UI instance and read entries of keys; this works even though
     * keys is declared below, because keys is static and is filled during class initialization,
     * before any instance field initializer runs.
     */
    private BackgroundPainter normalPainter = new BackgroundPainter(keys[5], true);
    private BackgroundPainter focusPainter = new BackgroundPainter(keys[4], true);

    /**
     * Keys by position: 0 and 1 are the foreground and background looked up through DefaultLookup,
     * 2 is the UIManager color for the unselected value background, 3 is the arrow button's name,
     * and 4 and 5 feed the focus and normal background painters.
     */
    private static final String[] keys = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
        };

    static {
        // Each icon is fetched once when the class initializes and is shared by every ComboBoxUi
        // instance; decode turns each character array into the resource name before the lookup.
        arrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        pressedArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        disabledArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        focusedArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        hoverArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        focusedDisabledArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        pressedDisabledArrowIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderPressedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderDisabledIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderFocusedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderHoverIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderFocusedDisabledIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
        borderPressedDisabledIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    }

    /**
     * Top 4, left 7, bottom 5, right 7 pixels around the value area.
     */
    private static final Insets padding = new Insets(4, 7, 5, 7);

    @Override
    protected JButton createArrowButton() {
        // A new button is built on each call, with this UI passed to it, and named from keys[3].
        JButton button = new StackedIconButton(this);
        button.setName(keys[3]);
        return button;
    }

    @Override
    protected Insets getInsets() {
        // The same Insets object goes to every caller, so a caller that changes its fields changes
        // the padding of every combo box using this UI.
        return padding;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The background painter is chosen by keyboard focus and fills the whole component before
        // super.paint draws on top of it.
        if (comboBox.hasFocus()) {
            focusPainter.paint(comboBox, g, 0, 0, comboBox.getWidth(), comboBox.getHeight());
            // When stopFlag is nonzero, the normal background is painted over the focus
            // background, so the focused look does not show.
            if ((LoggerFactory.stopFlag != 0)) {
                normalPainter.paint(comboBox, g, 0, 0, comboBox.getWidth(), comboBox.getHeight());
            }
        } else {
            normalPainter.paint(comboBox, g, 0, 0, comboBox.getWidth(), comboBox.getHeight());
        }
        // Called last so the background stays underneath; for a non-editable combo box
        // BasicComboBoxUI.paint goes on to call paintCurrentValue below.
        super.paint(g, c);
    }

    @Override
    public void paintCurrentValue(Graphics g,
                                  Rectangle bounds,
                                  boolean hasFocus) {
        // Read once so that the renderer setup and the color block below both see the same value.
        boolean bFlag = (LoggerFactory.stopFlag != 0);
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c;
        // Only a focused combo box with its popup closed asks the renderer for the selected look;
        // with the popup open, or without focus, the value is drawn unselected with the keys[2]
        // background.
        if ( hasFocus && !isPopupVisible(comboBox) ) {
            c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, true, false );
            if (bFlag) {
                c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
                c.setBackground(UIManager.getColor(keys[2]));
            }
        } else {
            c = renderer.getListCellRendererComponent( listBox, comboBox.getSelectedItem(), -1, false, false );
            c.setBackground(UIManager.getColor(keys[2]));
        }
        c.setFont(comboBox.getFont());
        // The labeled block lets the focused case stop after applying the list's colors and skip
        // the enabled and disabled branches; when bFlag is set it falls through and those branches
        // overwrite the colors.
        c:
        {
            if (hasFocus && !isPopupVisible(comboBox)) {
                c.setForeground(listBox.getForeground());
                c.setBackground(listBox.getBackground());
                if (!bFlag)
                    break c;
            }
            // An enabled combo box passes its own colors to the renderer, which are then replaced
            // by the looked-up colors when bFlag is set.
            if (comboBox.isEnabled()) {
                c.setForeground(comboBox.getForeground());
                c.setBackground(comboBox.getBackground());
                if (bFlag) {
                    c.setForeground(DefaultLookup.getColor(comboBox,
                                                           this,
                                                           keys[0],
                                                           null));
                    c.setBackground(DefaultLookup.getColor(comboBox,
                                                           this,
                                                           keys[1],
                                                           null));
                }
            } else {
                // With null as the default, a key with no value gives the renderer a null color,
                // and Swing then takes the color from the parent.
                c.setForeground(DefaultLookup.getColor(comboBox,
                                                       this,
                                                       keys[0],
                                                       null));
                c.setBackground(DefaultLookup.getColor(comboBox,
                                                       this,
                                                       keys[1],
                                                       null));
            }
        }
        // A JPanel renderer should be laid out before painting.
        boolean shouldValidate = false;
        if (c instanceof JPanel) {
            shouldValidate = true;
        }

        JComponent jc = null;
        boolean useCache = false;
        if (c instanceof JComponent) {
            // Paint the renderer non-opaque and restore its opacity afterwards.
            jc = (JComponent)c;
            // useCache holds the renderer's original opacity; it is restored after painting
            // because the same renderer component is reused for other cells.
            useCache = jc.isOpaque();
            jc.setOpaque(false);
        }

        // CellRendererPane paints the renderer into bounds and validates it first only when
        // shouldValidate is true.
        currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y,
                        bounds.width, bounds.height, shouldValidate);

        if (jc != null) {
            jc.setOpaque(useCache);
        }
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new ComboBoxLayout(this, null);
    }


    /* Accessors for the UI's fields and icons */

    static JButton getArrowButton(ComboBoxUi ui) {
        // Both this method and getArrowButtonRef return the inherited arrowButton, which is null
        // until BasicComboBoxUI has installed its components.
        return ui.arrowButton;
    }

    static JButton getArrowButtonRef(ComboBoxUi ui) {
        return ui.arrowButton;
    }

    static JComboBox getComboBox(ComboBoxUi ui) {
        return ui.comboBox;
    }

    /**
     * The icon accessors return the shared static icons set in the static initializer.
     */
    static Icon getArrowIcon() {
        return arrowIcon;
    }

    static Icon getDisabledArrowIcon() {
        return disabledArrowIcon;
    }

    static Icon getHoverArrowIcon() {
        return hoverArrowIcon;
    }

    static Icon getPressedDisabledArrowIcon() {
        return pressedDisabledArrowIcon;
    }

    static Icon getPressedArrowIcon() {
        return pressedArrowIcon;
    }

    static Icon getFocusedArrowIcon() {
        return focusedArrowIcon;
    }

    static Icon getFocusedDisabledArrowIcon() {
        return focusedDisabledArrowIcon;
    }

    static Icon getBorderIcon() {
        return borderIcon;
    }

    static Icon getBorderDisabledIcon() {
        return borderDisabledIcon;
    }

    static Icon getBorderHoverIcon() {
        return borderHoverIcon;
    }

    static Icon getBorderPressedDisabledIcon() {
        return borderPressedDisabledIcon;
    }

    static Icon getBorderPressedIcon() {
        return borderPressedIcon;
    }

    static Icon getBorderFocusedIcon() {
        return borderFocusedIcon;
    }

    static Icon getBorderFocusedDisabledIcon() {
        return borderFocusedDisabledIcon;
    }
    
    private static char [] toChars(String s) {
        // A new array is returned; only a string of exactly one character is changed, by XOR-ing
        // that character with ';', before decode applies its own keys.
        char [] keys = s.toCharArray();
        if (keys.length == 1) { keys[0] ^= ';'; }
        return keys;
    }

    private static String decode(char [] chars) {
        for (int i = 0, length=chars.length; i < length; i++) {
            // Each character is XOR-ed in place with one of five keys chosen by its index modulo
            // 5, so index 7 uses remainder 2 and key 47; XOR-ing again with the same keys gives
            // back the input.
            switch (i%5) {
                case 0: chars[i] = (char) (((int) chars[i]) ^ 66); break;
                case 1: chars[i] = (char) (((int) chars[i]) ^ 17); break;
                case 2: chars[i] = (char) (((int) chars[i]) ^ 47); break;
                case 3: chars[i] = (char) (((int) chars[i]) ^ 112); break;
                default: chars[i] = (char) (((int) chars[i]) ^ 59); break;
            }
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
