/*
 * A modal dialog for choosing one of the four rule types from a single-row list of icons, with a
 * caption above it. Its texts and the none icon are looked up from resources, using decoded keys,
 * when the class loads. The list is built only in createContent, so setSelectedRule and
 * getSelectedRule need that to have run first. A selection is returned as a clone, so callers
 * never get the list's own prototype items.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class SelectionDialog extends ThreeButtonDialog
{
    /**
     * These lookups run during class initialization, so a failing resource lookup surfaces the
     * first time the class is used.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String label = QResourceManager.getInstance().getString(decode(""));
    private static final String caption = QResourceManager.getInstance().getString(decode(""));
    private static final String tooltip = QResourceManager.getInstance().getString(decode(""));
    private static final String noneLabel = QResourceManager.getInstance().getString(decode(""));
    private static final Icon noneIcon = QResourceManager.getInstance().getImage(decode(""));
    private JList list;
    
    public SelectionDialog(Frame owner)
    {
        super(owner, title, true);
    }

    @Override
    protected JComponent createContent()
    {
        // Prototype instances that serve only for display and type matching; setSelectedRule
        // compares by class, and getSelectedRule hands out clones.
        Vector<AbstractItem> ruleItems = new Vector<AbstractItem>();
        ruleItems.add(new BottomAnchorItem());
        ruleItems.add(new FillItem());
        ruleItems.add(new OffsetItem());
        ruleItems.add(new TopAnchorItem());

        list = new JList(ruleItems);
        ItemCellRenderer cellRenderer = new ItemCellRenderer();
        list.setCellRenderer(cellRenderer);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Measures the widest and tallest rendered item, so that every cell can share one size.
        Dimension cellSize = new Dimension();
        for (int i = 0; i < ruleItems.size(); i++) {
            Object itemObject = ruleItems.get(i);
            Component itemComponent = cellRenderer.getListCellRendererComponent(list, itemObject, i, false, false);
            Dimension itemSize = itemComponent.getPreferredSize();
            cellSize.width = Math.max(cellSize.width, itemSize.width);
            cellSize.height = Math.max(cellSize.height, itemSize.height);
        }

        // Four cells across and one row high, matching the four items. For example, a widest cell
        // of 80 and a tallest cell of 60 give a 320 by 60 list.
        Dimension size = new Dimension(cellSize.width * 4, cellSize.height * 1);
        list.setVisibleRowCount(1);
        list.setSize(size);
        list.setPreferredSize(size);
        list.addMouseListener(new SelectionMouseListener(this));
        JScrollPane listPane = new JScrollPane(list);

        JPanel mainPane = new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.gridwidth = 2;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        mainPane.add(new JLabel(label), layoutConstraints);

        // The second grid row holds the list, and it takes all extra space in both directions.
        layoutConstraints.gridy++;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weightx = 1;
        layoutConstraints.weighty = 1;
        layoutConstraints.insets.top = ThemeMetrics.getPadding().height;
        mainPane.add(listPane, layoutConstraints);
        return mainPane;
    }
    
    public void setSelectedRule(AbstractItem rule)
    {
        // The none label is not one of the list's items, so this call leaves nothing selected
        // before the search below.
        list.setSelectedValue(noneLabel, true);
        if (rule != null) {
            ListModel listModel = list.getModel();
            for (int i = 0; i < listModel.getSize(); i++) {
                Object itemObject = listModel.getElementAt(i);
                // Selects the first item whose class accepts rule as an instance, so a subclass of
                // a listed rule also selects that entry. A null rule leaves nothing selected.
                if (itemObject.getClass().isInstance(rule)) {
                    list.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    public AbstractItem getSelectedRule()
    {
        // Returns null when nothing is selected or the none label is selected; otherwise it
        // returns a clone of the selected prototype.
        Object value = list.getSelectedValue();
        if (value == noneLabel || value == null) {
            return null;
        }
        else {
            AbstractItem rule = (AbstractItem)value;
            return rule.clone();
        }
    }

    static String getNoneLabel()
    {
        return noneLabel;
    }
    
    static Icon getNoneIcon()
    {
        return noneIcon;
    }

    // Decodes an obfuscated resource key.
    private static String decode(String str)
    {
    	// XORs each char with one of five keys, chosen by position modulo 5; for example, position
    	// 6 gives 6 % 5 = 1 and so uses key 63. The result is interned.
    	char[] chars = str.toCharArray();
    	for (int i = 0, len = chars.length; i < len; i++) {
    		switch (i % 5) {
    			case 0:
    				chars[i] ^= 66;
    				break;
    			case 1:
    				chars[i] ^= 63;
    				break;
    			case 2:
    				chars[i] ^= 108;
    				break;
    			case 3:
    				chars[i] ^= 1;
    				break;
    			default:
    				chars[i] ^= 51;
    				break;
    		}
    	}
    	return (new String(chars)).intern();
    }
}
