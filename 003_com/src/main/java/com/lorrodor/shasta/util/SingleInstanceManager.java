/*
 * Keeps a single running copy of the application by talking to a CommandListener over a local
 * socket, on a port read from XmlPreferences. handleArguments picks a file from the command line
 * and probes the port with the check command. If another instance answers, it sends that instance
 * an open command for the file or an activate command and tells the caller to stop; otherwise it
 * starts a CommandListener of its own. The static initializer fills in the command words,
 * preference keys, host name and logger before any of this runs, and CommandListener shares the
 * logger.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationEvent;
import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.diagram.StartPage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.preferences.XmlPreferences;

import org.apache.log4j.Logger;

public class SingleInstanceManager implements ApplicationListener {


private CommandListener commandThread;

private File selectedFile;

private static Logger logger;



private static String [] strings;
static {
strings=new String[4];

String encoded="";
// Starting at state 3 fills the six command fields first (states 3 to 8), then strings[0] to
// strings[3] (state -1, then 0 to 2); state 2 also creates the logger before leaving the loop.
int state=3;
decode:
while(true) {
  String decoded = xorString(xorChars(encoded));
  switch(state) {
    case 0:
      strings[1]=decoded;
      state=1;
      encoded="";
      break;
    case 1:
      strings[2]=decoded;
      state=2;
      encoded="";
      break;
    case 2:
       strings[3]=decoded;
       logger =  DebugLog.getLogger(
             xorString(xorChars("")) );
       break decode;
    case 3:
        focusCommand=decoded;
        state=4;
        encoded="";
        break;
    case 4:
       checkCommand=decoded;
       state=5;
       encoded="";
       break;
    case 5:
        openCommand=decoded;
        state=6;
        encoded="";
        break;
    case 6:
         statusCommand=decoded;
         state=7;
         encoded="";
       break;
    case 7:
        activateCommand=decoded;
        state=8;
        encoded="";
        break;
    case 8:
        shutdownCommand=decoded;
        state=-1;
        encoded="";
        continue;
    default:
       strings[0]=decoded;
        state=0;
        encoded="";
        continue;

  }
}
}



private static SingleInstanceManager impl = null;
/**
 * These fields have no initializers, so the values the static block sets stay; adding "= null"
 * here would clear them, because initializers run in textual order after that block.
 */
private static String activateCommand;
private static String checkCommand;
private static String openCommand;
private static String focusCommand;
private static String statusCommand;
private static String shutdownCommand;


/**
 * Created on the first call; the constructor registers the instance as an application listener.
 */
public static SingleInstanceManager getInstance() {
if(impl == null)
    impl = new SingleInstanceManager();
return impl;
}



private SingleInstanceManager() {
Application.getInstance().addListener(this);
}



@Override
public void onEvent(ApplicationEvent evt) {
// Every application event sends a focus command to this process's own listener, and only when this
// process has started one.
sendFocusCommand();
}



public boolean handleArguments(String[] args) {
  selectedFile = null;
  if (args.length > 0) {
      // Only the last argument is considered, and it is kept only if it is an existing regular
      // file whose extension matches, ignoring case, that of the start page or the viewlet project
      // document type.
      String fileName = args[args.length - 1];
      File file = new File(fileName);

      if(file.exists() && file.isFile()) {
          String extension = FileUtils.getFileExtension(file);
          if((extension != null) && (extension.compareToIgnoreCase(StartPage.instance.getExtension()) == 0)) {
          selectedFile = file;
          } else
          if((extension != null) && (extension.compareToIgnoreCase(MainApplication.getInstance().getViewletProjectDocumentType().getExtension()) == 0)) {
          selectedFile = file;
          }
      }
  }

  if (! isSingleInstanceEnabled()) {
   return true;
  }
  // A successful connection on the port counts as another instance running; a refused connection
  // means this process starts its own listener.
  boolean alreadyRunning = notifyExistingInstance(); 
  if((!alreadyRunning)&&(commandThread == null)) {
  commandThread = new CommandListener(getPort());
  commandThread.start();
  }
  
  if(alreadyRunning) {
  if(selectedFile != null){
  sendCommandWithArg(openCommand,  selectedFile.getAbsolutePath());
  // When DebugLog.flag is zero, the open command is sent without a following activate command.
  if(DebugLog.flag==0) return false;
  }
  sendCommand(activateCommand);
  return false;
  }

// true tells the caller to go on starting up; false means the work was handed to the running
// instance.
return true;
}



public File getSelectedFile() {
return selectedFile;
} 



public void openSelectedFile() { 
openFile(selectedFile);
}



static void openFile(File selectedFile) {
if(selectedFile != null){
   DocumentManager.getInstance().openFile(selectedFile);
  }

}



public boolean notifyExistingInstance() {
return sendCommand(checkCommand);
}



public boolean sendCommand(String command) {
return sendCommandWithArg(command, null);
}


public boolean sendCommandWithArg(String command, String argument) {
boolean success = true;
Socket socket = null;

  if (command != null) {
  String message = command;
  if (argument != null) {
  // For example, command X with argument /a b.txt is sent as "X /a b.txt", and the listener splits
  // it back at the first space.
  message = message + " " + argument;
  }

  try {
	  socket = new Socket(strings[3], getPort());
	  PrintWriter printer = new PrintWriter(socket.getOutputStream(), true);
	  printer.println(message);
  } catch(Exception ex) {
	   // Any failure to connect or write gives false; a null command sends nothing and still
	   // returns true.
	   success = false;
  } finally {
  try { 
  if(socket != null) 
  socket.close();
  } catch(Exception ie){}  
  }
	
  }
 return success;
}


public void sendFocusCommand() {
    if(commandThread != null) {
       sendCommand(focusCommand);
    }
}



public int getPort(){
// The port defaults to 1212 when the preference is unset.
return XmlPreferences.getInstance().getIntOrDefault(strings[0], 1212);
}


public boolean isSingleInstanceEnabled() {
// Both must hold: the application property (default false) must be true, and then the preference
// (default true) must not turn it off.
if(Application.getInstance().getBooleanPropertyOrDefault(strings[2], false)) {
   return XmlPreferences.getInstance().getBooleanOrDefault(strings[1], true);
}   
return false;
}



static Logger getLogger(){
return logger;
}



private static char[] xorChars(String text) {
char[] chars=text.toCharArray();
// A one-character input gets 0x76 here and 67 again in xorString at position 0, so 118 ^ 67 = 53
// in total.
if (chars.length == 1){
  // single-character strings get an extra XOR on their only character
  chars[0] ^=0x76;
 }
 return chars;
}


private static String xorString(char[] chars) {
int n=chars.length;
char[] decoded=chars;

// XORs in place with keys cycling 67, 9, 110, 4, 118 by position modulo 5; the result is interned.
for(int i=0; i<n; i++) {
  switch(i%5) {
  case 0:
   decoded[i]^=67;
   break;
  case 1:
    decoded[i]^=9;
    break;
  case 2:
     decoded[i]^=110;
     break;
  case 3:
      decoded[i]^=4;
      break;
  default:
       decoded[i]^=118;
      break;
}
}

return(new String(decoded).intern());
}



}
