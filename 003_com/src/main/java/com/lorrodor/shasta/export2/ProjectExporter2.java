/*
 * Exports a page document as a folder holding a project XML file plus copied resource files, and
 * also supplies the text for the export's header and footer. getHeader and getFooter build their
 * text line by line from a shared string table that the static initializer fills once, and then
 * append the base class's own header or footer. save first calls the base class, then copies
 * resources, builds four JDOM element trees (root, settings, info, files) and writes them into the
 * project file. Every element and attribute name comes from the same table, and two helpers set
 * the namespaces so that prefixes are declared where they are used.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Title, description and icon come from static fields, so every instance reports the same values;
 * only the document given to the constructor differs between instances.
 */
public class ProjectExporter2 extends FileFormat
{
    public static final String title;
    private static final String description;
    private static final Icon icon;
    
    private static final String version;
    
    private static final String licenseFile;
    private static final String changelogFile;

    
    private static final String projectFileName;
    private static final String helpFile;
    private static final String manualFile;
    private static final String aboutFile;

    private static final String settingsName;

    /**
     * Used as the text of placeholder elements and as the blank separator line that ends each
     * header section.
     */
    private static final String emptyString = "";

    private static final Namespace schemaNamespace;
    
    private static final Namespace xsiNamespace;
    
    private static final Namespace projectNamespace;
    
    private static final Namespace langNamespace;
    
    private static final String schemaLocation;
    private static final String configSchemaLocation;
    
    private static final Namespace configNamespace;

    private static final String legacyName;
    
    private static final String legacyVersion;
    
    private static final String schemaLocationAlt;
    
    private static final String generatorName;
    private static final String generatorVersion;
    
    private static final String buildTag;
    
    // encoded strings
    private static final String[] strings;
    
    
    /**
     * Passes the document to the base class; the builders below read it back through getDocument
     * for file names, title, description, locale and theme.
     */
    public ProjectExporter2(PageDocument document)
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
    public String getHeader()
    {
        // A new buffer on each call, so repeated calls give the same text instead of adding to
        // earlier output.
        TextBuilder buf =
            new TextBuilder( new StringBuffer() );

        
        buf.appendLine( strings[87] );
        
        buf.appendLine( strings[81] );
        buf.appendLine( strings[85] );
        buf.appendLine( strings[80] );
        buf.appendLine( strings[77] );
        buf.appendLine( strings[84] );
        buf.appendLine( strings[83] );
        buf.appendLine( strings[79] );
        // The locale that LocaleManager resolves at call time is placed between two table entries,
        // so this line can differ if the resolved locale changes between exports.
        String docType = strings[86] + 
        					LocaleManager.getInstance().
        						getResolvedLocale().toString() +
        						strings[78];
        		
        buf.appendLine( docType );

        // The four sections are written in this fixed order, and each helper ends its section with
        // a blank line.
        appendHeader( buf );
        appendBody( buf );
        appendFooter( buf );
        appendLinks( buf );

        // This uses append, not appendLine, so no line break follows this entry and the first line
        // of the base header continues on the same line.
        buf.append( strings[82] );
        
        buf.appendLine( super.getHeader() );

        return buf.toString();
    }


    /**
     * Entry 57 opens and entry 63 closes this section, the same pair that wraps the footer and
     * each link block below.
     */
    private void appendHeader(TextBuilder buf)
    {
        buf.appendLine( strings[68] );
        buf.appendLine( strings[57] );
        buf.appendLine( strings[65] );
        buf.appendLine( strings[66] );
        buf.appendLine( strings[67] );
        buf.appendLine( strings[63] );
        buf.appendLine( emptyString );
    }

    
    private void appendBody(TextBuilder buf)
    {
        // Entry 101 is written twice, once to end each of the two groups that the blank line
        // separates.
        buf.appendLine( strings[114] );

        buf.appendLine( strings[104] );
        buf.appendLine( strings[112] );
        buf.appendLine( strings[105] );
        buf.appendLine( strings[103] );
        buf.appendLine( strings[115] );
        
        buf.appendLine( strings[109] );
        buf.appendLine( strings[110] );
        buf.appendLine( strings[106] );
        
        buf.appendLine( strings[111] );
        buf.appendLine( strings[108] );

        buf.appendLine( strings[107] );
        buf.appendLine( strings[118] );

        buf.appendLine( strings[102] );
        buf.appendLine( strings[101] );

        buf.appendLine( emptyString );
        
        buf.appendLine( strings[116] );

        buf.appendLine( strings[119] );
        buf.appendLine( strings[113] );
        buf.appendLine( strings[117] );
        buf.appendLine( strings[101] );
        buf.appendLine( emptyString );
    }
    
    
    /**
     * Entries 60 and 62 each appear twice in this sequence; the call order is the output order, so
     * reordering these calls changes the written text.
     */
    private void appendFooter(TextBuilder buf)
    {
        buf.appendLine( strings[53] );

        buf.appendLine( strings[57] );
        buf.appendLine( strings[52] );
        buf.appendLine( strings[51] );
        buf.appendLine( strings[60] );
        buf.appendLine( strings[61] );
        buf.appendLine( strings[62] );
        buf.appendLine( strings[59] );
        buf.appendLine( strings[60] );
        buf.appendLine( strings[58] );
        buf.appendLine( strings[62] );
        buf.appendLine( strings[56] );
        buf.appendLine( strings[55] );
        buf.appendLine( strings[54] );
        buf.appendLine( strings[64] );

        buf.appendLine( strings[63] );
        
        buf.appendLine( emptyString );
    }


    /**
     * Writes four blocks of the same shape: a distinct opening entry, entry 57, one content entry,
     * entry 63 and a blank line.
     */
    private void appendLinks(TextBuilder buf)
    {
        buf.appendLine( strings[75] );
        
        buf.appendLine( strings[57] );
        buf.appendLine( strings[72] );
        buf.appendLine( strings[63] );
        
        buf.appendLine( emptyString );

        buf.appendLine( strings[71] );
        
        buf.appendLine( strings[57] );
        buf.appendLine( strings[69] );
        buf.appendLine( strings[63] );
        
        buf.appendLine( emptyString );
        
        buf.appendLine( strings[76] );
        
        buf.appendLine( strings[57] );
        buf.appendLine( strings[70] );
        buf.appendLine( strings[63] );
        
        buf.appendLine( emptyString );
        
        buf.appendLine( strings[73] );
        
        buf.appendLine( strings[57] );
        buf.appendLine( strings[74] );
        buf.appendLine( strings[63] );
        
        buf.appendLine( emptyString );
    }


    
    @Override
    public String getFooter()
    {
        // Unlike getHeader, this adds no blank separators: four table lines come before the base
        // class footer, which ends the text.
        TextBuilder buf =
            new TextBuilder( new StringBuffer() );

        buf.appendLine( strings[100] );
        buf.appendLine( strings[98] );
        buf.appendLine( strings[99] );
        buf.appendLine( strings[97] );

        buf.appendLine( super.getFooter() );

        return buf.toString();
    }

    
    /**
     * Entry 127 is written both before and after entry 125, after a leading blank line and a blank
     * line following entry 124.
     */
    private void appendNotes(TextBuilder buf)
    {
        buf.appendLine( emptyString );

        buf.appendLine( strings[124] );

        buf.appendLine( emptyString );
        buf.appendLine( strings[121] );
        buf.appendLine( strings[126] );
        buf.appendLine( strings[122] );
        buf.appendLine( strings[123] );

        buf.appendLine( strings[127] );
        buf.appendLine( strings[125] );

        buf.appendLine( strings[127] );
    }
    
    
    @Override
    public void save(File folder) throws Exception
    {
        // The base class save runs before any resource is copied or the project file is built.
        super.save( folder );

        // copy resource files
        copyResource( folder, licenseFile );
        copyResource( folder, changelogFile );
        
        // Help, manual and about come after the license and changelog copies; an exception from
        // any copy stops save before the project file is written.
        copyResourceFiles( folder );
        
        // create project document
        Element project = createRootElement();

        // create settings element
        Element settings = createSettingsElement();

        // create information elements
        Element info = createInfoElement();

        // create project files element
        Element files = createFilesElement();

        // add elements to root
        project.addContent( info );
        // Children are attached in the order info, settings, files, and that is the order they
        // appear in the written file, whatever order they were built in.
        project.addContent( settings );
        project.addContent( files );

        // create output file
        File file = new File( folder, projectFileName );

        // create output stream to output file
        FileOutputStream outputStream = null;

        // If the FileOutputStream constructor throws, outputStream stays null and the finally
        // block skips close; an exception from building or writing still propagates, after the
        // stream is closed.
        try
        {
            // create output stream
            outputStream = new FileOutputStream( file );

            // create document
            Document document = new Document( project );
            
            // Starts from JDOM's raw format and overrides only its indent and encoding, with table
            // entries 1 and 0; the encoding governs both the declared encoding and the bytes
            // written to the stream.
            XMLOutputter outputter = 
            	new XMLOutputter(Format.getRawFormat().setIndent(strings[1]).setEncoding(strings[0]));
            

            // write document to file
            outputter.output( document, outputStream );
        }
        finally
        {
            // make sure stream is closed
            if( outputStream != null )
            {
                outputStream.close();
            }
        }
    }


    /**
     * Copies three resources into the same folder in this order; save calls it after the license
     * and changelog copies.
     */
    private void copyResourceFiles(File folder) throws Exception
    {
        copyResource( folder, helpFile );
        copyResource( folder, manualFile );
        copyResource( folder, aboutFile );
    }

    
    /**
     * Builds the document root: the document's file name as one attribute, one attribute with an
     * empty value, the project namespace with its prefix declarations, and a schema-location
     * attribute in the schema namespace.
     */
    private Element createRootElement()
    {
        Element project = new Element( strings[88] );
        
        project.setAttribute( strings[2], getDocument().getFileName() );

        project.setAttribute( strings[40], emptyString );
            
        // The helper declares the schema prefix on this element, which the schema-location
        // attribute below is written under.
        applyProjectNamespaces( project );

        project.setAttribute( strings[23],
            schemaLocation, schemaNamespace );
        
        return project;
    }

    
    private Element createSettingsElement()
    {
        String name = getDocument().getFileName();
        String descriptor = getDocument().getTitle();
        // Falls back to the file name when TextUtils.isEmpty reports the title empty: file name
        // report with an empty title gives the title report, and that text is used for both title
        // elements below.
        String title =
            TextUtils.isEmpty( descriptor ) ? name : descriptor; 

        Element settings = new Element( settingsName );

        applyProjectNamespaces( settings );

        // Three suffixes, entries 91, 89 and 3, are appended to the file name to form the values
        // here and below; the settings element and its setting child both use suffix 91.
        settings.setAttribute( strings[96],	name + strings[91] );

        Element setting = new Element( strings[90], projectNamespace );

        setting.setAttribute( strings[2], name + strings[91] );

        
        Element controlTitle = new Element( strings[43], projectNamespace );
        
        controlTitle.setText( title );
        
        
        // The mode element sits inside setting with its own title element, because a JDOM element
        // can have only one parent and one title element cannot be added to both.
        Element mode = new Element( strings[95], projectNamespace );
        
        mode.setAttribute( strings[2], name + strings[89] );
        mode.setAttribute( strings[94], strings[92] );
        mode.setAttribute( strings[93], name + strings[3] );

        
        Element modeTitle = new Element( strings[43], projectNamespace );
        
        modeTitle.setText( title );
        

        // The addContent order fixes the child order: setting gets its title before mode.
        setting.addContent( controlTitle );
        mode.addContent( modeTitle );
        setting.addContent( mode );

        settings.addContent( setting );

        
        return settings;
    }

    
    private Element createInfoElement()
    {
        // The info root is in the project namespace and holds generator text from entry 29 and the
        // version from the version field, followed by the config tree.
        Element root = new Element( strings[42] );
        
        applyProjectNamespaces( root );
        
        Element generator = new Element( strings[15], projectNamespace );
        
        generator.setText( strings[29] );

        
        Element generatorVersionElem = new Element( strings[12], projectNamespace );

        generatorVersionElem.setText( version );
        
        
        root.addContent( generator );
        root.addContent( generatorVersionElem );

        // config starts the part in the config namespace and carries its own schema-location
        // attribute, with configSchemaLocation as its value.
        Element config = new Element( strings[38] );

        applyConfigNamespace( config );

        config.setAttribute( strings[23],
            configSchemaLocation, schemaNamespace );


        Element preamble = new Element( strings[33], configNamespace );

        applyConfigNamespace( preamble );

        
        Element name = new Element( strings[43], configNamespace );
        Element nameText = new Element( strings[36], configNamespace );

        Element header = new Element( strings[48], configNamespace );
        Element headerTitle = new Element( strings[45], configNamespace );
        Element headerCaption = new Element( strings[19], configNamespace );
        Element headerLicense = new Element( strings[50], configNamespace );
        Element headerAbout = new Element( strings[46], configNamespace );

        // use document name
        String caption = getDocument().getFileName();
        
        // caption is the document's file name and is also used below as the header caption text.
        nameText.setText( caption );
        // Each localized text element gets the same language attribute, entries 18 and 44, in
        // langNamespace.
        nameText.setAttribute( strings[18], strings[44], langNamespace );
        
        name.addContent( nameText );
        
        preamble.addContent( name );
        
        // create header title from application name and property
        Application application = Application.getInstance();

        // An application named App with the property value 2 gives the title App 2; a null
        // property would be joined as the text null by string concatenation.
        String appTitle =
            application.getAppName() + " " +
            application.getProperty( strings[21] );
        
        headerTitle.setText( appTitle );

        
        Element headerCaptionText = new Element( strings[36], configNamespace );
        headerCaptionText.setAttribute( strings[18], strings[44], langNamespace );
        headerCaptionText.setText( caption );
        
        headerCaption.addContent( headerCaptionText );
        
        header.addContent( headerTitle );
        header.addContent( headerCaption );
        
        preamble.addContent( header );
        
        Element headerLicenseText = new Element( strings[36], configNamespace );
        
        // The license text is the document's getDescription3 value; the about text below joins the
        // application title, entry 24 and that same value.
        headerLicenseText.setText( getDocument().getDescription3() );
        headerLicenseText.setAttribute( strings[18], strings[44], langNamespace );
        
        headerLicense.addContent( headerLicenseText );
        
        preamble.addContent( headerLicense );
        
        Element licenseText = new Element( strings[36], configNamespace );
        
        licenseText.setAttribute( strings[18], strings[44], langNamespace );
        licenseText.setText( appTitle + strings[24] + getDocument().getDescription3() );
        
        headerAbout.addContent( licenseText );
        
        preamble.addContent( headerAbout );
        
        
        Element help = new Element( strings[17], configNamespace );
        
        applyConfigNamespace( help );
        
        Element helpDirectory = new Element( strings[40], configNamespace );
        Element helpDirectoryText = new Element( strings[36], configNamespace );
        Element helpLinks = new Element( strings[16], configNamespace );
        Element helpLink = new Element( strings[20], configNamespace );
        Element helpLabel =  new Element( strings[14], configNamespace );

        // The help directory text is set to the empty value.
        helpDirectoryText.setText( emptyString );
        helpDirectoryText.setAttribute( strings[18], strings[44], langNamespace );
        helpDirectory.addContent( helpDirectoryText );
        
        help.addContent( helpDirectory );
        
        
        Element helpLinkText =  new Element( strings[36], configNamespace );
        // Entry 37 is also used for the manual file text and the changelog date text below.
        helpLinkText.setText( strings[37] );
        helpLinkText.setAttribute( strings[18], strings[44], langNamespace );
        helpLink.addContent( helpLinkText );
        helpLinks.addContent( helpLink );
        
        
        Element helpLabelText =  new Element( strings[36], configNamespace );
        helpLabelText.setText( strings[26] );
        helpLabelText.setAttribute( strings[18], strings[44], langNamespace );
        helpLabel.addContent( helpLabelText );
        helpLinks.addContent( helpLabel );
        
        help.addContent( helpLinks );
        
        
        Element manual = new Element( strings[13], configNamespace );
        
        applyConfigNamespace( manual );
        
        Element manualFile = new Element( strings[39], configNamespace );
        
        manualFile.setText( strings[37] );
        
        manual.addContent( manualFile );
        
        Element manualLabel = new Element( strings[39], configNamespace );
        manualLabel.setText( strings[31] );
        
        manual.addContent( manualLabel );
        
        Element manualLocaleElem = new Element( strings[49], configNamespace );
        
        // A document with no text locale gets an empty manual locale instead of the
        // NullPointerException that calling toString on null would throw.
        Locale manualLocale = getDocument().getTextSettings().getLocale();
        
        String manualLocaleName = ( manualLocale == null ) ? emptyString : manualLocale.toString();
        
        manualLocaleElem.setText( manualLocaleName );
        
        manual.addContent( manualLocaleElem );
        
        
        
        Element license = new Element( strings[41], configNamespace );
        
        applyConfigNamespace( license );
        
        Element licenseFile = new Element( strings[35], configNamespace );
        Element licenseLabel = new Element( strings[32], configNamespace );
        
        // The license file element gets entry 27 as its text, while the label is left empty.
        licenseFile.setText( strings[27] );
        licenseLabel.setText( emptyString );
        
        license.addContent( licenseFile );
        license.addContent( licenseLabel );
        
        
        
        Element changelog = new Element( strings[28], configNamespace );
        
        applyConfigNamespace( changelog );
        
        Element changelogEntries = new Element( strings[34], configNamespace );
        Element changelogEntry = new Element( strings[20], configNamespace );
        Element changelogDetails = new Element( strings[14], configNamespace );
        
        Element changelogDate = new Element( strings[36], configNamespace );
        Element changelogText = new Element( strings[36], configNamespace );
        
        changelogDate.setAttribute( strings[18],
            strings[44], langNamespace );
        
        changelogText.setAttribute( strings[18],
            strings[44], langNamespace );
        
        changelogDate.setText( strings[37] );
        // The changelog date and text elements are separate objects, so each can carry its own
        // text under the same element name, entry 36.
        changelogText.setText( strings[22] );
        
        changelogEntry.addContent( changelogDate );
        changelogDetails.addContent( changelogText );
        
        changelogEntries.addContent( changelogEntry );
        changelogEntries.addContent( changelogDetails );
        
        changelog.addContent( changelogEntries );
        
        
        // The variable now holds a second list; the entry and details already belong to the first
        // list, so clones are added, since JDOM rejects adding an element that already has a
        // parent.
        changelogEntries = new Element( strings[30], configNamespace );
        
        Element theChangeLogEntry = (Element)changelogEntry.clone();
        Element theChangeLogDetails = (Element)changelogDetails.clone();
        
        changelogEntries.addContent( theChangeLogEntry );
        changelogEntries.addContent( theChangeLogDetails );
        
        changelog.addContent( changelogEntries );
        
        
        
        Element links = new Element( strings[11], configNamespace );
        
        applyConfigNamespace( links );
        
        Element linkEntry = new Element( strings[47], configNamespace );
        
        // Another clone of the changelog entry, made for the same parent rule, becomes the first
        // child of the link entry.
        Element linkEntryHref = (Element)changelogEntry.clone();
        
        Element linkEntryLabel = new Element( strings[14], configNamespace );
        
        Element linkEntryLabelText = new Element( strings[36], configNamespace );
        
        linkEntryLabelText.setAttribute( strings[18],
            strings[44], langNamespace );
        
        linkEntryLabelText.setText( strings[25] );
        
        linkEntryLabel.addContent( linkEntryLabelText );
        
        linkEntry.addContent( linkEntryHref );
        linkEntry.addContent( linkEntryLabel );
        
        // The about and license blocks already sit in the preamble, so copies are used; JDOM's
        // clone is deep, so the copies keep their text children.
        Element aboutEntry = (Element)headerAbout.clone();
        
        Element licenseEntry = (Element)headerLicense.clone();
        
        links.addContent( linkEntry );
        links.addContent( aboutEntry );
        links.addContent( licenseEntry );

        
        
        // put everything into place
        config.addContent( preamble );
        // The sections appear in config in this order: preamble, help, manual, license, changelog,
        // links.
        config.addContent( help );
        config.addContent( manual );
        config.addContent( license );
        config.addContent( changelog );
        config.addContent( links );
        
        root.addContent( config );
        
        return root;
    }

    
    private Element createFilesElement()
    {
        // A nonzero LoggerFactory.stopFlag limits the theme loop below to its first item; the
        // fixed entries before the loop are written either way.
        boolean firstPageOnly = (LoggerFactory.stopFlag != 0);
        
        Element files = new Element( strings[4] );

        applyProjectNamespaces( files );

        
        // All file entries become children of this single file element, which the files element
        // holds.
        Element file = new Element( strings[5], projectNamespace );

        file.setAttribute( strings[2], 
            getDocument().getFileName() + strings[3] );

        file.setAttribute( strings[10], strings[6] );

        // add root file element
        files.addContent( file );

        // add file itself
        String mainFileName = getDocument().getCacheFile().getName();
        
        // The cache file's name is stored under entry 7, the same attribute name that addEntry
        // uses for each child.
        file.setAttribute( strings[7], mainFileName );
        
        file.setAttribute( strings[9],
        		strings[8], xsiNamespace );
        

        // main document page
        addEntry( getDocument().getFileNameWithExtension(), file );

        // The fixed entries come first in this order: main document with its extension, then the
        // license and changelog resources; theme items follow.
        addEntry( licenseFile, file );
        	
        addEntry( changelogFile, file );
        
        // chosen style content pages
        Project profile = getDocument().getTheme();
        // TemplateFiller expands tokens in each theme item name against the current document
        // before it becomes an entry.
        TemplateFiller tokenReplacer = TemplateFiller.getInstance();
        
        // An empty theme item list adds no entries after the fixed ones.
        for( DocumentItem c : (java.util.List<DocumentItem>) profile.getItems() )
        {
            // get file name
            String component = c.getName();

            // expand tokens in the file name
            component = tokenReplacer.fill( getDocument(), component );

            // add file entry to project element
            addEntry( component, file );
            
            // The break comes after addEntry, so in first-page mode exactly one theme item is
            // written when the list is not empty.
            if( firstPageOnly )
            {
                break;
            }
        }
        
        return files;
    }


    /**
     * Used for the root, settings, info root and files: sets the project namespace and declares
     * the schema and xsi prefixes on the element, so descendants and attributes that use them are
     * written under these declarations.
     */
    private void applyProjectNamespaces(Element element)
    {
        element.setNamespace( projectNamespace );
    
        element.addNamespaceDeclaration( schemaNamespace );
        element.addNamespaceDeclaration( xsiNamespace );
    }


    /**
     * Unlike the project helper, declares only the schema prefix; used on config and its section
     * elements.
     */
    private void applyConfigNamespace(Element element)
    {
        element.setNamespace( configNamespace );

        element.addNamespaceDeclaration( schemaNamespace );
    }


    /**
     * Entries are appended in call order, which is the order the file lists them; duplicate names
     * are added again as separate entries.
     */
    private void addEntry(String fileName, Element parent)
    {
        Element entry = new Element( strings[120], projectNamespace );
        
        entry.setAttribute( strings[7], fileName );
        
        parent.addContent( entry );
    }

    
    // decode the string constants, the string table and the resources
    static {
        // Runs once when the class initializes, before any instance can read these fields;
        // description and icon are fetched from QResourceManager at that moment, so the resource
        // manager must already work when this class first loads.
        schemaLocationAlt = xorDecode( toXorChars( "" ) );
        legacyName = xorDecode( toXorChars( "" ) );
        settingsName = xorDecode( toXorChars( "" ) );
        aboutFile = xorDecode( toXorChars( "" ) );
        version = xorDecode( toXorChars( "" ) );
        title = xorDecode( toXorChars( "" ) );
        changelogFile = xorDecode( toXorChars( "" ) );
        licenseFile = xorDecode( toXorChars( "" ) );
        projectFileName = xorDecode( toXorChars( "" ) );
        generatorName = xorDecode( toXorChars( "" ) );
        configSchemaLocation = xorDecode( toXorChars( "" ) );
        generatorVersion = xorDecode( toXorChars( "" ) );
        manualFile = xorDecode( toXorChars( "" ) );
        legacyVersion = xorDecode( toXorChars( "" ) );
        helpFile = xorDecode( toXorChars( "" ) );
        buildTag = xorDecode( toXorChars( "" ) );
        schemaLocation = xorDecode( toXorChars( "" ) );
        
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        
        // The table holds 128 entries and the loop uses the same bound to index encoded, so
        // encoded must hold at least 128 entries; every index the methods above use, 0 to 127,
        // lies within this range.
        String[] decoded = new String[128];
        
        for( int index = 0; index < decoded.length; index++ )
        {
            decoded[index] = xorDecode( toXorChars( encoded[index] ) );
        }
        
        // The field is assigned only after all 128 entries are filled in the local array.
        strings = decoded;
        
        description =
            QResourceManager.getInstance().getString(
                xorDecode( toXorChars( "" ) ) );
        
        icon =
            QResourceManager.getInstance().getImage(
                xorDecode( toXorChars( "" ) ) );
        
        // Schema, xsi and language namespaces each get a prefix together with a URI, so attributes
        // in them are written with that prefix.
        schemaNamespace =
            Namespace.getNamespace( xorDecode( toXorChars( "" ) ),
                                    xorDecode( toXorChars( "" ) ) );
        
        xsiNamespace =
            Namespace.getNamespace( xorDecode( toXorChars( "" ) ),
                                    xorDecode( toXorChars( "" ) ) );
        
        // Project and config namespaces are created with the one-argument getNamespace and so have
        // no prefix; elements in them are written as the default namespace.
        projectNamespace =
            Namespace.getNamespace( xorDecode( toXorChars( "" ) ) );
        
        langNamespace =
            Namespace.getNamespace( xorDecode( toXorChars( "" ) ),
                                    xorDecode( toXorChars( "" ) ) );
        
        configNamespace =
            Namespace.getNamespace( xorDecode( toXorChars( "" ) ) );
    }
    
    /**
     * toCharArray returns a new array, which xorDecode then changes in place; a value of exactly
     * one character is first XORed with 'm', and other lengths pass through unchanged.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
       
        if( chars.length == 1 )
        {
             chars[0] ^= 'm';
        }
        
        return( chars );
    }
    
    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        
        // The key repeats every five positions: position 7 gives 7 % 5 = 2 and so key 119. Because
        // XOR with the same key undoes itself, running this loop twice over an array restores the
        // original characters.
        for( int i = 0; i < length; ++i)
        {
            int key = 0;
            
            switch (i % 5) {
            case 0:
                key = 80;
                break;
            case 1:
                key = 93;
                break;
            case 2:
                key = 119;
                break;
            case 3:
                key = 91;
                break;
            case 4:
                key = 109;
                break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
       
        String decoded = new String( chars );
        
        // Interning makes equal decoded values share one String instance across all fields and
        // table entries.
        return( decoded.intern() );
    }
}
