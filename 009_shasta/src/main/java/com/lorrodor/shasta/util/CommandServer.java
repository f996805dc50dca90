/*
 * Listens on a loopback TCP port for text commands and turns each one into a task queued with
 * SwingUtilities.invokeLater, so the network thread never touches the GUI itself. run accepts one
 * connection at a time and reads it line by line. It splits each line into a command word and an
 * optional parameter, then compares the word with entries of stringTable, which the static block
 * fills before any instance exists. One command sets done, which ends the accept loop once the
 * current connection has been closed.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class CommandServer extends Thread {
    private int port;
    public CommandServer(int port){
        // The static initializer has already filled stringTable by the time any constructor runs,
        // so index 11 is available for the thread name.
        super(stringTable[11]);
        this.port = port;
    }

    @Override
    public void run(){
        // The flag is read once, so a later change has no effect on this thread; when it is
        // nonzero the accept loop leaves after the first connection without reading it.
        int debugMode = XmlUtils.debugFlag;
        ServerSocket serverSocket = null;
        try{
            // Backlog 50, bound to the loopback address so only connections from the same machine
            // reach accept.
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            boolean done = false;
            while(!done){
                // accept blocks, and connections are served one after another on this thread, so a
                // client that keeps its connection open holds off every other client.
                Socket commandSocket = serverSocket.accept();
                if(debugMode != 0) break;
                BufferedReader in = null;
                try{
                    in = new BufferedReader(new InputStreamReader(commandSocket.getInputStream()));
                    // one command per line, optionally followed by a space and a parameter
                    do{
                        // readLine returns null once the client closes its end, which ends this
                        // connection's loop.
                        String command = in.readLine();
                        if(command == null && debugMode == 0) break;
                        command = command.trim();
                        ViewletLauncher.getLog().info(stringTable[8]+command);

                        String parameter = null;
                        // Worked example: after trim, "ab  c" gives firstSpace 2, command "ab" and
                        // parameter " c"; the parameter keeps every character after the first
                        // space, including further spaces.
                        int firstSpace = command.indexOf(' ');
                        if(firstSpace != -1){
                            parameter = command.substring(firstSpace + 1, command.length());
                            command = command.substring(0,firstSpace);
                        }
                        ViewletLauncher.getLog().info(stringTable[6]+command+stringTable[3]+parameter);
                        if(command.equals(stringTable[5])){
                            // done stops only the outer loop; the break first leaves this
                            // connection, and the finally closes the reader before the loop
                            // condition is checked.
                            done = true;
                            if(debugMode == 0) break;
                        }
                        if(command.equals(stringTable[4])){
                            showWindow();
                            // continue inside a do-while jumps to the while condition, so with the
                            // flag zero, reading resumes with the next line.
                            if(debugMode == 0) continue;
                        }
                        if(command.equals(stringTable[10])){
                            hideWindow();
                            if(debugMode == 0) continue;
                        }
                        if(command.equals(stringTable[2])){
                            // A command that needs a parameter but arrives without one is skipped
                            // without any error.
                            if(parameter == null) continue;
                            openFile(parameter);
                            if(debugMode == 0) continue;
                        }
                        if(command.equals(stringTable[0]) && debugMode == 0) continue;
                        if(command.equals(stringTable[1])){
                            closeApp();
                        }
                    }while(debugMode == 0);
                }catch(Exception e){
                    // Any failure, including a runtime exception while handling a line, is logged
                    // and ends only this connection; the server then waits for the next one.
                    ViewletLauncher.getLog().error(stringTable[9], e);
                }finally{
                    try{
                        // Closing the reader closes the socket's input stream, which also closes
                        // the socket itself.
                        if(in != null) in.close();
                    }catch(Exception ee){};
                };
                if(debugMode != 0) break;
            }
        }catch(IOException e){
            // An IOException from binding or accepting ends the thread, and the finally then
            // releases the port.
            e.printStackTrace();
            ViewletLauncher.getLog().error(stringTable[7], e);
        }finally{
            try{
                if(serverSocket != null) serverSocket.close();
            }catch(Exception ee){};
        }
    }

    /**
     * Each helper here builds a task and queues it on the event dispatch thread, then returns at
     * once, so the command loop can read the next line without waiting.
     */
    private void showWindow(){
        FrameShowTask fst = new FrameShowTask(this);
        SwingUtilities.invokeLater(fst);
    }

    private void openFile(String parameter){
        FileOpenTask fot = new FileOpenTask(parameter);
        SwingUtilities.invokeLater(fot);
    }

    private void hideWindow(){
        DeferredActionRunner dar = new DeferredActionRunner(this);
        SwingUtilities.invokeLater(dar);
    }

    private void closeApp(){
        ToolbarActionRunner tar = new ToolbarActionRunner(this);
        SwingUtilities.invokeLater(tar);
    }
    /**
     * Filled once by the static block below; run and the constructor use indices 0 to 11.
     */
    private static String[] stringTable;
    static {
        String[] stringTableTemporary = new String[12];
        stringTableTemporary[0] = xorDecode("".toCharArray());
        stringTableTemporary[1] = xorDecode("".toCharArray());
        stringTableTemporary[2] = xorDecode("".toCharArray());
        stringTableTemporary[3] = xorDecode("".toCharArray());
        stringTableTemporary[4] = xorDecode("".toCharArray());
        stringTableTemporary[5] = xorDecode("".toCharArray());
        stringTableTemporary[6] = xorDecode("".toCharArray());
        stringTableTemporary[7] = xorDecode("".toCharArray());
        stringTableTemporary[8] = xorDecode("".toCharArray());
        stringTableTemporary[9] = xorDecode("".toCharArray());
        stringTableTemporary[10] = xorDecode("".toCharArray());
        stringTableTemporary[11] = xorDecode("".toCharArray());
        stringTable = stringTableTemporary;
    }
    // xors each character with a five-value repeating key
    private static String xorDecode(char[] c){
        // Example: the character at index 7 has keypos 2 and is xored with 9; the array passed in
        // is changed in place.
        for(int i=0, z=c.length; i<z; i++){
            int keypos = i % 5;
            int keyval = keypos == 0 ? 61 : keypos == 1 ? 54 : keypos == 2 ? 9 : keypos == 3 ? 8 : 7;
            c[i] = (char)((int)c[i] ^ keyval);
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(c).intern();
    }
}
