/*
 * Settings page that hands QCaptureManager's capture settings to a CaptureSettingsPanel2 view in
 * activate and writes the view's list, selected index and requested resolution back to the manager
 * in deactivate. These two calls bracket one editing session, and the view receives clones rather
 * than the manager's own objects. Size requests are clamped to the screen and passed to
 * modeChooser. The panel's name, icon and texts come from static strings set before any instance
 * exists.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.ScreenUtils;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.JPanel;

public class CaptureSettingsPanel extends AbstractSettingsPanel
{
	static {
		// These values must be static because the constructor passes them to super(), where
		// instance fields cannot yet be used.
		panelName = decodeChars("".toCharArray());
		String[] strings = new String[4];
		{
			char[] chars = "".toCharArray();
			strings[0] = decodeChars(chars);
		}
		{
			char[] chars = "".toCharArray();
			strings[1] = decodeChars(chars);
		}
		{
			char[] chars = "".toCharArray();
			strings[2] = decodeChars(chars);
		}
		{
			char[] chars = "".toCharArray();
			strings[3] = decodeChars(chars);
		}
		decodedStrings = strings;
	}

	public CaptureSettingsPanel()
	{
		super(panelName,
			QResourceManager.getInstance().getImage(decodedStrings[1]),
			QResourceManager.getInstance().getString(decodedStrings[3]),
			QResourceManager.getInstance().getString(decodedStrings[2]),
			true, true
		);
	}

	@Override
	public void activate()
	{
		boolean master = AbstractSettingsPanel.enabledGlobally;
		super.activate();
		// get manager
		QCaptureManager manager = QCaptureManager.getInstance();
		// extract copies of the capture settings
		LinkedList<QCaptureSettings> list = new LinkedList<QCaptureSettings>();
		// Each entry is cloned into a new list for the view; the manager's list is replaced only
		// when deactivate writes the view's list back.
		for( QCaptureSettings capt : manager.getCaptureSettingsList() )
		{
			list.add((QCaptureSettings)capt.clone());
			if( master )
			{
				return;
			}
		}
		// pass settings to panel
		settingsView.setSettings(list);
		// The index is applied after setSettings so that it refers to the list just loaded.
		settingsView.selectIndex(manager.getSelectedCaptureSettings());
	}

	@Override
	public void deactivate()
	{
		super.deactivate();
		// get manager
		QCaptureManager manager = QCaptureManager.getInstance();
		// retrieve the settings
		manager.setCaptureSettingsList(settingsView.getSettings());
		// retrieve the selected settings index
		manager.setSelectedCaptureSettings(settingsView.getSelectedIndex());
		// store requested resolution into manager
		if( modeChooser.getMode() == ComboItem.variantF )
		{
			// In variantF mode, with enabledGlobally off, the chooser's resolution is stored and
			// the method returns; every other path reaches the last line, which clears the request
			// to null.
			manager.setSwitchToResolution(modeChooser.getResolution());
			if( !AbstractSettingsPanel.enabledGlobally )
			{
				return;
			}
		}
		manager.setSwitchToResolution(null);
	}

	@Override
	public Dimension getSize()
	{
		Dimension picked = modeChooser.getSize();
		Dimension screen = ScreenUtils.getScreenSize();
		Dimension result = new Dimension();
		// Each side is clamped separately: on a 1680x1050 screen, a 1920x1200 request gives
		// 1680x1050 and an 800x1200 request gives 800x1050.
		result.width = Math.min(screen.width, picked.width);
		result.height = Math.min(screen.height, picked.height);
		return result;
	}

	@Override
	public void setSize(Dimension size)
	{
		Dimension d = ScreenUtils.getScreenSize();
		Dimension result = new Dimension();
		result.width = Math.min(d.width, size.width);
		result.height = Math.min(d.height, size.height);
		modeChooser.setSize(result);
	}

	public QApplicationInfo getApplicationInfo()
	{
		return modeChooser.getAppInfo();
	}

	public boolean isSettingsAvailable()
	{
		return modeChooser.isReady();
	}

	public Callback getParent()
	{
		return new CaptureLauncher(this);
	}

	@Override
	protected JPanel createContent(TwoButtonDialog2 parent, int bpp)
	{
		// settingsView is assigned only here, so activate, deactivate and getSettingsView need
		// createContent to have run first.
		settingsView = new CaptureSettingsPanel2(parent, bpp);
		return settingsView;
	}

	public CaptureSettingsPanel2 getSettingsView()
	{
		return settingsView;
	}

	@Override
	public String toString()
	{
		return decodedStrings[0];
	}

	protected CaptureSettingsPanel2 settingsView;
	public static final String panelName;
	private static final String decodedStrings[];

	/**
	 * Works in place on buf: each char is XORed with one of five keys chosen by its index mod 5
	 * (index 7 uses 0x71), and the resulting string is interned.
	 */
	private static String decodeChars(char[] buf) {
		char[] out = buf;
		int len = out.length;
		int i = 0;
		while(len > i) {
			int c = out[i];
			switch(i % 5) {
			case 0:
				c ^= 0x17;
				break;
			case 1:
				c ^= 0x7b;
				break;
			case 2:
				c ^= 0x71;
				break;
			case 3:
				c ^= 0x15;
				break;
			default:
				c ^= 0x55;
				break;
			}
			out[i] = (char)c;
			i++;
		}
		return (new String(out)).intern();
	}
}
