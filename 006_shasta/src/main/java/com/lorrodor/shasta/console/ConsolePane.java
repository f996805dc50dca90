package com.lorrodor.shasta.console;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;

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

/**
 * Class controlling the main console pane.
 *
 *
 */
public class ConsolePane extends JTextPane {
    /**
     * The console document.
     */
    private Document document;
    /**
     * Attribute set for level 40000 text.
     */
    private SimpleAttributeSet infoStyle;
    /**
     * Attribute set for text of other levels.
     */
    private SimpleAttributeSet errorStyle;
    /**
     * Attribute set for level 10000 text.
     */
    private SimpleAttributeSet offStyle;
    /**
     * Color for the infoStyle text.
     */
    private Color infoColor = Color.BLACK;
    /**
     * Color for the errorStyle text.
     */
    private Color errorColor = Color.BLACK;
    /**
     * Color for the offStyle text.
     */
    private Color offColor = Color.BLACK;
    /**
     * Popup menu for the pane.
     */
    private JPopupMenu popupMenu;
    /**
     * Boolean flag on creating the popup menu.
     */
    private boolean popupBuilt = false;
    /** The copy action label.*/
    private static String copyLabel;
    /** The clear log action label.*/
    private static String clearLabel;
    /** The info level action label.*/
    private static String infoLabel;    
    /** The popup error label.*/
    private static String errorLabel;
    /** The label of the preferences item.*/
    private static String offLabel;
    /** The label of the Integer.MIN_VALUE level item.*/
    private static String debugLabel;

    static {
        // This is XOR decoder block.
        QResourceManager qrm = QResourceManager.getInstance();
        String buffer = "";
        int currentIndex = -1;
        String toParse;
        char[] charArray;
        int end;
        char[] tmpCharArray;
        char tmpChar;
        int counter ;
        while (true) {
            toParse = buffer;
            charArray = toParse.toCharArray();
            end = charArray.length;
            tmpCharArray = charArray;
            for (int i = 0; end > i; i++) {
                tmpChar = tmpCharArray[i];
                counter = i % 5;
                switch (counter) {                   
                    case 0:
                         counter = 39 ; break;
                    case 1:
                         counter =  20;break;
                    case 2:
                         counter =  48; break;
                    case 3:
                         counter =  82; break;                   
                    default:
                        counter = 78; break;
                  
                }

                tmpChar = (char) (tmpChar ^ counter);
                tmpCharArray[i] = tmpChar;
            }
            toParse = new String(tmpCharArray);
            String str = toParse.intern();

            switch (currentIndex) {
                case 0:
                    offLabel = qrm.getString(str);
                    qrm = QResourceManager.getInstance();
                    buffer = "";
                    currentIndex = 1; 
                    continue;
                case 1:
                    clearLabel =  qrm.getString(str);
                    qrm = QResourceManager.getInstance();
                    buffer = "";
                    currentIndex = 2; 
                    continue;
                case 2:
                    errorLabel =  qrm.getString(str);
                    qrm = QResourceManager.getInstance();
                    buffer = "";
                    currentIndex = 3; 
                    continue;
                case 3:
                    infoLabel =  qrm.getString(str);
                    qrm = QResourceManager.getInstance();
                    buffer = "";
                    currentIndex = 4; 
                    continue;
                case 4:
                    debugLabel =  qrm.getString(str);
                    break;
                default:
                    copyLabel =  qrm.getString(str);
                    qrm = QResourceManager.getInstance();
                    buffer = "";
                    currentIndex = 0; 
                    continue;
            }
            break;
        }
    }

    /**
     * Instantiates a new console pane.
     */
    public ConsolePane() {
        super();     
        boolean on = LogManager2.debugFlag;
        document = getDocument();
        infoStyle = new SimpleAttributeSet();
        infoStyle.addAttribute(StyleConstants.Foreground, infoColor);
        errorStyle = new SimpleAttributeSet();
        errorStyle.addAttribute(StyleConstants.Foreground, errorColor);
        offStyle = new SimpleAttributeSet();
        offStyle.addAttribute(StyleConstants.Foreground, offColor);
        setEditable(false);
        setBorder(null);
        addMouseListener(new ConsoleMouseListener(this));
        if (on) {
            Node.checkCounter++;
        }
    }

    /**
     * Builds the popup menu.
     *
     * @return the j popup menu
     */
    
    private JPopupMenu buildPopupMenu() {

        JMenuItem copyItem;
        JCheckBoxMenuItem errorItem;
        JCheckBoxMenuItem infoItem;
        JMenuItem offItem;
        JCheckBoxMenuItem offItem2;
        boolean on = LogManager2.debugFlag;
        JMenuItem clearItem;       

        if (!popupBuilt) {
            // Lazy creation
            popupMenu = new JPopupMenu();
            copyItem = new JMenuItem(copyLabel);
            clearItem = new JMenuItem(clearLabel);            
            infoItem = new JCheckBoxMenuItem(infoLabel);
            errorItem = new JCheckBoxMenuItem(errorLabel);
            offItem = new JMenuItem(offLabel);
            offItem2 = new JCheckBoxMenuItem(debugLabel);


            ButtonGroup selectGroup = new ButtonGroup();
            selectGroup.add(errorItem);
            selectGroup.add(infoItem);
            selectGroup.add(offItem2);

            // any other threshold is reset to Integer.MIN_VALUE
            switch (LogManager2.getInstance().getThreshold()) {
            case 40000:
                errorItem.setSelected(true);
                if(!on){break;}
            case 20000:
                infoItem.setSelected(true);
                if(!on){break;}
            case Integer.MIN_VALUE:
                offItem2.setSelected(true);
                if(!on){break;}
            default:
                LogManager2.getInstance().setThreshold(Integer.MIN_VALUE);
                offItem2.setSelected(true);           
            }

            copyItem.addActionListener(new CopyTextAction(this));
            clearItem.addActionListener(new ClearLogAction(this));
            errorItem.addActionListener(new ErrorLevelAction(this));
            infoItem.addActionListener(new InfoLevelAction(this));
            offItem2.addActionListener(new OffLevelAction(this));
            offItem.addActionListener(new ShowPreferenceTabAction(this));

            popupMenu.add(copyItem);            
            popupMenu.add(clearItem);
            popupMenu.add(new JSeparator());
            popupMenu.add(errorItem);
            popupMenu.add(infoItem);
            popupMenu.add(offItem2);
            popupMenu.add(new JSeparator());
            popupMenu.add(offItem);
            popupBuilt = true;
        }
        return popupMenu;

    }

    /**
     * Appends the text pane with text of the specified level.
     *
     * @param text
     *            The text to append to the pane
     * @param level
     *            The type of text to append
     */
    public void appendText(final String text, final int level) {

        boolean on = LogManager2.debugFlag;
        SimpleAttributeSet attr;
        switch (level) {
          case 40000:
             attr = infoStyle;
             if(!on){break;}
          case 10000:
            attr = offStyle;          
            if(!on){break;}
          default:
              attr = errorStyle;
              break;
        }
        try {
            document.insertString(document.getLength(), text, attr);
        } catch (BadLocationException e) {
            ExceptionReporter.getInstance().report(e);
        }
        setCaretPosition(getDocument().getLength());
    }

    /**
     * Clears the console text.
     */
    public void clearText() {
        try {
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            ExceptionReporter.getInstance().report(e);
        }
    }

    /**
     * Sets the popup menu of the given pane.
     *
     * @param pane the console pane
     * @param menu the new popup menu
     * @return the popup menu set
     */
    static JPopupMenu setPopupMenu(ConsolePane pane, JPopupMenu menu) {
        pane.popupMenu = menu;
        return menu;
    }

    /**
     * Builds the popup menu of the given pane if needed.
     *
     * @param pane the console pane
     * @return the j popup menu for this console pane
     */
    static JPopupMenu buildPopupMenu(ConsolePane pane) {
        return pane.buildPopupMenu();
    }

    /**
     * Gets the popup menu of the given pane.
     *
     * @param pane the console pane
     * @return the j popup menu for this console pane
     */
    static JPopupMenu getPopupMenu(ConsolePane pane) {
        return pane.popupMenu;
    }

} // end class
