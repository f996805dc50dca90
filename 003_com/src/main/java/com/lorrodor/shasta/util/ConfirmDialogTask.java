/*
 * Shows a yes/no confirmation that names a file and keeps the chosen option for the caller; it is
 * meant to be run as a Runnable. The static initializer looks up the two message parts and the
 * title once through QResourceManager. The caller sets the file, runs the task, then reads
 * getResult.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

class ConfirmDialogTask implements Runnable {

private File file;
private int result;

private static String messageStart;
private static String messageEnd;
private static String dialogTitle;
static {
QResourceManager resourceManager = QResourceManager.getInstance();

String encoded="";
int state=-1;
// Three passes: state -1 loads messageStart, state 0 loads messageEnd, and state 1 loads
// dialogTitle and leaves through break decode.
decode:
while(true) {
  char[] chars=encoded.toCharArray();
  int n=chars.length;
  for(int i=0; i<n; i++) {
  switch(i%5) {
    case 0:
     chars[i]^=85;
     break;
    case 1:
      chars[i]^=15;
      break;
    case 2:
       chars[i]^=65;
       break;
    case 3:
        chars[i]^=2;
        break;
    default:
         chars[i]^=56;
        break;
  }
  }
  String key  = new String(chars).intern();

  switch(state) {
    case 0:
      messageEnd=resourceManager.getString(key);
      state=1;
      encoded="";
      resourceManager = QResourceManager.getInstance();
      break;
    case 1:
      dialogTitle=resourceManager.getString(key);
      break decode;
    default:
       messageStart=resourceManager.getString(key);
        state=0;
        encoded="";
        resourceManager = QResourceManager.getInstance();
        continue;
  }
}
}



public ConfirmDialogTask() {
}



public void setFile(File p_file) {
file = p_file;
} 



/**
 * setFile must have been called first, because file.getName() is read here; the stored result is
 * JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION.
 */
public void run() {
result = JOptionPane.showConfirmDialog(
                       Application.getInstance().getFrame(),
                       messageStart + file.getName() + "\n" + messageEnd,
                                 dialogTitle, 
                     JOptionPane.YES_NO_OPTION);
}



public int getResult() {
return result;
}



}
