/*
 * An options panel with one check box bound to a ProjectDocument's enabled flag. load copies the
 * flag into the box and save writes the box state back, each after the base class has done its own
 * load or save. The label is looked up once, when the class is initialised. Glue below the box
 * takes the spare space so the box stays at the top left.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.export.ProjectDocument;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class CheckBoxOptionsPanel extends DefaultPanelHandler
implements PanelListener
{
    private JCheckBox checkBox;

    private static final String checkBoxLabel;

    static
    {
        QResourceManager resources = QResourceManager.getInstance();
        // Each char is XORed with a key picked by its index modulo 5; index 6, for example, gives
        // 6 % 5 = 1 and key 58.
        char[] chars = "".toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            switch(i % 5)
            {
                case 0:  key = 88;  break;
                case 1:  key = 58;  break;
                case 2:  key = 62;  break;
                case 3:  key = 94;  break;
                default: key = 119; break;
            }

            chars[i] ^= key;
        }

        checkBoxLabel = resources.getString(new String(chars).intern());
    }

    public CheckBoxOptionsPanel()
    {
        // The label must already be set by the static block, since it is read here for each new
        // panel.
        checkBox = new JCheckBox(checkBoxLabel);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        add(checkBox, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }
    
    @Override
    public void load(Setting setting)
    {
        super.load(setting);

        // The setting must be a ProjectDocument; any other Setting makes this cast throw
        // ClassCastException.
        ProjectDocument options = (ProjectDocument)setting;
        checkBox.setSelected(options.getEnabled());
    }
    
    @Override
    public void save(Setting setting)
    {
        super.save(setting);

        ProjectDocument options = (ProjectDocument)setting;
        // The flag is written only after super.save has run, so the base class's own save cannot
        // overwrite it.
        options.setEnabled
        (checkBox.isSelected());
    }
}
