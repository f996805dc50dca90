package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.Edition;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.util.MessageDialogs;

/**
 * Application runner class for the language preferences dialog
 */
public class QLanguagePreferencesApp extends Application {
	
	/**
	 * Startup entry point. Processes command line args and shows the dialog modally.
	 * Args are:
	 * <ul>
	 * <li>full application name: this we pass to the app and the dialog
	 * <li>full path to config file: this we pass to the dialog
	 * <li>locale name: this we pass to the dialog
	 * </ul>
	 *
	 * @param args command line arguments
	 * @exception Exception on error
	 */
	public static void main(String[] args) throws Exception {
		application = new QLanguagePreferencesApp();
		application.initialize(args);
	}
    
    public QLanguagePreferencesApp() throws Exception {
		super(QLanguagePreferencesApp.strings[3], Edition.STANDARD, QLanguagePreferencesApp.strings[1], QLanguagePreferencesApp.strings[2], QLanguagePreferencesApp.strings[4], 1, true, "");
		
	}
		
	@Override
	public void initialize(String[] args) throws Exception {

    	if (args.length != 3) {
    		MessageDialogs.showError(QLanguagePreferencesApp.strings[0]);
    		return;
     	}
		
		String appName = args[0].replaceAll("", "");
		this.appName = appName;

    	String filePath = args[1].replaceAll("", "");
    	String startLocale = args[2];

		super.initialize(args);

		LocaleDialog dialog = new LocaleDialog(null, appName, filePath, startLocale);
    	ComponentUtils.centerOnScreen(dialog);
		dialog.showModal();
	}
    
    private static Application application;
	private static final String[] strings;

	// decodes the obfuscated string literals
	static {
		String[] literals = { "", "", "", "", "" };
		String[] holder = new String[literals.length];
		for (int i = 0; i < literals.length; i++) {
			char[] c = literals[i].toCharArray();
			for (int j = 0; j < c.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 38;
						break;
					case 1:
						key = 92;
						break;
					case 2:
						key = 45;
						break;
					case 3:
						key = 74;
						break;
					default:
						key = 74;
						break;
				}
				c[j] = (char) (c[j] ^ key);
			}
			holder[i] = new String(c).intern();
		}
		strings = holder;
	}
}
