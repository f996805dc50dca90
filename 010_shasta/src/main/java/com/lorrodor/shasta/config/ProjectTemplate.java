/*
 * Exports a diagram document as a small project. After the superclass export runs, it writes a
 * generated text file named from the document's file name, then copies four bundled resources from
 * QResourceManager into the output directory. Header, footer, label and generated text are put
 * together with TextBuilder from entries of a shared string table, in fixed index order. That
 * table, the name constants, the description and the icon are all set once in the static
 * initializer when the class loads. Every method except the constructor reads them, so they depend
 * on that block having completed.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.swing.Icon;

/**
 * Export template that writes a generated text file and copies bundled
 * resources into the output directory.
 */

public class ProjectTemplate extends ToolItem
{

	/**
	 * Like every static final constant here, set exactly once in the static initializer; getTitle
	 * returns it.
	 */
	public final static String title;
	private final static Icon icon;
	private final static String description;
	/**
	 * Used unchanged as an output file name in export, so exports of different documents into one
	 * directory target the same path.
	 */
	public static final String configFileName;
	public static final String manifestFileName;
	/**
	 * Appended to the document file name. export and buildReadme build names from these same
	 * constants, so the generated text names exactly the files export writes.
	 */
	public static final String sourceSuffix;
	public static final String projectSuffix;
	public static final String resourceSuffix;
	public static final String readmeSuffix;
	/**
	 * Keys passed to QResourceManager.getResourceAsStream in export, one per copied file.
	 */
	private final static String scriptResource;
	private final static String styleResource;
	private final static String imageResource;
	private final static String indexResource;
	
	/**
	 * The document goes to ToolItem; export and buildReadme read it back through getDocument for
	 * its file name and for template filling.
	 */
	public ProjectTemplate(PageDocument document)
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
	
	@Override
	public Object clone()
	{
		return super.clone() ;
	}
    
    @Override
    public String getHeader()
    {
        // The flag is read once, before the header is built, and checked only after, so the whole
        // call acts on a single value.
        boolean traceMode = ToolItem.enabled;
        StringBuffer buffer = new StringBuffer();
        TextBuilder builder = new TextBuilder(buffer);
        // The inherited header comes first, then the table entries in the order listed. The index
        // order, not the table order, decides the text, and some entries (29, 12, 42) appear more
        // than once. newLine calls split the text into four lines, and appendLine adds the last
        // entry.
        builder.append(super.getHeader());
        builder.append(strings[25]);
        builder.append(strings[50]);
        builder.append(strings[31]);
        builder.append(strings[9]);
        builder.append(strings[52]);
        builder.append(strings[41]);
        builder.append(strings[20]);
        builder.append(strings[39]);
        builder.append(strings[13]);
        builder.append(strings[14]);
        builder.append(strings[32]);
        builder.append(strings[37]);
        builder.append(strings[23]);
        builder.append(strings[35]);
        builder.append(strings[47]);
        builder.append(strings[21]);
        builder.append(strings[2]);
        builder.append(strings[1]);
        builder.append(strings[6]);
        builder.append(strings[26]);
        builder.append(strings[42]);
        builder.newLine();
        builder.append(strings[11]);
        builder.append(strings[54]);
        builder.append(strings[30]);
        builder.append(strings[53]);
        builder.append(strings[42]);
        builder.newLine();
        builder.append(strings[0]);
        builder.append(strings[17]);
        builder.append(strings[10]);
        builder.append(strings[29]);
        builder.append(strings[29]);
        builder.append(strings[49]);
        builder.append(strings[42]);
        builder.newLine();
        builder.append(strings[7]);
        builder.append(strings[15]);
        builder.append(strings[22]);
        builder.append(strings[40]);
        builder.append(strings[43]);
        builder.append(strings[4]);
        builder.append(strings[33]);
        builder.append(strings[3]);
        builder.append(strings[27]);
        builder.append(strings[8]);
        builder.append(strings[5]);
        builder.append(strings[28]);
        builder.append(strings[38]);
        builder.append(strings[51]);
        builder.append(strings[19]);
        builder.append(strings[12]);
        builder.append(strings[45]);
        builder.append(strings[46]);
        builder.append(strings[36]);
        builder.append(strings[12]);
        builder.append(strings[44]);
        builder.append(strings[18]);
        builder.append(strings[34]);
        builder.append(strings[24]);
        builder.append(strings[16]);
        builder.newLine();
        builder.appendLine(strings[48]);
        String header = builder.toString();
        if (traceMode)
        {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
        return header;
    }
    
    @Override
    public String getFooter()
    {
        StringBuffer buffer = new StringBuffer();
        TextBuilder builder = new TextBuilder(buffer);
        // The footer nests the opposite way to the header: this template's three entries come
        // before the inherited footer, so its own text sits inside the superclass's framing.
        builder.append(strings[58]);
        builder.append(strings[57]);
        builder.append(strings[56]);
        builder.append(super.getFooter());
        return builder.toString();
    }

    @Override
    public String getLabel()
    {
    	// The label is taken from the string table rather than from a named constant like the
    	// title.
    	return strings[55];
    }
	
	@Override
	public void export(File outputDir) throws Exception
	{
		// The superclass export runs first, so its output is in place before the files below. If
		// it throws, nothing here is written.
		super.export(outputDir);
		String fileName = getDocument().getFileName();
		File readmeFile = new File(outputDir, fileName + readmeSuffix);
		// The generated text is written before any resource copy. An IOException from writeText
		// ends export before the copies start.
		writeText(buildReadme(), readmeFile);
		File configFile = new File(outputDir, configFileName);
		File manifestFile = new File(outputDir, manifestFileName);
		File sourceFile = new File(outputDir, getDocument().getFileName() + sourceSuffix);
		File styleFile = new File(outputDir, getDocument().getFileName() + resourceSuffix);
		// Each key maps to one target: script to the config file, style to the manifest, image to
		// the document-named source file, and index to the document-named resource file. All four
		// streams are opened before the first copy.
		InputStream scriptStream = QResourceManager.getInstance().getResourceAsStream(scriptResource);
		InputStream styleStream = QResourceManager.getInstance().getResourceAsStream(styleResource);
		InputStream sourceStream = QResourceManager.getInstance().getResourceAsStream(imageResource);
		InputStream styleReader = QResourceManager.getInstance().getResourceAsStream(indexResource);
    	FileUtils.copyStreamToFile(scriptStream, configFile);
    	FileUtils.copyStreamToFile(styleStream, manifestFile);
    	FileUtils.copyStreamToFile(sourceStream, sourceFile);
    	FileUtils.copyStreamToFile(styleReader, styleFile);
	}
	
	/**
	 * Copies text line by line through a BufferedReader, so each line ends with the separator
	 * println uses. For example, "a\r\nb" is written as two println lines. FileOutputStream opens
	 * without append, so an existing file is truncated. The finally block closes the writer on
	 * every exit, including exceptions.
	 */
	private void writeText(String text, File file) throws IOException
	{
        boolean traceMode = ToolItem.enabled;
        PrintWriter writer = null;
        try
        {
            writer = new PrintWriter(new FileOutputStream(file));
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String buffer = "";
            while ((buffer = reader.readLine()) != null)
            {
            	writer.println(buffer);
            	if (traceMode)
            	{
            		return;
            	}
            }
        }
        finally
        {
            if (writer != null)
            {
                writer.close();
            }
        }	
	}
	
	private String buildReadme()
	{
		// The template name is the document file name plus projectSuffix. TemplateFiller fills it
		// against the document, and the result is embedded below between entries 60 and 65.
		String sample = getDocument().getFileName() + projectSuffix;
		String source = TemplateFiller.getInstance().fill(getDocument(), sample);
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.append(strings[72]);
		builder.append(strings[67]);
		builder.append(strings[71]);
		builder.append(strings[59]);
		builder.newLine();
		builder.appendLine(strings[70]);
		builder.newLine();
		builder.append(strings[69]);
		builder.newLine();
		builder.append(strings[66]);
		// These two lines name the same document-derived files that export copies. Each is wrapped
		// by its own leading entry and the shared closing entry 65.
		builder.append(strings[68] + getDocument().getFileName() + sourceSuffix + strings[65]);
		builder.append(strings[64] + getDocument().getFileName() + resourceSuffix + strings[65]);
		builder.append(strings[63]);
		builder.newLine();
		builder.append(strings[60] + source + strings[65]);
		builder.newLine();
		builder.append(strings[61]);
		builder.newLine();
		builder.append(strings[62]);
		builder.newLine();
		return builder.toString();
	}
	
       /**
        * Only one-character inputs are changed, by XOR with 0x24. Longer inputs come back as their
        * unchanged char arrays, and decodeString does all of their work.
        */
       private static char[] decodeChars(String s)
        {
            char[] c = s.toCharArray();
            if(c.length == 1){
                c[0] ^= 0x24;
            }
            return c;
        }

        /**
         * XORs each char in place with a key picked by its index modulo 5, so the keys repeat
         * every five chars; for example, index 7 gives 7 % 5 = 2 and key '('. Running the same
         * pass twice restores the input because XOR with the same key cancels. The caller's array
         * is overwritten. The result is interned, so equal constants share one String instance.
         */
        private static String decodeString(char[] c)
        {
            int v = c.length;
            for(int i = 0; i < v; i++)
            {
                char c1 = c[i];
                char k;
                switch(i % 5)
                {
                default:
                    k = '\u0024';
                    break;
                case 0:
                    k = 'l';
                    break;
                case 1:
                    k = '\013';
                    break;
                case 2:
                    k = '(';
                    break;
                case 3:
                    k = 'K';
                    break;
                case 4:
                    k = '$';
                    break;
                }
                c[i] = (char)(c1 ^ k);
            }

            return new String(c).intern();
        }

        /**
         * Shared table read by getHeader, getFooter, getLabel and buildReadme. It holds 73
         * entries, which matches the highest index, 72, used in buildReadme.
         */
        private static final String strings[];
        
        // All constants are stored encoded and decoded when the class is loaded.
        static
        {
                // Each value is decoded in two steps, decodeChars then decodeString. decodeString
                // overwrites the array it is given, so c is replaced with a fresh array from
                // decodeChars for every value.
                char c[] = decodeChars("");
                title = decodeString(c);
                c = decodeChars("");
                readmeSuffix = decodeString(c);
                c = decodeChars("");
                resourceSuffix = decodeString(c);
                c = decodeChars("");
                scriptResource = decodeString(c);
                c = decodeChars("");
                indexResource = decodeString(c);
                c = decodeChars("");
                configFileName = decodeString(c);
                c = decodeChars("");
                manifestFileName = decodeString(c);
                c = decodeChars("");
                projectSuffix = decodeString(c);
                c = decodeChars("");
                sourceSuffix = decodeString(c);
                c = decodeChars("");
                styleResource = decodeString(c);
                c = decodeChars("");
                imageResource = decodeString(c);
                // Entries are filled into a local array and assigned to strings only after all 73
                // are set.
                String[] a = new String[73];
                c = decodeChars("");
                a[0] = decodeString(c);
                c = decodeChars("");
                a[1] = decodeString(c);
                c = decodeChars("");
                a[2] = decodeString(c);
                c = decodeChars("");
                a[3] = decodeString(c);
                c = decodeChars("");
                a[4] = decodeString(c);
                c = decodeChars("");
                a[5] = decodeString(c);
                c = decodeChars("");
                a[6] = decodeString(c);
                c = decodeChars("");
                a[7] = decodeString(c);
                c = decodeChars("");
                a[8] = decodeString(c);
                c = decodeChars("");
                a[9] = decodeString(c);
                c = decodeChars("");
                a[10] = decodeString(c);
                c = decodeChars("");
                a[11] = decodeString(c);
                c = decodeChars("");
                a[12] = decodeString(c);
                c = decodeChars("");
                a[13] = decodeString(c);
                c = decodeChars("");
                a[14] = decodeString(c);
                c = decodeChars("");
                a[15] = decodeString(c);
                c = decodeChars("");
                a[16] = decodeString(c);
                c = decodeChars("");
                a[17] = decodeString(c);
                c = decodeChars("");
                a[18] = decodeString(c);
                c = decodeChars("");
                a[19] = decodeString(c);
                c = decodeChars("");
                a[20] = decodeString(c);
                c = decodeChars("");
                a[21] = decodeString(c);
                c = decodeChars("");
                a[22] = decodeString(c);
                c = decodeChars("");
                a[23] = decodeString(c);
                c = decodeChars("");
                a[24] = decodeString(c);
                c = decodeChars("");
                a[25] = decodeString(c);
                c = decodeChars("");
                a[26] = decodeString(c);
                c = decodeChars("");
                a[27] = decodeString(c);
                c = decodeChars("");
                a[28] = decodeString(c);
                c = decodeChars("");
                a[29] = decodeString(c);
                c = decodeChars("");
                a[30] = decodeString(c);
                c = decodeChars("");
                a[31] = decodeString(c);
                c = decodeChars("");
                a[32] = decodeString(c);
                c = decodeChars("");
                a[33] = decodeString(c);
                c = decodeChars("");
                a[34] = decodeString(c);
                c = decodeChars("");
                a[35] = decodeString(c);
                c = decodeChars("");
                a[36] = decodeString(c);
                c = decodeChars("");
                a[37] = decodeString(c);
                c = decodeChars("");
                a[38] = decodeString(c);
                c = decodeChars("");
                a[39] = decodeString(c);
                c = decodeChars("");
                a[40] = decodeString(c);
                c = decodeChars("");
                a[41] = decodeString(c);
                c = decodeChars("");
                a[42] = decodeString(c);
                c = decodeChars("");
                a[43] = decodeString(c);
                c = decodeChars("");
                a[44] = decodeString(c);
                c = decodeChars("");
                a[45] = decodeString(c);
                c = decodeChars("");
                a[46] = decodeString(c);
                c = decodeChars("");
                a[47] = decodeString(c);
                c = decodeChars("");
                a[48] = decodeString(c);
                c = decodeChars("");
                a[49] = decodeString(c);
                c = decodeChars("");
                a[50] = decodeString(c);
                c = decodeChars("");
                a[51] = decodeString(c);
                c = decodeChars("");
                a[52] = decodeString(c);
                c = decodeChars("");
                a[53] = decodeString(c);
                c = decodeChars("");
                a[54] = decodeString(c);
                c = decodeChars("");
                a[55] = decodeString(c);
                c = decodeChars("");
                a[56] = decodeString(c);
                c = decodeChars("");
                a[57] = decodeString(c);
                c = decodeChars("");
                a[58] = decodeString(c);
                c = decodeChars("");
                a[59] = decodeString(c);
                c = decodeChars("");
                a[60] = decodeString(c);
                c = decodeChars("");
                a[61] = decodeString(c);
                c = decodeChars("");
                a[62] = decodeString(c);
                c = decodeChars("");
                a[63] = decodeString(c);
                c = decodeChars("");
                a[64] = decodeString(c);
                c = decodeChars("");
                a[65] = decodeString(c);
                c = decodeChars("");
                a[66] = decodeString(c);
                c = decodeChars("");
                a[67] = decodeString(c);
                c = decodeChars("");
                a[68] = decodeString(c);
                c = decodeChars("");
                a[69] = decodeString(c);
                c = decodeChars("");
                a[70] = decodeString(c);
                c = decodeChars("");
                a[71] = decodeString(c);
                c = decodeChars("");
                a[72] = decodeString(c);
                strings = a;
                // description and icon are looked up through QResourceManager with decoded keys,
                // so the manager must be usable when this class loads. Any exception thrown here
                // stops the class from initializing.
                QResourceManager manager = QResourceManager.getInstance();
                c = decodeChars("");
                description = manager.getString(decodeString(c));
                manager = QResourceManager.getInstance();
                c = decodeChars("");
                icon = manager.getImage(decodeString(c));
        }        
        
    }
