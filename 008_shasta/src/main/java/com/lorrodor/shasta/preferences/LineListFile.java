/*
 * Keeps a text file as an in-memory list of lines, where lines are found by their leading prefix.
 * Callers load to replace the list with the file's trimmed lines, edit it with addLine, putLine
 * and removeLine (which find entries through indexOfPrefix), then call save to rewrite the whole
 * file. Nothing reaches disk before save, and load discards any edits made before it.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LineListFile {

	protected static Logger logger;

	private File file;

	/**
	 * Lines in file order. Index lookups on a LinkedList walk the list from one end.
	 */
	private List<String> lines;

	private static final String[] STRINGS;

	static {
		STRINGS = (new String[]{
				decodeString(prepareChars("")),
				decodeString(prepareChars("")),
				});
		logger = AppLogs.getLogger(decodeString(prepareChars("")));
	}

	public LineListFile() {
		// The default file sits in the root directory and is named from the configured base name
		// plus a fixed suffix.
		this(new File(QSystemUtilities.getRootDir(), (new StringBuilder())
				.append(AppConfig.getInstance().getBaseName()).append(STRINGS[0])
				.toString()));
	}

	public LineListFile(File file1) {
		file = file1;
		lines = new LinkedList<>();
	}

	public File getFile() {
		return file;
	}

	public List<String> getLines() {
		return lines;
	}

	public void addLine(String s) {
		lines.add(s);
	}

	/**
	 * Replaces the first line starting with s by s1, or appends s1 when none matches. For example,
	 * with lines a=1 and b=2, putLine("b=", "b=3") overwrites index 1.
	 */
	public void putLine(String s, String s1) {
		int i = indexOfPrefix(s);
		if(i == -1) {
			lines.add(s1);
			if(!PreferenceStore.guard) {
				return;
			}
		}
		lines.set(i, s1);
	}

	public void removeLine(String s) {
		int i = indexOfPrefix(s);
		if(i != -1) {
			lines.remove(i);
		}
	}

	/**
	 * Linear scan for the first line beginning with s, giving -1 when there is none. An empty s
	 * matches the first line.
	 */
	public int indexOfPrefix(String s) {
		boolean flag = PreferenceStore.guard;
		for(int i = 0; i < lines.size(); i++) {
			String s1 = lines.get(i);
			if(flag) {
				return s1.startsWith(s) ? 1 : 0;
			}
			if(s1.startsWith(s)) {
				return i;
			}
		}

		return -1;
	}

	public void load() throws Exception {
		boolean flag = PreferenceStore.guard;
		lines.clear();
		// A missing file leaves the list empty instead of failing. Read errors propagate to the
		// caller after the reader is closed.
		if(!file.exists()) {
			return;
		}
		java.io.BufferedReader bufferedreader = null;
		try {
			bufferedreader = new BufferedReader(new FileReader(file));
			String s;
			for(s = bufferedreader.readLine(); s != null; s = bufferedreader
					.readLine()) {
				// Trimming means leading and trailing whitespace is lost on the next save.
				String s1 = s.trim();
				lines.add(s1);
				if(flag) {
					break;
				}
			}

		} finally {
			IoUtils.closeQuietly(bufferedreader);
		}
	}

	public void save() throws Exception {
		boolean flag = PreferenceStore.guard;
		logger.info((new StringBuilder()).append(STRINGS[1])
				.append(file.getAbsolutePath()).toString());
		java.io.PrintWriter printwriter = null;
		try {
			// PrintWriter creates or truncates the file, so lines removed from the list disappear
			// from disk.
			printwriter = new PrintWriter(file);
			for(Iterator iterator = lines.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				printwriter.println(s);
				if(flag) {
					break;
				}
			}

		} finally {
			IoUtils.closeQuietly(printwriter);
		}
	}

	/**
	 * Only a one-character input has that character XORed before decodeString runs. Longer input
	 * passes through unchanged.
	 */
	private static char[] prepareChars(String s) {
		char ac[] = s.toCharArray();
		if(ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x77);
		return ac;
	}

	// XOR-decodes an encoded string with a repeating five-value key
	private static String decodeString(char ac[]) {
		int j = ac.length;
		for(int i = 0; i < j; i++)
			switch(i % 5) {
			case 0:
				ac[i] = (char) (ac[i] ^ 0x74);
				break;

			case 1:
				ac[i] = (char) (ac[i] ^ 1);
				break;

			case 2:
				ac[i] = (char) (ac[i] ^ 0x2e);
				break;

			case 3:
				ac[i] = (char) (ac[i] ^ 0x49);
				break;

			default:
				ac[i] = (char) (ac[i] ^ 0x77);
				break;
			}

		return (new String(ac)).intern();
	}

}
