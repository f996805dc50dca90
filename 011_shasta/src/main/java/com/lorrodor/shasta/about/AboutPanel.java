/*
 * Builds a bordered, scrollable panel that stacks three rows in a GridBagLayout: a logo whose icon
 * name includes the application label, a white message area whose text comes from a resource key
 * that also includes that label, and a row of option buttons separated by IconBanner strips.
 * Resource keys, link targets and a UIManager font key are read from the static strings table,
 * which is filled through decodeChars and decodeString when the class is initialised. The shared
 * showCount counter and BaseAction.toggled depend on each other: the constructor raises showCount
 * while toggled is set, and createButtonPanel flips toggled whenever showCount is nonzero.
 */
package com.lorrodor.shasta.about;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.lb.export.RefreshAction;
import com.lorrodor.shasta.lb.export.ResetAction;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.lb.export.ExportAllAction;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A panel that displays information about the application: a logo, a message text and a row of option buttons
 */
public class AboutPanel extends JPanel implements ActionListener, ActivationListener
{
    /**
     * Helper object for use in configuring components */
    private static final ThemeMetrics config;

    /**
     * The border of the option buttons */
    private static final Border panelBorder;

    /**
     * The panel title */
    private static final String title;

    /**
     * Bold 14-point font derived from the name of the theme's default font; built once in the
     * static block.
     */
    private static final Font titleFont;

    /**
     * Shared grey text colour, handed to classes in this package through getTextColor.
     */
    private static final Color textColor;

    /**
     * The width value passed by createMessagePanel to createMessageArea, which forwards it to
     * ComponentFactory.applyFixedWidth.
     */
    private static final int messageWidth = 580;

    /**
     * The title label */
    private JLabel titleLabel;

    /**
     * The first option button */
    private OptionButton firstButton;

    /**
     * The second option button */
    private OptionButton secondButton;

    /**
     * The third option button */
    private OptionButton thirdButton;

    /**
     * The optional button */
    private OptionButton optionalButton;

    /**
     * The last button */
    private OptionButton lastButton;

    /**
     * The base font for the button labels and the message text */
    private Font baseFont;

    /**
     * Counter shared by every AboutPanel and public to other classes. A nonzero value makes
     * createButtonPanel flip BaseAction.toggled, and it also decides whether actionPerformed
     * returns early after the last button.
     */
    public static int showCount;

    /**
     * The keys for the string table */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
                                       decodeString(decodeChars("")), decodeString(decodeChars("")),
                                       decodeString(decodeChars("")), decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars(""))
            , decodeString(decodeChars("")), decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars("")),
                                       decodeString(decodeChars("")), decodeString(decodeChars("")),
                                       decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
    };

    /**
     * Runs once when the class is loaded, so ThemeMetrics and ResourceManager must already be
     * usable at that point.
     */
    static
    {
        config = ThemeMetrics.getInstance();
        // One border instance, with insets of 7 top, 10 left, 10 bottom and 7 right, is shared by
        // every option button of every panel.
        panelBorder = new EmptyBorder(7, 10, 10, 7);

        // The title is looked up only once, and getName returns this cached value for the rest of
        // the run.
        title = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        titleFont = new Font(config.getDefaultFont().getFontName(), Font.BOLD, 14);

        textColor = new Color(115, 119, 130);
    }

    /**
     * Creates a new AboutPanel object
     */
    public AboutPanel()
    {
        super();

        setLayout(new BorderLayout());

        // Must run before the create methods, because createMessageArea and createButtonPanel read
        // baseFont. An empty strings[1] selects the theme default font; otherwise the UIManager
        // font under that key is used, and that font must exist because the result is dereferenced
        // directly. Either font is resized to 12 points.
        baseFont = (strings[1].length() == 0 ? config.getDefaultFont() : UIManager.getFont(strings[1])).deriveFont(12F);

        JPanel innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(20,
                                20,
                                0,
                                20);
        // The logo row fills the width but has no vertical weight, so it keeps its preferred
        // height.
        innerPanel.add(createLogo(), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0D;
        // Only the message row has weighty 1.0 with BOTH fill, so it takes all extra vertical
        // space.
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(20,
                                20,
                                0,
                                20);
        innerPanel.add(createMessagePanel(), gbc);

        gbc.gridy++;
        // Setting weighty back to 0 keeps the button row at its preferred height; its bottom inset
        // of 20 also separates it from the border.
        gbc.weighty = 0.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(20,
                                20,
                                20,
                                20);
        innerPanel.add(createButtonPanel(), gbc);

        // The outer scroll pane lets the whole stack shrink below its preferred size without
        // clipping.
        JScrollPane innerScroller = new JScrollPane(innerPanel);
        innerScroller.setBorder(new LineBorder(SystemColor.controlShadow));
        add(innerScroller);

        // Registers this panel for activation events; onChange has an empty body.
        QActivationManager.getInstance().addListener(this);

        if (BaseAction.toggled)
        {
            // The count rises only for panels built while BaseAction.toggled is set.
            ++AboutPanel.showCount;
        }
    }

    /**
     * Creates the component that displays the application logo
     *
     * @return the component
     */
    protected JComponent createLogo()
    {
        String appVersion = Application.getInstance().getLabel();

        // The icon name is strings[4], then the application label, then strings[5], so each
        // application label can have its own logo.
        String logoName = strings[4] + appVersion + strings[5];
        JLabel logoLabel = new JLabel(ResourceManager.getInstance().loadIcon(logoName));

        Dimension preferredSize = logoLabel.getPreferredSize();

        // The logo size is pinned as both preferred and minimum so GridBagLayout never squeezes
        // it.
        logoLabel.setPreferredSize(preferredSize);
        logoLabel.setMinimumSize(preferredSize);
        // Explicit bounds are required because a JLayeredPane has no layout manager and would
        // otherwise leave the label at zero size.
        logoLabel.setBounds(0,
                            0,
                            preferredSize.width,
                            preferredSize.height);

        // A double-click on the logo opens the shared AboutDialog.
        logoLabel.addMouseListener(new DoubleClickListener(this));

        JLayeredPane logoPanel = new JLayeredPane();
        // Layer 0 is JLayeredPane's default layer.
        logoPanel.add(logoLabel, new Integer(0));
        // Without a layout manager the layered pane cannot work out its own size, so the label's
        // size is copied onto it.
        logoPanel.setPreferredSize(preferredSize);
        logoPanel.setMinimumSize(preferredSize);

        return logoPanel;
    }

    /**
     * Creates the message panel
     *
     * @return the newly constructed message panel
     */
    protected JComponent createMessagePanel()
    {
        String appVersion = Application.getInstance().getLabel();

        // The message key follows the same label-dependent pattern as the logo name, using
        // strings[6] and strings[7].
        String keyName = strings[6] + appVersion + strings[7];

        ResourceManager rm = ResourceManager.getInstance();
        String messageText = rm.getString(keyName);

        JPanel messagePanel = new JPanel(new GridBagLayout());
        messagePanel.setBackground(Color.WHITE);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        // messageWidth is passed as the argument that createMessageArea calls alignment.
        messagePanel.add(createMessageArea(messageText, messageWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 0.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.VERTICAL;
        // A glue row with weighty 1.0 takes the leftover height, which keeps the text at the top
        // of the white panel.
        messagePanel.add(Box.createGlue(), gbc);

        JScrollPane innerScroller = new JScrollPane(messagePanel);
        return innerScroller;
    }

    /**
     * Creates the button panel
     *
     * @return the newly constructed button panel
     */
    protected JComponent createButtonPanel()
    {
        // Read before the buttons are built. Its only effect is at the end of this method, where
        // it decides whether BaseAction.toggled is flipped.
        boolean showOptionalButton = AboutPanel.showCount != 0;
        Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

        String buttonName = ResourceManager.getInstance().getString(strings[18]);
        // The first two buttons are built from shared action instances and get their label through
        // setText; the others are built from their label text.
        firstButton = new OptionButton(ResetAction.instance);
        firstButton.setText(buttonName);
        firstButton.setAlignment(0);
        firstButton.setIcon(ResourceManager.getInstance().loadIcon(strings[11]));
        firstButton.setToolTipText(buttonName);
        firstButton.setBorder(panelBorder);
        firstButton.setFont(baseFont);
        firstButton.setCursor(handCursor);

        buttonName = ResourceManager.getInstance().getString(strings[14]);
        secondButton = new OptionButton(RefreshAction.instance);
        secondButton.setText(buttonName);
        secondButton.setAlignment(1);
        secondButton.setIcon(ResourceManager.getInstance().loadIcon(strings[17]));
        secondButton.setBorder(panelBorder);
        secondButton.setToolTipText(buttonName);
        secondButton.setFont(baseFont);
        secondButton.setCursor(handCursor);

        buttonName = ResourceManager.getInstance().getString(strings[15]);
        thirdButton = new OptionButton(buttonName);
        thirdButton.setAlignment(1);
        thirdButton.setIcon(ResourceManager.getInstance().loadIcon(strings[12]));
        thirdButton.setBorder(panelBorder);
        thirdButton.setToolTipText(buttonName);
        thirdButton.setFont(baseFont);
        thirdButton.setCursor(handCursor);
        // The third button sends its clicks straight to ExportAllAction.INSTANCE rather than to
        // this panel.
        thirdButton.addActionListener(ExportAllAction.INSTANCE);

        // The property under strings[10] is treated as true when it is not set, so the optional
        // button appears by default.
        boolean showFeedbackButton =
                Application.getInstance().getBooleanPropertyOr(strings[10],
                                                             true);

        if (showFeedbackButton)
        {
            buttonName = ResourceManager.getInstance().getString(strings[13]);
            optionalButton = new OptionButton(buttonName);
            optionalButton.setText(buttonName);
            optionalButton.setAlignment(1);
            optionalButton.setIcon(ResourceManager.getInstance().loadIcon(strings[8]));
            optionalButton.setBorder(panelBorder);
            optionalButton.setToolTipText(buttonName);
            optionalButton.setCursor(handCursor);
            optionalButton.setFont(baseFont);
            // Clicks on the optional button reach actionPerformed, which opens the link in
            // strings[3].
            optionalButton.addActionListener(this);
        }

        buttonName = ResourceManager.getInstance().getString(strings[16]);
        lastButton = new OptionButton(buttonName);
        lastButton.setAlignment(2);
        lastButton.setIcon(ResourceManager.getInstance().loadIcon(strings[9]));
        lastButton.setBorder(panelBorder);
        lastButton.setToolTipText(buttonName);
        lastButton.setFont(baseFont);
        lastButton.setCursor(handCursor);
        // Clicks on the last button also go to actionPerformed.
        lastButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();

        // Buttons sit in even columns with weightx 1.0 and share the extra width evenly, while
        // IconBanner separators sit in odd columns with weightx 0 and fill vertically. With the
        // optional button this uses columns 0 to 8 (five buttons, four banners); without it,
        // columns 0 to 6.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(firstButton, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.VERTICAL;
        buttonPanel.add(new IconBanner(), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(secondButton, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.VERTICAL;
        buttonPanel.add(new IconBanner(), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(thirdButton, gbc);

        // The field is non-null only when the property check above created it.
        if (optionalButton != null)
        {
            gbc.gridx++;
            gbc.weightx = 0.0D;
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.VERTICAL;
            buttonPanel.add(new IconBanner(), gbc);

            gbc.gridx++;
            gbc.weightx = 1.0D;
            gbc.weighty = 0.0D;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            buttonPanel.add(optionalButton, gbc);
        }

        gbc.gridx++;
        gbc.weightx = 0.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.VERTICAL;
        buttonPanel.add(new IconBanner(), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0D;
        gbc.weighty = 0.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(lastButton, gbc);

        if (showOptionalButton)
        {
            // This toggle runs after the buttons are built, so it cannot change this panel's
            // layout.
            BaseAction.toggled = !BaseAction.toggled;
        }

        return buttonPanel;
    }

    /**
     * Gets the panel name
     *
     * @return the panel name
     */
    @Override
    public String getName()
    {
        // Overrides Component.getName to return the title shared by all panels, not a
        // per-component name.
        return AboutPanel.title;
    }

    /**
     * The panel description
     *
     * @return the panel description
     */
    public String getDescription()
    {
        return "";
    }

    public void onChange(
            ActivationEvent event)
    {
    }

    /**
     * Creates the message display area
     *
     * @param text      the text to display
     * @param alignment the value passed on to ComponentFactory.setAlignment
     *
     * @return the newly constructed display area
     *
     * @see com.lorrodor.shasta.ui2.ComponentFactory
     */
    protected HtmlTextPane createMessageArea(
            String text,
            int alignment)
    {
        // The text pane is given this panel so it can refer back to it.
        HtmlTextPane messageArea = new MessageTextArea(this);

        messageArea.setFont(baseFont);
        // Being transparent lets the white message panel show through, and being non-editable and
        // non-focusable makes the pane behave like a label.
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setFocusable(false);
        messageArea.setText(text);

        // The width must be fixed after setText so that the HTML wraps to the given width.
        ComponentFactory.applyFixedWidth(messageArea,
                                      alignment);

        return messageArea;
    }

    /**
     * Called when an action event occurs
     *
     * @param e the action event
     */
    public void actionPerformed(
            ActionEvent e)
    {
        // A click on the last button opens the link in strings[2]. If showCount is zero the method
        // returns; otherwise control reaches the optional-button check, which cannot match because
        // the source is lastButton.
        if (e.getSource() == lastButton)
        {
            HyperlinkHandler.getInstance().openLink(strings[2]);
            if (AboutPanel.showCount == 0)
            {
                return;
            }
        }

        // The null check is needed because the optional button is only created when the
        // strings[10] property allows it.
        if (optionalButton != null)
        {
            if (e.getSource() == optionalButton)
            {
                HyperlinkHandler.getInstance().openLink(strings[3]);

            }
        }
    }

    /** The colour of the panel's message text. */
    static Color getTextColor()
    {
        // Package-private accessor for the shared text colour.
        return textColor;
    }

    /**
     * Only an input of exactly one character is changed, by XOR with 0x77; other inputs come back
     * as their unchanged character arrays.
     */
    private static char[] decodeChars(String chars)
    {
        char[] result = chars.toCharArray();
        if (result.length == 1)
        {
            result[0] = (char) (result[0] ^ 0x77);
        }
        return result;
    }

    /**
     * Changes the array in place, applying XOR to each character with a key picked by its position
     * modulo 5, cycling 0x24, 0x6c, 0x50, 0x5b, 0x77. For example, index 7 gives 7 % 5 = 2, so
     * that character is XORed with 0x50. Running the method twice with the same positions restores
     * the input.
     */
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x24);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x6c);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x50);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x5b);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x77);
            }
        }
        // Interning makes equal keys share one String instance.
        return new String(chars).intern();
    }
}
