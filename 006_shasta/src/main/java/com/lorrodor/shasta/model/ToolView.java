/*
 * Note shape for a tool that keeps ordered lists of Binding and Connection objects and exposes its
 * class id, title, description and icon as static constants. The id and the resource keys pass
 * through toXorChars and xorDecode. The static block then fetches the title, description and icon
 * from QResourceManager. The editor and the selection menu are shared instances taken from
 * MainCardPanel and DocumentMenu rather than built per view.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.DocumentMenu;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Tool view.
 */
public class ToolView extends NoteShape {

    /**
     * Declared before the static block, so under Java's textual initialization order it is set
     * first; getClassName returns it.
     */
    public static final String TOOL_ID = xorDecode(toXorChars(""));

    public static final String TOOL_TITLE;
    public static final String TOOL_DESCRIPTION;
    public static final Icon TOOL_ICON;
    
    private LinkedList bindings;
    
    private LinkedList connections;
    
     public ToolView() {
         bindings = new LinkedList();
         connections = new LinkedList();
     }

     @Override
     public void initialize(Page control, String id, 
                            boolean empty) 
     {
        super.initialize(control, id, empty);
        // Layout is built only for a non-empty initialization, after the superclass has set up the
        // shape.
        if (!empty) {
            buildLayout(control, 0, 95);
        }
     }

    @Override
    public String getClassName() { return TOOL_ID; }

    @Override
    public String getDefaultName() { return TOOL_TITLE; }
    
    
    //
    // bindings
    //
    public Iterator getBindings() { return bindings.iterator(); }

    /**
     * Duplicates are allowed, and removeBinding drops only the first equal entry; the iterator
     * from getBindings walks this live list.
     */
    public void addBinding(Binding binding) { bindings.add(binding); }

    public void removeBinding(Binding binding) { bindings.remove(binding); }
    
    
    //
    // connections
    //
    public Iterator getConnections() { return connections.iterator(); }

    public void addConnection(Connection connection) { connections.add(connection); }

    public void removeConnection(Connection connection) { connections.remove(connection); }

    //
    // implementation methods
    //
    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getLogPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return DocumentMenu.getInstance4();
    }

    @Override
    public Icon getIcon() { return TOOL_ICON; }
    
    
    /**
     * Only a one-character input is changed, by XOR of its single char with 121; longer or empty
     * inputs pass through unchanged.
     */
    private static char[] toXorChars(String encoded) {
        char[] sch = encoded.toCharArray();
        if (sch.length == 1) {
            sch[0] = (char)(sch[0] ^ (char) 121);
        }
        return sch;
    }

    /**
     * XORs each char in place with a mask chosen by its index modulo 5 from five fixed values,
     * then interns the resulting string; the caller's array is modified.
     */
    private static String xorDecode(char[] sch) {
        char[] decoded = sch;
        int i = 0;
        for (;;) {
            int j = i;
            int i0 = decoded.length;
            if (i0 <= j) {
                break;
            }
            int i1 = j;
            char[] cs = decoded;
            char[] cs0 = cs;
            int i2 = i1;
            char c = cs[i2];
            int mask = (j) % 5 == 0 ? (char)67 : ((j) % 5 == 1 ? (char)82 : ((j) % 5 == 2 ? (char)113 : ((j) % 5 == 3 ? (char)100 : (char)121)));
            cs0[i2] = (char)(c ^ mask);
            i = i + 1;
        }
        return (new String(decoded)).intern();
    }

    static {
        // The title and description strings and the icon image are requested by keys decoded the
        // same way as TOOL_ID.
        QResourceManager qrm = QResourceManager.getInstance();
        TOOL_TITLE = qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager.getInstance();
        TOOL_DESCRIPTION = qrm.getString(xorDecode(toXorChars("")));
        qrm = QResourceManager.getInstance();
        TOOL_ICON = qrm.getImage(xorDecode(toXorChars("")));
    }
}
