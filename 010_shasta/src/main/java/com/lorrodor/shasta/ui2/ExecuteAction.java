/*
 * Swing action built like the discard action: its text and icon come from the resource manager,
 * and firing it passes the owning Constants instance to the static Constants.execute.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {
    final Constants owner;

    //region Initializer
    private static final String[] strings;
    static {
        strings = new String[] { decode(""), decode("") };
    }

    // Decodes an XOR-masked string literal.
    private static String decode(String s) {
        char c[] = s.toCharArray();
        // The key repeats every five characters by index modulo 5, with numeric masks at positions
        // 1 and 3.
        for (int i = 0, n = c.length; n > i; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 'q'; break;
                case 1: c[i] ^= 7; break;
                case 2: c[i] ^= '<'; break;
                case 3: c[i] ^= 15; break;
                default: c[i] ^= 'E';
            }
        }
        return new String(c).intern();
    }
    //endregion

    public ExecuteAction(Constants owner) {
        // Here the first key names the text and the second names the icon.
        super(QResourceManager.getInstance().getString(strings[0]),
                QResourceManager.getInstance().getImage(strings[1]));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Constants.execute(owner);
    }
}
