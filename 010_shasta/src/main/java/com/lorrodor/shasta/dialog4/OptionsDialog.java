/*
 * Hosts an OptionsPanel in a fixed-size, non-resizable two-button dialog whose title comes from
 * QResourceManager. createMainComponent creates the panel, and both addOption and removeOption
 * rely on it. addOption loads an ItemGroup into the panel, and removeOption copies the panel's
 * records back into a given ItemGroup.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

@SuppressWarnings({"serial"})
public class OptionsDialog extends TwoButtonDialog2 {
    private static final String title;
    private static final Dimension windowSize;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorToString("".toCharArray()));
        // Fixed window size of 580 by 350 pixels, used by both constructors.
        windowSize = new Dimension(580, 350);
    }

    private OptionsPanel content;

    /**
     * Construct.
     *
     * @param owner        the parent window.
     */
    public OptionsDialog(Dialog owner) {
        super(owner, title);
        // Size is set explicitly and resizing is disabled, so the panel always gets this exact
        // area.
        setSize(windowSize);
        setResizable(false);
    }

    public OptionsDialog(Frame owner) {
        super(owner, title);
        setSize(windowSize);
        setResizable(false);
    }

    /**
     * Build the JComponent for this dialog.
     *
     * @return the JComponent to render.
     */
    @Override
    protected JComponent createMainComponent() {
        // The created panel is kept so that addOption and removeOption can reach it later.
        content = new OptionsPanel();
        return content;
    }

    // Loads the group into the panel for editing. This needs createMainComponent to have run
    // first.
    public void addOption(ItemGroup group) {
        content.setDocument(group);
    }

    // Writes the panel's records into the given group, so pass the group that should receive the
    // edits.
    public void removeOption(ItemGroup group) {
        content.copyRecordsTo(group);
    }

    // XORs each char in place with a key chosen by index modulo 5. For example, index 3 gives key
    // 32. The result is interned.
    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 70;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
