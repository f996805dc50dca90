/*
 * A dialog that edits a GroupAction: a combo box offers the ActionPosition values and a DataPanel
 * edits the action's child elements. Its title and labels are read from QResourceManager once, in
 * a static initializer. The combo box and editor stay null until createMainComponent runs, so
 * setSelectedItem and getSelectedItem depend on it having been called. setSelectedItem copies a
 * property into a fresh working ElementNode. getSelectedItem writes the chosen type and edited
 * children back into the item, creating one if none was given, and returns a clone.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.dialog4.DataPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TypeChoiceDialog extends ItemDialog
{
	private static final String titleText;
	private static final String comboLabel;
	private static final String detailLabel;
	static
	{
		QResourceManager r=QResourceManager.getInstance();
		
		titleText=r.getString(xorToString("".toCharArray())) ;
		comboLabel = r.getString(xorToString("".toCharArray())) ;
		detailLabel = r.getString(xorToString("".toCharArray())) ;
	}

	// decodes an obfuscated resource key with a repeating five-character xor key
	private static String xorToString(char[] arr) {
		int i=0 ;
		for (char c :arr)
		{
			char toW = '|';
			switch(i%5)
			{
			case 0:
				  toW='|';
				break;
			case 1:
				  toW='9';
				break;
			case 2:
				  toW='0';
				break;
			case 3:
				  toW='\u001a';
				break;
			case 4:
				  toW='p';
				break;
			}
			arr[i] = (char) (c ^ toW) ;
			i++ ;
		}
			 return new String(arr).intern() ;
	}
	
    /**
     * Null means the dialog is creating a new action; getSelectedItem then constructs a
     * GroupAction.
     */
    private GroupAction item;
    /**
     * Working node whose children the editor shows and saves; every setSelectedItem call replaces
     * it.
     */
    private ElementNode state;
    private JComboBox comboBox;
    private DataPanel editor;
    
    public TypeChoiceDialog(Dialog owner)
    {
        super(owner);
        setTitle(titleText);
    }
    public TypeChoiceDialog(Frame owner)
    {
        super(owner);
        setTitle(titleText);
    }

    @Override
    protected JComponent createMainComponent()
    {
        comboBox= new JComboBox<ActionPosition>();
        comboBox.setRenderer(new DescribedCellRenderer(null) );
        // The combo is filled before it is used, so index 0 exists when setSelectedItem calls
        // setSelectedIndex(0); on an empty combo that call throws IllegalArgumentException.
        fillTypeChoices();
        editor=new DataPanel(detailLabel);
        JPanel panel=new JPanel( new GridBagLayout() );
        GridBagConstraints gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.anchor=GridBagConstraints.WEST;
        panel.add(new JLabel(comboLabel),gc);
        // The rows are label, combo and editor, all in column 0; only the editor row gets weighty,
        // so extra height goes to it while the combo stretches only sideways.
        gc.gridy++;
        gc.weightx=1;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();
        panel.add(comboBox,gc);
        gc.gridy++;
        gc.insets.top= ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.weightx=1;
        gc.weighty=1;
        gc.fill=GridBagConstraints.BOTH;
        panel.add(editor,gc);
        return panel;
    }
    
    private void fillTypeChoices()
    {
		boolean ABORT = Property.abort ;

 		// values() returns the constants in declaration order, so index 0 in the combo is the
 		// first declared position.
 		ActionPosition[] values = ActionPosition.values() ;
		for (ActionPosition p:values)
		{
			comboBox.addItem(p) ;

			if(ABORT)
				break ;
		}

    }

    @Override
    public void setSelectedItem(Property property)
    {
        item=(GroupAction)property;
        state=new ElementNode();
        Object o=SelectionManager.getInstance().getSelection() ;
        // Only a Node selection becomes the parent; a null or non-Node selection leaves the
        // working node without one.
        if(o instanceof Node)
            state.setParent((Node)o);

    	// With no item, the first position is preselected and the editor starts from an empty
    	// child list.
    	if(item==null)
        {comboBox.setSelectedIndex(0);
        state.setChildren(new LinkedList());
        editor.setItems(state);
		}
		else
        {
	        // For a non-editable JComboBox, a type that is not among its entries leaves the
	        // previous selection in place.
	        comboBox.setSelectedItem(item.getType());
	        state.setChildren(item.getChildren());
			{boolean ABORT = Property.abort ;
			if(!ABORT)
	        editor.setItems(state);
			else
			{comboBox.setSelectedIndex(0);
	        state.setChildren(new LinkedList());
	        editor.setItems(state);}
			}
        }
    }
    @Override
    public Property getSelectedItem()
    {
        if(item==null)
            item=new GroupAction();
        // The cast holds because fillTypeChoices adds only ActionPosition values.
        item.setType((ActionPosition)comboBox.getSelectedItem());
        // saveItems has to run before the children are read back, or edits still in the panel
        // would not reach the item.
        editor.saveItems(state);
        item.setChildren(state.getChildren());
        // The dialog keeps item for later calls, and the caller receives a clone.
        return (Property)item.clone();
    }
    
}
