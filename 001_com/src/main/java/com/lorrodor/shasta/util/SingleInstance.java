/*
 * Keeps a single running copy of the application by talking to a socket on a configured port.
 * handleArguments pings that port: if nothing answers, it starts a CommandListener there; if a
 * copy answers, it forwards an open-file or focus command and tells the caller to stop. The
 * singleton registers itself as an application listener, and any event it receives sends the
 * shutdown command, but only when this process started the listener. The command strings and the
 * keys in lookupKeys are built once in the static block.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.CodeEvent;

public final class SingleInstance implements AppListener
{
    private static final Logger logger;
    private static SingleInstance instance = null;
    private static final String focusCommand;
    private static final String pingCommand;
    private static final String openFileCommand;
    private static final String shutdownCommand;
    private static final String extraCommand;
    private static final String spareCommand;
    private CommandListener serverThread;
    private File selectedFile;
    /**
     * By use: 0 is the boolean preference and 1 the application property read by isEnabled, 2 is
     * the port preference, and 3 is the host that sendCommand connects to.
     */
    private static final String[] lookupKeys;

    /**
     * Creates the instance on first call; the constructor registers it as an application listener.
     */
    public static SingleInstance getInstance()
    {
        if (instance == null)
        {
            instance = new SingleInstance();
        }

        return instance;
    }

    private SingleInstance()
    {
        BaseApplication.getInstance().addListener(this);
    }

    public void onAppEvent(final CodeEvent e)
    {
        this.sendShutdown();
    }

    /**
     * Returns true when this process should go on starting, and false once its request has been
     * handed to a running copy. Only the last argument is considered, and it becomes selectedFile
     * only if it is an existing regular file whose extension equals getExtension2() ignoring case.
     * When the feature is disabled the result is always true.
     */
    public boolean handleArguments(final String[] args)
    {
        this.selectedFile = null;

        if (args.length > 0)
        {
            final String fileName = args[args.length - 1];
            final File file = new File(fileName);

            if (file.exists() && file.isFile())
            {
                final String extension = FileUtils.getFileExtension(file);

                if (extension != null && extension.compareToIgnoreCase(MainApplication.getApplication().getViewletProjectDocumentType().getExtension2()) == 0)
                {
                    this.selectedFile = file;
                }
            }
        }

        if (this.isEnabled())
        {
            final boolean hasOpenInstance = this.ping();

            // The listener is started only when no copy answered the ping, and at most once per
            // instance, since serverThread is then set.
            if (!hasOpenInstance && this.serverThread == null)
            {
                this.serverThread = new CommandListener(this.getPort());
                this.serverThread.start();
            }

            if (hasOpenInstance)
            {
                if (this.selectedFile != null)
                {
                    this.sendCommand(SingleInstance.openFileCommand, this.selectedFile.getAbsolutePath());
                    return false;
                }

                this.sendCommand(SingleInstance.focusCommand);
                return false;
            }
        }

        return true;
    }

    public File getSelectedFile()
    {
        return this.selectedFile;
    }

    public void openSelectedFile()
    {
        openInViewer(this.selectedFile);
    }

    static void openInViewer(final File file)
    {
        if (file != null)
        {
            DocumentManager.getInstance().openFile(file);
        }
    }

    public boolean ping()
    {
        return this.sendCommand(SingleInstance.pingCommand);
    }

    public boolean sendCommand(final String cmd)
    {
        return this.sendCommand(cmd, null);
    }

    /**
     * Sends cmd, followed by args after one space, as a single line, then closes the socket. The
     * result is false only if connecting or writing threw. No reply is read, and a null cmd sends
     * nothing yet still reports true.
     */
    public boolean sendCommand(final String cmd, final String args)
    {
        boolean success = true;
        Socket socket = null;

        if (cmd != null)
        {
            String request = cmd;

            if (args != null)
            {
                request = request + " " + args;
            }

            try
            {
                socket = new Socket(SingleInstance.lookupKeys[3], this.getPort());
                final PrintWriter p = new PrintWriter(socket.getOutputStream(), true);
                // Autoflush on println pushes the line out before the socket closes. PrintWriter
                // never throws IOException itself, so a failure here mostly shows up when the
                // Socket is created.
                p.println(request);
            }
            catch (final Exception e)
            {
                success = false;
            }
            finally
            {
                try
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (final Exception x)
                {
                }
            }
        }

        return success;
    }

    /**
     * Only the process that started the listener sends shutdown, so a copy that forwarded its
     * request and stopped never does.
     */
    public void sendShutdown()
    {
        if (this.serverThread != null)
        {
            this.sendCommand(SingleInstance.shutdownCommand);
        }
    }

    /**
     * Port read from preferences, 1212 when unset.
     */
    public int getPort()
    {
        return PreferenceStore.getInstance().getIntOrDefault(SingleInstance.lookupKeys[2], 1212);
    }

    /**
     * False unless the application property is true, which defaults to false; after that the
     * preference decides, defaulting to true.
     */
    public boolean isEnabled()
    {
        final boolean isRuntime = BaseApplication.getInstance().getBooleanPropertyOrDefault(SingleInstance.lookupKeys[1], false);
        return !isRuntime ? false : PreferenceStore.getInstance().getBooleanOrDefault(SingleInstance.lookupKeys[0], true);
    }

    static Logger getLogger()
    {
        return SingleInstance.logger;
    }

    /**
     * Flips a string of exactly one character with 0x51; a string of any other length is returned
     * unchanged as a char array.
     */
    private static char[] xorChars(final String str)
    {
        final char[] chars = str.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x51;
        }

        return chars;
    }

    // Decodes characters masked with a repeating five-value XOR key
    private static String decodeString(final char[] chars)
    {
        final int length = chars.length;

        // The key is picked by index modulo 5; for example, index 6 uses the case 1 key.
        for (int i = 0; i < length; ++i)
        {
            final char value = chars[i];
            byte key;

            switch (i % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 81;
            }

            chars[i] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Runs once when the class loads, so every constant is ready before getInstance or any command
     * method can run.
     */
    static
    {
        logger = LoggerFactory.getLogger(decodeString(xorChars("")));

        pingCommand = decodeString(xorChars(""));
        shutdownCommand = decodeString(xorChars(""));
        spareCommand = decodeString(xorChars(""));
        extraCommand = decodeString(xorChars(""));
        focusCommand = decodeString(xorChars(""));
        openFileCommand = decodeString(xorChars(""));

        lookupKeys = new String[]
        {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
        };
    }
}
