/*
 * Provides a selection dialog for editing a container setting: a combo picks its Described type
 * and an EditableTablePanel edits its children. selectItem copies the chosen setting's type and
 * children into the combo and into a scratch view ContainerNode, which the table panel loads.
 * getSelectedCopy reverses that path, saving the panel into the scratch node and writing type and
 * children back before returning a clone. Both methods use typeCombo and editorPanel, which exist
 * only after createContent has run, and they share the item and context fields between calls.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ItemSelectionDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.Described;

import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.EditableTablePanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ItemEditDialog
    extends ItemSelectionDialog
{

    private static final long serialVersionUID = -7898877009213739771L;
    private static final String titleText;
    private static final String labelText2;
    private static final String hintText;
    /**
     * Setting being edited; it is null after selectItem(null) until getSelectedCopy creates a
     * fresh one.
     */
    private com.lorrodor.shasta.ui.ContainerNode item;
    /**
     * Scratch node rebuilt on every selectItem call and parented to the current view selection, so
     * the table panel edits it rather than the setting directly.
     */
    private ContainerNode context;
    private JComboBox typeCombo;
    private EditableTablePanel editorPanel;

    public ItemEditDialog(Dialog dialog)
    {
        super(dialog);
        setTitle(titleText);
    }

    public ItemEditDialog(Frame frame)
    {
        super(frame);
        setTitle(titleText);
    }

    protected JComponent createContent()
    {
        typeCombo = new JComboBox();
        typeCombo.setRenderer(new DescribedCellRenderer(null));
        populateTypes();
        editorPanel = new EditableTablePanel(hintText);
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints ct = new GridBagConstraints();
        ct.gridx = 0;
        ct.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST, fill 2 is HORIZONTAL and fill 1 later is BOTH, so
        // only the table row grows vertically.
        ct.anchor = 17;
        result.add(new JLabel(labelText2), ct);
        ct.gridy++;
        ct.weightx = 1.0D;
        ct.fill = 2;
        ct.insets.top = ThemeMetrics.getInstance().getLineGap();
        result.add(typeCombo, ct);
        ct.gridy++;
        ct.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        ct.weightx = 1.0D;
        ct.weighty = 1.0D;
        ct.fill = 1;
        result.add(editorPanel, ct);
        return result;
    }

    /**
     * Adds the Described constants in declaration order, so index 0, the default chosen by
     * selectItem, is the first constant; a nonzero ElementType.flag ends the loop after that first
     * entry.
     */
    private void populateTypes()
    {
        boolean cont = ElementType.flag != 0;
        Described types[] = Described.values();
        int count = types.length;
        int i = 0;
        while(i < count)
        {
            Described type = types[i];
            typeCombo.addItem(type);
            i++;
            if(cont)
                break;
        }
    }

    public void selectItem(ElementType setting)
    {
        item = (com.lorrodor.shasta.ui.ContainerNode)setting;
        context = new ContainerNode();
        Object selected = SelectionManager.getInstance().getSelection();
        if(selected instanceof Node)
            context.setParent((Node)selected);
        // An existing setting supplies the combo value and children; with flag zero the method
        // returns here, otherwise it falls through and the defaults below replace them.
        if(item != null)
        {
            typeCombo.setSelectedItem(item.getType());
            context.setChildren(item.getChildren());
            if(ElementType.flag == 0)
            {
                editorPanel.load(context);
                return;
            }
        }
        // Default path, for example selectItem(null): the first type and an empty child list.
        typeCombo.setSelectedIndex(0);
        context.setChildren(new LinkedList());
        editorPanel.load(context);
    }

    public ElementType getSelectedCopy()
    {
        if(item == null)
            item = new com.lorrodor.shasta.ui.ContainerNode();
        item.setType((Described)typeCombo.getSelectedItem());
        // Saving has to precede reading the context's children, otherwise rows edited in the panel
        // would not reach item.
        editorPanel.save(context);
        item.setChildren(context.getChildren());
        return (ElementType)item.clone();
    }

    /**
     * Each of the three texts is a resource lookup whose key is the literal with every character
     * XORed by a key picked from its position mod 5, for example position 6 uses 83; the same five
     * keys serve all three.
     */
    static 
    {
        QResourceManager rm = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 80;
                break;

            case 1:
                key = 83;
                break;

            case 2:
                key = 42;
                break;

            case 3:
                key = 19;
                break;

            default:
                key = 17;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        titleText = rm.getString(new String(chars).intern());
        rm = QResourceManager.getInstance();
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        for(int i = 0; i < length2; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 80;
                break;

            case 1:
                key = 83;
                break;

            case 2:
                key = 42;
                break;

            case 3:
                key = 19;
                break;

            default:
                key = 17;
                break;
            }
            chars2[i] = (char)(chars2[i] ^ key);
        }

        labelText2 = rm.getString(new String(chars2).intern());
        rm = QResourceManager.getInstance();
        char[] chars3 = "".toCharArray();
        int length3 = chars3.length;
        for(int i = 0; i < length3; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 80;
                break;

            case 1:
                key = 83;
                break;

            case 2:
                key = 42;
                break;

            case 3:
                key = 19;
                break;

            default:
                key = 17;
                break;
            }
            chars3[i] = (char)(chars3[i] ^ key);
        }

        hintText = rm.getString(new String(chars3).intern());
    }
}
