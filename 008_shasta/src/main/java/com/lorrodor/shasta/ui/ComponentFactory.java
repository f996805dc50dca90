package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui2.AntialiasedLabel;
import com.lorrodor.shasta.ui2.IconButton4;
import com.lorrodor.shasta.ui2.MinSizeButton;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;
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
 * Factory class for creating the UI components.
 */
public class ComponentFactory {
    private static final String[] LABELS = new String[] { "", "", "" };

    /**
     * Creates a panel composed of the two dialog buttons.
     *
     * @param listener the action listener
     * @return the panel created
     */
    public static JPanel createDialogButtons(ActionListener listener) {
        return createDialogButtons(listener, null);
    }

    /**
     * Creates a panel composed of the two dialog buttons.
     *
     * @param listener the action listener
     * @param buttons  the buttons which will be added to created panel
     * @return the panel created
     */
    public static JPanel createDialogButtons(ActionListener listener,
            AbstractButton[] buttons) {
        JPanel panel;
        if (QSystemUtilities.isMac()) {
            // reversed button order; the returned array keeps the usual order
            panel = createButtonPanel(new String[] { LABELS[1], LABELS[0] },
                    listener, buttons);
            if (buttons != null) {
                AbstractButton temp = buttons[0];
                buttons[0] = buttons[1];
                buttons[1] = temp;
            }
        } else {
            panel = createButtonPanel(new String[] { LABELS[0], LABELS[1] },
                    listener, buttons);
        }
        return panel;
    }

    /**
     * Creates a panel with the specified buttons, using the default
     * alignment.
     *
     * @param names    the names of specified buttons
     * @param listener the action listener
     * @param buttons  the buttons which will be added to created panel
     * @return the panel created
     */
    public static JPanel createButtonPanel(String[] names, ActionListener listener, AbstractButton[] buttons) {
        ThemeMetrics metrics = ThemeMetrics.getInstance();
        return createButtonPanel(names, listener, buttons, ThemeMetrics.getInstance().getVerticalGap());
    }

    /**
     * Creates a panel with the specified buttons, the panel's content is
     * aligned based on the align parameter.
     *
     * @param names    the names of specified buttons
     * @param listener the action listener
     * @param buttons  the buttons which will be added to created panel
     * @param align    the alignment type (0 right, 1 center, 2 left)
     * @return the panel created
     */
    public static JPanel createButtonPanel(String[] names,
            ActionListener listener, AbstractButton[] buttons, int align) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        int gap = ThemeMetrics.getInstance().getVerticalGap();
        if (align == 0 || align == 1) {
            panel.add(Box.createHorizontalGlue()); // glue 1
        }
        for (int i = 0; i < names.length; i++) {
            if (i != 0) {
                panel.add(Box.createHorizontalStrut(gap)); // strut 1
            }
            JButton button = createButton(QResourceManager.getInstance()
                    .getString(names[i]));
            button.setActionCommand(names[i]);
            if (listener != null) {
                button.addActionListener(listener);
            }
            panel.add(button);
            if (buttons != null) {
                buttons[i] = button;
            }
        }
        if (align == 2 || align == 1) {
            panel.add(Box.createHorizontalGlue()); // glue 2
        }
        return panel;
    }

    /**
     * Creates a JButton with the given text and applies a customized minimum
     * size if the original one is below the default value.
     *
     * @param text the button's text
     * @return the JButton created
     */
    public static JButton createButton(String text) {
        MinSizeButton button = new MinSizeButton(text);
        if (button.getMinimumSize().width < ThemeMetrics.getInstance().getFixedHeight()) {
            button.setMinimumSize(new Dimension(ThemeMetrics.getInstance().getFixedHeight(), button.getMinimumSize().height));
        }
        return button;
    }

    /**
     * Creates a multiline JTextArea.
     *
     * @param text the text to display
     * @return the JTextArea created
     */
    public static JTextArea createTextArea(String text) {
        return createTextArea(text, 0);
    }

    /**
     * Creates a multiline JTextArea with a specific width.
     *
     * @param text  the text to display
     * @param width the requested width
     * @return the JTextArea created
     */
    public static JTextArea createTextArea(String text, int width) {
        JTextArea textPane = new JTextArea();
        textPane.setFont(UIManager.getFont(LABELS[2]));
        textPane.setWrapStyleWord(true);
        textPane.setLineWrap(true);
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setText(text);
        textPane.setFocusable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));
        applyWidth(textPane, width);
        return textPane;
    }

    /**
     * Applies the specified width to the component.
     *
     * @param c     the component
     * @param width the requested width
     */
    public static void applyWidth(JComponent c, int width) {
        if (width != 0) {
            c.setSize(width, 1000);
            c.setPreferredSize(new Dimension(width,
                    (int) c.getPreferredSize().getHeight()));
            c.setSize(c.getPreferredSize());
        }
    }

    /**
     * Creates a HTML pane.
     *
     * @param text     the displayed text
     * @param width    the requested width or 0 if you want to use the default one
     * @param listener the hyperlink listener
     * @return the HTML pane created
     */
    public static HtmlPane createHtmlPane(String text, int width, HyperlinkListener listener) {
        HtmlPane textPane = new HtmlPane(listener);
        if (LABELS[2].length() > 0) textPane.setFont(UIManager.getFont(LABELS[2]));
        textPane.setOpaque(false);
        textPane.setEditable(false);
        textPane.setText(text);
        textPane.setFocusable(false);
        textPane.setMargin(new Insets(0, 0, 0, 0));
        if (width != 0) {
            textPane.setSize(width, 1000);
            textPane.setPreferredSize(new Dimension(width,
                    textPane.getPreferredSize().height));
            textPane.setSize(textPane.getPreferredSize());
        }
        return textPane;
    }

    /**
     * Creates a HTML pane.
     *
     * @param text the displayed text
     * @return the HTML pane created
     */
    public static HtmlPane createHtmlPane(String text) {
        return createHtmlPane(text, 0, null);
    }

    /**
     * Creates a HTML pane.
     *
     * @param text     the displayed text
     * @param listener the hyperlink listener
     * @return the HTML pane created
     */
    public static HtmlPane createHtmlPane(String text, HyperlinkListener listener) {
        return createHtmlPane(text, 0, listener);
    }

    /**
     * Creates a HTML pane with the specified fixed width.
     *
     * @param text  the displayed text
     * @param width the requested width
     * @return the HTML pane created
     */
    public static HtmlPane createHtmlPane(String text, int width) {
        return createHtmlPane(text, width, null);
    }

    /**
     * Creates a resizable HTML pane.
     *
     * @param text            the displayed text
     * @param width           the requested width or 0 if you want to use the default one
     * @param enableAutoWrap  if <code>true</code> the width is not fixed here
     * @return the HTML pane created
     */
    public static HtmlPane createHtmlPane(String text, int width, boolean enableAutoWrap) {
        HtmlPane pane = new ResizableHtmlPane(enableAutoWrap, width);
        pane.setFont(UIManager.getFont(LABELS[2]));
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.setText(text);
        pane.setFocusable(false);
        pane.setMargin(new Insets(0, 0, 0, 0));
        if (!enableAutoWrap && width != 0) {
            pane.setSize(width, 1000);
            pane.setPreferredSize(new Dimension(width, pane.getPreferredSize().height));
            pane.setSize(pane.getPreferredSize());
        }
        return pane;
    }

    /**
     * Creates a titled border with an inner empty border.
     *
     * @param title the border title
     * @return a new title border
     */
    public static Border createTitledBorder(String title) {
        return new CompoundBorder(new TitledBorder(title),
                new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
    }

    /**
     * Creates a JButton with icons taken from resources for the normal,
     * rollover and pressed states.
     *
     * @param fileName         the normal icon name
     * @param rolloverFileName the rollover icon name
     * @param pressedFileName  the pressed icon name
     * @return the JButton created
     */
    public static JButton createIconButton(String fileName,
            String rolloverFileName, String pressedFileName) {
        QResourceManager resources = QResourceManager.getInstance();
        ImageIcon normal = resources.getImage(fileName);
        ImageIcon rollover = resources.getImage(rolloverFileName);
        ImageIcon pressed = resources.getImage(pressedFileName);
        return new IconButton4(normal, rollover, pressed);
    }

    /**
     * Creates a JSpinner, a custom one on Windows.
     *
     * @return the JSpinner created
     */
    public static JSpinner createSpinner() {
        if (QSystemUtilities.isWindows()) {
            return new CustomSpinner();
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
            label.setFont(UIManager.getFont(LABELS[2]).deriveFont(Font.BOLD));
            return label;
        } else {
            return new JLabel(text);
        }
    }
}
