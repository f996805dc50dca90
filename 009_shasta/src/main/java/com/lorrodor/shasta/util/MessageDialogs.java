/*
 * Shows JOptionPane message dialogs whose titles are looked up in ResourceManager by one of three
 * keys in messageTitles. The single-argument forms use the Application frame as parent, and the
 * two-argument forms take any component. All three methods pass message type 2,
 * JOptionPane.WARNING_MESSAGE, whatever their names.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;

public class MessageDialogs
{
    /**
     * Decoded once at class load; showAlert reads index 0, showNotice index 1 and showWarning
     * index 2.
     */
    private static String[] messageTitles = { decode(""), decode(""), decode("") };

    public MessageDialogs() {
    }

    public static void showWarning(String msg)
    {
        showWarning(msg, Application.getInstance().getFrame());
    }

    public static void showWarning(String msg, Component component)
    {
        JOptionPane.showMessageDialog(component, msg, ResourceManager.getInstance().getString(
                messageTitles[2]), 2);
    }

    public static void showAlert(String msg)
    {
        showAlert(msg, Application.getInstance().getFrame());
    }

    public static void showAlert(String msg, Component component)
    {
        JOptionPane.showMessageDialog(component, msg, ResourceManager.getInstance().getString(
                messageTitles[0]), 2);
    }

    public static void showNotice(String msg)
    {
        JOptionPane.showMessageDialog(Application.getInstance().getFrame(), msg,
                ResourceManager.getInstance().getString(messageTitles[1]),
                2);
    }

    // Undoes the five-value XOR applied to the stored title keys
    private static String decode(String s)
    {
        // Works on the copy returned by toCharArray, so the argument is untouched. XOR is its own
        // inverse, so applying the same key cycle twice restores the input.
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 63;
                break;
            case 1:
                key = 53;
                break;
            case 2:
                key = 90;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 86;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
