/*
 * Radio menu item that switches the workspace panel to one card, whose name is strings[0]. It
 * shows as selected by default when the panel's current card equals that name.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ModeMenuAction extends GuardedAction {

    public static ModeMenuAction INSTANCE;
    private static final String[] strings;

    // strings are stored XOR-masked and decoded once when the class loads
    static {
        // Index 0 is the card name, used both to switch and to test selection; index 1 is the name
        // given to the superclass.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
        // Created only after strings is set, because the constructor reads strings[1].
        INSTANCE = new ModeMenuAction();
    }

    public ModeMenuAction() {
        super(strings[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        
        final WorkspacePanel panel = WorkspacePanel.getInstance();
        panel.showCard(strings[0]);
    }
    
    @Override
    public boolean isSelectedByDefault() {
        final WorkspacePanel panel = WorkspacePanel.getInstance();
        return panel.getCurrentCard().equals(strings[0]);
    }
    
    @Override
    public JMenuItem createMenuItem() {
        // A radio item, so its selected state can mirror isSelectedByDefault.
        return createRadioMenuItem();
    }

    /**
     * Same cycling XOR as the other actions, with this class's five keys, e.g. index 5 uses 7
     * again.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 104;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 44;
                break;
            default:
                key = 50;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
