/*
 * Singleton toggle action whose target state is false, the counterpart of NextAction; after the
 * shared toggle handling runs, it refreshes NextAction's state.
 */
package com.lorrodor.shasta.kb.action;

import java.awt.event.ActionEvent;

public class PreviousAction extends ToggleStateAction {

    private static String[] strings = new String[]{
            decodeString(""),
            decodeString(""),
            decodeString(""),
    };

    /**
     * Created after strings is filled, because the constructor reads it; here index 1 is the name,
     * 0 the small icon and 2 the disabled icon.
     */
    public static final PreviousAction instance = new PreviousAction();
    
    /**
     * Creates the action.
     */
    private PreviousAction() {
        super(strings[1], null);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);
        NextAction.instance.updateState();
    }

    @Override
    protected boolean getTargetState() {
        return false;
    }    

    // Decodes an XOR-obfuscated string.
	private static String decodeString(String s){
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; i++){
			cs[i] = (char)(cs[i]^(i%5 == 0? 27:
				(i%5 == 1? 66:
					(i%5 == 2? 64:
						(i%5 == 3? 57: 91))))); 
		}
		return new String(cs).intern();
	}
}
