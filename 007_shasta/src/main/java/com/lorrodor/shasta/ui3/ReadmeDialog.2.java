package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ReadmeDialog
    extends TwoButtonDialog2 {

	private static final String titleText = QResourceManager.getInstance().
	    getString(
	        decodeString(toXorChars("")));
	private static final String okLabel = decodeString(toXorChars(""));
	private static final String cancelLabel = decodeString(toXorChars(""));

	public static boolean shouldShow() {
		if (QSystemUtilities.isMacOs()) {
			boolean ignore = XmlPreferences.getInstance().getBoolean(
			    prefKey,
			    false);
			if (ignore) {
				return true;
			}
			boolean show = (new ReadmeDialog(
			    BaseApplication.getInstance().getFrame())).showModal();
			XmlPreferences.getInstance().setBoolean(prefKey, show);
			return show;
		}
		return true;
	}

	private static final String fileName = decodeString(toXorChars(""));
	private static final String prefKey = decodeString(toXorChars(""));

	public ReadmeDialog(Frame parent) {
		super(
		    parent,
		    titleText,
		    true);

		setResizable(true);
		setSize(500, 400);

		centerDialog();
	}

	@Override
	protected JComponent createMainComponent() {
		boolean showAll = RichTextDialog.debugMode;
		String text = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
			    QSystemUtilities.getInstallDir() + File.separator + fileName));
			StringBuffer buffer = new StringBuffer();
			while (true) {
				String s = reader.readLine();
				if (s != null) {
					buffer.append(s).append("\n");

					if (showAll) {
						break;
					}
					if (showAll == false) {
						continue;
					}
				}

				reader.close();
				text = buffer.toString();
				break;
			}

		} catch (IOException exception) {
			ExceptionReporter.getInstance().reportException(
			    exception);
		}

		JTextArea area = ComponentFactory.createTextArea(text);
		area.setOpaque(true);
		area.setBackground(Color.WHITE);
		area.setMargin(new Insets(10, 10, 10, 10));

		return new JScrollPane(area);
	}

	@Override
	protected JComponent createFooterComponent() {
		AbstractButton[] buttons = new AbstractButton[2];
		JPanel panel = ComponentFactory.createButtonRow(
		    new String[] { okLabel, cancelLabel },
		    this,
		    buttons);
		okButton = (JButton)buttons[0];
		cancelButton = (JButton)buttons[1];
		getRootPane().setDefaultButton(okButton);

		return panel;
	}

	private static char[] toXorChars(String val) {
		char[] chars = val.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 41;
		}
		return chars;
	}

	private static String decodeString(char[] val) {
		int length = val.length;

		for (int i = 0; i < length; ++i) {
			int k = 0;

			switch (i % 5) {
			case 0:
				k = 127;
				break;
			case 1:
				k = 98;
				break;
			case 2:
				k = 116;
				break;
			case 3:
				k = 39;
				break;
			default:
				k = 41;
				break;
			}

			val[i] ^= k;
		}

		return new String(val).intern();
	}
}
