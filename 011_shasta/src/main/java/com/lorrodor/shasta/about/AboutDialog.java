package com.lorrodor.shasta.about;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.DismissibleWindow;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * A dialog that displays the application logo
 */
public class AboutDialog extends DismissibleWindow
{
    /**
     * The single instance */
    private static AboutDialog instance;

    /**
     * The keys for the string table */
    private static String[] strings;

    static
    {
        String[] result = new String[3];
        result[0] = decodeString("");
        result[1] = decodeString("");
        result[2] = decodeString("");

        strings = result;
    }

    /**
     * Displays the dialog, creating it on first use
     *
     * @param parent the parent window
     */
    public static void showAboutDialog(
            Window parent)
    {
        if (instance == null)
        {
            instance = new AboutDialog(parent);
            instance.addMouseListener(instance);
        }

        instance.pack();
        instance.positionWindow();
        instance.show();
    }

    /**
     * Creates a new AboutDialog object
     *
     * @param parent the parent window
     */
    public AboutDialog(
            Window parent)
    {
        super(parent);

        // The entire dialog consists of the logo
        JLabel label = new JLabel(ResourceManager.getInstance().loadIcon(strings[0] + Application.getInstance().getLabel() + strings[2]));
        getContentPane().add(label, strings[1]);
    }

    /**
     * Decodes an obfuscated resource key */
    private static String decodeString(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 47);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 24);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 85);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 94);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 58);
            }
        }
        return new String(chars).intern();
    }
}
