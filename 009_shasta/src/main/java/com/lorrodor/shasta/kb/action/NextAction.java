/*
 * Singleton toggle action whose target state is true; after the shared toggle handling runs, it
 * asks PreviousAction to refresh its state so that the pair stays consistent.
 */
package com.lorrodor.shasta.kb.action;

import java.awt.event.ActionEvent;

public class NextAction extends ToggleStateAction {

    private static String[] strings = new String[]{
            decodeString(""),
            decodeString(""),
            decodeString(""),
    };

    /**
     * Created after strings is filled, because the constructor reads it: index 2 is the name, 1
     * the small icon and 0 the disabled icon.
     */
    public static final NextAction instance = new NextAction();
    
    /**
     * Creates the action.
     */
    private NextAction() {
        super(strings[2], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);    
        PreviousAction.instance.updateState();
    }

    @Override
    protected boolean getTargetState() {
        return true;
    }

    // Decodes an XOR-obfuscated string.
	private static String decodeString(String s){
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; i++){
			cs[i] = (char)(cs[i]^(i%5 == 0? 115:
				(i%5 == 1? 65:
					(i%5 == 2? 29:
						(i%5 == 3? 72: 68))))); 
		}
		return new String(cs).intern();
	}
}
