/*
 * Coordinates separate processes of the application over a TCP port. On startup, handleArgs picks
 * a document file from the last argument and probes the port with checkMessage. It then either
 * starts a CommandServer on that port or, when another process answers, sends that process an open
 * request or a quit message. The singleton registers itself with Application, and every mode
 * change sends closeMessage when this process owns the server. The port and the on/off switches
 * come from Settings and Application properties keyed by the strings table.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.witness.eqp.document.QVideoRawDocumentType;
import com.lorrodor.shasta.diagram.PropertyDefaults;
import com.lorrodor.shasta.settings.Settings;

public class ViewletLauncher
implements ChangeListener2 {
    private static final Logger log;
    private static ViewletLauncher instance;
    private static final String quitMessage;
    private static final String checkMessage;
    private static final String openMessage;
    private static final String closeMessage;
    private static final String nameKey;
    private static final String hostKey;
    private CommandServer worker;
    private File target;
    private static String[] strings;

    /**
     * Created lazily on the first call; later calls return the same object, which stays registered
     * as an Application listener.
     */
    public static ViewletLauncher getInstance() {
        if (instance != null) return instance;
        instance = new ViewletLauncher();
        return instance;
    }

    private ViewletLauncher() {
        Application.getInstance().addListener(this);
    }

    @Override
    public void modeChanged(ModeEvent valueEvent) {
        this.notifyWorker();
    }

    /**
     * Returns false only when the feature is enabled and another process accepted the check
     * message. It returns true otherwise, including when this call started the server.
     */
    public boolean handleArgs(String[] stringArray) {
        this.target = null;
        if (stringArray.length > 0) {
            // Only the last argument is considered. It becomes the target only when it is an
            // existing regular file whose extension matches one of the two document types,
            // ignoring case.
            String string = stringArray[stringArray.length - 1];
            File file = new File(string);
            if (file.exists() && file.isFile()) {
                String string2 = FileUtil.getFileExtension(file);
                if (string2 != null && (string2.compareToIgnoreCase(QVideoRawDocumentType.TYPE.getExtension()) == 0 || string2.compareToIgnoreCase(PropertyDefaults.INSTANCE.getExtension2()) == 0)) {
                    this.target = file;
                }
            }
        }
        if (this.isEnabled()) {
            boolean bl = this.checkRunning();
            // The server is started at most once per instance, and only when no other process
            // answered on the port.
            if (!bl && this.worker == null) {
                this.worker = new CommandServer(this.getPort());
                this.worker.start();
            }
            if (bl) {
                // another instance is running: hand the file over to it
                if (this.target != null) {
                    this.sendMessage(openMessage, this.target.getAbsolutePath());
                    // Normally returns right after the open request; a nonzero
                    // LoggerFactory.stopFlag also sends the quit message.
                    if (LoggerFactory.stopFlag == 0) return false;
                }
                this.sendMessage(quitMessage);
                return false;
            }
        }
        return true;
    }

    public File getTarget() {
        return this.target;
    }

    public void openTarget() {
        ViewletLauncher.openFile(this.target);
    }

    static void openFile(File file) {
        if (file == null) return;
        DocumentManager.getInstance().openFile(file);
    }

    public boolean checkRunning() {
        return this.sendMessage(checkMessage);
    }

    public boolean sendMessage(String string) {
        return this.sendMessage(string, null);
    }

    /**
     * Sends one line made of the message and the argument, such as openMessage and a path joined
     * by a single space, and reports whether connecting and writing succeeded. A null message
     * returns true without connecting.
     */
    public boolean sendMessage(String string, String string2) {
        Socket socket = null;
        if (string == null) return true;
        String string3 = string;
        if (string2 != null) {
            string3 = string3 + " " + string2;
        }
        try {
            socket = new Socket(strings[3], this.getPort());
            // Auto-flush makes println push the line out before the socket is closed in finally.
            PrintWriter printWriter = new PrintWriter(socket.getOutputStream(), true);
            printWriter.println(string3);
            return true;
        }
        catch (Exception exception) {
            // Any failure, such as nothing listening on the port, is reported as false; this is
            // how checkRunning detects that no other process is present.
            return false;
        }
        finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            }
            catch (Exception exception) {}
        }
    }

    public void notifyWorker() {
        // Only the process that started the server sends the close message, and it sends it to the
        // same configured port.
        if (this.worker == null) return;
        this.sendMessage(closeMessage);
    }

    public int getPort() {
        Settings settings = Settings.getInstance();
        // Setting strings[0] holds the port, which defaults to 1212 when unset.
        return settings.getIntOr(strings[0], 1212);
    }

    public boolean isEnabled() {
        // Both switches must hold: the Application property strings[2] defaults to off, while the
        // setting strings[1] defaults to on.
        if (!Application.getInstance().getBooleanPropertyOr(strings[2], false)) return false;
        Settings settings = Settings.getInstance();
        return settings.getBooleanOr(strings[1], true);
    }

    static Logger getLog() {
        return log;
    }

    static {
        String[] stringArray = new String[4];
        openMessage = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        hostKey = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        checkMessage = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        closeMessage = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        nameKey = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        quitMessage = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        stringArray[0] = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        stringArray[1] = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        stringArray[2] = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        stringArray[3] = ViewletLauncher.decodeString(ViewletLauncher.prepareChars(""));
        strings = stringArray;
        log = LogManager.getLogger(ViewletLauncher.decodeString(ViewletLauncher.prepareChars("")));
    }

    /**
     * One-character inputs are XORed with 36 first; others are returned unchanged.
     */
    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char)(cArray[0] ^ 36);
        }
        return cArray;
    }

    // XOR-decodes an obfuscated string constant with a five-byte rolling key
    private static String decodeString(char[] cArray) {
        // For example, index 5 gives 5 % 5 = 0 and key 16; the array is overwritten in place.
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 36;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
