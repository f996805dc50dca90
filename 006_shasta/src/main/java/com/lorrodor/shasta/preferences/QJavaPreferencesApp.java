package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.AppDescriptor;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.WindowUtils;

/**
 * Main class for launching the Java memory settings dialog
 * as a standalone JVM.
 */
public class QJavaPreferencesApp extends Application {

	
	private static Application instance2;

	/**
	 * Main entry point for this application.
	 * 
	 * @param args The first four arguments must be 
	 * the app name, config file, min heap and max heap.
	 * @throws Exception if there are any issues initializing
	 */
	public static void main(String[] args) throws Exception {
		instance2 = new QJavaPreferencesApp();
		instance2.initialize(args);
	}
	
	/**
	 * Creates a new instance of QJavaPreferencesApp.
	 */
	public QJavaPreferencesApp() throws Exception {
		super(
				strings[4],
				AppDescriptor.STANDARD,
				strings[2],
				strings[3],
				strings[1],
				1,
				true,
				"");
	}

	/**
	 * @see Application#initialize(String[])
	 */
	@Override
	public void initialize(String[] args) throws Exception {
		if (args.length < 4) {
			Dialogs.showError(
					strings[0]);
			return;
		}
		String appName = args[0].replaceAll("", "");
		this.appName = appName;
		String configFile = args[1].replaceAll("", "");
		int initHeap;
		int maxHeap;
		initHeap = Integer.parseInt(args[2]);
		maxHeap = Integer.parseInt(args[3]);
		
		super.initialize(args);
		
		ConfigEditDialog dialog = new ConfigEditDialog(
				null, appName, configFile, initHeap, maxHeap);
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
						key = 102;
						break;
					}
					case 1: {
						key = 126;
						break;
					}
					case 2: {
						key = 93;
						break;
					}
					case 3: {
						key = 23;
						break;
					}
					default: {
						key = 33;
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
