/*
 * Sets the stroke width of the current shape, offering it both as a spinner panel and as a menu of
 * check items numbered 1 to 10, with both routed through onCountChanged. getCurrentCount picks the
 * shape to edit: the dispatcher's current value when it is a PortedShape, otherwise the shared
 * settings object from ColorSettingsAction. onCountChanged writes a changed width to that shape
 * and to the shared settings inside an undoable edit. It then fires a property event to every
 * registered listener, which is how spinners built by createControlPanel follow changes made
 * elsewhere.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.util.TextUtil;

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

//---------------------------------------------------------------------------
/**
 * 	The item count menu.
 */
//---------------------------------------------------------------------------
public class ItemCountMenuAction extends BaseAction {
	//-----------------------------------------------------------------------
	public static ItemCountMenuAction instance;
	//-----------------------------------------------------------------------
	private static final String strings[] = new String [4];

	static {
		// The table must be filled before the instance is built below, because the constructor
		// hands strings[1] to the superclass.
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");

		instance = new ItemCountMenuAction();
	}
	//-----------------------------------------------------------------------
	protected  ItemCountMenuAction() {
		super(strings[1], null);
	}

	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, so index 7 uses
	 * the key for 7 % 5 = 2. XOR undoes itself, so running the same loop again returns the input.
	 */
	private static String decode(String value) {
		// strings are stored XOR-masked with a five-value key
		char[] chars = value.toCharArray();

		for( int index = 0; index < chars.length; index++ ) {
			int key;

			switch( index % 5 ) {
				case 0: key = 56; break;
				case 1: key = 121; break;
				case 2: key = 53; break;
				case 3: key = 35; break;
				default: key = 76; break;
			}

			chars[index] = (char)(chars[index] ^ key);
		}

		return new String(chars).intern();
	}

	/**
	 * If no PortedShape is the dispatcher value, the shared settings are edited instead, so a
	 * width chosen with nothing suitable selected changes only those settings.
	 */
	protected PortedShape getCurrentCount() {
		Object value = EventDispatcher.getInstance().getValue();

		if( value != null && value instanceof PortedShape )
			return (PortedShape)value;

		return ColorSettingsAction.instance.getSettings();
	}

	@Override
	public void updateState() {
		super.updateState();

		PortedShape node = getCurrentCount();
		if( node != null ) {
			// Here the old and new widths are equal, so onCountChanged opens no edit and only
			// fires the property event, which pushes the current width to listeners such as the
			// spinner.
			onCountChanged(this, new Integer(node.getStrokeWidth()));
		}
	}

	public JComponent createCountControl() {
		return createControlPanel(2);
	}
	/**
	 * gap is the strut width in pixels, which is 2 when called from createCountControl. Every
	 * component sits on row 0, and gridx is incremented after each add, so the icon lands in
	 * column 0, the strut in 1 and the spinner in 2, each with 5 pixels of inset above and below.
	 */
	public JComponent createControlPanel(int gap) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);

		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(5, 0, 5, 0);
		c.gridx = 0;
		c.gridy = 0;

		// add transparent image
		JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[3]));
		label.setOpaque(false);
		label.setToolTipText(getShortDescription());

		panel.add(label, c);
		c.gridx++;

		panel.add(Box.createHorizontalStrut(gap), c);
		c.gridx++;

		// The range is 0 to 50 in steps of 1, starting at 0; menu items cover only 1 to 10.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
		// set the tooltip
		TextUtil.setTooltipRecursive(spinner, getShortDescription()); 

		// create listener
		SpinnerChangeListener listener = new SpinnerChangeListener(this);

		// create bound spinner
		spinner.addChangeListener(new com.lorrodor.shasta.ui2.SpinnerChangeListener(listener, spinner));

		// The property listener registered next is attached to this action, so every event fired
		// by onCountChanged, whatever its source, reaches this spinner.
		panel.add(spinner, c);

		// attach local listener
		addPropertyChangeListener(new SpinnerPropertyListener(spinner));

		return panel;
	}
	/**
	 * Each menu item carries its own count and uses this action as its listener, so picking an
	 * item ends up in actionPerformed.
	 */
	public RefreshingMenu createCountMenu() {
		RefreshingMenu menu = new SelectionMenu(this, this);

		// add custom options to menu
		menu.add(createMenuItem(1));
		menu.add(createMenuItem(2));
		menu.add(createMenuItem(3));
		menu.add(createMenuItem(4));
		menu.add(createMenuItem(5));
		menu.add(createMenuItem(6));
		menu.add(createMenuItem(7));
		menu.add(createMenuItem(8));
		menu.add(createMenuItem(9));
		menu.add(createMenuItem(10));

		return menu;
	}

	/**
	 * The count is stored as a client property under strings[0], which actionPerformed reads back
	 * under the same key.
	 */
	private JCheckBoxMenuItem createMenuItem(int count) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(Integer.toString(count));
		item.putClientProperty(strings[0], new Integer(count));
		item.addActionListener(this);      

		return item;
	}

	/**
	 * Example: the shape has width 3 and 5 is chosen, so an edit begins, shape and settings get 5,
	 * listeners receive old 3 and new 5, the document is notified, and the edit ends. If 5 was
	 * already set, only the event fires. value must be an Integer, or the cast fails.
	 */
	public void onCountChanged(Object sender, Object value) {
		PortedShape node = getCurrentCount();

		if( node == null )
			return;

		int oldValue = node.getStrokeWidth(); 
		int newValue = ((Integer)value).intValue();

		if( oldValue != newValue ) {
			// modify undo buffer
			beginEdit();

			node.setStrokeWidth(newValue);

			// Copying the width into the shared settings makes the default follow the last width
			// chosen.
			ColorSettingsAction.instance.getSettings().setStrokeWidth(newValue);
		}

		// notify interested listeners
		PropertyChangeEvent event = new PropertyChangeEvent(
			sender, strings[2],  new Integer(oldValue), 
			new Integer(newValue));

		// Listeners are called even when nothing changed, and when something did change they run
		// while the edit is still open.
		PropertyChangeListener listeners[] = getPropertyChangeListeners();

		for( int index = 0; index < listeners.length; index++ ) {
			listeners[index].propertyChange(event);	

		}

		if( oldValue != newValue ) {
			// getCurrentCount is called again here, so the dispatcher value at this moment decides
			// what the document is told about.
			DocumentManager.getInstance().notifyUpdated(getCurrentCount());
			endEdit();
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		logExecution();

		// Only check box items carry a count, so events from any other source are logged and
		// otherwise ignored.
		if( e.getSource() instanceof JCheckBoxMenuItem ) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();

			Integer value = (Integer)item.getClientProperty(strings[0]);

			// count changed
			onCountChanged(item, value);
		}
	}
	//-----------------------------------------------------------------------
}
//---------------------------------------------------------------------------
