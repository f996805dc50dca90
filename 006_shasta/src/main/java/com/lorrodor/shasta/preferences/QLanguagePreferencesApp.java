package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.AppDescriptor;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.WindowUtils;

/**
 * Provides a means to start a separate JVM to display
 * the language selection dialog.
 */
public class QLanguagePreferencesApp extends Application {

	private static Application instance3;

	/**
	 * Entry point.
	 * 
	 * @param args The first three arguments must be the app
	 * name, config file and current locale name.
	 * @throws Exception if there's an issue initializing
	 */
	public static void main(String[] args) throws Exception {
		instance3 = new QLanguagePreferencesApp();
		instance3.initialize(args);
	}
	
	/**
	 * @see Application#Application(String, AppDescriptor, String, String, String, int, boolean, String)
	 */
	public QLanguagePreferencesApp() throws Exception {
		super(
				strings[2],
				AppDescriptor.STANDARD,
				strings[0],
				strings[3],
				strings[1],
				1,
				true,
				"");
	}
	
	/**
	 * Parses the command line args and displays the language
	 * selection dialog.
	 * 
	 * @see Application#initialize(String[])
	 */
	@Override
	public void initialize(String[] args) throws Exception {
		if (args.length != 3) {
			Dialogs.showError(strings[4]);
			return;
		}
		String appName = args[0].replaceAll("", "");
		this.appName = appName;
		String configFile = args[1].replaceAll("", "");
		String lang = args[2];
		
		super.initialize(args);

		LocaleDialog dialog = new LocaleDialog(null, appName, configFile, lang);
		WindowUtils.prepare(dialog);
		dialog.open();
	}

	private static final String[] strings;

	// Decodes the encoded string table with a repeating five-value XOR key.
	static {
		String[] array = new String[5];
		String[] elements = array;
		int index = 0;
		String string = "";
		int stage = -1;
		decode:
		do {
			int currentStage = stage;
			char[] charArray = string.toCharArray();
			int length = charArray.length;
			char[] chars = charArray;
			for (int i = 0; length > i; ++i) {
				int column = ( i % 5);
				int selector = column;
				char[] target = chars;
				int position = i;
				char c = chars[i];
				int key;
				switch (selector) {
					case 0: {
						key = 87;
						break;
					}
					case 1: {
						key = 110;
						break;
					}
					case 2: {
						key = 72;
						break;
					}
					case 3: {
						key = 21;
						break;
					}
					default: {
						key = 74;
					}
				}
				int code = c;
				target[position] = (char)(code ^ key);
			}
			String decoded = new String(chars).intern();
			switch (currentStage) {
				case 0: {
					elements[index] = decoded;
					elements = array;
					index = 2;
					string = "";
					stage = 1;
					continue;
				}
				case 1: {
					elements[index] = decoded;
					elements = array;
					index = 3;
					string = "";
					stage = 2;
					continue;
				}
				case 2: {
					elements[index] = decoded;
					elements = array;
					index = 4;
					string = "";
					stage = 3;
					continue;
				}
				case 3: {
					elements[index] = decoded;
					strings = array;
					break decode;
				}
			}
			elements[index] = decoded;
			elements = array;
			index = 1;
			string = "";
			stage = 0;
		} while (true);
	}
}
