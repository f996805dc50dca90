package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkListener;

/**
 * Factory class that creates various GUI components like text areas
 * and button rows.
 */
public class ComponentFactory {

    /**
     * Creates and returns a panel with a horizontal row of
     * buttons in it. The button labels are fetched from
     * resources. The panel gets the theme's default button alignment.
     *
     * @param keys resource keys for the button labels.
     * @param listener listener attached to each button, may be null.
     * @param buttons array that will be filled with references to all
     * buttons in the row, may be null.
     * @return a panel containing the row of buttons.
     */
    public static JPanel createButtonRow(String[] keys, ActionListener listener,
                                         AbstractButton[] buttons) {
        return createButtonRow(keys, listener, buttons, ThemeMetrics.getInstance().getButtonAlignment());
    }

    /**
     * Creates and returns a panel with a horizontal row of
     * buttons in it. The button labels are fetched from
     * resources.
     *
     * @param keys resource keys for the button labels.
     * @param listener listener attached to each button, may be null.
     * @param buttons array that will be filled with references to all
     * buttons in the row, may be null.
     * @param alignment 0 puts glue before the buttons, 2 after them
     * and 1 on both sides.
     * @return a panel containing the row of buttons.
     */
    public static JPanel createButtonRow(String[] keys, ActionListener listener,
                                         AbstractButton[] buttons, int alignment) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        int gap = ThemeMetrics.getInstance().getCheckIconGap();

        if ((alignment == 0) || (alignment == 1)) {
            // So the buttons will not be flush against the left edge
            buttonPanel.add(Box.createHorizontalGlue());
        }

        for (int i = 0; i < keys.length; i++) {
            // Add a small gap between adjacent buttons
            if (i != 0) {
                buttonPanel.add(Box.createHorizontalStrut(gap));
            }
            // Create the button, set action command
            JButton button = createButton(QResourceManager.getInstance().getString(keys[i]));
            button.setActionCommand(keys[i]);
            // Attach the action listener
            if (listener != null) {
                button.addActionListener(listener);
            }
            buttonPanel.add(button);
            // If a buttons array was supplied, copy button there for future reference
            if (buttons != null) {
                buttons[i] = button;
            }
        }

        if ((alignment == 2) || (alignment == 1)) {
            // So the buttons will not be flush against the right edge
            buttonPanel.add(Box.createHorizontalGlue());
        }

        return buttonPanel;
    }

    /**
     * Create and return a normal JButton with a given label.
     * It sets the button's minimum size so it won't get narrower than the theme's minimum width.
     *
     * @param label label for the button.
     * @return a JButton.
     */
    public static JButton createButton(String label) {
        JButton button = new MinSizeButton(label);
        int minimumWidth = ThemeMetrics.getInstance().getFixedHeight();
        if (button.getMinimumSize().width < minimumWidth) {
            button.setMinimumSize(new Dimension(minimumWidth, button.getMinimumSize().height));
        }
        return button;
    }

    public static JPanel createDialogButtons(ActionListener listener) {
        return createDialogButtons(listener, null);
    }

    public static JPanel createDialogButtons(ActionListener listener, AbstractButton[] buttons) {
        if (QSystemUtilities.isLinux()) {
            // Reversed order of the two buttons
            JPanel panel = createButtonRow(new String[] { strings[1], strings[2] }, listener, buttons);
            if (buttons != null) {
                // Swap back so buttons[] has the same order on every platform
                AbstractButton button = buttons[0];
                buttons[0] = buttons[1];
                buttons[1] = button;
            }
            return panel;
        } else {
            return createButtonRow(new String[] { strings[2], strings[1] }, listener, buttons);
        }
    }

    public static JTextArea createTextArea(String content) {
        return createTextArea(content, 0);
    }

    /**
     * Creates and returns a JTextArea with some properties set.
     * The text area is neither editable nor focusable.
     *
     * @param content string to display.
     * @param preferredWidth if zero, the text area will not get
     * a fixed size.
     * @return a text area with the specified content.
     */
    public static JTextArea createTextArea(String content, int preferredWidth) {
        JTextArea textArea = new JTextArea();
        if (strings[0].length() > 0) textArea.setFont(UIManager.getFont(strings[0]));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setText(content);
        textArea.setFocusable(false);
        // Remove margin around content
        textArea.setMargin(new Insets(0, 0, 0, 0));

        // Calling applyFixedWidth with 0 parameter does nothing
        applyFixedWidth(textArea, preferredWidth);

        return textArea;
    }

    /**
     * Fixes the width of a GUI component using JComponent.setSize().
     * It's used on text areas and labels as a way to force line breaks.
     * The width may be zero in which case this method does nothing.
     *
     * @param component component to resize.
     * @param width if zero, this method does nothing.
     */
    public static void applyFixedWidth(JComponent component, int width) {
        if (width != 0) {
            component.setSize(width, 1000);
            component.setPreferredSize(new Dimension(width,
                    (int) component.getPreferredSize().getHeight()));
            component.setSize(component.getPreferredSize());
        }
    }

    public static HtmlTextPane createHtmlPane(String content, int preferredWidth, HyperlinkListener hyperlinkListener) {
        HtmlTextPane textPane = new HtmlTextPane(hyperlinkListener);
        if (strings[0].length() > 0) textPane.setFont(UIManager.getFont(strings[0]));
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setText(content);
        textPane.setFocusable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));

        // Calling applyFixedWidth with 0 parameter does nothing
        applyFixedWidth(textPane, preferredWidth);

        return textPane;
    }

    public static HtmlTextPane createHtmlPane(String content) {
        return createHtmlPane(content, 0, null);
    }

    public static HtmlTextPane createHtmlPane(String content, HyperlinkListener hyperlinkListener) {
        return createHtmlPane(content, 0, hyperlinkListener);
    }

    public static HtmlTextPane createHtmlPane(String content, int preferredWidth) {
        return createHtmlPane(content, preferredWidth, null);
    }

    public static HtmlTextPane createFixedWidthPane(String content, int preferredWidth, boolean estimateRequiredWidth) {
        HtmlTextPane textPane = new FixedWidthPanel(estimateRequiredWidth, preferredWidth);
        textPane.setFont(UIManager.getFont(strings[0]));
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setText(content);
        textPane.setFocusable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));

        if (!estimateRequiredWidth && (preferredWidth != 0)) {
            textPane.setSize(preferredWidth, 1000);
            textPane.setPreferredSize(new Dimension(preferredWidth, textPane.getPreferredSize().height));
            textPane.setSize(textPane.getPreferredSize());
        }

        return textPane;
    }

    /**
     * Returns a CompoundBorder that looks good around a JPanel dialog content component.
     * The border consists of a TitledBorder on the outside and an EmptyBorder on
     * the inside.
     *
     * @param title border left top corner title.
     * @return a compound border for a JPanel.
     */
    public static Border createTitledBorder(String title) {
        return new CompoundBorder(
                new TitledBorder(title),
                new EmptyBorder(ThemeMetrics.getInstance().getDialogInsets())
        );
    }

    /**
     * A factory method that returns an IconButton, an image button with
     * separate images for the normal, rollover and pressed states.
     *
     * @param iconKey image key in resource bundle.
     * @param rolloverIconKey image key for rollover state.
     * @param pressedIconKey image key for pressed state.
     * @return the icon button.
     */
    public static JButton createIconButton(String iconKey, String rolloverIconKey, String pressedIconKey) {
        QResourceManager qResourceManager = QResourceManager.getInstance();

        ImageIcon image = qResourceManager.getImage(iconKey);
        ImageIcon rollover = qResourceManager.getImage(rolloverIconKey);
        ImageIcon pressed = qResourceManager.getImage(pressedIconKey);

        return new IconButton4(image, rollover, pressed);
    }

    public static JSpinner createSpinner() {
        if (QSystemUtilities.isWindows()) {
            return new TallSpinner();
        } else {
            return new JSpinner();
        }
    }

    public static JLabel createLabel(String text) {
        if (!LocaleManager.getInstance().isCjkLocale()) {
            return new AntialiasedLabel(text);
        } else {
            return new JLabel(text);
        }
    }

    public static JLabel createBoldLabel(String text) {
        if (!LocaleManager.getInstance().isCjkLocale()) {
            JLabel label = new AntialiasedLabel(text);
            label.setFont((strings[0].length() == 0 ? label.getFont() : UIManager.getFont(strings[0])).deriveFont(Font.BOLD));
            return label;
        } else {
            return new JLabel(text);
        }
    }

    public static int guard;

    private static final String[] strings = {
        "".intern(),
        "".intern(),
        "".intern()
    };

}
