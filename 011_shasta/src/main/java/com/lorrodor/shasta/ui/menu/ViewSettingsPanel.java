package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.shape.ShapeSelectionAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.util.Texts;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//
// Action that edits the stroke width of the selected viewlet
//
public class ViewSettingsPanel extends BaseAction {
	
	//
	//  Static	 
	//
	
	public static ViewSettingsPanel instance;
	
	//  Strings
	private static String[] strings;
	
	static {
		String[] a = new String[4];
		a[0] = "".intern(); 
		a[1] = "".intern(); 
		a[2] = "".intern();		
		a[3] = "".intern(); 
		strings = a;
		
		// create singleton
		instance = new ViewSettingsPanel();
	}	
	
	//
	//  Constructor 
	//

	protected ViewSettingsPanel() {
		super(strings[0], null);
	}
	
	protected ShapeViewlet currentTarget() {
		// need to get the selected target from value store
		Object obj = ValueStore.getInstance().getValue();
		if (obj != null && obj instanceof ShapeViewlet) return (ShapeViewlet)obj;
		
		// otherwise use the target of the viewlet action
		return ShapeSelectionAction.instance.getSelectedViewlet();
	}
	
	//
	//  Overrides
	//
	
	@Override
	public void updateState() {
		super.updateState();
		
		// get target and apply value
		ShapeViewlet targetViewlet = currentTarget();
		if (targetViewlet != null) applyValue(this, new Integer(targetViewlet.getStrokeWidth()));
	}
				
	//
	//  Options
	//
					
	public JComponent getDefaultPanel() {
		return buildPanel(2);
	}	
	
	public JComponent buildPanel(int space) {
		
		// simple layout
		JPanel root = new JPanel();
		root.setOpaque(false);
		root.setLayout(new GridBagLayout());
			
		// set constraints
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(5, 0, 5, 0);		
		
		// add pen thickness label
		gbc.gridx = 0;
		gbc.gridy = 0;		
		JLabel label = new JLabel(ResourceManager.getInstance().loadIcon(strings[3]));
		label.setOpaque(false);
		label.setToolTipText(getShortDescription());
		root.add(label, gbc);
				
		// add spacer strut 
		gbc.gridx++;		
		root.add(Box.createHorizontalStrut(space), gbc);
		
		// add integer spinner
		gbc.gridx++;
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));		
		Texts.setTooltipRecursive(spinner, getShortDescription());		
		spinner.addChangeListener(new SpinnerChangeListener(new SpinnerValueHandler(this), spinner));
		root.add(spinner, gbc);
						
		// keep the spinner in sync with value changes
		addPropertyChangeListener(new SpinnerUpdater(spinner));
				
		// return built panel
		return root;
	}			
		
	//
	//  Menu
	//
			
	public UpdatingMenu buildMenu() {
						
		// create root item that implements the updater correctly
		UpdatingMenu ai = new IntChoiceMenuUpdater(this, this);
		
		// add menu items
		ai.add(createItem(1));
		ai.add(createItem(2));
		ai.add(createItem(3));
		ai.add(createItem(4));		
		ai.add(createItem(5));		
		ai.add(createItem(6));		
		ai.add(createItem(7));
		ai.add(createItem(8));
		ai.add(createItem(9));		
		ai.add(createItem(10));
		
		// return menu item
		return ai;
	}
	
	private JCheckBoxMenuItem createItem(int thickness) {
		
		// create line thickness menu item
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(Integer.toString(thickness));
		
		// set client properties
		item.putClientProperty(strings[1], new Integer(thickness));
		
		// add local action listener
		item.addActionListener(this);		
		return item;
	}
						
	//
	//  Apply
	//
	
	public void applyValue(Object source, Object value) {		
		int flag = LoggerFactory.stopFlag;

		ShapeViewlet targetViewlet = currentTarget();
		if (targetViewlet == null) return;
		
		// get and set old/new values 
		int oldValue = targetViewlet.getStrokeWidth();
		int newValue = ((Integer)value).intValue();
				
		// set value on viewlets
		if (oldValue != newValue) {
			beginEdit();
			
			// apply
			targetViewlet.setStrokeWidth(newValue);
		}
		
		// create property change event 
		PropertyChangeEvent evt = new PropertyChangeEvent(source, strings[2], 
			new Integer(oldValue), new Integer(newValue));
		
		// propagate to all listeners
		PropertyChangeListener[] plist = getPropertyChangeListeners();
		for (int i= 0; i < plist.length; i++) {
			plist[i].propertyChange(evt);
			if (flag != 0) return;
		}
		
		// save document
		if (oldValue != newValue) {			
			DocumentManager.getInstance().notifyUpdated(currentTarget());
			endEdit();
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		
		// change thickness if source item was menu item
		if (event.getSource() instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem smi = (JCheckBoxMenuItem)event.getSource();
			Integer thickness = (Integer)smi.getClientProperty(strings[1]);
			applyValue(smi, thickness);
		}
	}
}
