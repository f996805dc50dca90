/*
 * Downloads a list of update files into one folder on a background thread and reports progress to
 * Swing listeners. startUpdateInto stores the task and folder and starts a worker that executes
 * run(). run() clears the folder, sums the sizes, copies each URL to a path checked by
 * resolveInTarget, then compares each file's length and CRC32 with its UpdateFileInfo. Events go
 * out through invokeLater, so listeners run on the event dispatch thread. The worker field acts as
 * the running flag and is cleared in finally, and a failed or cancelled run empties the folder if
 * it exists. showUpdateDialog is the UI entry point, showing a transfer dialog or, when there are
 * no files, a text dialog.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.TextDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Schedule download
 */
public class Updater implements Runnable
{
    private static final Logger logger;

    /**
     * Fetched from QResourceManager in the static initializer and used as the TextDialog title.
     */
    private static final String title;

    // reporting to UI
    private Vector listeners = new Vector();

    // data source
    private ProgressTask source;

    // target directory
    private File targetDir;

    // cancellation flag
    private boolean cancelled = false;

    // Running thread
    private Thread worker;

    /**
     * Created on the first getInstance call and shared afterwards, including with UpdateRestarter.
     */
    private static Updater instance;

    public static Updater getInstance()
    {
        if (instance == null)
            instance = new Updater();
        return instance;
    }

    private Updater()
    {
    }

    public void addListener( TransferListener listener )
    {
        listeners.add(listener);
    }

    public void removeListener( TransferListener listener )
    {
        listeners.remove(listener);
    }

    private void notifyListeners( final ScheduleEvent event )
    {
        // Walks the Vector by index and stops after the first listener that sees
        // UpdateChecker.abortFlag set, so later listeners miss that event.
        for (int h=0; h < listeners.size(); h++){
            TransferListener listener = (TransferListener) listeners.elementAt(h);
            listener.onProgress(event);
            if (UpdateChecker.abortFlag) break;
        }
    }

    private void postEvent( final ScheduleEvent event )
    {
        // Events made on the worker thread reach listeners on the Swing event thread, in the order
        // they were posted.
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                notifyListeners(event);
            }
        });
    }

    public boolean isRunning(){
        // worker is set by startUpdateInto and cleared by run() on every exit path, so this is
        // true exactly while a download thread is in progress.
        return worker != null;
    }

    public void cancel(){
        // run() checks this only at the start of each file, so cancellation takes effect between
        // files, not in the middle of one; run() also resets it to false when it begins.
        cancelled = true;
    }

    // ========================================================
    //
    // API
    //
    // ========================================================

    public void showUpdateDialog( final Manifest manifest ){
        if (isRunning()) return;
        boolean restartNeeded = false;
        if (manifest.getFiles() != null &&
                manifest.getFiles().length != 0)
        {
            TransferDialog dialog =
                    new TransferDialog(
                            Application.getInstance().getFrame(), true, manifest);
            // The boolean returned by showModal decides whether UpdateRestarter is armed.
            restartNeeded = dialog.showModal();

            if (restartNeeded){
                UpdateRestarter.getInstance().start();
            }
            // Unless UpdateChecker.abortFlag is set, the method ends here, so the text dialog is
            // normally shown only when the manifest lists no files.
            if (!UpdateChecker.abortFlag) return;
        }

        final TextDialog dialog =
                new TextDialog(Application.getInstance().getFrame(), title, manifest.getTitle(), true);
        dialog.setSize(new Dimension(470, 500));
        dialog.centerOnScreen();
        dialog.setVisible(true);
    }

    public void startUpdate( ProgressTask task ){
        // Both file arguments are null, so run() falls back to getTargetDir().
        startUpdateInto(task, null, null);
    }

    public void startUpdateInto( ProgressTask task, File files, File targetDir ){
        // A request made while a worker is alive is dropped without notice.
        if (isRunning()) return;
        this.source = task;
        this.targetDir = targetDir;
        // The thread name is _STR[3], the same decoded string used for the logger.
        worker = new Thread(this, _STR[3]);
        worker.start();
    }


    // worker
    @Override
    public void run(){
        UpdateFileInfo[] files =
                source.getFiles();
        // A null or empty list clears worker and posts no event at all.
        if (files == null ||
                files.length == 0)
        {
            worker = null;
            return;
        }
        cancelled = false;
        postEvent(new ScheduleEvent(this, 1));

        // target directory
        if (targetDir == null)
            targetDir = getTargetDir();

        InputStream input = null;
        OutputStream output = null;
        try
        {
            // =========================================================
            // cleanup
            // =========================================================
            if (targetDir != null &&
                    targetDir.exists())
                FileUtils.deleteContents(targetDir);

            // Sizes are summed before any byte is read. For example, files of 1000 and 500 bytes
            // give total 1500, posted with received 0 and an empty name.
            long total = 0;
            long received = 0;
            // With 16384-byte reads, a 40000-byte file takes reads of 16384, 16384 and 7232 when
            // each read fills the buffer, posting one progress event per read.
            byte[] chunk = new byte[16384];

            // =========================================================
            // calculate total size
            // =========================================================
            for (int h=0; h < files.length; h++) {
                UpdateFileInfo file = files[h];
                total += file.getSize();
                if (UpdateChecker.abortFlag) break;
            }

            postEvent(new ScheduleEvent(this, 2, "", total, received));

            // =========================================================
            // schedule download
            // =========================================================
            for (int h=0; h < files.length; h++) {
                // cancelled: skip validation, cleanup is done in finally
                if (cancelled) return;
                UpdateFileInfo fileInfo = files[h];
                // A malformed URL or a failed openStream throws into the catch below, which marks
                // the run as cancelled.
                URL url = new URL(fileInfo.getUrl());
                // A name whose canonical path leaves the target folder throws IOException here,
                // before anything is opened.
                File file = resolveInTarget(targetDir, fileInfo.getName());
                input = url.openStream();
                File targetFolder = file.getParentFile();
                if (!targetFolder.exists())
                    targetFolder.mkdirs();
                output =
                        new FileOutputStream(file);

                postEvent(new ScheduleEvent(this,
                        2,
                        fileInfo.getName(),
                        total,
                        received));

                while (true)
                {
                    int got =
                            input.read(chunk);
                    // read returns -1 at end of stream; 0 is treated as the end as well.
                    if (got <= 0)
                        break;
                    output.write(chunk, 0, got);
                    received += got;
                    postEvent(new ScheduleEvent(this,
                            2,
                            fileInfo.getName(),
                            total,
                            received));
                    if (UpdateChecker.abortFlag) break;
                }

                // Each file's streams are closed before the next pair opens, so finally only has
                // to deal with the last pair.
                input.close();
                output.flush();
                output.close();
                if (UpdateChecker.abortFlag) break;
            }

            // =========================================================
            // wait 1 sec
            // =========================================================
            try {
                Thread.sleep(1000);
            } catch (Exception ignoreIt) {
            }

            // =========================================================
            // validate
            // =========================================================
            for (int h=0; h < files.length; h++) {
                UpdateFileInfo fileInfo = files[h];
                File file = resolveInTarget(targetDir, fileInfo.getName());
                // The manifest timestamp is applied first; failure to set it is only logged at
                // debug level.
                boolean modify = file.setLastModified(fileInfo.getModified().getTime());
                if (UpdateChecker.abortFlag) break;
                if (!modify){
                    if (logger.isDebugEnabled()){
                        logger.debug(_STR[2] + file);
                    }
                }
                // The CRC is computed before the existence test. The check throws if the file is
                // missing, if its length differs from getSize, or if its CRC32 differs from
                // getChecksum.
                long check = FileUtils.computeFileCrc32(file);
                if (!file.exists() ||
                        fileInfo.getSize() != file.length() ||
                        fileInfo.getChecksum() != check)
                {
                    // The message is the file name followed by a decoded suffix; the catch
                    // forwards it in the error event.
                    throw new Exception(fileInfo.getName() + _STR[1]);
                }
                if (UpdateChecker.abortFlag) break;
            }

            // Posted only after every file passes validation, or after an abort break.
            postEvent(new ScheduleEvent(this, 3));
        }
        catch (Exception error)
        {
            // Marking the run cancelled makes finally remove the partial download.
            cancelled = true;
            error.printStackTrace();
            postEvent(new ScheduleEvent(this, 0, error.getMessage()));
        }
        finally
        {
            // Close errors are swallowed; the last pair may already be closed from the loop.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (Exception ignoreIt) {
            }
            // if cancelled - remove incompleted update
            if (cancelled &&
                    targetDir.exists())
            {
                try {
                    Thread.sleep(1000);
                } catch (Exception ignoreIt) {
                }
                // Runs after the one-second pause above and only when the folder exists.
                FileUtils.deleteContents(targetDir);
            }
            // Cleared last so isRunning stays true until cleanup has finished.
            worker = null;
        }
    }

    // ========================================================
    //
    // Access
    //
    // ========================================================

    private static File resolveInTarget( File dir, String name ) throws IOException {
        // Example: with dir /a/upd, the name ../x resolves to /a/x, which does not start with
        // /a/upd/, so IOException is thrown.
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        // Without the trailing separator, /a/upd2/x would also match the base /a/upd.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        if (!file.getCanonicalPath().startsWith(base))
            throw new IOException(name);
        return file;
    }

    public File getTargetDir(){
        // Defaults to a folder under the app data directory, computed once and kept for later
        // calls.
        if (targetDir == null)
            targetDir =
                    new File(QSystemUtilities.getAppDataDir(), _STR[0]);
        return targetDir;
    }


    private static final String[] _STR;

    static {
        _STR = new String[4];
        _STR[0] = _decodeString( _asXor( "" ) );
        _STR[1] = _decodeString( _asXor( "" ) );
        _STR[2] = _decodeString( _asXor( "" ) );
        _STR[3] = _decodeString( _asXor( "" ) );
        logger = LogConfig.getLogger(_STR[3]);
        // The key for the title is decoded inline rather than stored in _STR.
        title = QResourceManager.getInstance()
                .getString(_decodeString( _asXor( "" ) ));
    }

    /**
     * Only a one-character string gets this extra XOR with 98 before _decodeString; longer or
     * empty strings pass through unchanged.
     */
    private static char[] _asXor( final String str ) {
        char[] chars = str.toCharArray();
        if( chars.length == 1 ) {
            chars[ 0 ] ^= (char)( 98 );
        }
        return chars;
    }

    // XOR-decodes the chars with a repeating five-value key
    private static String _decodeString( char[] chars ){
        int max = chars.length;
        for ( int h=0; h < max; h ++ ) {
            char c = chars[ h ];
            int value;
            switch( h % 5 ) {
                case 0 :
                    value = 'g';
                    break;
                case 1 :
                    value = 'N';
                    break;
                case 2 :
                    value = 'E';
                    break;
                case 3 :
                    value = '#';
                    break;
                default:
                    value = 'b';
                    break;
            }
            chars[ h ] = (char)( c ^ value );
        }
        // Interning makes equal decoded strings share a single instance.
        return new String( chars ).intern();
    }
}
