/*
 * A read-only text pane that shows log output with a style per level and offers a right-click menu
 * for copy, clear, log level and preferences. The menu is built once, on first request, through
 * static accessors that other classes in the package use. Each request also re-ticks the level
 * items to match the LogManager2 threshold. Text arrives through appendMessage and clearText,
 * which edit the cached document, and failed edits go to ExceptionReporter. Menu labels are looked
 * up from QResourceManager once, when the class loads.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ComponentNode;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ConsolePane extends JTextPane
{

    public ConsolePane()
    {
        int i = LogManager2.updateCount;
        // All three level colours start black, so the styles built below look the same until these
        // are changed.
        debugColor = Color.BLACK;
        infoColor = Color.BLACK;
        errorColor = Color.BLACK;
        popupBuilt = false;
        // The document is cached here, so later appends and clears go to this instance even if
        // setDocument swaps it.
        document = getDocument();
        debugStyle = new SimpleAttributeSet();
        debugStyle.addAttribute(StyleConstants.Foreground,debugColor);
        infoStyle = new SimpleAttributeSet();
        infoStyle.addAttribute(StyleConstants.Foreground,infoColor);
        errorStyle = new SimpleAttributeSet();
        errorStyle.addAttribute(StyleConstants.Foreground,errorColor);
        // Not editable, so the user can select and copy text but cannot type into the log.
        setEditable(false);
        setBorder(null);
        // The popup is not built here; popupBuilt stays false until the first menu request.
        addMouseListener(new PopupMouseListener(this));
        if (i != 0)
        {
            int j = ComponentNode.globalCounter;
            j++;
            ComponentNode.globalCounter = j;
        }
    }



    /**
     * Creates the menu and the three level items on the first call only, guarded by popupBuilt,
     * then ticks the item that matches the current threshold. A threshold that matches no case is
     * reset to Integer.MIN_VALUE (0x80000000) and the error item is ticked. For example, the
     * stored default of 10000 matches none of 40000, 20000 or MIN_VALUE, so opening the menu
     * changes the threshold.
     */
    private JPopupMenu buildPopupMenu()
    {
        int i = LogManager2.updateCount;
        if (!popupBuilt)
        {
            popupMenu = new JPopupMenu();
            JMenuItem copyItem = new JMenuItem(copyLabel);
            JMenuItem clearItem = new JMenuItem(clearLabel);
            debugItem = new JCheckBoxMenuItem(debugLabel);
            infoItem = new JCheckBoxMenuItem(infoLabel);
            errorItem = new JCheckBoxMenuItem(errorLabel);
            JMenuItem ppItem = new JMenuItem(preferencesLabel);
            // The ButtonGroup lets at most one of the three level items be selected at a time.
            ButtonGroup bg = new ButtonGroup();
            bg.add(debugItem);
            bg.add(infoItem);
            bg.add(errorItem);
            copyItem.addActionListener(new CopyAction(this));
            clearItem.addActionListener(new ClearAction(this));
            debugItem.addActionListener(new DebugLevelAction(this));
            infoItem.addActionListener(new InfoLevelAction(this));
            // The error item sets the threshold to Integer.MIN_VALUE through OffLevelAction, the
            // same value this method ticks it for.
            errorItem.addActionListener(new OffLevelAction(this));
            ppItem.addActionListener(new OpenPreferencesAction(this));
            popupMenu.add(copyItem);
            popupMenu.add(clearItem);
            popupMenu.add(new JSeparator());
            popupMenu.add(debugItem);
            popupMenu.add(infoItem);
            popupMenu.add(errorItem);
            popupMenu.add(new JSeparator());
            popupMenu.add(ppItem);
            popupBuilt = true;
        }
        switch (LogManager2.getInstance().getThreshold())
        {
            case 40000:
                debugItem.setSelected(true);
                if (i == 0)
                    return popupMenu;
                // falls through

            case 20000:
                infoItem.setSelected(true);
                if (i == 0)
                    return popupMenu;
                // falls through

            case -2147483648:
                errorItem.setSelected(true);
                if (i == 0)
                    return popupMenu;
                break;

            default:
                break;
        }
        LogManager2.getInstance().setThreshold(0x80000000);
        errorItem.setSelected(true);
        return popupMenu;
    }



    /**
     * Appends the text with a style chosen from the numeric level, with infoStyle for levels that
     * have no case. It then moves the caret to the end, so the pane scrolls to the newest text.
     */
    public void appendMessage(String s,int threshold)
    {
        int i = LogManager2.updateCount;
        javax.swing.text.MutableAttributeSet attributeSet;
        switch (threshold)
        {
            case 40000:
                attributeSet = debugStyle;
                if (i == 0)
                    break;
                // falls through

            case 10000:
                attributeSet = errorStyle;
                if (i == 0)
                    break;
                // falls through

            default:
                attributeSet = infoStyle;
        }
        try
        {
            // Inserting at getLength always adds at the end, after everything already shown.
            document.insertString(document.getLength(),s,attributeSet);
        }
        catch (BadLocationException e)
        {
            ExceptionReporter.getInstance().report(e);
        }
        setCaretPosition(getDocument().getLength());
    }



    /**
     * Removes the whole document. A BadLocationException is reported, not thrown, so callers never
     * see it.
     */
    public void clearText()
    {
        try
        {
            document.remove(0,document.getLength());
        }
        catch (BadLocationException e)
        {
            ExceptionReporter.getInstance().report(e);
        }
    }



    /**
     * Lets package classes replace the private popup without going through buildPopupMenu; the
     * value is returned for chaining.
     */
    static JPopupMenu setPopupMenu(ConsolePane pane,JPopupMenu menu)
    {
        pane.popupMenu = menu;
        return menu;
    }



    /**
     * A static entry to buildPopupMenu, so callers get the single menu, synced to the current
     * threshold.
     */
    static JPopupMenu createPopupMenu(ConsolePane pane)
    {
        return pane.buildPopupMenu();
    }



    /**
     * Returns the field as it is; it is null until a menu has been built or set.
     */
    static JPopupMenu getPopupMenu(ConsolePane pane)
    {
        return pane.popupMenu;
    }



    // Decodes an XOR-obfuscated string.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // XORs each character with a key that cycles through 81, 42, 17, 24 and 122 by index
        // modulo 5, so index 6 uses 42. The result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 81;
                    break;

                case 1:
                    key = 42;
                    break;

                case 2:
                    key = 17;
                    break;

                case 3:
                    key = 24;
                    break;

                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private Document document;
    private SimpleAttributeSet debugStyle;
    private SimpleAttributeSet infoStyle;
    private SimpleAttributeSet errorStyle;
    private Color debugColor;
    private Color infoColor;
    private Color errorColor;
    private JPopupMenu popupMenu;
    /**
     * Set once buildPopupMenu has created popupMenu and the three level items; those item fields
     * are null before then.
     */
    private boolean popupBuilt;
    /**
     * Shared by all panes and filled once by the static initializer from QResourceManager.
     */
    private static String copyLabel;
    private static String clearLabel;
    private static String preferencesLabel;
    private static String debugLabel;
    private static String infoLabel;
    private static String errorLabel;
    /**
     * Kept as fields so buildPopupMenu can re-tick them on each later call without rebuilding the
     * menu.
     */
    private JCheckBoxMenuItem debugItem;
    private JCheckBoxMenuItem infoItem;
    private JCheckBoxMenuItem errorItem;

    /**
     * Runs once when the class loads, before any pane exists, and looks up each label by a key
     * produced by decode.
     */
    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        copyLabel = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        preferencesLabel = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        clearLabel = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        debugLabel = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        infoLabel = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        errorLabel = resourceManager.getString(decode(""));
    }
}
