/*
 * Fills a text template for a page by replacing marker strings with values taken from the page,
 * its tool item, its metadata and application properties. The hidden marker is resolved first,
 * from a property or to nothing depending on the profile item, then every other marker is replaced
 * in a fixed order. Markers are built once in the static block, and the class is used through its
 * single INSTANCE. Some markers are mapped to values unrelated to their names, so the mapping in
 * fill is the one to follow.
 */
package com.lorrodor.shasta.data;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.config.ResourceItem;
import com.lorrodor.shasta.diagram.ItemMetadata;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.settings.ActionCollector;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.ProfileItem;

import org.apache.commons.lang.StringUtils;

public class TemplateFiller
{
   public static final String hiddenMarker;
   public static final String nameMarker;
   public static final String contentMarker;
   public static final String urlMarker;
   public static final String dateMarker;
   public static final String titleMarker;
   public static final String descriptionMarker;
   public static final String idMarker;
   public static final String keywordMarker;
   public static final String widthMarker;
   public static final String heightMarker;
   public static final String styleMarker;
   public static final String primaryColorMarker;
   public static final String secondaryColorMarker;
   public static final String tertiaryColorMarker;
   public static final String accentColorMarker;
   public static final String backgroundColorMarker;

   /**
    * Created last in the static block, after every marker and the strings table are set.
    */
   public static final TemplateFiller INSTANCE;

   /**
    * Index 0 is the property-key suffix for the id value; index 1 is the property key for the
    * hidden-marker default.
    */
   private static final String[] strings;

   static
   {
      contentMarker = decode("");
      titleMarker = decode("");
      hiddenMarker = decode("");
      secondaryColorMarker = decode("");
      backgroundColorMarker = decode("");
      urlMarker = decode("");
      primaryColorMarker = decode("");
      idMarker = decode("");
      heightMarker = decode("");
      tertiaryColorMarker = decode("");
      descriptionMarker = decode("");
      widthMarker = decode("");
      keywordMarker = decode("");
      accentColorMarker = decode("");
      dateMarker = decode("");
      nameMarker = decode("");
      styleMarker = decode("");
      strings = new String[] { decode(""), decode("") };
      INSTANCE = new TemplateFiller();
   }

   public static TemplateFiller getInstance()
   {
      return INSTANCE;
   }

   private TemplateFiller()
   {

   }

   public String fill(PageDocument page, String source)
   {
      // Same as passing a null item, which takes the default-property branch for the hidden
      // marker.
      return fill(page, source, null);
   }

   public String fill(PageDocument page, String source, ProfileItem item)
   {
      // The default-property text is used when there is no item, or for a FileItem on a page whose
      // tool item is not a ResourceItem; every other item removes the hidden marker.
      if (item == null
          || (item instanceof FileItem
            && !(page.getToolItem() instanceof ResourceItem)))
      {
         source = StringUtils.replace(source, hiddenMarker, getDefaultMarker());
         if ((LoggerFactory.stopFlag != 0))
         {
            source = StringUtils.replace(source, hiddenMarker, "");
         }
      } else
      {
         source = StringUtils.replace(source, hiddenMarker, "");
      }

      // StringUtils.replace leaves the text unchanged when the replacement is null, so a null page
      // value leaves its marker in place.
      source = StringUtils.replace(source, titleMarker, page.getTitle());

      source = StringUtils.replace(source, descriptionMarker, page.getDescription());
      source = StringUtils.replace(source, keywordMarker, page.getMetadata().getTag());
      String mainId = Application.getInstance().getLabel();
      // The id property key is the application label followed by the suffix in strings[0].
      String id = Application.getInstance().getProperty(mainId + strings[0]);
      source = StringUtils.replace(source, idMarker, id);

      // The indexOf checks mean values such as the action script are built only when the template
      // uses that marker.
      if (source.indexOf(nameMarker) != -1)
      {
         source = StringUtils.replace(source, nameMarker, formatTag(page));
      }

      if (source.indexOf(contentMarker) != -1)
      {
         source = StringUtils.replace(source, contentMarker, getFirstValue(page));
      }

      if (source.indexOf(urlMarker) != -1)
      {
         source = StringUtils.replace(source, urlMarker, getSecondValue(page));
      }

      if (source.indexOf(styleMarker) != -1)
      {
         source = StringUtils.replace(source, styleMarker, getThirdValue(page));
      }

      source = StringUtils.replace(source, widthMarker, page.getWidthText());
      source = StringUtils.replace(source, heightMarker, page.getHeightText());
      // The date marker receives the page's file name with extension.
      source = StringUtils.replace(source, dateMarker, getUrl(page));

      ItemMetadata metadata = page.getMetadata();
      // The colour markers are filled from metadata fields: category, author, notes, title and tag
      // in that order.
      source = StringUtils.replace(source, primaryColorMarker, metadata.getCategory());
      source = StringUtils.replace(source, secondaryColorMarker, metadata.getAuthor());
      source = StringUtils.replace(source, tertiaryColorMarker, metadata.getNotes());
      source = StringUtils.replace(source, accentColorMarker, metadata.getTitle());
      source = StringUtils.replace(source, backgroundColorMarker, metadata.getTag());
      return source;
   }

   private String getDefaultMarker()
   {
      return Application.getInstance().getProperty(strings[1]);
   }

   private String formatTag(PageDocument page)
   {
      // The collected action script comes first, then two newLine calls, then the tool item's
      // description.
      TextBuilder buffer = new TextBuilder(new StringBuffer());
      buffer.append(ActionCollector.collectActions(page).getScript());
      buffer.newLine();
      buffer.newLine();
      buffer.append(page.getToolItem().getDescription());
      return buffer.toString();
   }

   private String getFirstValue(PageDocument page)
   {
      return page.getToolItem().getLabel();
   }

   private String getSecondValue(PageDocument page)
   {
      return page.getToolItem().getFooter();
   }

   private String getUrl(PageDocument page)
   {
      return page.getFileNameWithExtension();
   }

   private String getThirdValue(PageDocument page)
   {
      return page.getToolItem().getLocation();
   }

   // XORs the characters with a repeating five-value key
   private static String decode(String text)
   {
      // Works on a copy of the characters, picking the key by position modulo 5 as in FlashImages,
      // but with its own five key values.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 18;
               break;
            case 1:
               key = 1;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 8;
               break;
            default:
               key = 55;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
