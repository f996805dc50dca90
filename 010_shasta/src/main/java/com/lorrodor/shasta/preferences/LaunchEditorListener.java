/*
 * Launches an external editor or shows the JVM options dialog when the action fires. The external
 * program is tried only on IRIX and only when its directory under the home directory exists. It
 * receives the app name, the preferences file path and the owner panel's heap sizes. On success
 * the method returns; on failure it logs, then returns unless the preferences debug mode is set.
 * Otherwise the JVM options dialog is opened, parented to the panel's window.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

class LaunchEditorListener implements ActionListener {
  /**
   * Panel that supplies the heap sizes and, through its window ancestor, the dialog parent.
   */
  final MemoryPanel owner;
  private static final String[] strings;
/**
   * Constructor
   */
  LaunchEditorListener(final MemoryPanel owner) {
    this.owner = owner;
  }

  /**
   * Launches the external JVM options editor if available, otherwise shows the JVM options dialog.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    File installDir = new File(QSystemUtilities.getHomeDir(), strings[0]);

    String appName = Application.getInstance().getAppName();

    if (QSystemUtilities.isIrix() && installDir.exists()) {
      try {
        LineListFile lineListFile = new LineListFile();
        QSystemUtilities.launchApplication(installDir.getAbsolutePath(),
                                           appName + strings[1] +
                  lineListFile.getFile().getAbsolutePath() + strings[1] +
                  MemoryPanel.initialHeapOf(owner) + " " + MemoryPanel.maxHeapOf(owner));
        return;
      }
      catch (Exception e2) {
        MemoryPanel.getLogger().error(strings[2] + installDir.getAbsolutePath(), e2);
        if(!com.lorrodor.shasta.preferences.Preferences.debugMode) return;
      }
    }

    // The cast requires the panel to sit inside a Dialog window.
    Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(owner);
    // A null config path makes the dialog use the default preferences file.
    JvmOptionsDialog dlg = new JvmOptionsDialog(parent, appName,
                                                null,
                                                MemoryPanel.initialHeapOf(owner),
                                                MemoryPanel.maxHeapOf(owner));
    dlg.showDialog();
  }

static{
// Builds three strings, one per loop pass in order 0, 1, 2, each from an XOR pass keyed by
// character position modulo 5, and stops after the third.
String[] decoded=new String[3];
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
case 1:yield 126;
case 2:yield 69;
case 3:yield 96;
default:yield 104;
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
