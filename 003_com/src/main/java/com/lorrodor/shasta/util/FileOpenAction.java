/*
 * Lets the user pick one or more files in a ProjectFileChooser and loads them through an
 * ImageLoader. openFiles shows the chooser modally over the main frame and queues a LoadFilesTask
 * on the Swing event thread to start the loader. It then shows a modal progress dialog and returns
 * the loader's results. The static initializer fetches the titles and a viewlet name from
 * QResourceManager, with keys built by the two XOR helpers at the bottom.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.chooser.ProjectFileChooser;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileOpenAction {

private ProjectFileChooser chooser;
private Dimension preferredSize = new Dimension(1024,768);

/**
 * The logger name is built by the same helpers that build the resource keys.
 */
private static Logger logger = DebugLog.getLogger(xorString(xorChars("")));
private static String chooserTitle;
private static String viewletName;
private static String statusTitle;


static {
QResourceManager resourceManager = QResourceManager.getInstance();

String encoded="";
int state=-1;
decode:
while(true) {
  // Three passes: state -1 sets chooserTitle; state 0 sets viewletName and falls to the step
  // below, which moves to state 1; state 1 sets statusTitle and ends the loop.
  String key = xorString(xorChars(encoded));
  switch(state) {
    case 0:
      viewletName = resourceManager.getString(key);
      break;
    case 1:
      statusTitle =  resourceManager.getString(key);
      break decode;
  default:
      chooserTitle =  resourceManager.getString(key);
      state = 0;
      encoded = "";
      resourceManager = QResourceManager.getInstance();
      continue;

  }
  state = 1;
  encoded = "";
  resourceManager = QResourceManager.getInstance();
}
}


public FileOpenAction() {
super();
}

public Dimension getPreferredSize() {
return preferredSize;
}

public void setPreferredSize(Dimension p_preferredSize) {
preferredSize = p_preferredSize;
}

public Collection openFiles() {
// The chooser is created once, so later calls reuse the same chooser and its settings.
if (chooser == null) {
  chooser = new ProjectFileChooser(chooserTitle);
  chooser.setMultiSelectionEnabled(true);
  chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
  }

  int returnVal = chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame());

  // Returns null when the dialog is cancelled or closed, and also when no file array comes back.
  if (returnVal != JFileChooser.APPROVE_OPTION)
  return null;

File[] files = chooser.getSelectedFiles();
if (files == null)
  return null;

ImageLoader cfg = new ImageLoader(files, preferredSize);
// The load task is queued before the progress dialog is shown, and the results are read only after
// showModal returns.
SwingUtilities.invokeLater(new LoadFilesTask(this, cfg));

ProgressDialog pd = new ProgressDialog(
                      Application.getInstance().getFrame(),
                                  statusTitle);
pd.showModal();
  return cfg.getResults();
}

static String getViewletName() {
return viewletName;
}

static Logger getLogger() {
return logger;
}


private static char[] xorChars(String text) {
char[] chars=text.toCharArray();
// Only one-character keys get this extra XOR, which combines with the position-0 key in xorString:
// 0x2d ^ 62 = 19 in total for that character.
if (chars.length == 1){
  // single-character strings get an extra XOR on their only character
  chars[0] ^=0x2d;
 }
 return chars;
}


private static String xorString(char[] chars) {
int n=chars.length;
char[] decoded=chars;

// XORs in place with keys cycling 62, 42, 93, 79, 45 by position modulo 5, then interns the
// result.
for(int i=0; i<n; i++) {
  switch(i%5) {
  case 0:
   decoded[i]^=62;
   break;
  case 1:
    decoded[i]^=42;
    break;
  case 2:
     decoded[i]^=93;
     break;
  case 3:
      decoded[i]^=79;
      break;
  default:
       decoded[i]^=45;
      break;
}
}

return(new String(decoded).intern());
}

}
