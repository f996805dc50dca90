/*
 * Shows one shared splash window holding an image. The image's resource name is built from two
 * stored strings placed around the application label.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AutoHideWindow;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * A splash window showing the application's image.
 */
public class SplashDialog
	extends AutoHideWindow
{
	/**
	 * Shows the splash window, creating it on first use.
	 */
	public static void showDialog(
		Window owner)
	{
		// The window is created only once, so owners passed on later calls are ignored. It listens
		// to its own mouse events.
		if (instance == null) {
			instance = new SplashDialog(owner);
			instance.addMouseListener(instance);
		}

		// Each call re-packs, unregisters and shows the same window again.
		instance.pack();
		instance.unregister();
		instance.show();
	}


	public SplashDialog(
			Window owner)
	{
		super(owner);

		JLabel label = new JLabel(QResourceManager.getInstance()
			.getImage(strings[0] + Application.getInstance()
				.getLabel()
				+ strings[2]));

		// strings[1] serves as the content-pane layout constraint for the image label.
		getContentPane().add(label, strings[1]);
	}


	// XOR-decodes a stored string constant.
	private static String decode(
			String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles every five characters, so indexes 0 and 5 share a key.
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The singleton instance
	 */
	private static SplashDialog instance;
	/**
	 * Filled by the static block below, before any constructor can read it.
	 */
	private static final String[] strings = new String[3];
	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
	}
}
