/*
 * Fills a text template by replacing placeholder tokens with values drawn from a Document2, its
 * renderer, its header XmlItem and application properties. The placeholder strings are decoded
 * once, when the class is initialised. Replacement runs in a fixed order over the result of the
 * previous step, so a substituted value that contains a later token is replaced as well. The skip
 * token is handled first, depending on the profile or setting item supplied.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.settings.ShortcutCollector;
import com.lorrodor.shasta.util.StringAppender;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.dialog4.SettingItem;

import org.apache.commons.lang.StringUtils;

public class TemplateFiller {
    /**
     * The only instance: the constructor is private, so callers use INSTANCE or getInstance().
     */
    public static final TemplateFiller INSTANCE = new TemplateFiller();
    
    /**
     * Each token is replaced by whichever value fillTemplateFor assigns to it, not necessarily the
     * value its name suggests.
     */
    public static final String tagToken = decode("");
    public static final String idToken = decode("");
    public static final String nameToken = decode("");
    public static final String colorToken = decode("");
    public static final String widthToken = decode("");
    public static final String heightToken = decode("");
    public static final String signatureToken = decode("");
    public static final String versionToken = decode("");
    public static final String titleToken = decode("");
    public static final String dateToken = decode("");
    public static final String urlToken = decode("");
    public static final String pathToken = decode("");
    public static final String langToken = decode("");
    public static final String authorToken = decode("");
    public static final String firstToken = decode("");
    public static final String secondToken = decode("");
    public static final String skipToken = decode("");

    /**
     * Index 0 is the suffix that builds the signature property key; index 1 is the property key
     * for the default text.
     */
    private static final String[] strings = { decode(""), decode("") };

    public static TemplateFiller getInstance() {
        return INSTANCE;
    }
    
    private TemplateFiller() {
    }
    
    /**
     * Passing no profile means the skip token is replaced by the default text.
     */
    public String fillTemplate(final Document2 rd, final String theTemplate) {
        return this.fillTemplateFor(rd, theTemplate, null);
    }
    
    /**
     * With a null profile, or a FileItem when the renderer is not a FileNode, the skip token is
     * replaced by the default text property. For any other profile it is simply removed. Either
     * way no skip token survives into the later replacements.
     */
    public String fillTemplateFor(final Document2 rd, String theTemplate, final ProfileItem profile) {
        if (profile != null && !(profile instanceof FileItem && !(rd.getRenderer() instanceof FileNode))) {
            theTemplate = StringUtils.replace(theTemplate, TemplateFiller.skipToken, "");
        }
        else {
            theTemplate = StringUtils.replace(theTemplate, TemplateFiller.skipToken, this.defaultText());
            if (LoggerFactory.stopFlag != 0) {
                theTemplate = StringUtils.replace(theTemplate, TemplateFiller.skipToken, "");
            }
        }
        // These replacements map the width token to the unique file name, the height token to the
        // height text and the path token to the default extension.
        String returnString = StringUtils.replace(theTemplate, TemplateFiller.widthToken, rd.getUniqueFileName());
        returnString = StringUtils.replace(returnString, TemplateFiller.heightToken, rd.getHeightText());
        returnString = StringUtils.replace(returnString, TemplateFiller.pathToken, rd.getDefaultExtension());
        final String shastaVersion = Application.getInstance().getLabel();
        // The property key is the application label followed by strings[0]. If the property is
        // missing, StringUtils.replace treats the null replacement as a no-op and the signature
        // token stays in the output.
        final String signature = Application.getInstance().getProperty(shastaVersion + TemplateFiller.strings[0]);
        returnString = StringUtils.replace(returnString, TemplateFiller.signatureToken, signature);
        // These four tokens are checked first so that their values, including the shortcut
        // collection behind the author token, are built only when the template uses them.
        if (returnString.indexOf(TemplateFiller.authorToken) != -1) {
            returnString = StringUtils.replace(returnString, TemplateFiller.authorToken, this.authorName(rd));
        }
        if (returnString.indexOf(TemplateFiller.firstToken) != -1) {
            returnString = StringUtils.replace(returnString, TemplateFiller.firstToken, this.firstValue(rd));
        }
        if (returnString.indexOf(TemplateFiller.secondToken) != -1) {
            returnString = StringUtils.replace(returnString, TemplateFiller.secondToken, this.secondValue(rd));
        }
        if (returnString.indexOf(TemplateFiller.colorToken) != -1) {
            returnString = StringUtils.replace(returnString, TemplateFiller.colorToken, this.signatureValue(rd));
        }
        // Both the tag token and the id token take document dimensions; the id token gets the same
        // height text as the height token.
        returnString = StringUtils.replace(returnString, TemplateFiller.tagToken, rd.getWidthText());
        returnString = StringUtils.replace(returnString, TemplateFiller.idToken, rd.getHeightText());
        returnString = StringUtils.replace(returnString, TemplateFiller.nameToken, this.nameValue(rd));
        // The header supplies the version, title, date, url and lang values; a null header would
        // fail here.
        final XmlItem entry = rd.getHeader();
        returnString = StringUtils.replace(returnString, TemplateFiller.versionToken, entry.getTitle());
        returnString = StringUtils.replace(returnString, TemplateFiller.titleToken, entry.getSource());
        returnString = StringUtils.replace(returnString, TemplateFiller.dateToken, entry.getText());
        returnString = StringUtils.replace(returnString, TemplateFiller.urlToken, entry.getCode());
        returnString = StringUtils.replace(returnString, TemplateFiller.langToken, entry.getPath());
        return returnString;
    }
    
    /** The same for a 002 dialog4 setting item (that part's ProfileItem; FileSettingItem is its FileItem). */
    public String fillTemplateForSetting(final Document2 rd, String theTemplate, final SettingItem item) {
        // For a non-null item other than a FileSettingItem with a non-FileNode renderer, skip
        // tokens are removed here first. The call then delegates with a null profile, so any skip
        // tokens still left are replaced by the default text.
        if (item != null && !(item instanceof FileSettingItem && !(rd.getRenderer() instanceof FileNode))) {
            theTemplate = StringUtils.replace(theTemplate, TemplateFiller.skipToken, "");
        }
        return this.fillTemplateFor(rd, theTemplate, (ProfileItem) null);
    }
    
    /**
     * Returns the application property named by strings[1].
     */
    private String defaultText() {
        return Application.getInstance().getProperty(TemplateFiller.strings[1]);
    }
    
    /**
     * The rendered shortcut collection for the document, a blank line, then the renderer's
     * description.
     */
    private String authorName(final Document2 rd) {
        final StringAppender writer = new StringAppender(new StringBuffer());
        writer.append(ShortcutCollector.collect(rd).render());
        writer.appendNewLine();
        writer.appendNewLine();
        writer.append(rd.getRenderer().describe());
        return writer.toString();
    }
    
    private String firstValue(final Document2 rd) {
        return rd.getRenderer().getKind();
    }
    
    private String secondValue(final Document2 rd) {
        return rd.getRenderer().getDetails();
    }
    
    private String nameValue(final Document2 rd) {
        return rd.getDataFileName();
    }
    
    private String signatureValue(final Document2 rd) {
        return rd.getRenderer().getExtension();
    }
    
    // XOR-decodes an obfuscated string literal
    private static String decode(final String s) {
        // Each character is XORed with a key chosen by its position; applying the same key
        // sequence twice restores the input.
        final char[] chars = s.toCharArray();
        for (int length = chars.length, i = 0; length > i; ++i) {
            final char c = chars[i];
            int key = 0;
            // The key repeats every five positions: 17, 53, 95, 112, 64.
            switch (i % 5) {
                case 0: {
                    key = 17;
                    break;
                }
                case 1: {
                    key = 53;
                    break;
                }
                case 2: {
                    key = 95;
                    break;
                }
                case 3: {
                    key = 112;
                    break;
                }
                default: {
                    key = 64;
                    break;
                }
            }
            chars[i] = (char)(c ^ key);
        }
        final String decoded = new String(chars);
        // Interning lets equal decoded tokens share one instance.
        return decoded.intern();
    }
}
