/*
 * Runnable that, when run on the Swing event thread, shows a MessageDialog2 on the application
 * frame naming a file, and then hands back the dialog's answer through getResult. setFile must be
 * called before each run. getResult only works after a run, because dialog stays null until run
 * creates it.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.MessageDialog2;

import java.io.File;

class FileProgressTask implements Runnable
{
    private static final String messageFormat = xorDecode(toXorChars(""));
    private static final String titleKey = QResourceManager.getInstance().
                                                 getString(xorDecode(toXorChars("")));
    private File file;
    
    private MessageDialog2 dialog;

    private FileProgressTask()
    {
    }
    
    @Override
    public void run()
    {
        // The file's bare name is the argument filled into the messageFormat pattern.
        String message = QResourceManager.getInstance().getFormattedString(
          messageFormat, file.getName());
            // A new dialog is built on every run, so getResult reflects the most recent prompt.
            dialog = new MessageDialog2(Application.getInstance().getFrame(),
          titleKey, message);
        dialog.setVisible(true);
    }
    
    public int getResult()
    {
        return dialog.getResult();
    }
    
    public void setFile(File file)
    {
        this.file = file;
    }

    // Prepares an obfuscated string literal for decoding.
    private static char[] toXorChars(String s){
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            // Single-character inputs get an extra XOR with 27 before xorDecode adds its own
            // position key.
            chars[0] ^= 27;
        }

        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String xorDecode(char[] chars){
        // Keys cycle by index mod 5 through 67, 13, 40, 52 and 27, and the result is interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 67;
                    break;
                case 1:
                    chars[i] ^= 13;
                    break;
                case 2:
                    chars[i] ^= 40;
                    break;
                case 3:
                    chars[i] ^= 52;
                    break;
                default:
                    chars[i] ^= 27;
            }
        }

        return new String(chars).intern();
    }


    /**
     * The argument is ignored; FileCopyTask passes null.
     */
    FileProgressTask(DeferredFlushTask outer)
    {
        this();
    }
}
