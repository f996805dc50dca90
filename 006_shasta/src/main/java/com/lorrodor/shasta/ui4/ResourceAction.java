/*
 * Defines a Swing action whose name and icon come from QResourceManager, using two keys built
 * during static initialization. Performing the action calls createItem on the Flags instance it
 * was given.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResourceAction extends AbstractAction {

    final Flags controller;

    public ResourceAction(Flags controller) {
        // strings[1] is the name key and strings[0] is the icon key; the static initializer has
        // filled both before any constructor runs.
        super(QResourceManager.getInstance().getString(strings[1]), QResourceManager.getInstance().getImage(strings[0]));
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.createItem();
    }
    private static final String[] strings;
    static {
        String[] ss = new String[2];
        String[] stack = ss;
        int sp = 0;
        String data = "";
        int state = -1;
        // The loop runs exactly twice: the first pass, with state -1, stores ss[0], advances sp
        // and sets state to 0; the second pass stores ss[1] and breaks.
        while(true){
            char[] a = data.toCharArray();

            // decrypt
            for(int i=0, n=a.length; i<n; i++){
                // Each character is XORed with a key chosen by its index modulo 5.
                switch(i%5){
                    case 0: a[i] ^= 'L';break;
                    case 1: a[i] ^= 16;break;
                    case 2: a[i] ^= 'L';break;
                    case 3: a[i] ^= 'I';break;
                    default: a[i] ^= 'U';
                }
            }
            switch(state){
            case 0: stack[sp] = new String(a).intern(); break;
            default: stack[sp] = new String(a).intern(); sp++; stack = ss; data = "";state = 0; continue;
            }
            break;
        }
        strings = ss;
    }
}
