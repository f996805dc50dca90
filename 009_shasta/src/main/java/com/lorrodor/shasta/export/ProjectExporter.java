/*
 * Exports a page document's project files into a target directory as a ToolItem. export first
 * writes a generated settings text, built from the document's file name and the name of its
 * selected theme run through TemplateFiller. It then copies four bundled resources next to that
 * text, under names derived from static constants and the document's file name. Header, footer and
 * label texts are built from the shared strings table. The static initializer fills that table
 * along with the file-name constants, title, description and icon, so all of them are ready before
 * any instance method runs.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.TextBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

/**
 *
 * This action writes all related settings into the project directory
 * being exported.
 */
public class ProjectExporter extends ToolItem
{
    /**
     * Set once in the static initializer and returned by getTitle.
     */
    public static final String title;

    private static final String description;
    private static final Icon icon;

    /**
     * configFileName and dataFileName are used as complete file names, while propertiesSuffix,
     * styleSuffix and templateName are appended to the document's file name in export.
     */
    public static final String configFileName;
    public static final String dataFileName;
    public static final String propertiesSuffix;
    public static final String styleSuffix;
    public static final String templateName;

    /**
     * Names of bundled resources opened through ResourceManager in export: xmlResource goes to the
     * config file, dataResource to the data file, templateResource to the properties file and
     * styleResource to the style file.
     */
    private static final String xmlResource;
    private static final String dataResource;
    private static final String templateResource;
    private static final String styleResource;

    /**
     * The document is held by ToolItem, and export and buildSettingsText read it back through
     * getDocument.
     */
    public ProjectExporter(PageDocument document)
    {
        super(document);
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Delegates to ToolItem; this class adds no instance fields of its own.
     */
    @Override
    public Object clone()
    {
        return super.clone();
    }

    /**
     * Builds the header from the strings table in a fixed order. Some entries repeat: strings[8]
     * closes each of the first three groups, and strings[46] and strings[5] each appear twice.
     * newLine inserts a blank line between groups.
     */
    @Override
    public String getHeader()
    {
        boolean toggled = ToolItem.enabled;

        TextBuffer tb = new TextBuffer(
            new StringBuffer());
        tb.appendLine(
            strings[24]);
        tb.appendLine(
            strings[27]);
        tb.appendLine(
            strings[30]);
        tb.appendLine(
            strings[7]);
        tb.appendLine(
            strings[42]);
        tb.appendLine(
            strings[25]);
        tb.appendLine(
            strings[54]);
        tb.appendLine(
            strings[41]);
        tb.appendLine(
            strings[47]);
        tb.appendLine(
            strings[49]);
        tb.appendLine(
            strings[12]);
        tb.appendLine(
            strings[37]);
        tb.appendLine(
            strings[32]);
        tb.appendLine(
            strings[18]);
        tb.appendLine(
            strings[44]);
        tb.appendLine(
            strings[43]);
        tb.appendLine(
            strings[39]);
        tb.appendLine(
            strings[51]);
        tb.appendLine(
            strings[23]);
        tb.appendLine(
            strings[11]);
        tb.appendLine(
            strings[8]);
        tb.newLine();
        tb.appendLine(
            strings[35]);
        tb.appendLine(
            strings[40]);
        tb.appendLine(
            strings[29]);
        tb.appendLine(
            strings[16]);
        tb.appendLine(
            strings[8]);
        tb.newLine();
        tb.appendLine(
            strings[52]);
        tb.appendLine(
            strings[20]);
        tb.appendLine(
            strings[21]);
        tb.appendLine(
            strings[46]);
        tb.appendLine(
            strings[46]);
        tb.appendLine(
            strings[6]);
        tb.appendLine(
            strings[8]);
        tb.newLine();
        tb.appendLine(
            strings[34]);
        tb.appendLine(
            strings[55]);
        tb.appendLine(
            strings[17]);
        tb.appendLine(
            strings[56]);
        tb.appendLine(
            strings[4]);
        tb.appendLine(
            strings[53]);
        tb.appendLine(
            strings[45]);
        tb.appendLine(
            strings[19]);
        tb.appendLine(
            strings[13]);
        tb.appendLine(
            strings[10]);
        tb.appendLine(
            strings[28]);
        tb.appendLine(
            strings[50]);
        tb.appendLine(
            strings[26]);
        tb.appendLine(
            strings[36]);
        tb.appendLine(
            strings[15]);
        tb.appendLine(
            strings[5]);
        tb.appendLine(
            strings[38]);
        tb.appendLine(
            strings[22]);
        tb.appendLine(
            strings[57]);
        tb.appendLine(
            strings[5]);
        tb.appendLine(
            strings[48]);
        tb.appendLine(
            strings[33]);
        tb.appendLine(
            strings[3]);
        tb.appendLine(
            strings[14]);
        tb.appendLine(
            strings[9]);
        tb.newLine();
        // The last entry is appended without a line terminator, so whatever the caller places
        // after the header continues on the same line.
        tb.append(
            strings[31]);

        String text = tb.toString();
        if(LoggerFactory.stopFlag != 0)
        {
            ToolItem.enabled = !toggled;
        }
        return text;
    }

    /**
     * Three lines in the order 0, 2, 1, each ending with a line terminator.
     */
    @Override
    public String getFooter()
    {
        TextBuffer tb = new TextBuffer(
            new StringBuffer());
        tb.appendLine(strings[0]);
        tb.appendLine(strings[2]);
        tb.appendLine(strings[1]);
        return tb.toString();
    }

    @Override
    public String getLabel()
    {
        // Index 72 is the last slot of the 73-entry table and is used only here.
        return strings[72];
    }

    /**
     * The file argument is the target directory, and every output is created as a child of it. The
     * generated settings text is written first, so if writeText throws, no resource is copied.
     */
    @Override
    public void export(File file) throws Exception
    {
        String baseName = getDocument().getFileName();
        // For a document whose file name is plan, this creates plan followed by templateName; the
        // properties and style files below follow the same pattern with their own suffixes.
        File templateFile = new File(file, baseName + templateName);
        writeText(buildSettingsText(), templateFile);
        File configFile = new File(file, configFileName);
        File dataFile = new File(file, dataFileName);
        File propertiesFile = new File(file, getDocument().getFileName() + propertiesSuffix);
        File styleFile = new File(file, getDocument().getFileName() + styleSuffix);
        InputStream configStream;
        InputStream dataStream;
        InputStream templateStream;
        InputStream styleStream;
        // All four streams are opened before any copy starts, and the copies then run in the order
        // config, data, properties, style.
        configStream   = ResourceManager.getInstance().openStream(xmlResource);
        dataStream     = ResourceManager.getInstance().openStream(dataResource);
        templateStream = ResourceManager.getInstance().openStream(templateResource);
        styleStream    = ResourceManager.getInstance().openStream(styleResource);
        FileUtil.copyStreamToFile(configStream, configFile);
        FileUtil.copyStreamToFile(dataStream, dataFile);
        // The content of templateResource lands in the properties file, not in templateFile, which
        // receives only the generated settings text.
        FileUtil.copyStreamToFile(templateStream, propertiesFile);
        FileUtil.copyStreamToFile(styleStream, styleFile);
    }

    /**
     * Re-reads the text through a BufferedReader and writes it with println, so each output line
     * ends with the platform line separator whatever separators the text used. FileOutputStream
     * creates or truncates the file, so empty text still leaves an empty file behind.
     */
    private void writeText(String text, File file) throws IOException
    {
        boolean toggled = ToolItem.enabled;
        PrintWriter printWriter = null;
        try
        {
            printWriter = new PrintWriter(
                new FileOutputStream(file));

            BufferedReader bufferedReader;
            String line;
            bufferedReader = new BufferedReader(
                new StringReader(text));
            line = "";
            while (true)
            {
                // readLine returns null only at the end of the text, which ends the otherwise
                // unbounded loop.
                if ((line = bufferedReader.readLine()) == null)
                {
                    break;
                }
                printWriter.println(line);
                if(toggled)
                {
                    return;
                }
            }
        }
        finally
        {
            // The writer stays null if the FileOutputStream constructor throws, for example when
            // the directory is missing, and then there is nothing to close.
            if (printWriter != null)
            {
                printWriter.close();
            }
        }
    }

    /**
     * Resolves the selected theme's name through TemplateFiller against the document and places
     * the result between strings[61] and strings[68]. The text is then laid out as groups of lines
     * separated by blank lines.
     */
    private String buildSettingsText()
    {
        String pagesName = getDocument().getTheme().getSelected().getName();
        String resolvedName = TemplateFiller.getInstance().fill(getDocument(), pagesName);

        TextBuffer tb = new TextBuffer(
            new StringBuffer());
        tb.appendLine(
            strings[67]);
        tb.appendLine(
            strings[71]);
        tb.appendLine(
            strings[60]);
        tb.appendLine(
            strings[66]);
        tb.newLine();
        tb.append(
            strings[69]);
        tb.newLine();
        tb.appendLine(
            strings[58]);
        tb.newLine();
        tb.appendLine(
            strings[65]);
        // These two lines embed the same document-name-plus-suffix names that export gives the
        // copied properties and style files, so the settings text refers to files that sit beside
        // it. strings[68] closes each embedded value.
        tb.appendLine(
            strings[70] + getDocument().getFileName() + propertiesSuffix + strings[68]);
        tb.appendLine(
            strings[59] + getDocument().getFileName() + styleSuffix + strings[68]);
        tb.appendLine(
            strings[62]);
        tb.newLine();
        tb.appendLine(
            strings[61] + resolvedName + strings[68]);
        tb.newLine();
        tb.appendLine(
            strings[64]);
        tb.newLine();
        tb.appendLine(
            strings[63]);
        tb.newLine();
        return tb.toString();
    }
    /**
     * Turns the string into a mutable array for decode. A one-character string gets one extra XOR
     * with 'y' before decode applies its own key.
     */
    private static char[] toChars(String s)
	{
		char[] chs = s.toCharArray();
		if (chs.length == 1)
		{
			chs[0] ^= 'y';
		}
		return chs;
	}
    
	// Decodes an encoded string constant with a rotating XOR key.
	private static String decode(char[] chs)
	{
		// The key repeats every five positions: index 0 uses 3, 1 uses 124, 2 uses 92, 3 uses 82
		// and 4 uses 121. Index 7 gives 7 % 5 = 2, so it is XORed with 92. The array is changed in
		// place.
		for (int i = 0, len = chs.length; i < len; i++)
		{
			chs[i] = (char)((int)chs[i] ^
				(((i % 5) == 0) ? 3 :
					((i % 5) == 1) ? 124 :
						((i % 5) == 2) ? 92 :
							((i % 5) == 3) ? 82 : 121));
		}
		// intern makes equal results share one String instance.
		return new String(chs).intern();
	}
    /**
     * Declared before the static block because Java runs static initializers in textual order. A
     * later declaration with an initializer would leave the array null while the block fills it,
     * or replace it afterwards. Indices 0–2 serve getFooter, 3–57 getHeader, 58–71
     * buildSettingsText and 72 getLabel, and each index is used.
     */
    private static String strings[] = new String[73];

    /**
     * description and icon are looked up through ResourceManager during class initialization, so
     * an exception there makes the class fail to initialize.
     */
    static
    {

        configFileName = decode(toChars(""));
        dataResource = decode(toChars(""));
        styleSuffix = decode(toChars(""));
        styleResource = decode(toChars(""));
        dataFileName = decode(toChars(""));
        templateName = decode(toChars(""));
        xmlResource = decode(toChars(""));
        propertiesSuffix = decode(toChars(""));
        title = decode(toChars(""));
        templateResource = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        strings[34] = decode(toChars(""));
        strings[35] = decode(toChars(""));
        strings[36] = decode(toChars(""));
        strings[37] = decode(toChars(""));
        strings[38] = decode(toChars(""));
        strings[39] = decode(toChars(""));
        strings[40] = decode(toChars(""));
        strings[41] = decode(toChars(""));
        strings[42] = decode(toChars(""));
        strings[43] = decode(toChars(""));
        strings[44] = decode(toChars(""));
        strings[45] = decode(toChars(""));
        strings[46] = decode(toChars(""));
        strings[47] = decode(toChars(""));
        strings[48] = decode(toChars(""));
        strings[49] = decode(toChars(""));
        strings[50] = decode(toChars(""));
        strings[51] = decode(toChars(""));
        strings[52] = decode(toChars(""));
        strings[53] = decode(toChars(""));
        strings[54] = decode(toChars(""));
        strings[55] = decode(toChars(""));
        strings[56] = decode(toChars(""));
        strings[57] = decode(toChars(""));
        strings[58] = decode(toChars(""));
        strings[59] = decode(toChars(""));
        strings[60] = decode(toChars(""));
        strings[61] = decode(toChars(""));
        strings[62] = decode(toChars(""));
        strings[63] = decode(toChars(""));
        strings[64] = decode(toChars(""));
        strings[65] = decode(toChars(""));
        strings[66] = decode(toChars(""));
        strings[67] = decode(toChars(""));
        strings[68] = decode(toChars(""));
        strings[69] = decode(toChars(""));
        strings[70] = decode(toChars(""));
        strings[71] = decode(toChars(""));
        strings[72] = decode(toChars(""));
        description = ResourceManager.getInstance().getString(decode(toChars("")));
        icon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
       }
}
