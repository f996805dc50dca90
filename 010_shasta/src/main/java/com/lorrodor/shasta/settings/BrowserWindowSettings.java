/*
 * Holds the settings for opening a target in a browser window and moves them to and from one XML
 * element. The constructor takes the target from an application property and starts in
 * NEW_WINDOW_ADVANCED mode, while the other fields start from their initializers. writeItem stores
 * every field as an attribute. readItem reads them back, normalizes the mode text, and uses the
 * same defaults as the initializers when an attribute is missing. Both methods rely on the strings
 * table built in the last static block.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class BrowserWindowSettings extends Property {

	private static Logger logger = LogConfig.getLogger("");

	public static final String elementTag = "";

	public static final String pathAttribute = "";

	public static final String modeAttribute = "";

	public static final String titleAttribute = "";

	public static final String widthAttribute = "";

	public static final String heightAttribute = "";

	public static final String resizableAttribute = "";

	public static final String scrollableAttribute = "";

	public static final String modalAttribute = "";

	private static final String displayName;

	public static final Icon icon8;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		displayName = rm.getString("");
		icon8 = rm.getImage("");
	}

	private String target;

	private WindowMode windowMode;

	public BrowserWindowSettings() {
		super();
		// The default target is looked up by key in the application properties, so each new
		// instance picks up the current application setting rather than a fixed value.
		target = Application.getInstance().getProperty(
				strings[0]);
		windowMode = WindowMode.NEW_WINDOW_ADVANCED;
	}

	@Override
	public Object clone() {
		return (BrowserWindowSettings) super.clone();
	}

	@Override
	public String getKey() {
		return elementTag;
	}

	@Override
	public String getTitle() {
		return displayName;
	}

	@Override
	public String getDescription() {
		// The description joins the display name, a separator from the strings table and the
		// current target, so it changes whenever setTarget is called.
		return (displayName + strings[1] + target);
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public WindowMode getWindowMode() {
		return windowMode;
	}

	public void setWindowMode(WindowMode windowMode) {
		this.windowMode = windowMode;
	}

	/**
	 * getTitle is taken by the inherited display-name contract, so the window title the user edits
	 * is exposed under this separate name.
	 */
	public String getTitle2() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * These initial values match the defaults passed to the XmlUtils getters in readItem, so
	 * reading an element with no attributes gives the same state as a new instance, for example
	 * 640 by 480 and all flags false.
	 */
	private String title = "";

	private int width = 640;

	private int height = 480;

	private boolean resizable = false;

	private boolean scrollable = false;

	private boolean modal = false;

	@Override
	public void writeItem(DocumentItem owner, Element xml) {
		xml.setName(elementTag);
		xml.setAttribute(pathAttribute, target);
		// The enum is written through XmlUtils.enumToString, and readItem reads it back through
		// XmlValueConverter.parseEnum, so the two conversions must stay in step.
		xml.setAttribute(modeAttribute, XmlUtils.enumToString(windowMode));
		xml.setAttribute(titleAttribute, title);
		// Numbers and flags are written as plain decimal and true/false text, which the
		// getAttributeInt and getAttributeBoolean calls in readItem read back.
		xml.setAttribute(widthAttribute, Integer.toString(width));
		xml.setAttribute(heightAttribute, Integer.toString(height));
		xml.setAttribute(resizableAttribute, Boolean.toString(resizable));
		xml.setAttribute(scrollableAttribute, Boolean.toString(scrollable));
		xml.setAttribute(modalAttribute, Boolean.toString(modal));
	}

	@Override
	public void readItem(DocumentItem owner, Element xml) throws Exception {
		// A missing path attribute falls back to a separate strings entry, not to the application
		// property used by the constructor.
		target = XmlUtils.getAttributeString(xml, pathAttribute,
				strings[8]);
		title = XmlUtils.getAttributeString(xml, titleAttribute, "");
		String mode = xml.getAttributeValue(modeAttribute);
		// Normalize the stored mode value before parsing
		if (mode == null)
			mode = strings[6];
		else if (mode.equals(strings[3]))
			mode = strings[5];
		else if (mode.equals(strings[7]))
			mode = strings[6];
		else if (mode.equals(strings[2]))
			mode = strings[4];
		// SAME_WINDOW is the default handed to parseEnum here, which differs from the
		// NEW_WINDOW_ADVANCED value a freshly constructed instance starts with.
		windowMode = (WindowMode) XmlValueConverter
				.parseEnum(mode, WindowMode.SAME_WINDOW);
		width = XmlUtils.getAttributeInt(xml, widthAttribute, 640);
		height = XmlUtils.getAttributeInt(xml, heightAttribute, 480);
		resizable = XmlUtils.getAttributeBoolean(xml, resizableAttribute, false);
		scrollable = XmlUtils.getAttributeBoolean(xml, scrollableAttribute,
				false);
		modal = XmlUtils.getAttributeBoolean(xml, modalAttribute, false);
	}

	@Override
	public Icon getIcon() {
		return icon8;
	}

	/**
	 * Entry 0 is the property key for the default target, entry 1 is the description separator,
	 * entries 2 to 7 drive the mode normalization and entry 8 is the default path. Static blocks
	 * run in source order, so the earlier block must not read this array, because it is still null
	 * at that point.
	 */
	private static final String[] strings;

	static {
		String[] t = new String[9];
		int n = 0;
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		t[n++] = "";
		strings = t;
	}
}
