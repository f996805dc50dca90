/*
 * Turns document members into generated names and property descriptions, and builds up a generated
 * text that callers read back through getOutput. When the class loads, a static block fills a
 * 68-entry string table and a keyword list, then assembles a shared header from six builder
 * methods that read that table. Each instance starts its output at that header. mapMember stores
 * one value per member in the mappings map, and for TextNode members mapClassName may append
 * definition lines to the output. Property.mode, read in several methods, changes how keywords are
 * matched and replaced and whether a TextNode also gets a description.
 */
package com.lorrodor.shasta.ui;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.settings.SelectionSource;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuilder;

/*
 * A NameMapper object maps document members to generated text values and
 * collects the definitions it generates in an output text.
 */

public class NameMapper implements SelectionSource {
  /**
   * Table of 68 entries read by the builder methods and the mapping code. It is assigned only
   * once, after the first loop in the static block, so every index used elsewhere must stay within
   * 0 to 67.
   */
  private static final String[] strings;
  /**
   * Public, static and mutable. The list is shared by every instance, so any change to it alters
   * keyword matching in containsKeyword and replacement in replaceKeywords for all of them. The
   * static block puts 48 entries into it.
   */
  public static ArrayList<String> excludedNames;
  /**
   * Instance initializers run only after class initialization, so header is already assembled here
   * even though it is declared below. Each new mapper starts its output with the shared header.
   */
  private String output = header;
  private static final String header;
  /**
   * Keyed by member. A later put for the same member replaces the earlier value, so in mapMember a
   * non-null description overrides the name stored for a TextNode.
   */
  private HashMap mappings = new HashMap();
  /**
   * Supplies the numeric suffix for generated names. mapClassName post-increments it, so the first
   * new name ends in 0, the second in 1, and so on.
   */
  private int counter;
  /**
   * Maps a text name to its generated name. mapClassName checks it before making a new name, so
   * repeated text reuses the generated name it already has.
   */
  private HashMap assignedNames;
  /**
   * The document given to the constructor; replaceKeywords reads its file name. The local
   * variables named settings in describeMember hide this field inside their branches.
   */
  private PageDocument settings;

  /**
   * CONSTRUCTOR:
   *
   * @param   settings PageDocument object
   */
  public NameMapper(PageDocument settings) {
    this.settings = settings;
    this.counter = 0;
    // Each mapper gets its own cache, so generated names are not shared between instances, while
    // strings, excludedNames and header are shared.
    assignedNames = new HashMap();
  }

  /**
   * Fifth header section. It holds nine table entries in a fixed, non-sequential index order and
   * ends with a closing appendLine call. Entry 6 is also used by buildLicense.
   */
  private static String buildSuffix() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[63]);
    builder.appendLine(strings[59]);
    builder.appendLine(strings[61]);
    builder.appendLine(strings[65]);
    builder.appendLine(strings[64]);
    builder.appendLine(strings[62]);
    builder.appendLine(strings[60]);
    builder.appendLine(strings[6]);
    builder.appendLine(strings[58]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * Second header section: entries 28 to 34 in a fixed order, then a closing appendLine call. Like
   * every builder here, it starts a new TextBuilder over a new StringBuffer, so calls share no
   * state.
   */
  private static String buildPrefixes() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[34]);
    builder.appendLine(strings[28]);
    builder.appendLine(strings[33]);
    builder.appendLine(strings[32]);
    builder.appendLine(strings[30]);
    builder.appendLine(strings[31]);
    builder.appendLine(strings[29]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * Third header section: entry 67, then entry 66, then a closing appendLine call.
   */
  private static String buildSeparators() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[67]);
    builder.appendLine(strings[66]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * Fourth header section: entry 27, then entry 26, then a closing appendLine call.
   */
  private static String buildHeader() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[27]);
    builder.appendLine(strings[26]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * First and longest header section. It covers each of entries 1 to 16 once, in a fixed order,
   * split into groups by appendLine calls that carry no table entry.
   */
  private static String buildLicense() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[16]);
    builder.appendLine(strings[15]);
    builder.appendLine("");
    builder.appendLine(strings[2]);
    builder.appendLine(strings[3]);
    builder.appendLine(strings[12]);
    builder.appendLine(strings[13]);
    builder.appendLine(strings[6]);
    builder.appendLine("");
    builder.appendLine(strings[7]);
    builder.appendLine("");
    builder.appendLine(strings[1]);
    builder.appendLine(strings[14]);
    builder.appendLine(strings[11]);
    builder.appendLine(strings[10]);
    builder.appendLine(strings[8]);
    builder.appendLine(strings[5]);
    builder.appendLine(strings[9]);
    builder.appendLine(strings[4]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * Last header section: entries 35 to 45 in a fixed order, split into four groups by appendLine
   * calls that carry no table entry.
   */
  private static String buildFooter() {
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[35]);
    builder.appendLine("");
    builder.appendLine(strings[37]);
    builder.appendLine(strings[41]);
    builder.appendLine(strings[36]);
    builder.appendLine(strings[40]);
    builder.appendLine(strings[39]);
    builder.appendLine(strings[43]);
    builder.appendLine(strings[38]);
    builder.appendLine("");
    builder.appendLine(strings[44]);
    builder.appendLine("");
    builder.appendLine(strings[42]);
    builder.appendLine(strings[45]);
    builder.appendLine("");
    return builder.toString();
  }

  /**
   * Returns the output created by this NameMapper
   *
   * @return   String
   */
  public String getOutput() {
    // Builds a new string on every call and leaves output unchanged, so two calls give the same
    // result unless mapping happens between them. The output is placed after entries 53 and 54 and
    // before entries 55 and 52.
    TextBuilder builder = new TextBuilder(new StringBuffer());
    builder.appendLine(strings[53]);
    builder.appendLine(strings[54]);
    // Uses append rather than appendLine here, since appendOutput already ends each added line
    // with FileUtils.lineSeparator.
    builder.append(output);
    builder.appendLine(strings[55]);
    builder.appendLine(strings[52]);
    return builder.toString();
  }

  /**
   * Returns the mappings created by this NameMapper as a HashMap
   *
   * @return   HashMap
   */
  public HashMap getMappings() {
    // Returns the live field, not a copy. Changes the caller makes show up in this mapper, and
    // later mapMember calls show up through the caller's reference.
    return mappings;
  }

  /**
   * Maps a member to its text value and stores it in the mappings
   *
   * @param   member
   */
  protected void mapMember(Property member) {
    // A TextNode first gets its generated class name followed by entry 0. When Property.mode is 0
    // that is its final mapping. Otherwise it goes on to describeMember, and a non-null result
    // replaces the stored name.
    if (member instanceof TextNode) {
      String name = mapClassName((TextNode)member);
      mappings.put(member, name + strings[0]);
      if (Property.mode == 0) {
        return;
      }
    }
    // A member that matches no branch of describeMember gives null and adds no entry here.
    String name = describeMember(member);
    if (name != null) {
      mappings.put(member, name);
    }
  }

  /**
   * Builds a property string for ViewSettings or CodeSettings and returns null for any other type.
   * For ViewSettings the mode checks run in the order fixed, fluid, other, so only the first that
   * holds is used, and settings in none of those modes also give null.
   */
  private String describeMember(Property member) {
    String properties = null;
    if (member instanceof ViewSettings) {
      // This local hides the PageDocument field of the same name for the rest of the branch.
      ViewSettings settings = (ViewSettings)member;
      if (settings.isFixedMode()){
        // Each flag becomes entry 18 when true and entry 23 when false. For example, fitToPage
        // true, showGrid false and enabled true select 18, 23 and 18.
        String sizeToFit = settings.isFitToPage() ? strings[18] : strings[23];
        String showGrid = settings.isShowGrid() ? strings[18] : strings[23];
        String enabled = settings.isEnabled() ? strings[18] : strings[23];
        // Joins entry 19, the page name, entry 22, width, height and the three flag texts, in that
        // order.
        properties = strings[19] + settings.getPageName()  + strings[22] +
          settings.getWidth() + "" + settings.getHeight() + "" + sizeToFit + "" +
          showGrid + "" + enabled + "";
      }
      else if (settings.isFluidMode()){
        // Fluid mode records only the page name, between entries 17 and 24.
        properties = strings[17] + settings.getPageName() + strings[24];
      }
      else if (settings.isOtherMode()){
        // Any other mode records the page name and the value of getMode, with entry 21 between
        // them, followed by entry 24.
        properties = strings[25] +
          settings.getPageName() + strings[21] + settings.getMode() + strings[24];
      }
    }
    else if (member instanceof CodeSettings) {
      CodeSettings settings = (CodeSettings)member;
      // Joins file name, language and content in that order, with entry 21 between each pair,
      // after entry 20 and before entry 24.
      properties = strings[20] + settings.getFileName() + strings[21] +
        settings.getLanguage() + strings[21] + settings.getContent() + strings[24];
    }
    return properties;
  }

  /**
   * Maps a TextNode object to a text name value
   *
   * @param   node   TextNode object
   * @return         String
   */
  private String mapClassName(TextNode node) {
    // getText must not return null, because trimName calls trim on its result directly.
    String name = node.getText();
    name = trimName(name);
    // The lookup uses the trimmed text, so text that differs only in leading or trailing
    // whitespace finds the same cached name.
    String mappedName = (String)assignedNames.get(name);
    if (mappedName != null) {
      return mappedName;
    }
    // This test runs on the name before any replacement, so the choice of definition line below
    // depends on the original text.
    boolean hasKeywords = containsKeyword(name);
    // Post-increment uses the counter value and then advances it. With counter at 2, the name is
    // entry 48 followed by 2, and counter becomes 3.
    mappedName = strings[48] + counter ++;
    // In mode 0, a name that contains a keyword gets a definition with the generated name on both
    // sides instead of the original text. In every other case the line joins the generated name
    // and the trimmed text with entry 47.
    if (hasKeywords && Property.mode == 0) {
      appendOutput(strings[50] + mappedName + strings[46] + mappedName + strings[51]);
    } else {
      appendOutput(strings[50] + mappedName + strings[47] + name + "");
    }
    // A second line, starting with entry 49, carries the name after replaceKeywords. So a name
    // with a keyword adds two lines to output, and a plain name adds one.
    if (hasKeywords) {
      name = replaceKeywords(name);
      appendOutput(strings[49] + mappedName + strings[47] + name + "");
    }
    // The value of name at this point becomes the cache key, and after a keyword match that is the
    // replaced text.
    assignedNames.put(name, mappedName);
    return mappedName;
  }

  /**
   * Removes leading and trailing characters up to U+0020, as String.trim defines it.
   */
  private String trimName(String name) {
    return name.trim();
  }

  private void appendOutput(String text) {
    // Each call ends the added text with FileUtils.lineSeparator, so each call adds one line
    // terminator. Because String is immutable, a new string is built on each call.
    output = output + text + FileUtils.lineSeparator;
  }

  /**
   * Tests the text against each keyword after passing it through localize. With Property.mode
   * other than 0, only the first keyword in excludedNames decides the result. With mode 0, the
   * loop returns true on the first match and false if nothing matches. An empty list gives false
   * in either mode, and StringUtils.contains gives false rather than throwing when text is null.
   */
  private boolean containsKeyword(String text) {
    boolean result = false;
    for (String keyword : excludedNames) {
      keyword = localize(keyword);
      result = StringUtils.contains(text, keyword);
      if (Property.mode != 0) {
        return result;
      }
      if (result){
        return true;
      }
      if (Property.mode != 0) {
        break;
      }
    }
    return result;
  }

  /**
   * Replaces every occurrence of each localized keyword with a reference built from entries 57, 56
   * and 24, the PageDocument file name and the keyword as stored in the list. Keywords are applied
   * in list order, so text inserted by one replacement can be matched by a later keyword. With
   * Property.mode other than 0, only the first keyword is applied.
   */
  private String replaceKeywords(String text) {
    for (String keyword : excludedNames) {
      String wrapped = localize(keyword);
      text = StringUtils.replace(text, wrapped, strings[57] + settings.getFileName() + strings[56] + keyword + strings[24]);
      if (Property.mode != 0) {
        return text;
      }
    }
    return text;
  }

  /**
   * Implements SelectionSource. containsKeyword and replaceKeywords pass each keyword through this
   * method before matching, so changing it changes what text counts as a keyword.
   */
  @Override
  public String localize(String str) {
    return "" + str + "";
  }

  /**
   * toCharArray gives a new array. Only when that array has exactly one element is the low bit of
   * its character flipped; input of any other length comes back unchanged.
   */
  private static char[] decodeChars(String str) {
    int i = 0;
    char[] arr = str.toCharArray();
    if (arr.length == 1) {
      int j = i;
      arr[j] = (char)((int)arr[j] ^ 0x1);
    }
    return arr;
  }

  // XOR-decodes the characters with a key that repeats every five positions
  private static String decodeString(char[] arr) {
    // Works in place on the given array. Position i takes its key from i % 5, so positions 0, 5
    // and 10 share one key, and positions 4, 9 and 14 use the default branch.
    for (int i = 0; i < arr.length; i ++) {
      int j;
      switch (i % 5) {
      case 2:
        j = 111;
        break;
      case 1:
        j = 116;
        break;
      case 0:
        j = 72;
        break;
      case 3:
        j = 111;
        break;
      default:
        j = 1;
      }
      arr[i] = (char)((int)arr[i] ^ j);
    }
    // intern returns the pooled instance, so equal results share one object.
    return new String(arr).intern();
  }

  // Decodes the string table, builds the header and fills the keyword list
  static {
    // Holds slots 0 to 67. Each loop pass decodes the current text, stores it in the slot named by
    // key, then sets the next key and case.
    String[] str = new String[68];
    char[] arr;
    String name = "";
    String[] val = str;
    int key = 0;
    int len;
    // idx starts at -1, which matches no case, so the first pass goes to the code after the
    // switch, stores slot 0 and sets key 1 and idx 0. Case n then stores slot n+1, until case 66
    // stores slot 67 and leaves the loop. This writes each of the 68 slots exactly once.
    int idx = -1;
    decode:
    while (true) {
      // decodeChars runs before decodeString, so a one-character input is changed by both steps.
      arr = decodeChars(name);
      name = decodeString(arr);
      switch (idx) {
      case 0:
        val[key] = name;
        name = "";
        // Every case resets val to str, so all writes go into the same array.
        val = str;
        key = 2;
        idx = 1;
        continue;
      case 1:
        val[key] = name;
        name = "";
        val = str;
        key = 3;
        idx = 2;
        continue;
      case 2:
        val[key] = name;
        name = "";
        val = str;
        key = 4;
        idx = 3;
        continue;
      case 3:
        val[key] = name;
        name = "";
        val = str;
        key = 5;
        idx = 4;
        continue;
      case 4:
        val[key] = name;
        name = "";
        val = str;
        key = 6;
        idx = 5;
        continue;
      case 5:
        val[key] = name;
        name = "";
        val = str;
        key = 7;
        idx = 6;
        continue;
      case 6:
        val[key] = name;
        name = "";
        val = str;
        key = 8;
        idx = 7;
        continue;
      case 7:
        val[key] = name;
        name = "";
        val = str;
        key = 9;
        idx = 8;
        continue;
      case 8:
        val[key] = name;
        name = "";
        val = str;
        key = 10;
        idx = 9;
        continue;
      case 9:
        val[key] = name;
        name = "";
        val = str;
        key = 11;
        idx = 10;
        continue;
      case 10:
        val[key] = name;
        name = "";
        val = str;
        key = 12;
        idx = 11;
        continue;
      case 11:
        val[key] = name;
        name = "";
        val = str;
        key = 13;
        idx = 12;
        continue;
      case 12:
        val[key] = name;
        name = "";
        val = str;
        key = 14;
        idx = 13;
        continue;
      case 13:
        val[key] = name;
        name = "";
        val = str;
        key = 15;
        idx = 14;
        continue;
      case 14:
        val[key] = name;
        name = "";
        val = str;
        key = 16;
        idx = 15;
        continue;
      case 15:
        val[key] = name;
        name = "";
        val = str;
        key = 17;
        idx = 16;
        continue;
      case 16:
        val[key] = name;
        name = "";
        val = str;
        key = 18;
        idx = 17;
        continue;
      case 17:
        val[key] = name;
        name = "";
        val = str;
        key = 19;
        idx = 18;
        continue;
      case 18:
        val[key] = name;
        name = "";
        val = str;
        key = 20;
        idx = 19;
        continue;
      case 19:
        val[key] = name;
        name = "";
        val = str;
        key = 21;
        idx = 20;
        continue;
      case 20:
        val[key] = name;
        name = "";
        val = str;
        key = 22;
        idx = 21;
        continue;
      case 21:
        val[key] = name;
        name = "";
        val = str;
        key = 23;
        idx = 22;
        continue;
      case 22:
        val[key] = name;
        name = "";
        val = str;
        key = 24;
        idx = 23;
        continue;
      case 23:
        val[key] = name;
        name = "";
        val = str;
        key = 25;
        idx = 24;
        continue;
      case 24:
        val[key] = name;
        name = "";
        val = str;
        key = 26;
        idx = 25;
        continue;
      case 25:
        val[key] = name;
        name = "";
        val = str;
        key = 27;
        idx = 26;
        continue;
      case 26:
        val[key] = name;
        name = "";
        val = str;
        key = 28;
        idx = 27;
        continue;
      case 27:
        val[key] = name;
        name = "";
        val = str;
        key = 29;
        idx = 28;
        continue;
      case 28:
        val[key] = name;
        name = "";
        val = str;
        key = 30;
        idx = 29;
        continue;
      case 29:
        val[key] = name;
        name = "";
        val = str;
        key = 31;
        idx = 30;
        continue;
      case 30:
        val[key] = name;
        name = "";
        val = str;
        key = 32;
        idx = 31;
        continue;
      case 31:
        val[key] = name;
        name = "";
        val = str;
        key = 33;
        idx = 32;
        continue;
      case 32:
        val[key] = name;
        name = "";
        val = str;
        key = 34;
        idx = 33;
        continue;
      case 33:
        val[key] = name;
        name = "";
        val = str;
        key = 35;
        idx = 34;
        continue;
      case 34:
        val[key] = name;
        name = "";
        val = str;
        key = 36;
        idx = 35;
        continue;
      case 35:
        val[key] = name;
        name = "";
        val = str;
        key = 37;
        idx = 36;
        continue;
      case 36:
        val[key] = name;
        name = "";
        val = str;
        key = 38;
        idx = 37;
        continue;
      case 37:
        val[key] = name;
        name = "";
        val = str;
        key = 39;
        idx = 38;
        continue;
      case 38:
        val[key] = name;
        name = "";
        val = str;
        key = 40;
        idx = 39;
        continue;
      case 39:
        val[key] = name;
        name = "";
        val = str;
        key = 41;
        idx = 40;
        continue;
      case 40:
        val[key] = name;
        name = "";
        val = str;
        key = 42;
        idx = 41;
        continue;
      case 41:
        val[key] = name;
        name = "";
        val = str;
        key = 43;
        idx = 42;
        continue;
      case 42:
        val[key] = name;
        name = "";
        val = str;
        key = 44;
        idx = 43;
        continue;
      case 43:
        val[key] = name;
        name = "";
        val = str;
        key = 45;
        idx = 44;
        continue;
      case 44:
        val[key] = name;
        name = "";
        val = str;
        key = 46;
        idx = 45;
        continue;
      case 45:
        val[key] = name;
        name = "";
        val = str;
        key = 47;
        idx = 46;
        continue;
      case 46:
        val[key] = name;
        name = "";
        val = str;
        key = 48;
        idx = 47;
        continue;
      case 47:
        val[key] = name;
        name = "";
        val = str;
        key = 49;
        idx = 48;
        continue;
      case 48:
        val[key] = name;
        name = "";
        val = str;
        key = 50;
        idx = 49;
        continue;
      case 49:
        val[key] = name;
        name = "";
        val = str;
        key = 51;
        idx = 50;
        continue;
      case 50:
        val[key] = name;
        name = "";
        val = str;
        key = 52;
        idx = 51;
        continue;
      case 51:
        val[key] = name;
        name = "";
        val = str;
        key = 53;
        idx = 52;
        continue;
      case 52:
        val[key] = name;
        name = "";
        val = str;
        key = 54;
        idx = 53;
        continue;
      case 53:
        val[key] = name;
        name = "";
        val = str;
        key = 55;
        idx = 54;
        continue;
      case 54:
        val[key] = name;
        name = "";
        val = str;
        key = 56;
        idx = 55;
        continue;
      case 55:
        val[key] = name;
        name = "";
        val = str;
        key = 57;
        idx = 56;
        continue;
      case 56:
        val[key] = name;
        name = "";
        val = str;
        key = 58;
        idx = 57;
        continue;
      case 57:
        val[key] = name;
        name = "";
        val = str;
        key = 59;
        idx = 58;
        continue;
      case 58:
        val[key] = name;
        name = "";
        val = str;
        key = 60;
        idx = 59;
        continue;
      case 59:
        val[key] = name;
        name = "";
        val = str;
        key = 61;
        idx = 60;
        continue;
      case 60:
        val[key] = name;
        name = "";
        val = str;
        key = 62;
        idx = 61;
        continue;
      case 61:
        val[key] = name;
        name = "";
        val = str;
        key = 63;
        idx = 62;
        continue;
      case 62:
        val[key] = name;
        name = "";
        val = str;
        key = 64;
        idx = 63;
        continue;
      case 63:
        val[key] = name;
        name = "";
        val = str;
        key = 65;
        idx = 64;
        continue;
      case 64:
        val[key] = name;
        name = "";
        val = str;
        key = 66;
        idx = 65;
        continue;
      case 65:
        val[key] = name;
        name = "";
        val = str;
        key = 67;
        idx = 66;
        continue;
      case 66:
        val[key] = name;
        // Leaving here skips the code after the switch, so slot 67 is written only once and key
        // never moves past the end of the array.
        break decode;
      }
      // Reached only on the first pass, while idx is still -1; every later idx value from 0 to 66
      // matches a case that continues or breaks.
      val[key] = name;
      name = "";
      val = str;
      key = 1;
      idx = 0;
    }
    // strings must be assigned before the builder calls below, because each of them reads from it.
    strings = str;

    // The six sections are joined in the order license, prefixes, separators, header, suffix,
    // footer, so reordering these calls reorders the generated text.
    StringBuffer sb = new StringBuffer();
    sb.append(buildLicense());
    sb.append(buildPrefixes());
    sb.append(buildSeparators());
    sb.append(buildHeader());
    sb.append(buildSuffix());
    sb.append(buildFooter());
    // header is final and set only here. Instances read it when their output field is initialized.
    header = sb.toString();

    // The keyword list is filled after header is built; no builder method reads it.
    excludedNames = new ArrayList();
    String str0 = "";
    ArrayList list = excludedNames;
    char[] arr0;
    // len works as the case selector and starts at -1, like idx above. So the first pass adds
    // through the code after the switch and sets len to 0.
    len = -1;
    keywords:
    while (true) {
      arr0 = decodeChars(str0);
      str0 = decodeString(arr0);
      switch (len) {
      case 0:
        // Each case adds one entry and advances len. Cases 0 to 46 plus the first pass add 48
        // entries in all.
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 1;
        continue;
      case 1:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 2;
        continue;
      case 2:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 3;
        continue;
      case 3:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 4;
        continue;
      case 4:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 5;
        continue;
      case 5:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 6;
        continue;
      case 6:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 7;
        continue;
      case 7:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 8;
        continue;
      case 8:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 9;
        continue;
      case 9:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 10;
        continue;
      case 10:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 11;
        continue;
      case 11:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 12;
        continue;
      case 12:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 13;
        continue;
      case 13:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 14;
        continue;
      case 14:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 15;
        continue;
      case 15:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 16;
        continue;
      case 16:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 17;
        continue;
      case 17:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 18;
        continue;
      case 18:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 19;
        continue;
      case 19:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 20;
        continue;
      case 20:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 21;
        continue;
      case 21:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 22;
        continue;
      case 22:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 23;
        continue;
      case 23:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 24;
        continue;
      case 24:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 25;
        continue;
      case 25:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 26;
        continue;
      case 26:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 27;
        continue;
      case 27:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 28;
        continue;
      case 28:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 29;
        continue;
      case 29:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 30;
        continue;
      case 30:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 31;
        continue;
      case 31:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 32;
        continue;
      case 32:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 33;
        continue;
      case 33:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 34;
        continue;
      case 34:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 35;
        continue;
      case 35:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 36;
        continue;
      case 36:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 37;
        continue;
      case 37:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 38;
        continue;
      case 38:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 39;
        continue;
      case 39:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 40;
        continue;
      case 40:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 41;
        continue;
      case 41:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 42;
        continue;
      case 42:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 43;
        continue;
      case 43:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 44;
        continue;
      case 44:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 45;
        continue;
      case 45:
        list.add(str0);
        str0 = "";
        list = excludedNames;
        len = 46;
        continue;
      case 46:
        list.add(str0);
        // Ends the loop after the 48th add and skips the code after the switch.
        break keywords;
      }
      // Runs only on the first pass, while len is -1.
      list.add(str0);
      str0 = "";
      list = excludedNames;
      len = 0;
    }
  }
}
