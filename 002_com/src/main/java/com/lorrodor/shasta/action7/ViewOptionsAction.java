/*
 * Builds one shared options action whose constructor fills a PortedShape of default shape settings
 * from the preference store, falling back to fixed values, and registers a PreferenceSaver with
 * the store. When editing is enabled and current settings exist, running the action passes control
 * to ShowOptionsAction; other code reads the defaults through getSettings.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * Options action; keeps the default shape settings loaded from the
 * preferences.
 */
public class ViewOptionsAction extends BaseAction {

	/**
	 * Entries are used only by index in the constructor, so reordering them changes which lookup
	 * each call performs.
	 */
	private static final String[] strings = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""), 
			decode(""), 
			decode(""), 
			decode(""),
			decode(""),
	};

	/**
	 * Static fields initialize in order, so this must stay below strings; declared earlier, the
	 * constructor would read a null array.
	 */
	public static ViewOptionsAction instance = new ViewOptionsAction();
	
	private PortedShape settings;

	
	private ViewOptionsAction() {
		super(strings[6], strings[7]);
		setShortDescription(QResourceManager.getInstance().getString(strings[3])
				+ strings[5] + StringUtils2.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[8]);
		settings = new PortedShape();
		PreferenceStore store = PreferenceStore.getInstance();
		// Each getter returns the stored value for its key, or the given default when none is
		// stored.
		settings.setFillColor(store.getColorOrDefault(strings[2], new Color(102, 204, 255)));   // default the color to baby blue if not set
		settings.setLineWidth(store.getFloatOrDefault(strings[1], 1.0F));
		settings.setStrokeWidth(store.getIntOrDefault(strings[4], 1));
		settings.setLineColor(store.getColorOrDefault(strings[9], Color.BLACK));  // default line color is black
		
		PreferenceStore.getInstance().addListener(new PreferenceSaver(this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent argEvent) {
		logExecution();
		
		if (!isApplicable()) {
			return;
		}

		ShowOptionsAction.instance.showOptions();
	}

	/**
	 * @return Returns the settings.
	 */
	public PortedShape getSettings() {
		return settings;
	}

	@Override
	public boolean isApplicable()		{
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		// Each char is XORed with a key picked by index mod 5; index 7 uses 62 because 7 % 5 = 2,
		// and applying the same XOR again restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
