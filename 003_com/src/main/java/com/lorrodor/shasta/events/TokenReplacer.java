/*
 * Replaces placeholder tokens in a text with values from a PageDocument, its tool item and
 * metadata, and application properties, using one shared instance. replaceTokens calls
 * replaceTokensForContext with no item, and that method then applies a fixed sequence of
 * StringUtils.replace calls. Because the steps run in order, a value inserted early that itself
 * contains a later token is replaced again by the later step. The qualifier token and the three
 * media tokens are resolved only when they appear in the text. Tokens and property keys are built
 * by decode in static initialisers.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemMetadata;
import com.lorrodor.shasta.config.ResourceItem;
import com.lorrodor.shasta.ui.PropertyIndexBuilder;
import com.lorrodor.shasta.ui6.FileResource;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.util.TextBuilder;

import org.apache.commons.lang.StringUtils;

public class TokenReplacer {

    public static TokenReplacer getInstance() {
        return INSTANCE;
    }

    public String replaceTokens(PageDocument document, String text) {
        return replaceTokensForContext(document, text, null);
    }

    public String replaceTokensForContext(PageDocument document, String text, ProfileItem item) {
        boolean guard = (LoggerFactory.stopFlag != 0);
        String basePath = null;
        // && binds tighter than ||. The base path is therefore inserted when there is no item, or
        // when the item is a FileResource and the document's tool item is not a ResourceItem. In
        // all other cases the token is simply removed.
        if (item == null || item instanceof FileResource && !(document.getToolItem() instanceof ResourceItem)) {
            basePath = getBasePath();
            text = StringUtils.replace(text, basePathToken, basePath);
            if (guard) {
                text = StringUtils.replace(text, basePathToken, "");
            }
        }

        else {
            text = StringUtils.replace(text, basePathToken, "");
        }

        // commons-lang StringUtils.replace returns the text unchanged when the replacement is
        // null, so a missing value leaves its token in place.
        text = StringUtils.replace(text, sessionToken, document.getFileName());
        text = StringUtils.replace(text, userToken, document.getUserName());
        text = StringUtils.replace(text, sizeToken, document.getSizeText());

        String displayName = Application.getInstance().getLabel();
        // The property key is the application label followed by strings[1].
        String processedText = Application.getInstance().getProperty(displayName + strings[1]);

        text = StringUtils.replace(text, configToken, processedText);
        // The check skips buildQualifier, and with it the PropertyIndexBuilder pass, when the text
        // has no qualifier token.
        if (text.indexOf(qualifierToken) != -1) {
            text = StringUtils.replace(text, qualifierToken, buildQualifier(document));
        }
        if (text.indexOf(mediaTokenA) != -1) {
            text = StringUtils.replace(text, mediaTokenA, resolveTokenB(document));
        }
        if (text.indexOf(mediaTokenB) != -1) {
            text = StringUtils.replace(text, mediaTokenB, resolveTokenC(document));
        }
        if (text.indexOf(mediaTokenC) != -1) {
            text = StringUtils.replace(text, mediaTokenC, resolveTokenE(document));
        }

        text = StringUtils.replace(text, widthToken, document.getWidthText());
        text = StringUtils.replace(text, heightToken, document.getHeightText());
        text = StringUtils.replace(text, dateToken, resolveTokenD(document));
        // The metadata getters feed tokens whose names do not match them. For example, nameToken
        // receives getCategory and urlToken receives getTitle.
        ItemMetadata title = document.getMetadata();
        text = StringUtils.replace(text, nameToken, title.getCategory());
        text = StringUtils.replace(text, codeToken, title.getAuthor());
        text = StringUtils.replace(text, titleToken, title.getNotes());
        text = StringUtils.replace(text, urlToken, title.getTitle());
        text = StringUtils.replace(text, pathToken, title.getTag());
        return text;
    }

    private TokenReplacer() {
    }

    private String getBasePath() {
        return Application.getInstance().getProperty(strings[0]);
    }

    /**
     * Joins the property index output and the tool item's description, with a blank line between
     * them.
     */
    private String buildQualifier(PageDocument document) {
        TextBuilder textBuilder = null;
        com.lorrodor.shasta.ui.NameMapper pibuilder = null;
        String propertyNames = null;
        textBuilder = new TextBuilder(new StringBuffer());
        pibuilder = PropertyIndexBuilder.build(document);
        propertyNames = pibuilder.getOutput();
        textBuilder.append(propertyNames);
        textBuilder.newLine();
        textBuilder.newLine();
        textBuilder.append(document.getToolItem().getDescription());
        return textBuilder.toString();
    }

    private String resolveTokenB(PageDocument document) {
        return document.getToolItem().getLabel();
    }

    private String resolveTokenC(PageDocument document) {
        return document.getToolItem().getFooter();
    }

    private String resolveTokenD(PageDocument document) {
        return document.getFileNameWithExtension();
    }

    private String resolveTokenE(PageDocument document) {
        return document.getToolItem().getLocation();
    }

    // Decodes an encoded string constant with a cyclic XOR key.
    private static String decode(String encoded) {
        // Called only from static field initialisers, which run in the order they appear in the
        // source, after INSTANCE is created.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final TokenReplacer INSTANCE = new TokenReplacer();
    public static final String qualifierToken = decode("");
    public static final String mediaTokenA = decode("");
    public static final String mediaTokenB = decode("");
    public static final String mediaTokenC = decode("");
    private static final String[] strings = {decode(""), decode("")};
    public static final String dateToken = decode("");
    public static final String sessionToken = decode("");
    public static final String userToken = decode("");
    public static final String configToken = decode("");
    public static final String sizeToken = decode("");
    public static final String widthToken = decode("");
    public static final String heightToken = decode("");
    public static final String nameToken = decode("");
    public static final String codeToken = decode("");
    public static final String titleToken = decode("");
    public static final String urlToken = decode("");
    public static final String pathToken = decode("");
    public static final String basePathToken = decode("");

}
