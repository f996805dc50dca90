/*
 * Exports a drawing document as a project template: template text is wrapped around the base
 * format's header and footer, and on save a manifest plus four bundled resource files are written
 * into the target folder. All fixed text comes from static fields and a 73-entry table, each built
 * once in the static initializer by passing a literal through toCharBuffer and then xorToString.
 * The header, footer, subfolder and manifest are assembled by appending table entries in a fixed
 * order through TextBuilder, so reordering the appends changes the output. save runs the base
 * class save first and then adds the template files.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.diagram.DiagramState;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.events.TokenReplacer;
import com.lorrodor.shasta.resource.QResourceManager;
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

public class ProjectTemplate extends ExportFormat
{
	public static final String	name; 
	
	private static final String	label;
	private static final Icon	icon;
	
	/**
	 * Public so other code can know the names save writes; configFileName and scriptFileName are
	 * used as they are, while the three suffixes are appended to the document's unique name.
	 */
	public static final String	configFileName; 
	public static final String	scriptFileName;
	public static final String	docFileSuffix;
	public static final String	imageFileSuffix;
	public static final String	projectFileSuffix; 
	
	private static final String	resourceConfig;
	private static final String	resourceScript;
	private static final String	resourceDoc;
	private static final String	resourceImage;
	
	/**
	 * Index ranges are split by use: entry 0 is the subfolder, 1 to 3 the footer, 4 to 58 the
	 * header and 59 to 72 the manifest.
	 */
	private static final String[] strings;
	
	/* decodes the string table and loads the label and icon */
	static
	{
		// Every static final field must be assigned exactly once in this block; the order of these
		// assignments does not matter because none of them reads another field.
		resourceImage = xorToString(toCharBuffer(""));
		docFileSuffix = xorToString(toCharBuffer(""));
		resourceDoc = xorToString(toCharBuffer(""));
		projectFileSuffix = xorToString(toCharBuffer(""));
		imageFileSuffix = xorToString(toCharBuffer(""));
		resourceConfig = xorToString(toCharBuffer(""));
		resourceScript = xorToString(toCharBuffer(""));
		scriptFileName = xorToString(toCharBuffer(""));
		name = xorToString(toCharBuffer(""));
		configFileName = xorToString(toCharBuffer(""));
		
		// Size 73 covers indices 0 to 72, the highest index buildManifest reads; using a larger
		// index anywhere below would throw ArrayIndexOutOfBoundsException.
		final String[] s = new String[73];
		s[0] = xorToString(toCharBuffer(""));
		s[1] = xorToString(toCharBuffer(""));
		s[2] = xorToString(toCharBuffer(""));
		s[3] = xorToString(toCharBuffer(""));
		s[4] = xorToString(toCharBuffer(""));
		s[5] = xorToString(toCharBuffer(""));
		s[6] = xorToString(toCharBuffer(""));
		s[7] = xorToString(toCharBuffer(""));
		s[8] = xorToString(toCharBuffer(""));
		s[9] = xorToString(toCharBuffer(""));
		s[10] = xorToString(toCharBuffer(""));
		s[11] = xorToString(toCharBuffer(""));
		s[12] = xorToString(toCharBuffer(""));
		s[13] = xorToString(toCharBuffer(""));
		s[14] = xorToString(toCharBuffer(""));
		s[15] = xorToString(toCharBuffer(""));
		s[16] = xorToString(toCharBuffer(""));
		s[17] = xorToString(toCharBuffer(""));
		s[18] = xorToString(toCharBuffer(""));
		s[19] = xorToString(toCharBuffer(""));
		s[20] = xorToString(toCharBuffer(""));
		s[21] = xorToString(toCharBuffer(""));
		s[22] = xorToString(toCharBuffer(""));
		s[23] = xorToString(toCharBuffer(""));
		s[24] = xorToString(toCharBuffer(""));
		s[25] = xorToString(toCharBuffer(""));
		s[26] = xorToString(toCharBuffer(""));
		s[27] = xorToString(toCharBuffer(""));
		s[28] = xorToString(toCharBuffer(""));
		s[29] = xorToString(toCharBuffer(""));
		s[30] = xorToString(toCharBuffer(""));
		s[31] = xorToString(toCharBuffer(""));
		s[32] = xorToString(toCharBuffer(""));
		s[33] = xorToString(toCharBuffer(""));
		s[34] = xorToString(toCharBuffer(""));
		s[35] = xorToString(toCharBuffer(""));
		s[36] = xorToString(toCharBuffer(""));
		s[37] = xorToString(toCharBuffer(""));
		s[38] = xorToString(toCharBuffer(""));
		s[39] = xorToString(toCharBuffer(""));
		s[40] = xorToString(toCharBuffer(""));
		s[41] = xorToString(toCharBuffer(""));
		s[42] = xorToString(toCharBuffer(""));
		s[43] = xorToString(toCharBuffer(""));
		s[44] = xorToString(toCharBuffer(""));
		s[45] = xorToString(toCharBuffer(""));
		s[46] = xorToString(toCharBuffer(""));
		s[47] = xorToString(toCharBuffer(""));
		s[48] = xorToString(toCharBuffer(""));
		s[49] = xorToString(toCharBuffer(""));
		s[50] = xorToString(toCharBuffer(""));
		s[51] = xorToString(toCharBuffer(""));
		s[52] = xorToString(toCharBuffer(""));
		s[53] = xorToString(toCharBuffer(""));
		s[54] = xorToString(toCharBuffer(""));
		s[55] = xorToString(toCharBuffer(""));
		s[56] = xorToString(toCharBuffer(""));
		s[57] = xorToString(toCharBuffer(""));
		s[58] = xorToString(toCharBuffer(""));
		s[59] = xorToString(toCharBuffer(""));
		s[60] = xorToString(toCharBuffer(""));
		s[61] = xorToString(toCharBuffer(""));
		s[62] = xorToString(toCharBuffer(""));
		s[63] = xorToString(toCharBuffer(""));
		s[64] = xorToString(toCharBuffer(""));
		s[65] = xorToString(toCharBuffer(""));
		s[66] = xorToString(toCharBuffer(""));
		s[67] = xorToString(toCharBuffer(""));
		s[68] = xorToString(toCharBuffer(""));
		s[69] = xorToString(toCharBuffer(""));
		s[70] = xorToString(toCharBuffer(""));
		s[71] = xorToString(toCharBuffer(""));
		s[72] = xorToString(toCharBuffer(""));
		strings = s;
		
		// The label and icon are looked up by key through the resource manager singleton rather
		// than taken from the string table.
		QResourceManager m = QResourceManager.getInstance();
		label = m.getString(xorToString(toCharBuffer("")));
		m = QResourceManager.getInstance();
		icon = m.getImage(xorToString(toCharBuffer("")));
	}
	
	public ProjectTemplate(final DrawingDocument doc)
	{
		super(doc);
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return label;
	}
	
	@Override
	public Object clone()
	{
		return super.clone();
	}
	
	@Override
	public String getHeader()
	{
		final boolean flag = ExportFormat.modeFlag;
		final TextBuilder tb = new TextBuilder(new StringBuffer());
		
		// The base header comes first and the template text follows it; each newLine closes one
		// group of entries, and appendLine adds the last entry together with its line break.
		tb.append(super.getHeader());
		tb.append(strings[9]);
		
		tb.append(strings[37]);
		tb.append(strings[46]);
		tb.append(strings[36]);
		tb.append(strings[38]);
		tb.append(strings[24]);
		tb.append(strings[14]);
		tb.append(strings[48]);
		tb.append(strings[35]);
		tb.append(strings[21]);
		tb.append(strings[45]);
		tb.append(strings[47]);
		tb.append(strings[49]);
		
		tb.append(strings[15]);
		tb.append(strings[7]);
		tb.append(strings[56]);
		tb.append(strings[16]);
		tb.append(strings[57]);
		tb.append(strings[43]);
		tb.append(strings[53]);
		tb.append(strings[32]);
		tb.newLine();
		
		tb.append(strings[22]);
		tb.append(strings[5]);
		tb.append(strings[29]);
		tb.append(strings[23]);
		tb.append(strings[32]);
		tb.newLine();
		
		tb.append(strings[44]);
		tb.append(strings[12]);
		tb.append(strings[13]);
		tb.append(strings[19]);
		tb.append(strings[19]);
		tb.append(strings[31]);
		tb.append(strings[32]);
		tb.newLine();
		
		tb.append(strings[34]);
		tb.append(strings[58]);
		tb.append(strings[52]);
		tb.append(strings[40]);
		tb.append(strings[11]);
		tb.append(strings[10]);
		tb.append(strings[17]);
		tb.append(strings[8]);
		tb.append(strings[42]);
		tb.append(strings[6]);
		tb.append(strings[55]);
		tb.append(strings[20]);
		tb.append(strings[41]);
		tb.append(strings[30]);
		tb.append(strings[51]);
		tb.append(strings[28]);
		tb.append(strings[26]);
		tb.append(strings[54]);
		tb.append(strings[50]);
		tb.append(strings[28]);
		tb.append(strings[18]);
		tb.append(strings[4]);
		tb.append(strings[33]);
		tb.append(strings[25]);
		tb.append(strings[27]);
		tb.newLine();
		tb.appendLine(strings[39]);
		
		final String header = tb.toString();
		
		if(flag)
		{
			DiagramState.modeFlag = !DiagramState.modeFlag;
		}
		
		return header;
	}
	
	@Override
	public String getFooter()
	{
		final TextBuilder tb = new TextBuilder(new StringBuffer());

		// The template entries come before the base footer, mirroring getHeader, which puts the
		// base header first.
		tb.append(strings[1]);
		tb.append(strings[2]);
		tb.append(strings[3]);
		tb.append(super.getFooter());
		return tb.toString();
	}
	
	@Override
	public String getSubfolder()
	{
		return strings[0];
	}
	
	@Override
	public void save(final File dir) throws Exception
	{
		// The base save runs before any template file is written, so if it throws, none of the
		// files below are created.
		super.save(dir);

		/* project template specific data */
		final String name = getDocument().getUniqueName();
		// The manifest is named after the document's unique name, not the fixed configFileName, so
		// each exported document gets its own project file.
		final File project = new File(dir, name+projectFileSuffix);
		
		/* file contents */
		final String manifest = buildManifest();
		
		// FileOutputStream truncates an existing file of the same name, so re-exporting into the
		// same folder replaces the old manifest.
		writeLines(manifest,project);
		
		final File config = new File(dir,configFileName);
		final File code = new File(dir,scriptFileName);
		// These two names are built from getUniqueName and the same suffixes that buildManifest
		// embeds, so the manifest points at the files copied here; change both places together.
		final File doc = new File(dir, getDocument().getUniqueName()+docFileSuffix);
		final File image = new File(dir, getDocument().getUniqueName()+imageFileSuffix);
		
		/* copy over the files */
		final QResourceManager rm = QResourceManager.getInstance();
		final InputStream configIn = rm.getResourceAsStream(resourceConfig);
		final InputStream codeIn = rm.getResourceAsStream(resourceScript);
		final InputStream docIn = rm.getResourceAsStream(resourceDoc);
		final InputStream imageIn = rm.getResourceAsStream(resourceImage);
		
		// The copies run one after another; if one throws, the files already copied stay on disk
		// and the later ones are not written.
		FileUtils.copyStreamToFile(configIn,config);
		FileUtils.copyStreamToFile(codeIn,code);
		FileUtils.copyStreamToFile(docIn,doc);
		FileUtils.copyStreamToFile(imageIn,image);
	}
	
	/** Writes out a multi-line string to a file */
	private void writeLines(final String str,final File file) throws IOException
	{
		final boolean flag = ExportFormat.modeFlag;
		PrintWriter pout = null;
		
		try
		{
			// PrintWriter does not throw IOException on write failures, so after the stream opens,
			// failed writes go unnoticed; only the FileOutputStream constructor can throw from
			// here.
			pout = new PrintWriter(new FileOutputStream(file));
			final BufferedReader rin = new BufferedReader(new StringReader(str));
			String line = "";

			// readLine splits on \n, \r or \r\n and println writes the platform line separator, so
			// line endings are normalised; an empty str produces an empty file.
			while((line=rin.readLine()) != null)
			{
				pout.println(line);
				
				if(flag)
				{
					return;
				}
			}
		}
		finally
		{
			// pout stays null only when the FileOutputStream constructor threw, and then there is
			// nothing to close.
			if(pout != null)
			{
				pout.close();
			}
		}
	}
	
	private String buildManifest()
	{
		// The profile's display name goes through TokenReplacer with this document, so the
		// manifest holds the replaced text rather than the raw name.
		final String profileName = getDocument().getProfile().getDisplay().getName();
		final String trueProfileName = TokenReplacer.getInstance().
			replaceTokens(getDocument(),profileName);
		final TextBuilder tb = new TextBuilder(new StringBuffer());

		tb.append(strings[70]);
		tb.append(strings[59]);
		tb.append(strings[67]);
		tb.append(strings[69]);
		tb.newLine();

		tb.appendLine(strings[66]);
		tb.newLine();

		tb.append(strings[60]);
		tb.newLine();

		tb.append(strings[68]);
		// Each inserted value sits between a leading table entry and strings[61], which closes
		// every inserted value in the manifest.
		tb.append(strings[64]+getDocument().getUniqueName()+docFileSuffix+strings[61]);
		tb.append(strings[72]+getDocument().getUniqueName()+imageFileSuffix+strings[61]);
		tb.append(strings[63]);
		tb.newLine();

		tb.append(strings[65]+trueProfileName+strings[61]);
		tb.newLine();
		tb.append(strings[71]);
		tb.newLine();
		tb.append(strings[62]);
		tb.newLine();
		
		return tb.toString();
	}
	
	/**
	 * Only a one-character input gets an extra XOR with 39 before xorToString runs; xorToString
	 * then XORs index 0 with 52, so the net change is 39 ^ 52 = 19. Longer inputs pass through
	 * unchanged.
	 */
	private static char[] toCharBuffer(final String str)
	{
		final char[] chars = str.toCharArray();
		
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 39);
		}
		
		return chars;
	}
	
	/**
	 * Each char is XORed in place with a key chosen by its index modulo 5, taken from 52, 100, 24,
	 * 83 and 39; for example index 7 gives 7 % 5 = 2, so key 24. XOR with the same key twice
	 * restores the original char. intern returns the pooled instance, so equal results share one
	 * String object.
	 */
	private static String xorToString(final char[] chars)
	{
		final int l = chars.length;
		
		for(int i=0; i < l; ++i)
		{
			int mod = 0;
			
			switch(i % 5)
			{
				case 0 :
					mod = 52;
					break;
				case 1 :
					mod = 100;
					break;
				case 2 :
					mod = 24;
					break;
				case 3 :
					mod = 83;
					break;
				default :
					mod = 39;
			}
			
			chars[i] = (char)(chars[i] ^ mod);
		}
		
		return new String(chars).intern();
	}
}
