package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

import org.apache.log4j.Logger;

/**
 * Helper class to combine Process with Runtime.
 */
 
public final class ProcessRunner
{

    protected static Logger logger = LoggerFactory.getLogger(s(s("")));
    
    private static final String[] labels = 
    {
        // 0
        s(s("")),
        
        // 1
        s(s(""))
    };

    /**
     * Runs a command and returns the exit code.
     * @param command the command to run.
     * @param directory the directory to run the command from.
     * @return the exit code of the command.
     */

    public static int run(String[] command, File directory) throws IOException
    {
        return ProcessRunner.run(command, directory, null, null, true);
    }

    /**
     * Runs a command and returns the exit code.
     * @param command the command to run.
     * @param directory the directory to run the command from.
     * @param writeOut a buffer to receive stdout output or null to ignore it.
     * @param writeErr a buffer to receive stderr output or null to ignore it.
     * @param verbose true for verbose logging, false to suppress it.
     * @return the exit code of the command.
     */

    public static int run(String[] command, File directory, StringBuffer writeOut, StringBuffer writeErr, boolean verbose) throws IOException
    {
        int exitCode = -1;
        StringBuffer commandStr = new StringBuffer();
        for (String cmd : command)
        {
            commandStr.append(cmd).append(" ");
        }

        if (verbose)
        {
            logger.debug(labels[0] + commandStr);
        }
        Process process = null;

        try 
        {
            process = Runtime.getRuntime().exec(command, null, directory);

            BufferedReader stdioReader = 
                new BufferedReader(new InputStreamReader(process.getInputStream()));
            Object nullInp = null;
            String line = null;

            // stderr is drained alongside stdout, so a child filling its stderr pipe cannot block
            final Process child = process;
            final ByteArrayOutputStream stderrBytes = new ByteArrayOutputStream();
            final IOException[] stderrFailure = new IOException[1];
            Thread stderrThread = new Thread(() ->
            {
                try
                {
                    child.getErrorStream().transferTo(stderrBytes);
                }
                catch (IOException e)
                {
                    stderrFailure[0] = e;
                }
            });
            stderrThread.start();

            while( (line = stdioReader.readLine()) != null )
            {
                if (writeOut != null)
                {
                    writeOut.append(line);
                    writeOut.append("\n");
                }

                if (verbose)
                {
                    logger.debug(line);
                }
            }

            try
            {
                stderrThread.join();
            }
            catch (InterruptedException e)
            {
                throw new InterruptedIOException();
            }
            if (stderrFailure[0] != null)
            {
                throw stderrFailure[0];
            }
            BufferedReader stderrReader = 
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(stderrBytes.toByteArray())));
            while( (line = stderrReader.readLine()) != null )
            {
                if (writeErr != null)
                {
                    writeErr.append(line);
                    writeErr.append("\n");
                }

                if (verbose)
                {
                    logger.debug(line);
                }
            }

            exitCode = closeAndWait(process);

            if (verbose)
            {
                logger.debug(labels[1] + exitCode);
            }
        }
        finally 
        {
            exitCode = closeAndWait(process);
        }

        return exitCode;
    }

   /**
    * Closes the process streams and waits for the process to terminate;
    * destroys it if waiting fails.
    * @return the process exit code, or -1.
    */
 
    public static int closeAndWait(Process process)
    {
        int exitCode = -1;

        if ( null != process )
        {
            try  
            {
                StreamUtils.closeQuietly(process.getInputStream());
            }
            catch ( Exception e )
            {
                //suppressed
            }
            try  
            {
                StreamUtils.closeQuietly(process.getErrorStream());
            }
            catch ( Exception e )
            {
                //suppressed
            }
            try  
            {
                StreamUtils.flushAndCloseQuietly(process.getOutputStream());
            }
            catch ( Exception e )
            {
                //suppressed
            }
            try  
            {
                exitCode = process.waitFor();
            }
            catch ( Exception e )
            {
                try 
                {
                    process.destroy();
                }
                catch ( Exception e2 )
                {
                    //suppressed
                }
            }
        }
        return exitCode;
    }

    
    private static char[] s(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 24);
        }

        return chars;
    }

    private static String s(char[] chars)
    {
        char c;
        int radix;

        for (int i = 0, n = chars.length; i < n; i++)
        {
            c = chars[i];
            radix = 0;
            switch (i % 5)
            {
                case 0 : radix = 38; break;
                case 1 : radix = 52; break;
                case 2 : radix = 60; break;
                case 3 : radix = 64; break;
                default: radix = 24; break;
            }
            chars[i] = (char)(c ^ radix);
        }
        return new String(chars).intern();
    }
}
