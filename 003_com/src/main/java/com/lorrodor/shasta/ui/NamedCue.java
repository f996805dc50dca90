/*
 * A cue kind with its own element name, title and icon, whose description names the track it
 * points to. When the application reports its system flag, the description also shows the track's
 * index within its parent; otherwise only the title and track name appear. Track lookup, position
 * handling and XML come from Cue.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;

import javax.swing.Icon;

public class NamedCue extends Cue
{
	public static final String kindName = xorToString(toXorChars(""));
	/**
	 * Two joining strings: parts[1] follows the title and parts[0] sits between the track index
	 * and the track name.
	 */
	private static final String[] parts;
	static {
		parts = new String[2];
		parts[0] = xorToString(toXorChars(""));
		parts[1] = xorToString(toXorChars(""));
	}

	private static final String titleText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	public static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));

	public NamedCue() {
		super();
	}
	
	public NamedCue(int trackIndex) {
		super(trackIndex);
	}
	
	@Override
	public Object clone() { return (NamedCue) super.clone(); }

	@Override
	public String getXmlName() { return kindName; }
	@Override
	public String getTitle() { return titleText; }
	@Override
	public String getDescription() {
		// getTrack returns null when no context or container is found, and then only the title is
		// shown; in the flagged case the track's parent must be non-null.
		Node track = getTrack();
		if(track != null) {
    		if(Application.getInstance().hasSystemFlag())
    			return titleText + parts[1] + track.getParent().indexOf(track) + parts[0] + track.getName();
    		else
    			return titleText + parts[1] + track.getName();
		} else {
			return titleText;
		}
	}
	@Override
	public Icon getIcon() { return icon; }

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x3b;
		return chars;
	}
	/**
	 * XORs each character in place with a key picked by its index modulo 5 and interns the result.
	 */
	private static String xorToString(char[] chars) {
		char[] buffer = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++) {
			char ch = buffer[i];
			int key;
			switch(i % 5) {
				case 0:
					key = 0x6a; break;
				case 1:
					key = 6; break;
				case 2:
					key = 0xf; break;
				case 3:
					key = 0x13; break;
				default:
					key = 0x3b; break;
			}
			ch ^= key;
			buffer[i] = ch;
		}
		return new String(buffer).intern();
	}
}
