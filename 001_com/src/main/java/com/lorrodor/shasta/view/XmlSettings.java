package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.List;
import java.util.Locale;

import org.jdom.Element;

/**
 * <p>Stores the text settings and their default values, and
 * persists the settings as XML entries.</p>
 */
public final class XmlSettings implements XmlSerializer, Cloneable {

  //---------------------------------------------------------//
  // XmlConstants                                            //
  //---------------------------------------------------------//

  /**
   * The element name for each attribute name-value entry.
   */
  public static final String entryElement;
  /**
   * The attribute that stores the serialized locale setting.
   */
  public static final String localeAttribute;
  /**
   * The attribute that stores each attribute name.
   */
  public static final String keyAttribute;
  /**
   * The attribute that stores each attribute value.
   */
  public static final String valueAttribute;
  public static final String versionKey;
  /**
   * The serialized name for the title setting.
   */
  public static final String titleKey;
  /**
   * The serialized name for the subtitle setting.
   */
  public static final String subtitleKey = decodeString(toChars(""));
  /**
   * The serialized name for the heading setting.
   */
  public static final String headingKey;
  /**
   * The serialized name for the footer setting.
   */
  public static final String footerKey;
  /**
   * The serialized name for the summary setting.
   */
  public static final String summaryKey;
  /**
   * The serialized name for the caption setting.
   */
  private static final String captionKey;
  /**
   * The serialized name for the tooltip setting.
   */
  private static final String tooltipKey;
  /**
   * The serialized name for the hint setting.
   */
  private static final String hintKey;
  /**
   * The serialized name for the label setting.
   */
  private static final String labelKey;
  /**
   * The serialized name for the prompt setting.
   */
  private static final String promptKey;
  /**
   * The serialized name for the message setting.
   */
  private static final String messageKey;
  /**
   * The serialized name for the notice setting.
   */
  private static final String noticeKey;
  /**
   * The serialized name for the warning setting.
   */
  private static final String warningKey;
  /**
   * The serialized name for the error setting.
   */
  private static final String errorKey;
  /**
   * The serialized name for the status setting.
   */
  private static final String statusKey;
  /**
   * The serialized name for the help text setting.
   */
  private static final String helpTextKey;
  /**
   * The serialized name for the detail setting.
   */
  private static final String detailKey;

  //---------------------------------------------------------//
  // Defaults                                                //
  //---------------------------------------------------------//

  private static final String defaultTitle;
  private static final String defaultSubtitle;
  private static final String defaultHeading;
  private static final String defaultFooter;
  private static final String defaultSummary;
  private static final String defaultCaption;
  private static final String defaultTooltip;
  private static final String defaultHint;
  private static final String defaultLabel;
  private static final String defaultPrompt;
  private static final String defaultMessage;
  private static final String defaultNotice;
  private static final String defaultWarning;
  private static final String defaultError;
  private static final String defaultStatus;
  private static final String defaultHelpText;
  private static final String defaultDetail;
  private static final String labelText;
  private static final String noticeText;
  private static final String promptText;
  private static final String hintText;
  private static final String linkText;
  private static final String tooltipText;
  private static final String footerText;

  //---------------------------------------------------------//
  // Settings                                                //
  //---------------------------------------------------------//

  private Locale locale = LocaleManager.getInstance().getCurrentLocale();
  private String title;
  private String subtitle;
  private String heading;
  private String footer;
  private String summary;
  private String caption;
  private String tooltip;
  private String hint;
  private String label;
  private String prompt;
  private String message;
  private String notice;
  private String warning;
  private String error;
  private String status;
  private String helpText;
  private String detail;

  /*
   * Static Initialization
   * ===============================================================
   */

  static {
    {
      char[] expression = toChars("");
      entryElement = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      titleKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      captionKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      valueAttribute = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      detailKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      summaryKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      localeAttribute = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      hintKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      keyAttribute = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      footerKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      headingKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      statusKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      promptKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      noticeKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      warningKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      versionKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      helpTextKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      messageKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      tooltipKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      errorKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      labelKey = decodeString(expression);
    }
    {
      char[] expression = toChars("");
      defaultTitle = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultSubtitle = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultHeading = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultFooter = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultSummary = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultCaption = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultTooltip = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultHint = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultLabel = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultPrompt = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultMessage = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultNotice = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultWarning = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultError = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultStatus = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultHelpText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      defaultDetail = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      labelText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      noticeText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      promptText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      hintText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      linkText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      tooltipText = QResourceManager.getInstance().getString(decodeString(expression));
    }
    {
      char[] expression = toChars("");
      footerText = QResourceManager.getInstance().getString(decodeString(expression));
    }
  }

  /*
   * Support
   * ===============================================================
   */

  /**
   * Returns a copy of this object.
   */
  public Object clone() {
    // Initialize.
    XmlSettings settings = null;
    // Perform the operation.
    try {
      settings = (XmlSettings)super.clone();
    } catch (CloneNotSupportedException exception) {
      // Shouldn't happen because this class is cloneable.
    }
    return settings;
  }

  /*
   * Accessing
   * ===============================================================
   */

  /**
   * Returns the locale for the message formats.
   * @return { null | Locale instance }
   */
  public Locale getLocale() { return locale; }

  /**
   * Sets the locale for the message formats.
   * @param locale { null | Locale instance }
   */
  public void setLocale(Locale locale) { this.locale = locale; }

  /**
   * Returns the title of the view.
   * @return { String | null }
   */
  public String getTitle() {
    String title = this.title;
    if (title == null) {
      title = defaultTitle;
    }
    return title;
  }

  /**
   * Changes the title of the view.
   * @param value { String | null }
   */
  public void setTitle(String value) {
    if ((value == null) || (value.equals(defaultTitle))) {
      title = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    title = value;
  }

  /**
   * Returns the subtitle of the view.
   * @return { String | null }
   */
  public String getSubtitle() {
    String subtitle = this.subtitle;
    if (subtitle == null) {
      subtitle = defaultSubtitle;
    }
    return subtitle;
  }

  /**
   * Changes the subtitle of the view.
   * @param value { String | null }
   */
  public void setSubtitle(String value) {
    if ((value == null) || (value.equals(defaultSubtitle))) {
      subtitle = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    subtitle = value;
  }

  /**
   * Returns the heading of the view.
   * @return { String | null }
   */
  public String getHeading() {
    String heading = this.heading;
    if (heading == null) {
      heading = defaultHeading;
    }
    return heading;
  }

  /**
   * Changes the heading of the view.
   * @param value { String | null }
   */
  public void setHeading(String value) {
    if ((value == null) || (value.equals(defaultHeading))) {
      heading = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    heading = value;
  }

  /**
   * Returns the footer of the view.
   * @return { String | null }
   */
  public String getFooter() {
    String footer = this.footer;
    if (footer == null) {
      footer = defaultFooter;
    }
    return footer;
  }

  /**
   * Changes the footer of the view.
   * @param value { String | null }
   */
  public void setFooter(String value) {
    if ((value == null) || (value.equals(defaultFooter))) {
      footer = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    footer = value;
  }

  /**
   * Returns the summary of the view.
   * @return { String | null }
   */
  public String getSummary() {
    String summary = this.summary;
    if (summary == null) {
      summary = defaultSummary;
    }
    return summary;
  }

  /**
   * Changes the summary of the view.
   * @param value { String | null }
   */
  public void setSummary(String value) {
    if ((value == null) || (value.equals(defaultSummary))) {
      summary = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    summary = value;
  }

  /**
   * Returns the caption of the view.
   * @return { String | null }
   */
  public String getCaption() {
    String caption = this.caption;
    if (caption == null) {
      caption = defaultCaption;
    }
    return caption;
  }

  /**
   * Changes the caption of the view.
   * @param value { String | null }
   */
  public void setCaption(String value) {
    if ((value == null) || (value.equals(defaultCaption))) {
      caption = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    caption = value;
  }

  /**
   * Returns the tooltip of the view.
   * @return { String | null }
   */
  public String getTooltip() {
    String tooltip = this.tooltip;
    if (tooltip == null) {
      tooltip = defaultTooltip;
    }
    return tooltip;
  }

  /**
   * Changes the tooltip of the view.
   * @param value { String | null }
   */
  public void setTooltip(String value) {
    if ((value == null) || (value.equals(defaultTooltip))) {
      tooltip = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    tooltip = value;
  }

  /**
   * Returns the hint of the view.
   * @return { String | null }
   */
  public String getHint() {
    String hint = this.hint;
    if (hint == null) {
      hint = defaultHint;
    }
    return hint;
  }

  /**
   * Changes the hint of the view.
   * @param value { String | null }
   */
  public void setHint(String value) {
    if ((value == null) || (value.equals(defaultHint))) {
      hint = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    hint = value;
  }

  /**
   * Returns the label of the view.
   * @return { String | null }
   */
  public String getLabel() {
    String label = this.label;
    if (label == null) {
      label = defaultLabel;
    }
    return label;
  }

  /**
   * Changes the label of the view.
   * @param value { String | null }
   */
  public void setLabel(String value) {
    if ((value == null) || (value.equals(defaultLabel))) {
      label = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    label = value;
  }

  /**
   * Returns the prompt of the view.
   * @return { String | null }
   */
  public String getPrompt() {
    String prompt = this.prompt;
    if (prompt == null) {
      prompt = defaultPrompt;
    }
    return prompt;
  }

  /**
   * Changes the prompt of the view.
   * @param value { String | null }
   */
  public void setPrompt(String value) {
    if ((value == null) || (value.equals(defaultPrompt))) {
      prompt = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    prompt = value;
  }

  /**
   * Returns the message of the view.
   * @return { String | null }
   */
  public String getMessage() {
    String message = this.message;
    if (message == null) {
      message = defaultMessage;
    }
    return message;
  }

  /**
   * Changes the message of the view.
   * @param value { String | null }
   */
  public void setMessage(String value) {
    if ((value == null) || (value.equals(defaultMessage))) {
      message = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    message = value;
  }

  /**
   * Returns the notice of the view.
   * @return { String | null }
   */
  public String getNotice() {
    String notice = this.notice;
    if (notice == null) {
      notice = defaultNotice;
    }
    return notice;
  }

  /**
   * Changes the notice of the view.
   * @param value { String | null }
   */
  public void setNotice(String value) {
    if ((value == null) || (value.equals(defaultNotice))) {
      notice = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    notice = value;
  }

  /**
   * Returns the warning of the view.
   * @return { String | null }
   */
  public String getWarning() {
    String warning = this.warning;
    if (warning == null) {
      warning = defaultWarning;
    }
    return warning;
  }

  /**
   * Changes the warning of the view.
   * @param value { String | null }
   */
  public void setWarning(String value) {
    if ((value == null) || (value.equals(defaultWarning))) {
      warning = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    warning = value;
  }

  /**
   * Returns the error of the view.
   * @return { String | null }
   */
  public String getError() {
    String error = this.error;
    if (error == null) {
      error = defaultError;
    }
    return error;
  }

  /**
   * Changes the error of the view.
   * @param value { String | null }
   */
  public void setError(String value) {
    if ((value == null) || (value.equals(defaultError))) {
      error = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    error = value;
  }

  /**
   * Returns the status of the view.
   * @return { String | null }
   */
  public String getStatus() {
    String status = this.status;
    if (status == null) {
      status = defaultStatus;
    }
    return status;
  }

  /**
   * Changes the status of the view.
   * @param value { String | null }
   */
  public void setStatus(String value) {
    if ((value == null) || (value.equals(defaultStatus))) {
      status = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    status = value;
  }

  /**
   * Returns the help text of the view.
   * @return { String | null }
   */
  public String getHelpText() {
    String helpText = this.helpText;
    if (helpText == null) {
      helpText = defaultHelpText;
    }
    return helpText;
  }

  /**
   * Changes the help text of the view.
   * @param value { String | null }
   */
  public void setHelpText(String value) {
    if ((value == null) || (value.equals(defaultHelpText))) {
      helpText = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    helpText = value;
  }

  /**
   * Returns the detail of the view.
   * @return The {@link #defaultDetail} value by default or
   *  the {@link #detail} value set by the application.
   */
  public String getDetail() {
    String detail = this.detail;
    if (detail == null) {
      detail = defaultDetail;
    }
    return detail;
  }

  /**
   * Changes the detail of the view.
   * @param detail The detail text to be set by the
   *  application or null to set the default detail.
   */
  public void setDetail(String detail) {
    if ((detail == null) || (detail.equals(defaultDetail))) {
      this.detail = null;
      if (!Node.stopFlag) {
        return;
      }
    }
    this.detail = detail;
  }

  /**
   * Returns the localized label text.
   */
  public String getLabelText() {
    return labelText;
  }

  /**
   * Returns the localized notice text.
   */
  public String getNoticeText() {
    return noticeText;
  }

  /**
   * Returns the localized prompt text.
   */
  public String getPromptText() {
    return promptText;
  }

  /**
   * Returns the localized hint text.
   */
  public String getHintText() {
    return hintText;
  }

  /**
   * Returns the localized link text.
   */
  public String getLinkText() {
    return linkText;
  }

  /**
   * Returns the localized tooltip text.
   */
  public String getTooltipText() {
    return tooltipText;
  }

  /**
   * Returns the localized footer text.
   */
  public String getFooterText() {
    return footerText;
  }

  /*
   * Reading/Writing
   * ===============================================================
   */

  /**
   * Writes the locale and each non-default setting to the
   * specified element.
   */
  public void writeItem(DocumentItem context, Element element) {
    if (locale != null) {
      element.setAttribute(localeAttribute, locale.toString());
    }
    addEntry(element, titleKey, title);
    addEntry(element, subtitleKey, subtitle);
    addEntry(element, headingKey, heading);
    addEntry(element, footerKey, footer);
    addEntry(element, summaryKey, summary);
    addEntry(element, captionKey, caption);
    addEntry(element, tooltipKey, tooltip);
    addEntry(element, hintKey, hint);
    addEntry(element, labelKey, label);
    addEntry(element, promptKey, prompt);
    addEntry(element, messageKey, message);
    addEntry(element, noticeKey, notice);
    addEntry(element, warningKey, warning);
    addEntry(element, errorKey, error);
    addEntry(element, statusKey, status);
    addEntry(element, helpTextKey, helpText);
    addEntry(element, detailKey, detail);
  }

  /**
   * Reads the settings from the specified element.
   * @throws java.lang.Exception for any exception.
   */
  public void readItem(
    DocumentItem context,
    Element element) throws Exception {

    // Initialize.
    String value;
    // Get the locale.
    value = element.getAttributeValue(
      localeAttribute,
      LocaleManager.getInstance().getCurrentLocale().toString());
    locale = LocaleManager.parseLocale(value);

    // Get the entries.
    List entries = element.getChildren(entryElement);
    title = findValue(entries, titleKey);
    subtitle = findValue(entries, subtitleKey);
    heading = findValue(entries, headingKey);
    footer = findValue(entries, footerKey);
    summary = findValue(entries, summaryKey);
    caption = findValue(entries, captionKey);
    tooltip = findValue(entries, tooltipKey);
    hint = findValue(entries, hintKey);
    label = findValue(entries, labelKey);
    prompt = findValue(entries, promptKey);
    message = findValue(entries, messageKey);
    notice = findValue(entries, noticeKey);
    warning = findValue(entries, warningKey);
    error = findValue(entries, errorKey);
    status = findValue(entries, statusKey);
    helpText = findValue(entries, helpTextKey);
    detail = findValue(entries, detailKey);
  }

  /**
   * Adds the specified settings to the specified element.
   */
  private void addEntry(
    Element element,
    String key,
    String value) {

    // Verify the requirements.
    if (value == null) { return; }
    // Add the entry.
    Element entry = new Element(entryElement);
    element.addContent(entry);
    entry.setAttribute(keyAttribute, key);
    entry.setAttribute(valueAttribute, value);
  }

  /**
   * Returns the value for the specified key.
   * @return null or the non-null value for the specified key.
   */
  private String findValue(List entries, String key) {
    // Look for the key.
    for (Object instance : entries) {
      // Initialize.
      Element entry = (Element)instance;
      // Verify the key.
      if (key.equals(entry.getAttributeValue(keyAttribute))) {
        String value =
          entry.getAttributeValue(valueAttribute);
        if (value != null) {
          return value;
        }
      }
      if (Node.stopFlag) {
        break;
      }
    }
    return null;
  }

  /*
   * Utility
   * ===============================================================
   */

  /**
   * Returns the characters of the specified encoded text,
   * with the first one pre-processed for single-character text.
   */
  private static char[] toChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x74;
    }
    return chars;
  }

  /**
   * Returns a decoded {@link String} from the specified
   * encoded buffer.
   * @return a {@link String} with the decoded text.
   */
  private static String decodeString(char[] encoded) {

    // Initialize.
    char[] decoded = encoded;
    int length, index, count;
    // Decode each character.
    length = decoded.length;
    for (index = 0; length > index; ++index) {
      // Select the key for this position.
      switch (index % 5) {

        case 0: count = 0x13; break;
        case 1: count = 0x3a; break;
        case 2: count = 0x01; break;
        case 3: count = 0x27; break;
        default: count = 0x74; break;
      }
      // Decrypt the character.
      decoded[index] = (char)(decoded[index] ^ count);
    }

    // Return the decoded text.
    return(new String(decoded).intern());
  }
}
