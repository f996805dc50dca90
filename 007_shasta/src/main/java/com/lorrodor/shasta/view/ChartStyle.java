/*
 * Holds seventeen overridable text values plus a locale, and each text getter returns a fixed
 * default whenever its override is null. All entry keys, XML names and defaults are static
 * constants resolved once during class initialization, with the defaults fetched through
 * QResourceManager. With ViewNode.debugFlag clear, setters keep an override only when it is
 * non-null and differs from its default. writeXml then emits just those overrides as entry
 * children, and readXml rebuilds every override from such entries, so a missing entry turns back
 * into its default. Seven further resource strings are exposed read-only and are never serialized.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.List;
import java.util.Locale;

import org.jdom.Element;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.resource.LocaleManager;

public final class ChartStyle implements XmlSerializer, Cloneable {

    /**
     * Names of the XML entries, one per overridable text; writeXml and readXml pair each field
     * with its key, so if a key changes, entries saved under the old key are no longer found and
     * that field falls back to its default.
     */
    private static final String captionKey;

    private static final String headerKey;

    private static final String footerKey;

    private static final String footnoteKey;

    private static final String tooltipKey;

    private static final String hintKey;

    private static final String messageKey;

    private static final String headingKey;

    private static final String noticeKey;

    private static final String commentKey;

    private static final String remarkKey;

    /**
     * Fallback texts returned by each getter while its override field is null; being static final,
     * they keep the value looked up at class initialization for the life of the class.
     */
    private static final String defaultPrimary;

    private static final String defaultSecondary;

    private static final String defaultTertiary;

    private static final String defaultLabel;

    private static final String defaultPrefix;

    private static final String defaultSuffix;

    private static final String defaultCaption;

    private static final String defaultHeader;

    private static final String defaultFooter;

    private static final String defaultFootnote;

    private static final String defaultTooltip;

    private static final String defaultHint;

    private static final String defaultMessage;

    private static final String defaultHeading;

    private static final String defaultNotice;

    private static final String defaultComment;

    private static final String defaultRemark;

    /**
     * Resource texts that have only getters: there is no setter, override field or XML entry
     * behind any of them.
     */
    private static final String emptyText;

    private static final String blankText;

    private static final String nullText;

    private static final String unsetText;

    private static final String noneText;

    private static final String allText;

    private static final String defaultLabelText;

    public static final String primaryKey;

    public static final String secondaryKey;

    public static final String tertiaryKey;

    public static final String labelKey;

    public static final String prefixKey;

    private static final String suffixKey;

    public static final String keyPrefix;

    /**
     * Names used in the serialized form: each override becomes an entryTag child carrying
     * keyAttribute and valueAttribute, while the locale sits in localeAttribute on the parent
     * element.
     */
    public static final String entryTag;

    public static final String localeAttribute;

    public static final String keyAttribute;

    public static final String valueAttribute;

    /**
     * Takes the locale that is current when the instance is created, not when it is later written;
     * null is accepted and writeXml then omits the attribute.
     */
    private Locale locale = LocaleManager.getInstance().getCurrentLocale();

    /**
     * Override fields: null means no override, so the matching getter returns its default;
     * non-null values are exactly what writeXml saves.
     */
    private String primaryText;

    private String secondaryText;

    private String tertiaryText;

    private String labelText;

    private String prefixText;

    private String suffixText;

    private String captionText;

    private String headerText;

    private String footerText;

    private String footnoteText;

    private String tooltipText;

    private String hintText;

    private String messageText;

    private String headingText;

    private String noticeText;

    private String commentText;

    private String remarkText;

    static {

        // Key and XML-name constants are built first and the resource defaults below second; each
        // string passes through toXorChars and then xorDecode, which interns the result.
        suffixKey = xorDecode(toXorChars(""));
        secondaryKey = xorDecode(toXorChars(""));
        hintKey = xorDecode(toXorChars(""));
        noticeKey = xorDecode(toXorChars(""));
        keyPrefix = xorDecode(toXorChars(""));
        messageKey = xorDecode(toXorChars(""));
        footnoteKey = xorDecode(toXorChars(""));
        captionKey = xorDecode(toXorChars(""));
        valueAttribute = xorDecode(toXorChars(""));
        labelKey = xorDecode(toXorChars(""));
        headingKey = xorDecode(toXorChars(""));
        primaryKey = xorDecode(toXorChars(""));
        entryTag = xorDecode(toXorChars(""));
        keyAttribute = xorDecode(toXorChars(""));
        prefixKey = xorDecode(toXorChars(""));
        localeAttribute = xorDecode(toXorChars(""));
        headerKey = xorDecode(toXorChars(""));
        tertiaryKey = xorDecode(toXorChars(""));
        footerKey = xorDecode(toXorChars(""));
        commentKey = xorDecode(toXorChars(""));
        tooltipKey = xorDecode(toXorChars(""));
        remarkKey = xorDecode(toXorChars(""));

        // Each default is fetched once through QResourceManager, using a key built the same way,
        // and becomes the permanent fallback for the matching getter.
        defaultPrimary = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultSecondary = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultTertiary = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultPrefix = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultSuffix = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultCaption = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultHeader = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultFooter = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultFootnote = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultHint = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultNotice = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultComment = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultRemark = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        emptyText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        blankText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        nullText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        unsetText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        noneText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        allText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        defaultLabelText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    }

    /**
     * Because the class implements Cloneable, Object.clone yields a field-by-field copy that
     * shares the same Locale and String references; setters only reassign fields, so later changes
     * on either copy do not reach the other.
     */
    @Override
    public Object clone() {

        ChartStyle copy = null;

        try {
            copy = (ChartStyle) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }

        return copy;
    }

    public Locale getLocale() {

        return locale;
    }

    /**
     * Accepts null; writeXml then skips the locale attribute, and a later readXml on that output
     * sets the current locale instead.
     */
    public void setLocale(Locale locale) {

        this.locale = locale;
    }

    /**
     * Returns the static default whenever no override is stored; every text getter below follows
     * this same rule.
     */
    public String getPrimaryText() {

        return primaryText == null ? defaultPrimary : primaryText;
    }

    /**
     * Normalizes the stored value with ViewNode.debugFlag clear. For example,
     * setPrimaryText(getPrimaryText()) on a fresh instance passes defaultPrimary, which equals the
     * default, so primaryText stays null and writeXml emits no entry for it.
     */
    public void setPrimaryText(String primaryText) {

        // The null check runs first, so equals is never called on a null argument.
        if (primaryText == null || primaryText.equals(defaultPrimary)) {
            this.primaryText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        // With ViewNode.debugFlag clear, only a non-null value that differs from the default
        // reaches this assignment.
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {

        return secondaryText == null ? defaultSecondary : secondaryText;
    }

    public void setSecondaryText(String secondaryText) {

        if (secondaryText == null || secondaryText.equals(defaultSecondary)) {
            this.secondaryText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.secondaryText = secondaryText;
    }

    public String getTertiaryText() {

        return tertiaryText == null ? defaultTertiary : tertiaryText;
    }

    public void setTertiaryText(String tertiaryText) {

        if (tertiaryText == null || tertiaryText.equals(defaultTertiary)) {
            this.tertiaryText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.tertiaryText = tertiaryText;
    }

    public String getLabelText() {

        return labelText == null ? defaultLabel : labelText;
    }

    public void setLabelText(String labelText) {

        if (labelText == null || labelText.equals(defaultLabel)) {
            this.labelText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.labelText = labelText;
    }

    public String getPrefixText() {

        return prefixText == null ? defaultPrefix : prefixText;
    }

    public void setPrefixText(String prefixText) {

        if (prefixText == null || prefixText.equals(defaultPrefix)) {
            this.prefixText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.prefixText = prefixText;
    }

    public String getSuffixText() {

        return suffixText == null ? defaultSuffix : suffixText;
    }

    public void setSuffixText(String suffixText) {

        if (suffixText == null || suffixText.equals(defaultSuffix)) {
            this.suffixText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.suffixText = suffixText;
    }

    public String getCaptionText() {

        return captionText == null ? defaultCaption : captionText;
    }

    public void setCaptionText(String captionText) {

        if (captionText == null || captionText.equals(defaultCaption)) {
            this.captionText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.captionText = captionText;
    }

    public String getHeaderText() {

        return headerText == null ? defaultHeader : headerText;
    }

    public void setHeaderText(String headerText) {

        if (headerText == null || headerText.equals(defaultHeader)) {
            this.headerText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.headerText = headerText;
    }

    public String getFooterText() {

        return footerText == null ? defaultFooter : footerText;
    }

    public void setFooterText(String footerText) {

        if (footerText == null || footerText.equals(defaultFooter)) {
            this.footerText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.footerText = footerText;
    }

    public String getFootnoteText() {

        return footnoteText == null ? defaultFootnote : footnoteText;
    }

    public void setFootnoteText(String footnoteText) {

        if (footnoteText == null || footnoteText.equals(defaultFootnote)) {
            this.footnoteText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.footnoteText = footnoteText;
    }

    public String getTooltipText() {

        return tooltipText == null ? defaultTooltip : tooltipText;
    }

    public void setTooltipText(String tooltipText) {

        if (tooltipText == null || tooltipText.equals(defaultTooltip)) {
            this.tooltipText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.tooltipText = tooltipText;
    }

    public String getHintText() {

        return hintText == null ? defaultHint : hintText;
    }

    public void setHintText(String hintText) {

        if (hintText == null || hintText.equals(defaultHint)) {
            this.hintText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.hintText = hintText;
    }

    public String getMessageText() {

        return messageText == null ? defaultMessage : messageText;
    }

    public void setMessageText(String messageText) {

        if (messageText == null || messageText.equals(defaultMessage)) {
            this.messageText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.messageText = messageText;
    }

    public String getHeadingText() {

        return headingText == null ? defaultHeading : headingText;
    }

    public void setHeadingText(String headingText) {

        if (headingText == null || headingText.equals(defaultHeading)) {
            this.headingText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.headingText = headingText;
    }

    public String getNoticeText() {

        return noticeText == null ? defaultNotice : noticeText;
    }

    public void setNoticeText(String noticeText) {

        if (noticeText == null || noticeText.equals(defaultNotice)) {
            this.noticeText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.noticeText = noticeText;
    }

    public String getCommentText() {

        return commentText == null ? defaultComment : commentText;
    }

    public void setCommentText(String commentText) {

        if (commentText == null || commentText.equals(defaultComment)) {
            this.commentText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.commentText = commentText;
    }

    public String getRemarkText() {

        return remarkText == null ? defaultRemark : remarkText;
    }

    public void setRemarkText(String remarkText) {

        // Last of the seventeen getter and setter pairs that share this rule. A new text field
        // needs a key, a default, a field, such a pair, and one line each in writeXml and readXml.
        if (remarkText == null || remarkText.equals(defaultRemark)) {
            this.remarkText = null;
            if (!ViewNode.debugFlag)
                return;
        }

        this.remarkText = remarkText;
    }

    /**
     * These read-only getters return the static resource strings directly, with no per-instance
     * state behind them.
     */
    public String getEmptyText() {

        return emptyText;
    }

    public String getBlankText() {

        return blankText;
    }

    public String getNullText() {

        return nullText;
    }

    public String getUnsetText() {

        return unsetText;
    }

    public String getNoneText() {

        return noneText;
    }

    public String getAllText() {

        return allText;
    }

    public String getDefaultLabelText() {

        return defaultLabelText;
    }

    /**
     * Writes the locale attribute, then one entry child per non-null override, in a fixed order.
     * Defaults are never written, so after reading back, the getters supply whatever defaults this
     * class holds at that time.
     */
    public void writeXml(Node node, Element element) {

        // Locale.toString gives a form such as en_US, which readXml hands back to
        // LocaleManager.parseLocale.
        if (locale != null) {
            element.setAttribute(localeAttribute, locale.toString());
        }
        // Fields are passed directly rather than through the getters, so an absent override
        // arrives as null and addEntry skips it instead of writing the default.
        addEntry(element, primaryKey, primaryText);
        addEntry(element, secondaryKey, secondaryText);
        addEntry(element, tertiaryKey, tertiaryText);
        addEntry(element, labelKey, labelText);
        addEntry(element, prefixKey, prefixText);
        addEntry(element, suffixKey, suffixText);
        addEntry(element, captionKey, captionText);
        addEntry(element, headerKey, headerText);
        addEntry(element, footerKey, footerText);
        addEntry(element, footnoteKey, footnoteText);
        addEntry(element, tooltipKey, tooltipText);
        addEntry(element, hintKey, hintText);
        addEntry(element, messageKey, messageText);
        addEntry(element, headingKey, headingText);
        addEntry(element, noticeKey, noticeText);
        addEntry(element, commentKey, commentText);
        addEntry(element, remarkKey, remarkText);
    }

    /**
     * Replaces all state from the element: every override field is reassigned, so any override
     * missing from the element is reset to null rather than kept from before the call.
     */
    public void readXml(Node node, Element element) throws Exception {

        // A missing locale attribute falls back to the current locale's string, which is then
        // parsed like a stored one.
        locale = LocaleManager.parseLocale(
                element.getAttributeValue(
                        localeAttribute,
                        LocaleManager.getInstance().getCurrentLocale().toString()));

        // Raw list of entryTag children; findEntryValue makes one pass over it for each of the
        // seventeen keys.
        List entries = element.getChildren(entryTag);

        // A value read here is stored as is, even if it equals the default, because this path
        // bypasses the setters' normalization.
        primaryText = findEntryValue(entries, primaryKey);
        secondaryText = findEntryValue(entries, secondaryKey);
        tertiaryText = findEntryValue(entries, tertiaryKey);
        labelText = findEntryValue(entries, labelKey);
        prefixText = findEntryValue(entries, prefixKey);
        suffixText = findEntryValue(entries, suffixKey);
        captionText = findEntryValue(entries, captionKey);
        headerText = findEntryValue(entries, headerKey);
        footerText = findEntryValue(entries, footerKey);
        footnoteText = findEntryValue(entries, footnoteKey);
        tooltipText = findEntryValue(entries, tooltipKey);
        hintText = findEntryValue(entries, hintKey);
        messageText = findEntryValue(entries, messageKey);
        headingText = findEntryValue(entries, headingKey);
        noticeText = findEntryValue(entries, noticeKey);
        commentText = findEntryValue(entries, commentKey);
        remarkText = findEntryValue(entries, remarkKey);
    }

    /**
     * Adds one entryTag child under element, with key and value as its two attributes; a null
     * value adds nothing, which keeps absent overrides out of the output.
     */
    private void addEntry(Element element, String key, String value) {

        if (value != null) {
            Element entry = new Element(entryTag);
            element.addContent(entry);
            entry.setAttribute(keyAttribute, key);
            entry.setAttribute(valueAttribute, value);
        }
    }

    /**
     * With ViewNode.debugFlag clear, scans entries in order and returns the value of the first
     * entry whose key attribute equals key and that has a value attribute. A matching entry
     * without a value is passed over, and null comes back when nothing qualifies, so the getter
     * then falls back to its default.
     */
    private String findEntryValue(List<?> entries, String key) {

        String result = null;
        boolean singleLoop = ViewNode.debugFlag;

        // The unchecked cast relies on getChildren returning JDOM Element children.
        for (Element entry : (List<Element>) entries) {
            // Calling equals on key means an entry with no key attribute simply fails the match
            // instead of throwing.
            if (key.equals(entry.getAttributeValue(keyAttribute))) {
                String value = entry.getAttributeValue(valueAttribute);
                if (value != null) {
                    result = value;
                    break;
                }
            }
            if (singleLoop)
                break;
        }

        return result;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String text) {

        // toCharArray returns a new array, so xorDecode can rewrite it in place without touching
        // the literal.
        char[] chars = text.toCharArray();

        // A one-character string has its lone char XORed with 0x19 here, and again with key
        // position 0 in xorDecode; all other lengths pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x19;
        }

        return chars;
    }

    // Decodes an obfuscated constant with a repeating five-character XOR key.
    private static String xorDecode(char[] chars) {

        // The char at index i is XORed with key char i % 5, so for a 7-char input, indices 5 and 6
        // reuse key positions 0 and 1.
        int j = chars.length;

        for (int i = 0; j > i; ++i) {
            chars[i] ^= ((int)"Upw2\u0019".charAt(i % 5));
        }

        // intern returns the pooled instance, so equal constants decoded in separate places are
        // the same object.
        return new String(chars).intern();
    }
}
