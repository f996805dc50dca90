package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.util.MessageDialogs;

/**
 * Application runner class for the java preferences dialog.
 */
public class QJavaPreferencesApp extends Application {
	
	/**
	 * Startup entry point. Processes command line args and shows the dialog modally.
	 * Args are:
	 * <ul>
	 * <li>full application name: this we pass to the app and the dialog
	 * <li>full path to preferences file: this we pass to the dialog
	 * <li>minimum heap size in mb: this we pass to the dialog
	 * <li>maximum heap size in mb: this we pass to the dialog
	 * </ul>
	 *
	 * @param args command line arguments
	 * @exception Exception on error
	 */
	public static void main(String[] args) throws Exception {
		application = new QJavaPreferencesApp();
		application.initialize(args);
	}
    
    public QJavaPreferencesApp() throws Exception {
		super(QJavaPreferencesApp.strings[4], Edition.STANDARD, QJavaPreferencesApp.strings[3], QJavaPreferencesApp.strings[2], QJavaPreferencesApp.strings[1], 1, true, "");
		
	}
		
	@Override
	public void initialize(String[] args) throws Exception {

    	if (args.length < 4) {
    		MessageDialogs.showError(QJavaPreferencesApp.strings[0]);
    		return;
     	}
		
		String appName = args[0].replaceAll("", "");
		this.appName = appName;

    	String filePath = args[1].replaceAll("", "");
    	int minValue = Integer.parseInt(args[2]);
    	int maxValue = Integer.parseInt(args[3]);

		super.initialize(args);
		
    	JavaPreferencesDialog dialog = new JavaPreferencesDialog(null, appName, filePath, minValue, maxValue);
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
						key = 102;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 93;
						break;
					case 3:
						key = 64;
						break;
					default:
						key = 48;
						break;
				}
				c[j] = (char) (c[j] ^ key);
			}
			holder[i] = new String(c).intern();
		}
		strings = holder;
	}
}
