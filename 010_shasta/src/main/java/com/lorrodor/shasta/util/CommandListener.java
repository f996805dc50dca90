/*
 * Thread that serves a line-based command protocol on a loopback-only server socket, so a local
 * process can drive the running application. Connections are handled one at a time. Each line is
 * trimmed, split at its first space into a command and an optional argument, logged, and matched
 * against decoded command names. Recognized commands do no UI work on this thread; each queues a
 * small Runnable through SwingUtilities.invokeLater so it runs on the Swing event thread. One
 * command ends both the connection and the listener, and a nonzero LogConfig.haltFlag also stops
 * it after the current line or connection.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class CommandListener extends Thread {

    /**
     * The thread takes its name from the decoded string table; port is the loopback port bound
     * when run starts.
     */
    public CommandListener(int port) {
        super(strings[11]);
        this.port = port;
    }

    @Override
    public void run() {
        ServerSocket socket = null;
        try {
            // Binding to the loopback address with a backlog of 50 admits only processes on this
            // machine. A bind failure lands in the outer IOException handler and the thread ends.
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            boolean done = false;
            while (!done) {
                // accept blocks until a client connects, and the next client is accepted only
                // after this one's input ends or fails.
                Socket con = socket.accept();
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    do {
                        String commandString = br.readLine();
                        if (commandString == null) {
                            // A null line means the client closed its side, which ends this
                            // connection but not the listener.
                            break;
                        }
                        commandString = commandString.trim();
                        SingleInstance.getLogger().info(strings[2] + commandString);
                        String command = null;
                        String argument = null;
                        // Only the first space splits: for the trimmed line "X  a b", d is 1,
                        // command is "X" and argument is " a b", keeping the extra leading space
                        // and the inner spaces.
                        int d = commandString.indexOf(' ');
                        if (d == -1) {
                            command = commandString;
                        } else {
                            command = commandString.substring(0, d);
                            argument = commandString.substring(d + 1, commandString.length());
                        }
                        SingleInstance.getLogger().info(strings[6] + command
                                + strings[9] + argument);
                        // The command matching strings[1] sets done so the outer accept loop also
                        // ends, and it breaks out before any dispatch.
                        if (command.equals(strings[1])) {
                            done = true;
                            break;
                        }
                        if (command.equals(strings[4])) {
                            showMainWindow();
                        } else if (command.equals(strings[7])) {
                            triggerSaveAction();
                        } else if (command.equals(strings[10])) {
                            // The open-path command without an argument is ignored without any
                            // message.
                            if (argument != null) {
                                openPath(argument);
                            }
                        } else if (command.equals(strings[3])) {
                            // accepted, but does nothing
                        } else if (command.equals(strings[8])) {
                            triggerExitAction();
                        }
                        if (LogConfig.haltFlag != 0) {
                            break;
                        }
                    } while (true);
                } catch (Exception e) {
                    // A failure while reading or dispatching is logged and drops only this client;
                    // the listener then returns to accept.
                    SingleInstance.getLogger().error(strings[5], e);
                } finally {
                    try {
                        if (br != null) {
                            // Closing the reader closes the socket's input stream, and that also
                            // closes the client socket.
                            br.close();
                        }
                    } catch (Exception e) {
                    }
                }
                if (LogConfig.haltFlag != 0) {
                    break;
                }
            }
        } catch (IOException e) {
            // Reached when binding fails or accept throws; the server socket is then closed and
            // the listener stops for good.
            e.printStackTrace();
            SingleInstance.getLogger().error(strings[0], e);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each trigger method only queues work on the Swing event thread and returns at once, so a
     * slow UI action never holds up reading the next command.
     */
    private void showMainWindow() {
        SwingUtilities.invokeLater(new ViewletShowTask(this));
    }

    private void openPath(String path) {
        SwingUtilities.invokeLater(new OpenFileTask(path));
    }

    private void triggerSaveAction() {
        SwingUtilities.invokeLater(new ActionTask(this));
    }

    private void triggerExitAction() {
        SwingUtilities.invokeLater(new ButtonActionTask(this));
    }

    private int port;

    /**
     * Twelve decoded entries used as command names, log message parts and error messages, with the
     * thread name at index 11.
     */
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[12];
        int state = -1;
        String encoded = "";
        String[] target = decoded;
        int index = 0;
        // Each pass XORs the pending text with a key that cycles every five characters and stores
        // it at index. State -1 fills index 0, and each later state n fills index n+1 until state
        // 10 fills index 11 and leaves the loop. The order of the case labels does not change this
        // sequence.
        loop:
        do {
            int current = state;
            char[] cs = encoded.toCharArray();
            for (int k = 0; k < cs.length; k++) {
                int position = k % 5;
                int key = (position == 4) ? 64 : ((position == 3) ? 25 : ((position == 2) ? 86 : ((position == 1) ? 33 : 32)));
                cs[k] = (char) (cs[k] ^ key);
            }
            String value = new String(cs).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    break;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    break;
                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    break;
                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    break;
                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    break;
                case 5:
                    target[index] = value;
                    target = decoded;
                    index = 7;
                    encoded = "";
                    state = 6;
                    break;
                case 6:
                    target[index] = value;
                    target = decoded;
                    index = 8;
                    encoded = "";
                    state = 7;
                    break;
                case 7:
                    target[index] = value;
                    target = decoded;
                    index = 9;
                    encoded = "";
                    state = 8;
                    break;
                case 8:
                    target[index] = value;
                    target = decoded;
                    index = 10;
                    encoded = "";
                    state = 9;
                    break;
                case 9:
                    target[index] = value;
                    target = decoded;
                    index = 11;
                    encoded = "";
                    state = 10;
                    break;
                case 10:
                    target[index] = value;
                    break loop;
            }
        } while (true);
        strings = decoded;
    }
}
