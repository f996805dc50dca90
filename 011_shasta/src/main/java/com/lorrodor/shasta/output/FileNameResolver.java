package com.lorrodor.shasta.output;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.account.FileEntry;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document2.DocumentSettings;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.export2.ProjectXmlExporter;
import com.lorrodor.shasta.view.NamedItem;

import org.apache.commons.lang.StringUtils;

/**
 * Fills the markers of a published file name or text with the values of a
 * document (as 010 data.TemplateFiller / 003 events.TokenReplacer do for
 * their documents): the output file name, the storage file names and the
 * text files written beside the movie.
 */
public class FileNameResolver
{
   public static final String hiddenMarker = "";
   public static final String nameMarker = "";
   public static final String contentMarker = "";
   public static final String urlMarker = "";
   public static final String dateMarker = "";
   public static final String titleMarker = "";
   public static final String descriptionMarker = "";
   public static final String idMarker = "";
   public static final String widthMarker = "";
   public static final String heightMarker = "";
   public static final String styleMarker = "";
   public static final String primaryColorMarker = "";
   public static final String secondaryColorMarker = "";
   public static final String tertiaryColorMarker = "";
   public static final String accentColorMarker = "";
   public static final String backgroundColorMarker = "";

   private static final String[] strings = { "", "" };

   private static final FileNameResolver INSTANCE = new FileNameResolver();

   public static FileNameResolver getInstance()
   {
      return INSTANCE;
   }

   private FileNameResolver()
   {
   }

   public String resolveFileName(PageDocument page, String source)
   {
      return resolveFileName(page, source, null);
   }

   public String resolveFileName(PageDocument page, String source, NamedItem item)
   {
      PageExportFormat format = page.getFooter();
      if (item == null
          || (item instanceof FileEntry && !(format instanceof ProjectXmlExporter)))
      {
         source = StringUtils.replace(source, hiddenMarker, Application.getInstance().getProperty(strings[1]));
         if ((LoggerFactory.stopFlag != 0))
         {
            source = StringUtils.replace(source, hiddenMarker, "");
         }
      } else
      {
         source = StringUtils.replace(source, hiddenMarker, "");
      }

      source = StringUtils.replace(source, titleMarker, page.getTitle());
      source = StringUtils.replace(source, descriptionMarker, page.getDescription());
      String mainId = Application.getInstance().getLabel();
      source = StringUtils.replace(source, idMarker, Application.getInstance().getProperty(mainId + strings[0]));

      if (source.indexOf(nameMarker) != -1)
      {
         source = StringUtils.replace(source, nameMarker, format.getDescription());
      }
      if (source.indexOf(contentMarker) != -1)
      {
         source = StringUtils.replace(source, contentMarker, format.getHeader());
      }
      if (source.indexOf(urlMarker) != -1)
      {
         source = StringUtils.replace(source, urlMarker, format.getFooter());
      }
      if (source.indexOf(styleMarker) != -1)
      {
         source = StringUtils.replace(source, styleMarker, format.getSubfolder());
      }

      source = StringUtils.replace(source, widthMarker, String.valueOf(page.getWidth()));
      source = StringUtils.replace(source, heightMarker, String.valueOf(page.getHeight()));
      source = StringUtils.replace(source, dateMarker, page.getFileName());

      DocumentSettings settings = page.getSettings();
      source = StringUtils.replace(source, primaryColorMarker, settings.getName());
      source = StringUtils.replace(source, secondaryColorMarker, settings.getAuthor());
      source = StringUtils.replace(source, tertiaryColorMarker, settings.getNotes());
      source = StringUtils.replace(source, accentColorMarker, settings.getUrl());
      source = StringUtils.replace(source, backgroundColorMarker, settings.getTags());
      return source;
   }
}
