package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.TextUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** 
 * Supports setting of a percentage property of a Widget
 */
public abstract class TransparencyMenuAction extends BaseAction {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Constructor that supplies the action name
	 */
	protected TransparencyMenuAction() {
		super(STRINGS[5], null);
	}

	/** Decodes a string stored in encrypted form */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Derived classes should return the current value of the target Element
	 */
	protected abstract float readValue(Node target);
	
	/**
	 * Derived classes should change the target element
	 */
	protected abstract void writeValue(Node target, float f);

	/**
	 * Return target
	 */
	protected abstract Node getTarget();
	
	/**
	 * Apply the value of the chosen menu item to the target.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (e.getSource() instanceof JCheckBoxMenuItem) {
			final JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
			Float fValue = (Float) item.getClientProperty(STRINGS[0]);
			applyValue(item, fValue);
		}
	}

	/** 
	 * Set menu item states
	 */
	@Override
	public void updateState() {
		super.updateState();
		
		Node target = getTarget();
		if (target == null)
			return;
		
		float value = readValue(target);
		notifyListeners(this, value, value);
	}

	/**
	 * Derived classes can override
	 */
	public JComponent createPanel() {
		return createSpinnerPanel(2);
	}
	
	public JComponent createSpinnerPanel(int indent) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.fill = GridBagConstraints.VERTICAL;
		gridConstraints.insets = new Insets(5, 4, 5, 0);
		
		final JLabel label = new JLabel(QResourceManager.getInstance().getImage(STRINGS[3]));
		label.setOpaque(false);
		label.setToolTipText(getShortDescription());
		panel.add(label, gridConstraints);

		gridConstraints.gridx ++;
		gridConstraints.insets.left = indent;
		gridConstraints.insets.right = 4;
		
		SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 100, 1); 
		JSpinner spinner = new JSpinner(model);
		String format = STRINGS[2];
		spinner.setEditor(new JSpinner.NumberEditor(spinner, format));
		final JComponent editor = spinner;
		
		TextUtil.setTooltipRecursive(editor, getShortDescription());
		spinner.addChangeListener(new com.lorrodor.shasta.ui2.SpinnerChangeListener(new SpinnerValueListener(this), spinner));
		
		panel.add(editor, gridConstraints);

		addPropertyChangeListener(new SpinnerPropertyListener(spinner));
		
		return panel;
	}


	/** 
	 * Create and return a menu containing menu items for various percentages
	 */
	public RefreshingMenu createMenu() {
		RefreshingMenu menu = new FrameRateMenuItem(this, this);

		// Create menu entries
		DecimalFormat format = new DecimalFormat(STRINGS[4]);

		menu.add(createMenuItem(format, 1.00f));
		menu.add(createMenuItem(format, 0.90f));
		menu.add(createMenuItem(format, 0.80f));
		menu.add(createMenuItem(format, 0.70f));
		menu.add(createMenuItem(format, 0.60f));
		menu.add(createMenuItem(format, 0.50f));
		menu.add(createMenuItem(format, 0.40f));
		menu.add(createMenuItem(format, 0.30f));
		menu.add(createMenuItem(format, 0.20f));
		menu.add(createMenuItem(format, 0.10f));
		menu.add(createMenuItem(format, 0.00f));
		
		return menu;
		}
		
	/**
	 * Create a menu item representing 1 of the above values.
	 * @param format number formatter for name
	 * @param rate value represented by the item
	 */
	private JCheckBoxMenuItem createMenuItem(DecimalFormat format, float rate) {
		String name = format.format(rate);
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);		
		item.putClientProperty(STRINGS[0], new Float(rate));
		item.addActionListener(this);
		return item;
	}

	/**
	 * Apply change.
	 * Notify Spinner, whom has not observed its own change.
	 */
	private void applyValue(Object source, Object value) {
		
		Node target = getTarget();
		float oldValue = readValue(target);	
		float newValue = ((Number) value).floatValue();

		// Did value really change?
		if (oldValue != newValue) {
			beginEdit();
			writeValue(target, newValue);
			}

		// Notify listeners other than source (which have already been notified by menu)
		notifyListeners(source, oldValue, newValue);

		// Must Modify
		if (oldValue != newValue) {
			DocumentManager.getInstance().notifyUpdated(target);
			endEdit();
			}

	}

	
	/**
	 * Notify listeners other than specified source
	 */
	private void notifyListeners(Object source, float oldValue, float newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, STRINGS[1], new Float(oldValue), new Float(newValue));
		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == source)
				continue;
			listeners[i].propertyChange(event);
			}
	}
	
	@Override
	public boolean isApplicable() {
		return true;
	}

	/**
	 * Lets other classes of this package apply a value through the private applyValue
	 */
	static void applyValueTo(TransparencyMenuAction action, Object source, Object value) {
		action.applyValue(source, value);
	}

}
