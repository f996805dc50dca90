/*
 * Dialog whose content is a ProgressPanel, built with this dialog and a fixed limit of 300. Its
 * title is looked up from ResourceManager once, in the static initializer, using a key built by
 * XORing each char of a literal with a key chosen by its position.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;

import javax.swing.JComponent;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.picker.ProgressPanel;

public class ProgressDialog
    extends TwoButtonDialog
{
	private static final String TITLE;

    private static final int PROGRESS_LIMIT = 300;

    private ProgressPanel progressPanel;

    /**
     * Runs once, at class load, so every dialog shares the same TITLE.
     */
    static
    {
        ResourceManager resources = ResourceManager.getInstance();
        char[]          chars     = "".toCharArray();

        // use a different key for each char in the sequence
        for (int z = 0; z < chars.length; z += 1) {
            int key = 55;

            // Positions 0 to 3 modulo 5 use keys 84, 113, 52 and 31, and position 4 keeps 55. For
            // example, index 8 gives 8 % 5 = 3, so the key is 31.
            switch (z % 5) {
                case 0: key = 84;
                        break;

                case 1: key = 113;
                        break;

                case 2: key = 52;
                        break;

                case 3: key = 31;
                        break;
            }

            chars[z] = (char) (chars[z] ^ key);
        }

        TITLE = resources.getString(new String(chars).intern());
    }

    public ProgressDialog(Frame owner)
    {
        // Passes true as the third argument of TwoButtonDialog's constructor.
        super(owner, TITLE, true);
    }

    @Override
    protected JComponent createContentComponent()
    {
        // Each call builds a new ProgressPanel and replaces the one kept in progressPanel.
        progressPanel = new ProgressPanel(this, PROGRESS_LIMIT);

        return (progressPanel);
    }
}
