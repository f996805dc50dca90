package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.dialog4.DataPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SelectionEvent;
import com.lorrodor.shasta.ui2.ShortcutListener;
import com.lorrodor.shasta.ui2.ShortcutField;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ListChoiceDialog extends ItemDialog implements ShortcutListener
{
	private static final String titleText;
	private static final String listLabel;
	private static final String detailLabel;
	static
	{
		QResourceManager r=QResourceManager.getInstance();
		
		titleText=r.getString(xorToString("".toCharArray())) ;
		listLabel = r.getString(xorToString("".toCharArray())) ;
		detailLabel = r.getString(xorToString("".toCharArray())) ;
	}

	// decodes an obfuscated resource key with a repeating five-character xor key
	private static String xorToString(char[] arr) {
		int i=0 ;
		for (char c :arr)
		{
			char toW = 'f';
			switch(i%5)
			{
			case 0:
				  toW='\u001e';
				break;
			case 1:
				  toW='\"';
				break;
			case 2:
				  toW='f';
				break;
			case 3:
				  toW='\u000e';
				break;
			case 4:
				  toW='\u0014';
				break;
			}
			arr[i] = (char) (c ^ toW) ;
			i++ ;
		}
			 return new String(arr).intern() ;
	}
    
    private KeyChordAction item;
    private ElementNode state;
    private ShortcutField listPanel;
    private DataPanel editor;
    
    public ListChoiceDialog(Dialog owner)
    {
        super(owner);
        setTitle(titleText);
    }
    public ListChoiceDialog(Frame owner)
    {
        super(owner);
        setTitle(titleText);
    }

    @Override
    protected JComponent createMainComponent()
    {
        listPanel= new ShortcutField();
        listPanel.addShortcutListener(this);
        editor=new DataPanel(listLabel);
        JPanel panel=new JPanel( new GridBagLayout() );
        GridBagConstraints gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.anchor=GridBagConstraints.WEST;
        panel.add(new JLabel(detailLabel),gc);
        gc.gridy++;
        gc.weightx=1;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();
        panel.add(listPanel,gc);
        gc.gridy++;
        gc.insets.top= ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.weightx=1;
        gc.weighty=1;
        gc.fill=GridBagConstraints.BOTH;
        panel.add(editor,gc);
        return panel;
    }
    
    @Override
    public void cancel()
    {
        listPanel.stopCapture();
        super.cancel();
    }
    
    @Override
    public void accept()
    {
        listPanel.stopCapture();
        super.accept();
    }

    @Override
    public void setSelectedItem(Property property)
    {
        item=(KeyChordAction)property;
        state=new ElementNode();
        Object o=SelectionManager.getInstance().getSelection() ;
        if(o instanceof Node)
            state.setParent((Node)o);

		{
        if(item==null)
        {
        	
			listPanel.setKeyCodes(new LinkedList());
			listPanel.setShortcut((String) null);
	        state.setChildren(new LinkedList());
	        editor.setItems(state);
	        getOkButton().setEnabled(false);
		}
		else
        {
	        listPanel.setKeyCodes(item.getKeyCodes());
	        listPanel.setShortcut(item.getKeyText());
	        state.setChildren(item.getChildren());
			{boolean ABORT = Property.abort ;

	        editor.setItems(state);
	        List modifierCodes = item.getKeyCodes();
			getOkButton().setEnabled(modifierCodes!=null && modifierCodes.size()>0);
			if(ABORT)
			{
				listPanel.setKeyCodes(new LinkedList());
				listPanel.setShortcut((String) null);
		        state.setChildren(new LinkedList());
		        editor.setItems(state);
		        getOkButton().setEnabled(false);
			}}
        }
		}
    }
    @Override
    public Property getSelectedItem()
    {
        if(item==null)
            item=new KeyChordAction();
        item.setKeyCodes(listPanel.getKeyCodes());
        editor.saveItems(state);
        item.setChildren(state.getChildren());
        return (Property)item.clone();
    }
    
    @Override
    public void onShortcutChanged(SelectionEvent event)
    {
        if(item==null || ! item.getKeyCodes().equals(
                listPanel.getKeyCodes()))
            getOkButton().setEnabled(true);
    }
    
}
