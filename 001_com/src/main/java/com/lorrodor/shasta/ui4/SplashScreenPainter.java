package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public final class SplashScreenPainter {

    private static final Logger logger = LoggerFactory.getLogger(decode(toChars("")));

    /**
     * Gray RGB colour used for all painted text.
     */
    private static final Color textColor = new Color(146, 150, 162);

    /**
     * By use: 1 names the class, 3, 4, 7, 11 and 12 name no-argument methods, 0, 2 and 9 build the
     * date line, 5 is the footer, 6 and 10 are compared with the application title, 8 joins labels
     * to values, and 13 and 14 are font family names.
     */
    private static final String[] encodedStrings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static Font titleFont;
    private static Font smallFont;

    static {
        // CJK locales use the family at index 13 and others the one at 14; both sizes are 11 for
        // titles and 10 for small text.
        if (LocaleManager.getInstance().isCjkLocale()) {
            titleFont = new Font(encodedStrings[13], Font.PLAIN, 11);
            smallFont = new Font(encodedStrings[13], Font.PLAIN, 10);
        } else {
            titleFont = new Font(encodedStrings[14], Font.PLAIN, 11);
            smallFont = new Font(encodedStrings[14], Font.PLAIN, 10);
        }

    }

    /**
     * Resolved once when the class loads, so these labels keep the locale active at that moment.
     */
    private static final String productLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String editionLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String copyrightText = QResourceManager.getInstance().getString(decode(toChars("")));

    public static void hideSplash() {
        // On Mac the call returns at once and nothing is touched.
        if(QSystemUtilities.isMacSystem()) {
            return;

        }
        try {
            // A missing class throws ClassNotFoundException, which the catch below hands to
            // ErrorReporter.
            Class loadedClass = ClassLoader.getSystemClassLoader().loadClass(encodedStrings[1]);
            Class[] paramTypes = new Class[0];
            // getDeclaredMethod only finds methods declared in that class itself, not in its
            // superclasses.
            Method instanceGetter = loadedClass.getDeclaredMethod(encodedStrings[3], paramTypes);
            if (instanceGetter == null) {
                return;
            }
            // The method is called with no arguments; for a static method the receiver argument is
            // ignored.
            Object instance = instanceGetter.invoke(loadedClass, new Object[0]);
            if (instance == null) {
                return;
            }
            Method hideMethod = loadedClass.getDeclaredMethod(encodedStrings[12], paramTypes);
            if (null == hideMethod) {
                return;
            }
            hideMethod.invoke(instance);
        } catch (Throwable t) {
            ErrorReporter.getInstance().handleThrowable(t);
        }
    }

    public static void showSplash(String title) {
        if(QSystemUtilities.isMacSystem()) {
            return;

        }
        try {
            Class loadedClass = ClassLoader.getSystemClassLoader().loadClass(encodedStrings[1]);
            Class[] paramTypes = new Class[0];
            Method instanceGetter = loadedClass.getDeclaredMethod(encodedStrings[3], paramTypes);
            if (instanceGetter == null) {
                return;
            }
            Object instance = instanceGetter.invoke(loadedClass, new Object[0]);
            if (instance == null) {
                return;
            }
            Method graphicsGetter = loadedClass.getDeclaredMethod(encodedStrings[4], paramTypes);
            Graphics2D g = (Graphics2D) graphicsGetter.invoke(instance);
            Method sizeGetter = loadedClass.getDeclaredMethod(encodedStrings[11], paramTypes);
            Dimension d = (Dimension) sizeGetter.invoke(instance);

            // The Clear composite wipes the whole surface to transparent before anything is drawn,
            // and setPaintMode returns to ordinary drawing so the text that follows is not cleared
            // as well.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(0, 0, d.width, d.height);
            // restore the composite
            g.setPaintMode();

            // now render the image content
            g.setColor(textColor);
            g.setFont(titleFont);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            FontMetrics metrics = g.getFontMetrics();

            int x = 16;
            int y = 58;
            // Adding the ascent makes y the top of the text rather than its baseline.
            g.drawString(title, x, y + metrics.getAscent());

            String productInfo = productLabel + encodedStrings[8] + BaseApplication.getInstance().getVersion();

            Rectangle2D rect = metrics.getStringBounds(productInfo, g);
            // Right-aligned with a 16-pixel margin, so for a 400-pixel width and a 120-pixel
            // string x is 264.
            x = d.width - (16 + (int) rect.getWidth());
            g.drawString(productInfo, x, y + metrics.getAscent());

            if (BaseApplication.getInstance().isEnabled()) {

                productInfo = editionLabel + encodedStrings[8] + BaseApplication.getInstance().getLevel();

                rect = metrics.getStringBounds(productInfo, g);
                x = d.width - (16 + (int) rect.getWidth());
                g.drawString(productInfo, x, y + 13 + metrics.getAscent());

                rect = metrics.getStringBounds(copyrightText, g);
                x = d.width - (16 + (int) rect.getWidth());
                g.drawString(copyrightText, x, y + 26 + metrics.getAscent());

            }
            
            if (BaseApplication.getInstance().hasDebugProperty()) {
                // Starts at x 16 and is drawn at baseline 244, without the ascent offset used
                // above.
                String licensee = SettingsLoader.getInstance().getSettings().getTitle();

                rect = metrics.getStringBounds(licensee, g);
                x = 16;

                // For the title at index 10 the x depends on the edition, 207 for PROFESSIONAL and
                // 253 for ENTERPRISE, and any other mode keeps 16; the title at index 6 always
                // uses 253.
                if (BaseApplication.getInstance().getTitle().equals(encodedStrings[10])) {
                    if (BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL) {
                        x = 207;
                    }
                    if (BaseApplication.getInstance().getMode() == Edition.ENTERPRISE) {
                        x = 253;
                    }
                } else if (BaseApplication.getInstance().getTitle().equals(encodedStrings[6])) {
                    x = 253;
                }

                g.drawString(licensee, x, 244);
            }

            g.setFont(smallFont);
            // The metrics must be fetched again because they belong to the font that was active
            // when they were read.
            metrics = g.getFontMetrics();

            Date today = new Date();
            // A new formatter is built on every call, and the formatted current date is wrapped
            // between the prefix and the suffix.
            DateFormat format = new SimpleDateFormat(encodedStrings[2]);
            String dateText = encodedStrings[0] + format.format(today) + encodedStrings[9];

            rect = metrics.getStringBounds(dateText, g);
            // Centred horizontally with the fraction dropped: a 400-pixel width and a 151-pixel
            // string give 124.
            x = (int) ((d.width - rect.getWidth()) / 2);
            g.drawString(dateText, x, 255+metrics.getAscent());

            String footerText = encodedStrings[5];
            rect = metrics.getStringBounds(footerText, g);
            x = (int) ((d.width - rect.getWidth()) / 2);
            g.drawString(footerText, x, 266+metrics.getAscent());

            // The finishing method runs only after all drawing, so nothing drawn later would be
            // included.
            Method finishMethod = loadedClass.getDeclaredMethod(encodedStrings[7], paramTypes);
            finishMethod.invoke(instance);
        } catch (Throwable t) {
            ErrorReporter.getInstance().handleThrowable(t);
        }
    }

    /**
     * A one-character string gets an extra XOR with 0x02 before decoding; strings of any other
     * length pass through unchanged.
     */
    private static char[] toChars(String text) {
        char[] source = text.toCharArray();
        if (source.length == 1) {
            source[0] ^= 0x02;
        }
        return source;
    }

    /**
     * There is no case for index modulo 5 equal to 4, so those characters keep the initial key
     * 0x02.
     */
    private static String decode(char[] chars) {
        for (int i = 0, cl = chars.length; i < cl; i++) {
            int xor = 0x02;
            switch (i%5) {
                case 0: xor = 0x68;
                    break;
                case 1: xor = 0x13;
                    break;
                case 2: xor = 0x44;
                    break;
                case 3: xor = 0x39;
                    break;
            }
            chars[i]^=xor;
        }
        return new String(chars).intern();
    }
}
