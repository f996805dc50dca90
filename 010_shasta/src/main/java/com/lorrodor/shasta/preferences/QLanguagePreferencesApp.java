/*
 * Standalone entry point that builds the application from fixed startup strings. It needs exactly
 * three arguments: an application path, a data file path and a language. It then shows the locale
 * dialog modally with no parent, centred on screen. Any other argument count shows a notice
 * instead.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.WindowUtils;

public class QLanguagePreferencesApp extends Application {
    /**
     * Holds the instance created by main, whose initialize is called right after construction.
     */
    private static Application instance;
  private static final String[] strings;

  /**
   * Main mothod to launch the app.
   */
  public static void main(String[] args) throws Exception {
    instance = new QLanguagePreferencesApp();
    instance.initialize(args);
  }

  public QLanguagePreferencesApp() throws Exception {
    super(strings[2], Edition.STANDARD, strings[1],
          strings[0],
          strings[3], 1, true, "");
  }

  /**
   * Reads the path, data file and language from the arguments and shows the locale dialog.
   */
  @Override
  public void initialize(String[] args) throws Exception {
    // Both two and four arguments are rejected; only exactly three proceed.
    if (args.length != 3) {
      DialogUtils.showCurrentNotice(strings[4]);
      return;
    }
    String appPath = args[0];
    String userCountryDat = args[1];
    String language = args[2];

    appPath = appPath.replaceAll("", "");
    // The application path also becomes the application name.
    appName = appPath;

    userCountryDat = userCountryDat.replaceAll("", "");

    // Base initialization runs before the locale dialog is created.
    super.initialize(args);
    LocaleDialog dlg = new LocaleDialog(null, appPath, userCountryDat, language);
    WindowUtils.centerOnScreen(dlg);
    dlg.showModal();
  }

static{
// Fills five strings, one per loop pass in order 0 to 4, using a position-keyed XOR pass, and
// breaks after index 4.
String[] decoded=new String[5];
String[] target=decoded;
int targetIndex=0;
String pending="";
int key=-1;
decoding: while(true){
char[] chars=pending.toCharArray();
int count=0, offset=0;
while ((count=chars.length)>offset){
chars[offset]=(char)(chars[offset]^
switch(offset%5){
case 0:yield 45;
case 1:yield 59;
case 2:yield 4;
case 3:yield 108;
default:yield 119;
}
);
offset++;
}
final String result=new String(chars).intern();
switch(key){
case 0:target[targetIndex]=result;
target=decoded;
targetIndex=2;
pending="";
key=1;
continue decoding;
case 1:target[targetIndex]=result;
target=decoded;
targetIndex=3;
pending="";
key=2;
continue decoding;
case 2:target[targetIndex]=result;
target=decoded;
targetIndex=4;
pending="";
key=3;
continue decoding;
case 3:target[targetIndex]=result;
break decoding;
default:target[targetIndex]=result;
target=decoded;
targetIndex=1;
pending="";
key=0;
continue decoding;
}
}
strings=decoded;
}
}
