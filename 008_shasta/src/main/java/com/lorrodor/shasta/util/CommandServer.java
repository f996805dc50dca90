/*
 * Runs a background thread that listens on a loopback TCP socket and turns each text line a client
 * sends into a window or application action. Each line is trimmed and split at the first space
 * into a command word and an optional parameter. The command word is compared with entries of the
 * strings table. UI commands post a task through invokeLater, so the socket thread never touches
 * Swing directly. Clients are served one at a time, and one command ends the accept loop.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class CommandServer extends Thread
{

    private int port;

    public CommandServer(int port)
    {
        // The strings table is static and filled at class initialization, before any constructor
        // runs, even though it is declared further down.
        super(strings[11]);
        this.port = port;
    }

    public void run()
    {
        ServerSocket server = null;
        try
        {
            // Backlog of 50, bound to the loopback address that getByName(null) returns, so only
            // local processes can connect; a port in use ends the thread via the IOException
            // handler.
            server = new ServerSocket(port, 50, InetAddress.getByName(null));
            boolean exitRequested = false;
            while (!exitRequested)
            {
                Socket client = server.accept();
                BufferedReader in = null;
                String line = null;
                try
                {
                    in = new BufferedReader(new InputStreamReader(client.getInputStream()));

                    while ((line = in.readLine()) != null)
                    {
                        line = line.trim();
                        AppLog.getLogger().info(strings[10] + line);
                        String command = null;
                        String commandParam = null;
                        // Example: "  A  b c " trims to "A  b c", index is 1, command is "A" and
                        // commandParam is " b c" with its leading space kept; an empty line gives
                        // command "" and a null parameter.
                        int index = line.indexOf(' ');
                        if (index == -1)
                        {
                            command = line;
                        }
                        else
                        {
                            command = line.substring(0, index);
                            commandParam = line.substring(index + 1, line.length());
                        }

                        AppLog.getLogger().info(strings[9] + command + strings[8] + commandParam);

                        // Leaves the read loop and stops accepting clients; the finally block then
                        // closes the server socket, but the application is not asked to exit here.
                        if (command.equals(strings[4]))
                        {
                            exitRequested = true;
                            break;
                        }
                        if (command.equals(strings[3]))
                        {
                            showWindow();
                            continue;
                        }
                        if (command.equals(strings[7]))
                        {
                            hideWindow();
                            continue;
                        }
                        if (command.equals(strings[6]))
                        {
                            // A bare command word is ignored rather than passing null to openPage.
                            if (commandParam == null)
                            {
                                continue;
                            }
                            openPage(commandParam);
                            continue;
                        }
                        if (command.equals(strings[0]))
                        {
                            // do nothing
                        }
                        else if (command.equals(strings[1]))
                        {
                            exitApp();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Errors from one client are logged and the loop returns to accept, so a bad
                    // connection does not stop the listener.
                    AppLog.getLogger().error(strings[2], e);
                }
                finally
                {
                    try
                    {
                        if (in != null)
                        {
                            // Closing the reader closes the socket's input stream, which by the
                            // Socket contract also closes the socket.
                            in.close();
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            AppLog.getLogger().error(strings[5], e);
        }
        finally
        {
            try
            {
                if (server != null)
                {
                    server.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    private void showWindow()
    {
        // run that always on EDT
        SwingUtilities.invokeLater(new ShowWindowTask(this));
    }

    private void openPage(String page)
    {
        // run that always on EDT
        SwingUtilities.invokeLater(new OpenFileTask(page));
    }

    private void hideWindow()
    {
        // run that always on EDT
        SwingUtilities.invokeLater(new HideWindowTask(this));
    }

    private void exitApp()
    {
        // run that always on EDT
        SwingUtilities.invokeLater(new ExitTask(this));
    }

    private static final String strings[] = new String[] {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-masked
    private static String decode(String s)
    {
        // XOR with the same position-based key is its own inverse, so one routine both masks and
        // unmasks, and the key sequence repeats every five characters.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 116;
                    break;
                case 1:
                    k = 48;
                    break;
                case 2:
                    k = 32;
                    break;
                case 3:
                    k = 12;
                    break;
                default:
                    k = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
