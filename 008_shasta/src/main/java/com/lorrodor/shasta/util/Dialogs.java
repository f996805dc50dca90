/*
 * Shows message dialogs whose titles come from QResourceManager, parented either on a given
 * component or on the frame held by AppConfig. Each one-argument method fetches that frame and
 * hands off to its two-argument form. Each two-argument form passes one STRINGS entry to
 * QResourceManager as the key for the title.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HyperlinkDialog;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

public class Dialogs {

	/**
	 * Title keys, built once at class load by decode: index 0 serves both showError and showModal,
	 * index 1 serves showInfo and index 2 serves showWarning.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String s) {
		// XORs each char with one of five keys picked by position (i % 5), so running it twice
		// gives back the input; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 31; break;
			case 1: key = 39; break;
			case 2: key = 123; break;
			case 3: key = 96; break;
			default: key = 3; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void showInfo(String message) {
		showInfo(message, (Component) AppConfig.getInstance().getFrame());
	}
	
	public static void showInfo(String message, Component c) {
		// All three dialog kinds use WARNING_MESSAGE, so on screen they differ only in title.
		JOptionPane.showMessageDialog(c, message, QResourceManager.getInstance().getString(STRINGS[1]), JOptionPane.WARNING_MESSAGE);
	}
	
	public static void showError(String message) {
		showError(message, AppConfig.getInstance().getFrame());
	}
	
	public static void showError(String message, Component c) {
		JOptionPane.showMessageDialog(c, message, QResourceManager.getInstance().getString(STRINGS[0]), JOptionPane.WARNING_MESSAGE);
	}
	
	public static void showWarning(String message) {
		showWarning(message, AppConfig.getInstance().getFrame());
	}
	
	public static void showWarning(String message, Component c) {
		JOptionPane.showMessageDialog(c, message, QResourceManager.getInstance().getString(STRINGS[2]), JOptionPane.WARNING_MESSAGE);
	}
	
	public static void showNotice(String message) {
		showModal(message, AppConfig.getInstance().getFrame());
	}
	
	public static void showModal(String message, Frame parent) {
		// The title uses the same key as showError, and the message is passed through unchanged.
		HyperlinkDialog dlg = new HyperlinkDialog(parent, QResourceManager.getInstance().getString(STRINGS[0]), message, true);
		dlg.setVisible(true);
	}
}
