/*
 * Defines a fixed set of command constants, each built from a key taken from the decoded strings
 * table. The constructor looks up the command's icon and five localized texts in QResourceManager,
 * forming each resource name from a prefix entry, the key and a suffix entry. The byKey map is
 * filled from the constants so that forKey can find a command by its key. Static initializers run
 * in textual order, so the table must be filled before the constants are built, and the map only
 * after them.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;

import javax.swing.Icon;

/**
 * Each command is associated with an icon and a set of localized texts,
 * all looked up by the command key.
 */
public class Command
{
	private Icon icon;
	private String label;
	private String tooltip;
	private String description;
	private String shortcut;
	private String hint;

	private String key;

	/**
	 * Filled by the static block below before any ENTRY constant is created; if it were declared
	 * after the constants, their constructors would read null entries.
	 */
	private static final String[] strings = new String[20];

	// Decodes the resource key parts.
	static
	{
		for (int index = 0; index < strings.length; index++)
		{
			String current = "";

			char[] chars1 = current.toCharArray();

			for (int index1 = 0, length1 = chars1.length; index1 < length1; index1++)
			{
				// The XOR key repeats every five characters, chosen by the index modulo 5; for
				// example, the character at index 7 uses 0x20, since 7 % 5 = 2.
				chars1[index1] = (char) (chars1[index1] ^ switch (index1 % 5) {
						case 0  : yield 0x6b;
						case 1  : yield 0x31;
						case 2  : yield 0x20;
						case 3  : yield 0x79;
						default : yield 0x0a;
						});
			}

			// Interning makes equal decoded strings share one instance.
			strings[index] = (new String(chars1)).intern();
		}
	}

	/**
	 * Command keys come from entries 7 to 19, while the constructor uses entries 0 to 6 as name
	 * prefixes and suffixes.
	 */
	public static final Command ENTRY_A = new Command(strings[9]);
	public static final Command ENTRY_B = new Command(strings[13]);
	public static final Command ENTRY_C = new Command(strings[15]);
	public static final Command ENTRY_D = new Command(strings[12]);
	public static final Command ENTRY_E = new Command(strings[19]);
	public static final Command ENTRY_F = new Command(strings[8]);
	public static final Command ENTRY_G = new Command(strings[11]);
	public static final Command ENTRY_H = new Command(strings[7]);
	public static final Command ENTRY_I = new Command(strings[18]);
	public static final Command ENTRY_J = new Command(strings[16]);
	public static final Command ENTRY_K = new Command(strings[17]);
	public static final Command ENTRY_L = new Command(strings[14]);
	public static final Command ENTRY_M = new Command(strings[10]);

	/**
	 * Maps each key to its constant; if two constants had equal keys, only the last put would
	 * remain.
	 */
	private static HashMap byKey;

	static {
		byKey = new HashMap();
		byKey.put(ENTRY_A.key, ENTRY_A);
		byKey.put(ENTRY_B.key, ENTRY_B);
		byKey.put(ENTRY_C.key, ENTRY_C);
		byKey.put(ENTRY_D.key, ENTRY_D);
		byKey.put(ENTRY_E.key, ENTRY_E);
		byKey.put(ENTRY_F.key, ENTRY_F);
		byKey.put(ENTRY_G.key, ENTRY_G);
		byKey.put(ENTRY_H.key, ENTRY_H);
		byKey.put(ENTRY_I.key, ENTRY_I);
		byKey.put(ENTRY_J.key, ENTRY_J);
		byKey.put(ENTRY_K.key, ENTRY_K);
		byKey.put(ENTRY_L.key, ENTRY_L);
		byKey.put(ENTRY_M.key, ENTRY_M);
	}

	/**
	 * Constructor.
	 *
	 * @param key the string key associated with this command
	 */
	Command(String key)
	{
		this.key = key;

		// Text names are prefix strings[1] + key + a suffix from entries 0, 2, 3, 4 or 6; the icon
		// name is strings[5] + key.
		QResourceManager resourceManager = QResourceManager.getInstance();

		icon = resourceManager.getImage(strings[5] + this.key);
		label = resourceManager.getString(strings[1] + this.key + strings[0]);
		tooltip = resourceManager.getString(strings[1] + this.key + strings[3]);
		description = resourceManager.getString(strings[1] + this.key + strings[4]);
		shortcut = resourceManager.getString(strings[1] + this.key + strings[6]);
		hint = resourceManager.getString(strings[1] + this.key + strings[2]);
	}

	public Icon getIcon()
	{
		return icon;
	}

	public String getLabel()
	{
		return label;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public String getDescription()
	{
		return description;
	}

	public String getShortcut()
	{
		return shortcut;
	}

	public String getHint()
	{
		return hint;
	}

	public String getKey()
	{
		return key;
	}

	public static Command forKey(String key)
	{
		// Returns null for a key that no constant carries.
		return (Command) byKey.get(key);
	}
}
