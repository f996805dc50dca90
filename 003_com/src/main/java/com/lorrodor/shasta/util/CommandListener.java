/*
 * Runs a background thread that accepts connections on a server socket bound to the loopback
 * address and reads text lines from each connection, one connection at a time. Each line is
 * trimmed and split at its first space into a command word and an optional argument string. The
 * line is logged through SingleInstanceManager's logger and compared with entries of the strings
 * table. Matching commands are handed to the Swing event thread through invokeLater as window,
 * open-document or refresh tasks, so no UI work runs on the listener thread. The command in
 * strings[5] ends the accept loop once its connection closes, and the server socket is closed on
 * every way out of run.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class  CommandListener extends Thread {

private int port;

private static String [] strings;
static {
// The loop below fills the twelve slots in a fixed order: slot 0 on the first pass (state -1),
// then slots 1 to 11 as state counts from 0 to 10.
strings=new String[12];

String encoded="";
int state=-1;
while(true) {
  String decoded = encoded;
  char [] chars=decoded.toCharArray();
  int n=chars.length;
  // Each char is XORed with a key chosen by its position modulo 5, cycling 76, 5, 44, 85, 60; for
  // example index 7 gives 7 % 5 = 2 and is XORed with 44.
  for(int i=0; i<n; i++) {
  switch(i%5) {
    case 0:
     chars[i]^=76;
     break;
    case 1:
      chars[i]^=5;
      break;
    case 2:
       chars[i]^=44;
       break;
    case 3:
        chars[i]^=85;
        break;
    default:
         chars[i]^=60;
        break;
  }
  }
  decoded = new String(chars).intern();

  switch(state) {
    case 0:
      strings[1]=decoded;
      state=1;
      encoded="";
      continue;
    case 1:
      strings[2]=decoded;
      state=2;
      encoded="";
      continue;
    case 2:
       strings[3]=decoded;
       state=3;
       encoded="";
       continue;
    case 3:
        strings[4]=decoded;
        state=4;
        encoded="";
        continue;
    case 4:
         strings[5]=decoded;
         state=5;
         encoded="";
       continue;
    case 5:
        strings[6]=decoded;
        state=6;
        encoded="";
        continue;
    case 6:
         strings[7]=decoded;
         state=7;
         encoded="";
        continue;
    case 7:
         strings[8]=decoded;
         state=8;
         encoded="";
        continue;
    case 8:
        strings[9]=decoded;
        state=9;
        encoded="";
        continue;
    case 9:
        strings[10]=decoded;
        state=10;
        encoded="";
        continue;
    case 10:
         // State 10 fills the last slot and leaves the switch without continue, so the break that
         // follows ends the loop.
         strings[11]=decoded;
        break;
    default:
       strings[0]=decoded;
        state=0;
        encoded="";
        continue;

  }
  break;
}


}



public CommandListener(int p_port) {
// The thread name comes from strings[0], so the static table must be filled before any instance is
// built, which class initialization guarantees.
super(strings[0]);
port = p_port;
}


public void run() {
ServerSocket servSock = null;
boolean connected=false;

try {
  // The backlog is 50 and the socket is bound to loopback, so only the same machine can connect;
  // an IOException here, such as the port being taken, goes to the outer catch and ends the
  // thread.
  servSock = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  while (!connected) {
    // accept blocks until a client connects; each connection is read until the client closes it or
    // a stop command arrives before the next one is accepted.
    Socket socket = servSock.accept();

    BufferedReader messageReader = null;
    if(DebugLog.flag!=0) return;

    try {
      messageReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
   do {
      String message = messageReader.readLine();
      // A null line means the client closed its side; SingleInstanceManager sends one line per
      // connection, so this normally ends the inner loop after one command.
      if((message == null)&&(DebugLog.flag==0)) break;
          //eof
      if(message != null) {
      message = message.trim();
      SingleInstanceManager.getLogger().info(strings[3]+message);
      }

      String command = null;
      String args = null;
      // Splitting at the first space keeps spaces in the argument: "X a b.txt" gives command "X"
      // and args "a b.txt".
      int pos = message.indexOf(' ');

      if (pos == -1) {
        command = message;
      } else {
        command = message.substring(0, pos);
        args = message.substring(pos+1, message.length());
      }

	  SingleInstanceManager.getLogger().info(strings[8] + command + strings[6] + args);

	  // Setting connected stops the outer accept loop after this connection's reader is closed.
	  if(command.equals(strings[5])) {
         // close listener 
	     connected = true;
		 if(DebugLog.flag==0) break;
      }

	  if(command.equals(strings[4])){
        bringWindowToFront();
        if(DebugLog.flag==0) continue;
	  }

	  if(command.equals(strings[1])){
        restoreWindow();
        if(DebugLog.flag==0) continue;
	  }

	  if(command.equals(strings[2])) {
	    // A document command that has no argument is skipped rather than opened.
	    if(args == null) continue;
        openDocument(args);
        if(DebugLog.flag==0) continue;
	  }	  

	  if (command.equals(strings[9])) {
	  // no action for this command
   	  continue;
    }

    if (command.equals(strings[11])) {
      refreshView();
      continue;
    }

	} while (DebugLog.flag==0);
  }catch(Exception e) {
    // Errors from one connection are logged and the loop goes back to accept, so one bad client
    // does not stop the listener.
    SingleInstanceManager.getLogger().error(strings[10], e);
  } 
  finally {
    try { 
      if(messageReader != null) 
      messageReader.close();
    } catch(Exception ie){}  
  }
  if(DebugLog.flag!=0) break;
}
} catch(IOException ioe) {
    ioe.printStackTrace();
    SingleInstanceManager.getLogger().error(strings[7], ioe);
}
finally {
  try { 
    if(servSock != null) 
    servSock.close();
  } catch(Exception ie){}  
}
}



/**
 * Each helper only queues a task on the Swing event thread and returns at once; the task runs
 * later, after the current line has been handled.
 */
private void bringWindowToFront() {
SwingUtilities.invokeLater(
            new ViewletShowTask(this));
}



private void openDocument(String file) {
SwingUtilities.invokeLater(
            new OpenDocumentTask(file));
}



private void restoreWindow() {
SwingUtilities.invokeLater(
            new ActionTask(this));
}



private void refreshView() {
SwingUtilities.invokeLater(
            new RefreshViewTask(this));
}



}
