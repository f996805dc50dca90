/*
 * Adds a resource item that carries one persisted boolean flag and writes an XML export document
 * when it loads from a directory. readItem and writeItem keep the flag in an XML attribute.
 * getTooltip and getHint assemble multi-line text from fixed lines, the current locale, the flag
 * and the parent class's text. load first calls the inherited setup and resource steps. It then
 * builds three JDOM subtrees (config, site and manifest) from the project returned by getProject,
 * attaches them under a root element and serializes the tree into outputFileName inside the same
 * directory.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Adds the flag and the XML export on top of the base ResourceItem behaviour, which the
 * constructor passes the Document2 on to.
 */
public class SiteExporter extends ResourceItem
{
    public static final String title = "";
    /**
     * The description and the icon are looked up once, when the class is initialized, and every
     * instance shares them.
     */
    private static final String description = QResourceManager.getInstance().getString( "" );
    private static final Icon icon = QResourceManager.getInstance().getImage( "" );
    public static final String flaggedAttribute = "";
    private static final String projectFileName = "";
    public static final String primaryFile = "";
    private static final String secondaryFile = "";
    private static final String outputFileName = "";
    private static final String manifestFileName = "";
    
    private static final String emptyText = "";
    
    /**
     * Two-argument namespaces carry a prefix. The single-argument siteNamespace and webNamespace
     * are unprefixed default namespaces, so the elements placed in them serialize without a
     * prefix.
     */
    private static final Namespace schemaInstanceNamespace = Namespace.getNamespace( "", "" );
    private static final Namespace mapNamespace = Namespace.getNamespace( "", "" );
    private static final Namespace siteNamespace = Namespace.getNamespace( "" );
    private static final Namespace xmlNamespace = Namespace.getNamespace( "", "" );
    
    private static final String rootName = "";
    private static final String optionsName = "";
    
    private static final Namespace webNamespace = Namespace.getNamespace( "" );
    
    private static final String extraName = "";
    private static final String settingsName = "";
    private static final String configName = "";
    private static final String pathName = "";
    private static final String locationName = "";
    
    /**
     * Starts false for a new item. readItem overwrites it, and it is the only per-instance state
     * that writeItem, readItem and appendOptions share.
     */
    private boolean flagged = false;
    
    public SiteExporter( Document2 data )
    {
        super( data );
    }
    
    @Override
    public Icon getIcon()
    {
        return icon;
    }
    
    @Override
    public String getLabel()
    {
        return title;
    }
    
    @Override
    public String getDescription()
    {
        return description;
    }
    
    public boolean isFlagged()
    {
        return flagged;
    }
    
    public void setFlagged( boolean flagged )
    {
        this.flagged = flagged;
    }
    
    @Override
    public void writeItem( DocumentItem node, Element element )
    {
        // The base attributes are written first, and the flag is then added to the same element.
        super.writeItem( node, element );
        
        element.setAttribute( flaggedAttribute, Boolean.toString( flagged ) );
    }
    
    @Override
    public void readItem( DocumentItem node, Element element ) throws Exception
    {
        super.readItem( node, element );
        
        // An element without the flag attribute leaves the flag false, because false is passed as
        // the default. That keeps files written without the attribute readable.
        flagged = XmlUtils.getAttributeBoolean( element, flaggedAttribute, false );
    }
    
    @Override
    public String getTooltip()
    {
        // The text is built in a fixed order: intro lines, the current locale, then the header,
        // options, settings and footer sections, and finally the parent tooltip.
        TextBuffer tb = new TextBuffer( new StringBuffer() );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        // The locale is read each time the tooltip is built, so a locale switch shows up in the
        // next tooltip.
        tb.appendLine( "" + LocaleManager.getInstance().getCurrentLocale().toString() + "" );
        
        appendHeader( tb );
        appendOptions( tb );
        appendSettings( tb );
        appendFooter( tb );
        
        tb.append( "" );
        // The parent tooltip is appended after everything else, so the subclass text always comes
        // first.
        tb.appendLine( super.getTooltip() );
        
        return tb.toString();
    }
    
    private void appendHeader( TextBuffer tb )
    {
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        // Each section ends with the emptyText line, which separates it from the next section.
        tb.appendLine( emptyText );
    }
    
    private void appendOptions( TextBuffer tb )
    {
        tb.appendLine( "" );
        tb.appendLine( "" );
        
        tb.append( "" );
        // The flag only decides whether one extra fragment is written between the two surrounding
        // appends, all on the same output line.
        if( flagged ) tb.append( "" );
        tb.append( "" );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
    }
    
    private void appendSettings( TextBuffer tb )
    {
        // Two groups of fixed lines, each closed by the emptyText separator.
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
    }
    
    private void appendFooter( TextBuffer tb )
    {
        // Four two-line blocks, each followed by the separator line.
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( emptyText );
    }
    
    @Override
    public String getHint()
    {
        // Fixed lines come first and the parent hint comes last, the same ordering that getTooltip
        // uses.
        TextBuffer tb = new TextBuffer( new StringBuffer() );
        
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( "" );
        tb.appendLine( super.getHint() );
        
        return tb.toString();
    }
    
    private void appendEmpty( TextBuffer tb )
    {}
    
    @Override
    public void load( File sourceDir ) throws Exception
    {
        // The inherited model setup and both resource steps run before any XML is built, because
        // the later builders read project data through getProject.
        super.attachModel( sourceDir );
        
        extractResource( sourceDir, primaryFile );
        extractResource( sourceDir, secondaryFile );
        
        prepareOutput( sourceDir );
        
        // The three subtrees are built independently of each other. Only the order of the
        // addContent calls below fixes their order in the file.
        Element rootElement = buildRootElement();
        
        Element siteElement = buildSiteElement();
        
        Element configElement = buildConfigElement();
        
        Element manifestElement = buildManifestElement();
        
        // In the output the config subtree comes first, then the site subtree, then the manifest
        // subtree.
        rootElement.addContent( configElement );
        rootElement.addContent( siteElement );
        rootElement.addContent( manifestElement );
        
        File sourceFile = new File( sourceDir, outputFileName );
        // The stream stays null if the FileOutputStream constructor throws, so the finally block
        // then skips close. Any exception, including one from the serializer, propagates to the
        // caller of load.
        FileOutputStream os = null;
        
        try
        {
            os = new FileOutputStream( sourceFile );
            
            Document doc = new Document( rootElement );
            // JDOM's raw format adds no pretty-printing of its own. Only the indent and encoding
            // set here change it.
            XMLOutputter serializer = new XMLOutputter( Format.getRawFormat().setIndent( "" ).setEncoding( "" ) );
            serializer.output( doc, os );
        }
        finally
        {
            // The file handle is closed whether serialization succeeds or fails.
            if( os != null ) os.close();
        }
    }
    
    private void prepareOutput( File dir ) throws Exception
    {}
    
    private Element buildRootElement()
    {
        Element element = new Element( "" );
        
        // The root records the project's unique file name, the same value the site, config and
        // manifest builders use.
        element.setAttribute( "", getProject().getUniqueFileName() );
        element.setAttribute( "", emptyText );
        
        // Calling applyNamespaces first moves the root into siteNamespace and declares the
        // schema-instance prefix, which the namespaced attribute set next relies on.
        applyNamespaces( element );
        element.setAttribute( "", rootName, schemaInstanceNamespace );
        
        return element;
    }
    
    private Element buildSiteElement()
    {
        // The unique file name serves as the site name, and also as the title when getTitle
        // returns nothing usable.
        String siteName = getProject().getUniqueFileName();
        String siteTitle = getProject().getTitle();
        
        // Fall back to the cached name when no title is set
        if( StringUtils2.isEmpty( siteTitle ) )
        {
            siteTitle = siteName;
        }
        
        // The element is created with manifestFileName as its name, and applyNamespaces then moves
        // it into siteNamespace.
        Element element = new Element( manifestFileName );
        
        applyNamespaces( element );
        element.setAttribute( "", siteName + "" );
        
        Element pagesElement = new Element( "", siteNamespace );
        pagesElement.setAttribute( "", siteName + "" );
        
        Element pageTitleElement = new Element( "", siteNamespace );
        pageTitleElement.setText( siteTitle );
        
        Element pageMainElement = new Element( "", siteNamespace );
        pageMainElement.setAttribute( "", siteName + "" );
        pageMainElement.setAttribute( "", "" );
        pageMainElement.setAttribute( "", siteName + "" );
        
        Element pageTitleLinkElement = new Element( "", siteNamespace );
        pageTitleLinkElement.setText( siteTitle );
        
        // The resulting tree is element > pages > (page title, page main > title link). The title
        // text appears twice, once as a direct child of pages and once inside the main page entry.
        pagesElement.addContent( pageTitleElement );
        pageMainElement.addContent( pageTitleLinkElement );
        pagesElement.addContent( pageMainElement );
        element.addContent( pagesElement );
        
        return element;
    }
    
    private Element buildConfigElement()
    {
        // Gathers version and name children, then an options subtree in webNamespace whose six
        // sections are assembled one after another below.
        Element configElement = new Element( "" );
        applyNamespaces( configElement );
        
        Element versionElement = new Element( "", siteNamespace );
        versionElement.setText( "" );
        
        Element nameElement = new Element( "", siteNamespace );
        nameElement.setText( projectFileName );
        
        configElement.addContent( versionElement );
        configElement.addContent( nameElement );
        
        Element optionsElement = new Element( "" );
        applyWebNamespace( optionsElement );
        optionsElement.setAttribute( "", optionsName, schemaInstanceNamespace );
        
        Element webSettingsElement = new Element( "", webNamespace );
        applyWebNamespace( webSettingsElement );
        
        // These containers are created up front and filled step by step. Each one gets its value
        // children before it is attached to webSettingsElement.
        Element siteNameElement = new Element( "", webNamespace );
        Element siteNameValueElement = new Element( "", webNamespace );
        Element appElement = new Element( "", webNamespace );
        Element appNameElement = new Element( "", webNamespace );
        Element appSiteElement = new Element( "", webNamespace );
        Element descriptionElement = new Element( "", webNamespace );
        Element titleElement = new Element( "", webNamespace );
        
        String siteName = getProject().getUniqueFileName();
        siteNameValueElement.setText( siteName );
        siteNameValueElement.setAttribute( "", "", xmlNamespace );
        siteNameElement.addContent( siteNameValueElement );
        webSettingsElement.addContent( siteNameElement );
        
        AppConfig appConfig = AppConfig.getInstance();
        // The application name joins the configured name and one configured property with a space.
        // It is reused further down as the prefix of the title value.
        String appName = appConfig.getName() + " " + appConfig.getProperty( "" );
        appNameElement.setText( appName );
        
        Element appSiteValueElement = new Element( "", webNamespace );
        appSiteValueElement.setAttribute( "", "", xmlNamespace );
        appSiteValueElement.setText( siteName );
        appSiteElement.addContent( appSiteValueElement );
        appElement.addContent( appNameElement );
        appElement.addContent( appSiteElement );
        webSettingsElement.addContent( appElement );
        
        Element descriptionValueElement = new Element( "", webNamespace );
        // The project description feeds this value and also the title value below, so the two stay
        // consistent.
        descriptionValueElement.setText( getProject().getDescription() );
        descriptionValueElement.setAttribute( "", "", xmlNamespace );
        descriptionElement.addContent( descriptionValueElement );
        webSettingsElement.addContent( descriptionElement );
        
        Element titleValueElement = new Element( "", webNamespace );
        titleValueElement.setAttribute( "", "", xmlNamespace );
        titleValueElement.setText( appName + "" + getProject().getDescription() );
        titleElement.addContent( titleValueElement );
        webSettingsElement.addContent( titleElement );
        
        // The notes section holds a title child and a details child, and the details child groups
        // the class and type values.
        Element notesElement = new Element( "", webNamespace );
        applyWebNamespace( notesElement );
        
        Element noteTitleElement = new Element( "", webNamespace );
        Element noteTitleValueElement = new Element( "", webNamespace );
        Element noteDetailsElement = new Element( "", webNamespace );
        Element noteClassElement = new Element( "", webNamespace );
        Element noteTypeElement = new Element( "", webNamespace );
        
        noteTitleValueElement.setText( "" );
        noteTitleValueElement.setAttribute( "", "", xmlNamespace );
        noteTitleElement.addContent( noteTitleValueElement );
        notesElement.addContent( noteTitleElement );
        
        Element noteClassValueElement = new Element( "", webNamespace );
        noteClassValueElement.setText( "" );
        noteClassValueElement.setAttribute( "", "", xmlNamespace );
        noteClassElement.addContent( noteClassValueElement );
        noteDetailsElement.addContent( noteClassElement );
        
        Element noteTypeValueElement = new Element( "", webNamespace );
        noteTypeValueElement.setText( "" );
        noteTypeValueElement.setAttribute( "", "", xmlNamespace );
        noteTypeElement.addContent( noteTypeValueElement );
        noteDetailsElement.addContent( noteTypeElement );
        notesElement.addContent( noteDetailsElement );
        
        Element settingsElement = new Element( "", webNamespace );
        applyWebNamespace( settingsElement );
        
        Element settingElement = new Element( "", webNamespace );
        Element settingValueElement = new Element( "", webNamespace );
        
        settingElement.setText( "" );
        
        // A null drawings locale falls back to a fixed text instead of calling toString on null.
        Locale locale = getProject().getDrawings().getLocale();
        settingValueElement.setText( locale == null ? "" : locale.toString() );
        
        settingsElement.addContent( settingElement );
        settingsElement.addContent( settingValueElement );
        
        Element footerElement = new Element( "", webNamespace );
        applyWebNamespace( footerElement );
        // The variables are reassigned to fresh elements because a JDOM element can have only one
        // parent. The earlier ones are already attached to settingsElement.
        settingElement = new Element( "", webNamespace );
        settingValueElement = new Element( "", webNamespace );
        settingElement.setText( "" );
        settingValueElement.setText( "" );
        footerElement.addContent( settingElement );
        footerElement.addContent( settingValueElement );
        
        Element mainMenuElement = new Element( "", webNamespace );
        applyWebNamespace( mainMenuElement );
        
        Element menuElement = new Element( "", webNamespace );
        Element menuItemElement = new Element( "", webNamespace );
        Element menuItemSubElement = new Element( "", webNamespace );
        Element menuTitleElement = new Element( "", webNamespace );
        Element menuSubTitleElement = new Element( "", webNamespace );
        
        menuTitleElement.setAttribute( "", "", xmlNamespace );
        menuSubTitleElement.setAttribute( "", "", xmlNamespace );
        menuTitleElement.setText( "" );
        menuSubTitleElement.setText( "" );
        
        menuItemElement.addContent( menuTitleElement );
        menuItemSubElement.addContent( menuSubTitleElement );
        
        menuElement.addContent( menuItemElement );
        menuElement.addContent( menuItemSubElement );
        
        mainMenuElement.addContent( menuElement );
        
        Element subMenuElement = new Element( "", webNamespace );
        
        // Cloning is required here. menuItemElement and menuItemSubElement already belong to
        // menuElement, and adding them a second time would throw JDOM's IllegalAddException. A
        // clone is a detached deep copy.
        Element subMenuItemOneElement = (Element) menuItemElement.clone();
        Element subMenuItemTwoElement = (Element) menuItemSubElement.clone();
        subMenuElement.addContent( subMenuItemOneElement );
        subMenuElement.addContent( subMenuItemTwoElement );
        
        mainMenuElement.addContent( subMenuElement );
        
        Element linksElement = new Element( "", webNamespace );
        applyWebNamespace( linksElement );
        
        Element linkElement = new Element( "", webNamespace );
        // Another detached copy of the menu item, for the same single-parent reason. Changes to
        // this copy do not affect the original in the main menu.
        Element cloneMenuItemElement = (Element) menuItemElement.clone();
        Element linkMenuItemSubElement = new Element( "", webNamespace );
        Element linkTitleElement = new Element( "", webNamespace );
        linkTitleElement.setAttribute( "", "", xmlNamespace );
        linkTitleElement.setText( "" );
        
        linkMenuItemSubElement.addContent( linkTitleElement );
        
        linkElement.addContent( cloneMenuItemElement );
        linkElement.addContent( linkMenuItemSubElement );
        
        // The title and description subtrees already hang under webSettingsElement, so the links
        // section gets deep copies that carry the same texts.
        Element cloneTitleElement = (Element) titleElement.clone();
        Element cloneDescriptionElement = (Element) descriptionElement.clone();
        
        linksElement.addContent( linkElement );
        linksElement.addContent( cloneTitleElement );
        linksElement.addContent( cloneDescriptionElement );
        
        // The options children end up in this order: web settings, notes, settings, footer, main
        // menu, links.
        optionsElement.addContent( webSettingsElement );
        optionsElement.addContent( notesElement );
        optionsElement.addContent( settingsElement );
        optionsElement.addContent( footerElement );
        optionsElement.addContent( mainMenuElement );
        optionsElement.addContent( linksElement );
        
        configElement.addContent( optionsElement );
        
        return configElement;
    }
    
    private Element buildManifestElement()
    {
        // The debug setting is read once per call and limits the note loop below.
        boolean debug = ExportConfig.debug;
        Element manifestElement = new Element( "" );
        
        applyNamespaces( manifestElement );
        
        // The page element is attached first and filled afterwards. JDOM elements stay live after
        // attachment, so the later attributes and entries still appear in the output.
        Element pageElement = new Element( "", siteNamespace );
        pageElement.setAttribute( "", getProject().getUniqueFileName() + "" );
        pageElement.setAttribute( "", "" );
        manifestElement.addContent( pageElement );
        
        String thumbFileName = getProject().getMediaFile().getName();
        pageElement.setAttribute( "", thumbFileName );
        
        // This attribute is in mapNamespace, whose prefix applyNamespaces declared on the parent
        // manifest element.
        pageElement.setAttribute( "", "", mapNamespace );
        
        String fullFileName = getProject().getDataFileName();
        // Three entries are always written, for the project data file, primaryFile and
        // secondaryFile, before any per-note entries.
        addEntry( fullFileName, pageElement );
        
        String layoutFileName = primaryFile;
        addEntry( layoutFileName, pageElement );
        
        String contentFileName = secondaryFile;
        addEntry( contentFileName, pageElement );
        
        Notebook notes = getProject().getProject();
        
        TemplateFiller keyGen = TemplateFiller.getInstance();
        
        // Adds one entry per notebook item, in item order. With an empty notebook only the three
        // fixed entries remain.
        for( DocumentItem note : (ArrayList<DocumentItem>) notes.getItems() )
        {
            String noteName = note.getName();
            
            // The entry's file name comes from TemplateFiller, given the parent item and the
            // note's name, not from the raw note name.
            String noteFileName = keyGen.fillTemplate( getParent(), noteName );
            addEntry( noteFileName, pageElement );
            
            // In debug mode the loop stops after the first note, so at most four entries are
            // written.
            if( debug ) break;
        }
        
        return manifestElement;
    }
    
    private void applyNamespaces( Element element )
    {
        // Moves the element into siteNamespace and declares the schema-instance and map prefixes
        // on it, so the prefixed attributes on it and its descendants serialize with a declared
        // prefix.
        element.setNamespace( siteNamespace );
        element.addNamespaceDeclaration( schemaInstanceNamespace );
        element.addNamespaceDeclaration( mapNamespace );
    }
    
    private void applyWebNamespace( Element element )
    {
        // Unlike applyNamespaces, this declares only the schema-instance prefix, since the web
        // sections use no map-prefixed attributes.
        element.setNamespace( webNamespace );
        element.addNamespaceDeclaration( schemaInstanceNamespace );
    }
    
    private void addEntry( String fileName, Element element )
    {
        // Appends a new child on every call and does not check for duplicates, so the same file
        // name passed twice produces two entries.
        Element entryElement = new Element( "", siteNamespace );
        entryElement.setAttribute( "", fileName );
        element.addContent( entryElement );
    }
}
