package com.lorrodor.yodeler;

import com.lorrodor.yodeler.component.dialog.QOkCancelApplyDialog;
import com.lorrodor.yodeler.resource.QResourceManager;
import com.lorrodor.yodeler.util.QComponentUtilities;

import jargs.gnu.CmdLineParser;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Dialog to record sounds.
 */
public final class QSoundDialog extends QOkCancelApplyDialog
{
    private static final long serialVersionUID = -2453795017534032855L;
    private final static Logger logger_ = LogManager.getLogger(QSoundDialog.class);

    /** Title of this dialog. */
    private final static String TITLE =
            QResourceManager.getInstance().getString("QSoundDialog.title");

    /** Sound panel used to record sounds. */
    private QSoundPanel soundPanel_;

    /** Duration of the countdown. */
    private int countdownDuration_;

    /** Navigation listener for Next and Previous buttons in the dialog. */
    private QSoundNavigationListener navigationListener_;

    private final static int MEMORY_REFRESH_INTERVAL = 1000; // 1 second
    private boolean displayMemory_ = false;
    private JLabel memory_;

    /**
     * Main entry point for the application.
     */
    public static void main(String[] args) throws Exception
    {
        // Display memory stats.
        MemoryUsage usage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        // 1048576 is the number of bytes in a megabyte. getMax can be -1 when the heap limit is
        // undefined.
        logger_.info("Initial Memory: " + usage.getInit() / 1048576 + "MB");
        logger_.info("Maximum Memory: " + usage.getMax() / 1048576 + "MB");
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        // Set the look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // Create a dialog.
        QSoundDialog dlg = new QSoundDialog(null, QSoundCountdownTimer.DEFAULT_COUNTDOWN_TIME, null);
        // Read in the arguments.
        CmdLineParser parser = new CmdLineParser();
        // Last directory option.
        CmdLineParser.Option lastDirO = parser.addStringOption('d', "dir");
        // Parse the arguments.
        parser.parse(args);
        // Set the last directory.
        String lastDir = (String) parser.getOptionValue(lastDirO);
        if (null != lastDir)
        {
            dlg.setLastDirectory(new File(lastDir));
        }
        // Remaining arguments.
        String[] remainingArgs = parser.getRemainingArgs();
        // Get the filename.
        if ((null != remainingArgs) && (remainingArgs.length > 0))
        {
            String soundFilename = remainingArgs[0];
            File soundFile = new File(soundFilename);
            if (soundFile.exists())
            {
                // A path that does not exist is silently ignored.
                dlg.setSoundFile(soundFile);
            }
        }
        QComponentUtilities.centerWindowOnScreen(dlg);
        dlg.setVisible(true);
        // The dialog is modal, so setVisible blocks until it closes, and only then does the
        // program exit.
        System.exit(0);
    }

    /**
     * Default constructor.
     * 
     * @param owner
     *            Dialog owner.
     * @param countdownDuration
     *            Duration of the countdown timer.
     * @param navigationListener
     *            Recording navigation listener.
     */
    public QSoundDialog(Frame owner, int countdownDuration, QSoundNavigationListener navigationListener)
    {
        super(owner, TITLE, true, false);
        countdownDuration_ = countdownDuration;
        navigationListener_ = navigationListener;
        setResizable(true);
        initialize();
    }

    /**
     * Set the last known directory.
     * 
     * @param lastDirectory
     *            Last directory.
     */
    public void setLastDirectory(File lastDirectory)
    {
        soundPanel_.setLastDirectory(lastDirectory);
    }

    /**
     * @return The last known directory.
     */
    public File getLastDirectory()
    {
        return soundPanel_.getLastDirectory();
    }

    /**
     * Set the current sound file.
     * 
     * @param file
     *            Current sound file.
     */
    public void setSoundFile(File file)
    {
        soundPanel_.setSoundFile(file);
    }

    /**
     * @return Sound file.
     */
    public File getSoundFile()
    {
        logger_.debug("Returning Sound File: " + soundPanel_.getSoundFile());
        return soundPanel_.getSoundFile();
    }

    /**
     * Set the recording device.
     * 
     * @param recordingDevice
     *            Recording device name.
     */
    public void setRecordingDevice(String recordingDevice)
    {
        QSoundManager.getInstance().setRecordingDeviceName(recordingDevice);
    }

    /**
     * @return Name of the recording device.
     */
    public String getRecordingDevice()
    {
        return QSoundManager.getInstance().getRecordingDeviceName();
    }

    /**
     * @see com.lorrodor.yodeler.component.dialog.QOkCancelApplyDialog#createDialogContents()
     */
    @Override
    protected JComponent createDialogContents()
    {
        // Create our content panel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Configure the constraints.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // Create the sound panel.
        soundPanel_ = new QSoundPanel(navigationListener_);
        soundPanel_.setCountdownDuration(countdownDuration_);
        panel.add(soundPanel_, c);
        // Optionally add the memory display.
        if (displayMemory_)
        {
            // Advance the y location.
            c.gridy++;
            // Pad above.
            c.insets.top = 5;
            // Remove weight
            c.weightx = 0;
            // Removed horizontal fill.
            c.fill = GridBagConstraints.NONE;
            // Create the memory label.
            memory_ = new JLabel("Memory: 100%");
            // Add it to the layout.
            panel.add(memory_, c);
            // Add a mouse listener.
            memory_.addMouseListener(new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        if (e.getClickCount() > 1)
                        {
                            // Invoke the garbage collector.
                            System.gc();
                        }
                    }
                });
            // Create a memory refresh thread.
            QMemoryRefreshThread thread = new QMemoryRefreshThread();
            // Start the thread.
            thread.start();
        }
        // Return the panel.
        return panel;
    }

    /**
     * Memory refresh thread.
     */
    private class QMemoryRefreshThread extends Thread
    {
        /**
         * Constructor.
         */
        public QMemoryRefreshThread()
        {
            super("StatusBar MemoryRefreshThread");
        }

        /**
         * @see java.lang.Thread#run()
         */
        @Override
        public void run()
        {
            // Refresh the memory value every second.
            while (true)
            {
                try
                {
                    // Sleep for that second.
                    sleep(MEMORY_REFRESH_INTERVAL);
                    // Update the memory label.
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                MemoryUsage usage =
                                        ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
                                // The division is done in long before the value is widened, so
                                // each figure is truncated to whole megabytes.
                                float used = usage.getUsed() / 1048576;
                                float max = usage.getMax() / 1048576;
                                // The percent pattern multiplies by 100. For example, 50 MB used
                                // of 200 MB gives 0.25, shown as "25%".
                                float val = (used / max);
                                memory_.setText(MessageFormat.format("Memory: {0,number,percent}",
                                        val));
                            }
                        });
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
