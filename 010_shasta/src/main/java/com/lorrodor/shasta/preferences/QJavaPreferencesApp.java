/*
 * Standalone entry point that builds the application from fixed startup strings. It reads four
 * arguments: an application path, a config file path and the initial and maximum heap sizes. It
 * then shows the JVM options dialog with no parent, centred on screen. Fewer than four arguments
 * show a notice and skip the dialog.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.AppMode;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.WindowUtils;

public class QJavaPreferencesApp extends Application {
    /**
     * Holds the instance created by main, whose initialize is called right after construction.
     */
    private static Application instance;
  private static final String[] strings;

  /**
   * Main mothod to launch the app.
   */
  public static void main(String[] args) throws Exception {
    instance = new QJavaPreferencesApp();
    instance.initialize(args);
  }

  public QJavaPreferencesApp() throws Exception {
    super(strings[2], AppMode.STANDARD, strings[3],
          strings[4],
          strings[1], 1, true, "");
  }

  /**
   * Reads the path, config file and heap sizes from the arguments and shows the JVM options dialog.
   */
  @Override
  public void initialize(String[] args) throws Exception {
    // Arguments beyond the fourth are ignored here but still passed to super.initialize.
    if (args.length < 4) {
      DialogUtils.showCurrentNotice(strings[0]);
      return;
    }
    String path = args[0];
    String cp = args[1];
    String initalSizeStr = args[2];
    String maxSizeStr = args[3];

    path = path.replaceAll("", "");
    appName = path;

    cp = cp.replaceAll("", "");

    // Non-numeric sizes such as "512m" throw NumberFormatException before super.initialize runs.
    int initialHeapSize = Integer.parseInt(initalSizeStr);
    int maxHeapSize = Integer.parseInt(maxSizeStr);

    // Base initialization runs only after both sizes parse, and before the dialog is built.
    super.initialize(args);
    JvmOptionsDialog dlg = new JvmOptionsDialog(null, path, cp, initialHeapSize, maxHeapSize);
    WindowUtils.centerOnScreen(dlg);
    dlg.showDialog();
  }

static{
// Fills five strings, one per loop pass in order 0 to 4, using the same position-keyed XOR pass,
// and breaks after index 4.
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
case 0:yield 108;
case 1:yield 37;
case 2:yield 14;
case 3:yield 36;
default:yield 121;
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
