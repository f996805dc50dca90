/*
 * A modal, resizable dialog whose content is an AudioRecorderPanel. setColor and getColor pass an
 * AudioSample straight to and from that panel's clip. The panel is built in createContentComponent
 * with the editable flag given to the constructor.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;

import javax.swing.JComponent;

import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

public class SettingsDialog2 extends ThreeButtonDialog {

	private static final String title = ResourceManager.getInstance().getString(decode(""));

	private AudioRecorderPanel content;
	private boolean editable;

	public SettingsDialog2(Frame owner, boolean editable) {
		super(owner, title, true, false);

		// createContentComponent reads this flag, so it must be assigned before any call to that
		// method.
		this.editable = editable;

		setResizable(true);
		buildLayout();
	}

	@Override
	protected JComponent createContentComponent() {
		content = new AudioRecorderPanel(this, editable);
		return content;
	}

	/**
	 * content stays null until createContentComponent has run, so this method and getColor depend
	 * on that call.
	 */
	public void setColor(AudioSample color) {
		content.setClip(color);
	}

	public AudioSample getColor() {
		return content.getClip();
	}

	static DialogMetrics getBinding() {
		return metrics;
	}

	static DialogMetrics getDefaultBinding() {
		return metrics;
	}

	/** Reverses the XOR masking of an embedded string. */
	private static String decode(String value) {
		// Uses the same five-key XOR cycle by position as the other decode helpers, with its own
		// keys, and interns the result.
		char[] text = value.toCharArray();
		for (int i = 0; i < text.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 4;
					break;
			}
			text[i] = (char) (text[i] ^ key);
		}
		return new String(text).intern();
	}

}
