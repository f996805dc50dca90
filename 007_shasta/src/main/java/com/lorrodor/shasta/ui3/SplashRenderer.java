/*
 * Draws status text onto a splash window object and closes it, reaching that window's class only
 * through reflection by a name held in encodedStrings. Both public methods return at once on Mac,
 * get the splash instance from a no-argument lookup method, and go no further when it returns
 * null. The static block chooses fonts by locale preference and loads the label texts before
 * either method runs. Any Throwable raised along the way, from class loading to drawing, goes to
 * ExceptionReporter and is not passed to the caller.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.product.ProductContext;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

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

public class SplashRenderer
{
    private static final Logger logger;

    private static final Color textColor;

    private static Font titleFont;

    private static Font statusFont;

    private static final String buildLabel;

    private static final String levelLabel;

    private static final String debugText;

    /**
     * Lookup table indexed by position in the methods below; each index ties an entry to its use,
     * so the order of entries must be kept.
     */
    private static final String[] encodedStrings =
        new String[]
        {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
        };

    static
    {
        logger = LoggerFactory.getLogger(decode(encode("")));

        // Single text colour used for every string drawn on the splash.
        textColor = new Color(146, 150, 162);

        // Locales that prefer the primary font use the family at index 13 and the others use the
        // one at 14; both get an 11-point title font and a 10-point status font.
        if (LocaleManager.getInstance().prefersPrimaryFont())
        {
            titleFont = new Font(encodedStrings[13], Font.PLAIN, 11);
            statusFont = new Font(encodedStrings[13], Font.PLAIN, 10);
        }
        else
        {
            titleFont = new Font(encodedStrings[14], Font.PLAIN, 11);
            statusFont = new Font(encodedStrings[14], Font.PLAIN, 10);
        }

        buildLabel = QResourceManager.getInstance().getString(decode(encode("")));

        levelLabel = QResourceManager.getInstance().getString(decode(encode("")));

        debugText = QResourceManager.getInstance().getString(decode(encode("")));
    }

    /**
     * Gets the splash instance through reflection and invokes its no-argument method named by
     * entry 12; errors are reported, not thrown.
     */
    public static void closeSplash()
    {
        if (QSystemUtilities.isMac())
            return;

        try
        {
            Class<?> splashWindowClass = ClassLoader.getSystemClassLoader().loadClass(encodedStrings[3]);

            Class<?>[] parameters = new Class[0];
            Method getInstanceMethod = splashWindowClass.getDeclaredMethod(encodedStrings[5], parameters);

            if (getInstanceMethod != null)
            {
                Object[] args = new Object[0];
                Object splashWindow = getInstanceMethod.invoke(splashWindowClass, args);

                // When the lookup returns null, the method ends without any further calls.
                if (splashWindow != null)
                {
                    Method closeMethod = splashWindowClass.getDeclaredMethod(encodedStrings[12], parameters);
                    if (null != closeMethod)
                    {
                        closeMethod.invoke(splashWindow, args);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            ExceptionReporter.getInstance().report(t);
        }
    }

    /**
     * Paints messageHint, the build line, optional debug and product lines, a date line and a
     * fixed footer line onto the splash graphics, then invokes the method named by entry 8.
     */
    public static void drawSplash(String messageHint)
    {
        if (QSystemUtilities.isMac())
            return;

        try
        {
            Class<?> splashWindowClass = ClassLoader.getSystemClassLoader().loadClass(encodedStrings[3]);

            Class<?>[] parameters = new Class[0];
            Method getInstanceMethod = splashWindowClass.getDeclaredMethod(encodedStrings[5], parameters);

            if (getInstanceMethod != null)
            {
                Object[] args = new Object[0];
                Object splashWindow = getInstanceMethod.invoke(splashWindowClass, args);

                if (splashWindow != null)
                {
                    Method graphicsMethod = splashWindowClass.getDeclaredMethod(encodedStrings[0], parameters);
                    Graphics2D context = (Graphics2D) graphicsMethod.invoke(splashWindow, args);

                    Method sizeMethod = splashWindowClass.getDeclaredMethod(encodedStrings[7], parameters);
                    Dimension splashRectangle = (Dimension) sizeMethod.invoke(splashWindow, args);

                    // The Clear composite wipes the whole splash rectangle to transparent before
                    // anything is drawn, so text from an earlier call does not remain.
                    context.setComposite(AlphaComposite.Clear);
                    context.fillRect(0, 0, splashRectangle.width, splashRectangle.height);

                    // Switches back to normal painting; without this, the text drawn below would
                    // also be cleared.
                    context.setPaintMode();

                    context.setColor(textColor);

                    context.setFont(titleFont);
                    context.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    context.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    FontMetrics fm = context.getFontMetrics();

                    // draw message hint

                    context.drawString(messageHint, 16, 58 + fm.getAscent());

                    // draw build number, right aligned

                    String fullVersion = buildLabel + encodedStrings[10] + BaseApplication.getInstance().getBuild();

                    Rectangle2D bounds = fm.getStringBounds(fullVersion, context);

                    // Right-aligns the text: x = width - (16 + textWidth), so a 100-pixel string
                    // on a 400-pixel splash starts at 284.
                    context.drawString(fullVersion, splashRectangle.width - (16 + (int) bounds.getWidth()), 58 + fm.getAscent());

                    // Debug runs add the level and the debug text in the same right-aligned
                    // column, one below the other at y 71 and 84.
                    if (BaseApplication.getInstance().isDebug())
                    {
                        String level = levelLabel + encodedStrings[10] + BaseApplication.getInstance().getLevel();

                        bounds = fm.getStringBounds(level, context);

                        context.drawString(level, splashRectangle.width - (16 + (int) bounds.getWidth()), 71 + fm.getAscent());

                        bounds = fm.getStringBounds(debugText, context);

                        int x = splashRectangle.width - (16 + (int) bounds.getWidth());

                        context.drawString(debugText, x, 84 + fm.getAscent());
                    }

                    // The product name is drawn at a fixed baseline of 244; its x position depends
                    // on the vendor and the edition.
                    if (BaseApplication.getInstance().hasSystemFlag())
                    {
                        String string = ProductContext.getInstance().getProduct().getName();

                        bounds = fm.getStringBounds(string, context);

                        // The default x of 16 is kept unless the vendor matches entry 11 with a
                        // professional (207) or enterprise (253) edition, or matches entry 1
                        // (253).
                        int left = 16;

                        if (BaseApplication.getInstance().getVendor().equals(encodedStrings[11]))
                        {
                            if (BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL)
                                left = 207;
                            if (BaseApplication.getInstance().getMode() == Edition.ENTERPRISE)
                                left = 253;
                        }
                        else if (BaseApplication.getInstance().getVendor().equals(encodedStrings[1]))
                        {
                            left = 253;
                        }

                        context.drawString(string, left, 244);
                    }

                    // The status lines use the smaller font, so the metrics must be read again for
                    // its ascent and widths.
                    context.setFont(statusFont);
                    fm = context.getFontMetrics();

                    // The pattern comes from entry 4, and the date is the current time at each
                    // call.
                    DateFormat dateFormat = new SimpleDateFormat(encodedStrings[4]);
                    Date date = new Date();
                    String dateText = dateFormat.format(date);

                    String string = encodedStrings[6] + dateText + encodedStrings[9];
                    bounds = fm.getStringBounds(string, context);

                    // Centres the line horizontally: x = (width - textWidth) / 2, for example (400
                    // - 150) / 2 = 125.
                    int x = (int) ((splashRectangle.width - bounds.getWidth()) / 2.0);

                    context.drawString(string, x, 255 + fm.getAscent());

                    string = encodedStrings[2];
                    bounds = fm.getStringBounds(string, context);

                    x = (int) ((splashRectangle.width - bounds.getWidth()) / 2.0);
                    context.drawString(string, x, 266 + fm.getAscent());

                    // Entry 8 names the method invoked last, after all drawing is done.
                    Method updateMethod = splashWindowClass.getDeclaredMethod(encodedStrings[8], parameters);
                    updateMethod.invoke(splashWindow, args);
                }
            }
        }
        catch (Throwable t)
        {
            ExceptionReporter.getInstance().report(t);
        }
    }

    /**
     * Returns s as characters, XORing the only character with 21 when s has length one.
     */
    private static char[] encode(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 21;
        }

        return chars;
    }

    /**
     * Applies five XOR keys, chosen by index modulo 5, to the array in place and returns the
     * interned String.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            if (i % 5 == 1) chars[i] ^= 64;
            else if (i % 5 == 2) chars[i] ^= 107;
            else if (i % 5 == 3) chars[i] ^= 80;
            else if (i % 5 == 4) chars[i] ^= 21;
            else chars[i] ^= 66;
        }

        return new String(chars).intern();
    }
}
