/*
 * Static factories build the application's dialog widgets: button rows, minimum-width buttons,
 * read-only wrapped text and HTML panes, titled borders, icon buttons, spinners and labels. Gaps
 * and sizes come from the DialogMetrics singleton, captions from ResourceManager, and platform or
 * locale checks choose the widget class. The ok/cancel row builds on createButtonRow, which builds
 * on createButton, and the text factories share the width-fixing step of applyWidth.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.PlatformUtils;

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

public class ComponentFactory
{
    public static boolean pendingFlag;
	/**
	 * These are fixed keys: index 0 is the UIManager key for the text font, and indexes 1 and 2
	 * are the resource ids of the two buttons in the ok/cancel row.
	 */
	private static String stringsGen[];
	static{
		String[] values = new String[3];
		
		values[0] = "".intern();
		
		values[1] = "".intern();
		
		values[2] = "".intern();
		
		ComponentFactory.stringsGen = values;
		
	}
	
	
	

    public static JPanel createOkCancelPanel(final ActionListener listener) {
        return createOkCancelPanel(listener, null);
    }

    /**
     * Both platforms put the same button in each slot of buttons. On Mac the row is laid out in
     * reverse, so the filled array is swapped back and buttons[0] always holds the stringsGen[2]
     * button. A non-null array needs at least two slots.
     */
    public static JPanel createOkCancelPanel(final ActionListener listener, final AbstractButton[] buttons) {
        if (PlatformUtils.isMac()) {
            final JPanel p = createButtonRow(new String[] { stringsGen[1], stringsGen[2] }, listener, buttons);
            if (buttons != null) {
                final AbstractButton okButton = buttons[0];
                buttons[0] = buttons[1];
                buttons[1] = okButton;
            }
            return p;
        }
        return createButtonRow(new String[] { stringsGen[2], stringsGen[1] }, listener, buttons);
    }

    public static JPanel createButtonRow(final String[] buttonIds, final ActionListener listener, final AbstractButton[] buttons) {
        // The value from DialogMetrics' icon gap is passed on as the align code.
        return createButtonRow(buttonIds, listener, buttons, DialogMetrics.getInstance().getIconGap());
    }

    /**
     * The align code places the horizontal glue: 0 puts it before the buttons (right-aligned), 1
     * on both sides (centred) and 2 after them (left-aligned). Each button's action command is its
     * id, and its caption is that id looked up in ResourceManager. A non-null buttons array must
     * have a slot for every id.
     */
    public static JPanel createButtonRow(final String[] buttonIds, final ActionListener listener, final AbstractButton[] buttons, final int align) {
    	boolean pend = pendingFlag;
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, 0));
        final int gap = DialogMetrics.getInstance().getComponentGap();
        if (align == 0 || align == 1) {
            panel.add(Box.createHorizontalGlue());
        }
        int i = 0;
        // value tested for the trailing glue; the button index when the loop is cut short
        int glueCheck = align;
        while (i < buttonIds.length) {
            if (pend) {
                glueCheck = i;
                break;
            }
            if (i != 0) {
                panel.add(Box.createHorizontalStrut(gap));
            }
            final JButton b = createButton(ResourceManager.getInstance().getString(buttonIds[i]));
            b.setActionCommand(buttonIds[i]);
            if (listener != null) {
                b.addActionListener(listener);
            }
            panel.add(b);
            if (buttons != null) {
                buttons[i] = b;
            }
            ++i;
            if (pend) {
                break;
            }
        }
        if (glueCheck == 2 || align == 1) {
            panel.add(Box.createHorizontalGlue());
        }
        return panel;
    }

    /**
     * A button is widened to the theme's default width when its natural minimum is smaller, and
     * its height is kept. For example, a natural minimum of 60 with a default of 80 becomes 80,
     * while 120 stays 120.
     */
    public static JButton createButton(final String title) {
        final JButton b = new MinWidthButton(title);
        final int w1 = b.getMinimumSize().width;
        final int w2 = DialogMetrics.getInstance().getDefaultWidth();
        if (w1 < w2) {
            b.setMinimumSize(new Dimension(w2, b.getMinimumSize().height));
        }
        return b;
    }

    /**
     * A maxWidth of 0 leaves the area at its natural size.
     */
    public static JTextArea createTextArea(final String text) {
        return createWrappedTextArea(text, 0);
    }

    /**
     * The area is set up to read like a multi-line label: it wraps on words, is transparent, is
     * neither editable nor focusable, and has no margin.
     */
    public static JTextArea createWrappedTextArea(final String text, final int maxWidth) {
        final JTextArea area = new JTextArea();
        area.setFont(UIManager.getFont(stringsGen[0]));
        area.setWrapStyleWord(true);
        area.setLineWrap(true);
        area.setOpaque(false);
        area.setEditable(false);
        area.setText(text);
        area.setFocusable(false);
        area.setMargin(new Insets(0, 0, 0, 0));
        applyWidth(area, maxWidth);
        return area;
    }

    /**
     * A temporary size of maxWidth by 1000 lets the wrapped text lay out at that width, so
     * getPreferredSize then reports the height the text needs. That height is fixed as the
     * preferred size, and the component is resized to match. A value of zero skips the step.
     */
    public static void applyWidth(final JComponent pane, final int maxWidth) {
        if (maxWidth != 0) {
            pane.setSize(maxWidth, 1000);
            pane.setPreferredSize(new Dimension(maxWidth, (int)pane.getPreferredSize().getHeight()));
            pane.setSize(pane.getPreferredSize());
        }
    }

    /**
     * The font is set before the text because HtmlTextPane.setText builds its markup from the
     * current font family and size.
     */
    public static HtmlTextPane createHtmlPane(final String text, final int maxWidth, final HyperlinkListener l) {
        final HtmlTextPane pane = new HtmlTextPane(l);
        pane.setFont(UIManager.getFont(stringsGen[0]));
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.setText(text);
        pane.setFocusable(false);
        pane.setMargin(new Insets(0, 0, 0, 0));
        if (maxWidth != 0) {
            pane.setSize(maxWidth, 1000);
            pane.setPreferredSize(new Dimension(maxWidth, pane.getPreferredSize().height));
            pane.setSize(pane.getPreferredSize());
        }
        return pane;
    }

    public static HtmlTextPane createHtmlPane(final String text) {
        return createHtmlPane(text, 0, null);
    }

    public static HtmlTextPane createHtmlPane(final String text, final HyperlinkListener l) {
        return createHtmlPane(text, 0, l);
    }

    public static HtmlTextPane createHtmlPane(final String text, final int maxWidth) {
        return createHtmlPane(text, maxWidth, null);
    }

    /**
     * The empty inner border pads the content inside the title frame by the theme's button insets.
     */
    public static Border createTitledBorder(final String title) {
        return new CompoundBorder(new TitledBorder(title), new EmptyBorder(DialogMetrics.getInstance().getButtonInsets()));
    }

    public static JButton createIconButton(final String enabledIconId, final String pressedIcinId, final String rolloverIconId) {
        final ResourceManager rm = ResourceManager.getInstance();
        final ImageIcon enabledIcon = rm.loadIcon(enabledIconId);
        final ImageIcon pressedIcon = rm.loadIcon(pressedIcinId);
        final ImageIcon rolloverIcon = rm.loadIcon(rolloverIconId);
        return new IconButton2(enabledIcon, pressedIcon, rolloverIcon);
    }

    public static JSpinner createSpinner() {
        if (PlatformUtils.isWindows()) {
            return new TallSpinner();
        }
        return new JSpinner();
    }

    public static JLabel createLabel(final String text) {
        if (!LocaleManager.getInstance().isCjkLocale()) {
            return new AntialiasedLabel(text);
        }
        return new JLabel(text);
    }

    /**
     * deriveFont(1) gives Font.BOLD. For CJK locales a plain JLabel with the default font is
     * returned, so the text is neither antialiased nor bold.
     */
    public static JLabel createBoldLabel(final String text) {
        if (!LocaleManager.getInstance().isCjkLocale()) {
            final JLabel label = new AntialiasedLabel(text);
            final Font f = UIManager.getFont(stringsGen[0]);
            label.setFont(f.deriveFont(1));
            return label;
        }
        return new JLabel(text);
    }

}
