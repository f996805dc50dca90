package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {
	// Messages
	private static String[] messages;
	
	// Static initializer
	static {
		// Initialize messages
		messages = new String[] {
			fromXorChars("".toCharArray()),
			fromXorChars("".toCharArray()),
			fromXorChars("".toCharArray()),
		};
	}
	
	// Methods
	public static void showError(Component parent) {		
		// Show warning dialog
		JOptionPane.showMessageDialog(parent, 
			ResourceManager.getInstance().
			getString(messages[1]),
			ResourceManager.getInstance().
			getString(messages[0]),
			JOptionPane.WARNING_MESSAGE);
	}
	
	public static void showWarning(Component parent) {		
		// Show warning dialog
		JOptionPane.showMessageDialog(parent, 
			ResourceManager.getInstance().
			getString(messages[2]),
			ResourceManager.getInstance().
			getString(messages[0]),
			JOptionPane.WARNING_MESSAGE);
	}
	
	private static String fromXorChars(char[] chars) {
		// Iterate through characters
		for (int i = 0, n = chars.length; i < n; i++) {
			// Check current position
			switch (i % 5) {
				// Position: 0
				case 0: {
					// Decode character
					chars[i] ^= '\n';
					break;
				}
				// Position: 1
				case 1: {
					// Decode character
					chars[i] ^= '\u001C';
					break;
				}
				// Position: 2
				case 2: {
					// Decode character
					chars[i] ^= 'Q';
					break;
				}
				// Position: 3
				case 3: {
					// Decode character
					chars[i] ^= 'P';
					break;
				}
				// Position: 4-
				default: {
					// Decode character
					chars[i] ^= 'z';
					break;
				}
			}	
		}
		// Return decoded string
		return (new String(chars)).intern();
	}
}
