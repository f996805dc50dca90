/*
 * Represents a major.minor.patch version with an optional preview flag and preview number. parse
 * reads all of this from text, while parseWithPreview takes the preview parts as arguments.
 * compareTo orders versions field by field, equals relies on it, and toString writes the numbers
 * back with the preview marker and number when the preview flag is set.
 */
package com.lorrodor.shasta.config2;

import java.text.ParseException;
import java.util.StringTokenizer;

public class Version implements Comparable {
	
	private int major;
	private int minor;
	private int patch;
	private boolean preview;
	private int previewNumber;
	
	private static final String[] strings;
	
	static {
		String [] s = new String[2];
		int[]keys = new int[] { 6, 112, 63, 103, 34 };
		String[] ss = (new String[] {
			/* 0 */ "",
			/* 1 */ "",
		});
		for (int i=0; i < ss.length; i++) {
			char[] cs = ss[i].toCharArray();
			int n = cs.length;
			for (int j=0; j < n; j++)
				cs[j] ^= keys[j % keys.length];
			s[i] = new String(cs).intern();
		}
		strings = s;
	}
	
	public Version(
			int major,
			int minor,
			int patch,
			boolean preview,
			int previewNumber) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.preview = preview;
		this.previewNumber = previewNumber;
	}
	
	/**
	 * Only three numeric tokens are read, and any further tokens are ignored. A missing token
	 * makes StringTokenizer throw NoSuchElementException, and a non-numeric one throws
	 * NumberFormatException.
	 */
	public static Version parseWithPreview(String text, int previewNumber, boolean preview) throws NumberFormatException, ParseException {
		StringTokenizer tok = new StringTokenizer(text, "");
		int major = Integer.parseInt(tok.nextToken());
		int minor = Integer.parseInt(tok.nextToken());
		int patch = Integer.parseInt(tok.nextToken());
		return new Version(major, minor, patch, preview, previewNumber);
	}
	
	public static Version parse(String text) throws NumberFormatException, ParseException {
		StringTokenizer tok = new StringTokenizer(text, "");
		int major = Integer.parseInt(tok.nextToken());
		int minor = Integer.parseInt(tok.nextToken());
		int patch = Integer.parseInt(tok.nextToken());
		boolean preview = false;
		int previewNumber = 0;
		// An optional fourth token is handled here. If it equals the preview marker, preview is
		// set and the next token holds the number. Otherwise a leading non-digit is dropped when
		// more characters follow, so "x7" gives 7.
		if (tok.hasMoreTokens()) {
			String prev = tok.nextToken();
			if (prev.equals(strings[1])) {
				preview = true;
				prev = tok.nextToken();
			}
			if (prev != null) {
				if (prev.length() > 0 && !Character.isDigit(prev.charAt(0)))
					if (prev.length() > 1)
						prev = prev.substring(1);
				previewNumber = Integer.parseInt(prev);
			}
		}
		return new Version(major, minor, patch, preview, previewNumber);
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public int getPatch() {
		return patch;
	}
	
	public boolean isPreview() {
		return preview;
	}
	
	public int getPreviewNumber() {
		return previewNumber;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(major);
		buf.append("");
		buf.append(minor);
		buf.append("");
		buf.append(patch);
		if (preview) {
			buf.append(strings[0]);
			buf.append(previewNumber);
		}
		return buf.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		// Two versions are equal when compareTo returns 0. Passing a non-Version throws
		// ClassCastException from the cast.
		return compareTo(o) == 0;
	}
	
	@Override
	public int compareTo(Object o) {
		Version v = (Version) o;
		if (major < v.major)
			return -1;
		if (major > v.major)
			return 1;
		if (minor < v.minor)
			return -1;
		if (minor > v.minor)
			return 1;
		if (patch < v.patch)
			return -1;
		if (patch > v.patch)
			return 1;
		if (preview) {
			if (previewNumber < v.previewNumber)
				return -1;
			if (previewNumber > v.previewNumber)
				return 1;
		}
		return 0;
	}
}
