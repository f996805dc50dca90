/*
 * Exposes the class registry's entry dialog as an action through one shared instance, whose label
 * and icon paths come from a table decoded at class load.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.diagram.ClassRegistry;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/** Shows the entry dialog of the class registry.
 */
public class CommandAction extends BaseAction {

    /** Action texts. */
    private static String[] strings = new String[] {
    	decodeString("".toCharArray()),
    	decodeString("".toCharArray()),
    	decodeString("".toCharArray()),
    	decodeString("".toCharArray()),
    	};

    /** Singleton instance. */
    public static CommandAction instance = new CommandAction();

    /** Default constructor. */
    protected CommandAction() {
        // Works only because strings is declared above instance, so the table is already filled
        // when this constructor runs.
        super(strings[0], strings[3]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    /**
     * Performs the action.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
    	ClassRegistry.getInstance().showEntryDialog();
    }
    
    /**
     * XORs each char in place with a key that cycles every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] enc) {
    	char[] cs = enc;
    	for (int i = 0, n = cs.length; i < n; i++) {
    		cs[i] ^= ((i % 5) == 0 ? '>'
    				: (i % 5) == 1 ? 'U'
    				: (i % 5) == 2 ? '$'
    				: (i % 5) == 3 ? 'A'
    				: 98);
    	}
    	return new String(cs).intern();
    }
}
