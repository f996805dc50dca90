package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.action3.BaseAction;
import com.lorrodor.shasta.align.AlignItem;
import com.lorrodor.shasta.align.AlignItemFactory;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.behavior.ToolFactory;
import com.lorrodor.shasta.dialogs.ProjectManager;
import com.lorrodor.shasta.dialogs.ProjectNode;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A ComponentNode holds an ordered list of child ComponentNodes.
 * The model is therefore hierarchical.
 */
public class ComponentNode implements Cloneable, Persistable {
  
  // z-order layers
  public static final int LAYER_NONE = 0;
  public static final int LAYER_LOW = 100;
  public static final int LAYER_MID_LOW = 200;
  public static final int LAYER_MID = 300;
  public static final int LAYER_MID_HIGH = 400;
  public static final int LAYER_HIGH = 500;
  public static final int LAYER_TOP = 1000;
  public static final int LAYER_MAX = 10000;

  public static int globalCounter;
  
  public static final String ID_ATTR = decode( toChars( "" ) );
  public static final String NAME_ATTR = decode( toChars( "" ) );
  public static final String ENABLED_ATTR = decode( toChars( "" ) );
  public static final String BLOCKED_ATTR = decode( toChars( "" ) );
  public static final String LEFT_MARGIN_ATTR = decode( toChars( "" ) );
  public static final String RIGHT_MARGIN_ATTR = decode( toChars( "" ) );
  public static final String SPARE_ATTR_1 = "";
  public static final String SPARE_ATTR_2 = "";
  public static final String WIDTH_ATTR = decode( toChars( "" ) );
  public static final String HEIGHT_ATTR = decode( toChars( "" ) );
  public static final String SPARE_ATTR_3 = decode( toChars( "" ) );
  public static final String SPARE_ATTR_4 = decode( toChars( "" ) );
  public static final String TEXT_ATTR = decode( toChars( "" ) );
  public static final String LAYOUT_ELEMENT = decode( toChars( "" ) );
  public static final String HANDLERS_ELEMENT = decode( toChars( "" ) );
  
  private static final String[] messages = {
    decode( toChars( "" ) ),
    decode( toChars( "" ) ),
    decode( toChars( "" ) ),
    decode( toChars( "" ) ),
    decode( toChars( "" ) ),
    decode( toChars( "" ) )
  };
  
  /** Log4j logger. */
  private static final Logger LOG = LoggerFactory.getLogger( decode( toChars( "" ) ) );
  
  
  private static final Icon ICON_DEFAULT = QResourceManager.getInstance()
    .getImage( decode( toChars( "" ) ) );
  
  private static final Icon ICON_HOVER = QResourceManager.getInstance()
    .getImage( decode( toChars( "" ) ) );
  
  private static final Icon ICON_DISABLED = QResourceManager.getInstance()
    .getImage( decode( toChars( "" ) ) );
  
  private static final String DESCRIPTION_FORMAT = QResourceManager.getInstance()
    .getString( decode( toChars( "" ) ) );
  
  // default layout shared by all nodes
  private static final Behavior DEFAULT_LAYOUT = new NoopSizeRule();
  
  
  // id of this node, -1 until one is assigned
  private int componentId = -1;
  
  // each node may have a display name. if no name is given
  // then the type name is used when one is required
  private String name = "";
  
  // the document this node belongs to
  private Document2 host = null;
  
  // the parent node, null for the root
  private ComponentNode parent = null;
  
  // all the embedded components
  private ArrayList<ComponentNode> children = new ArrayList<>();
  
  // if the visible flag is false then this component will never display
  private boolean visible = true;
  
  // if the blocked flag is true then this component and all its children
  // are blocked
  private boolean blocked = false;
  
  // if the component is selectable
  private boolean selectable = true;
  
  // if the component can be moved
  private boolean movable = true;
  
  // if the component is focusable
  private boolean focusable = true;
  
  private int leftMargin = 0;
  private int rightMargin = 0;

// BOUNDS PROPERTIES START ==========================================

  private int posX = 0;

  private int posY = 0;

  private int width = 0;

  private int height = 0;
  
// BOUNDS PROPERTIES END ==========================================

// GEOMETRIC PROPERTIES START ==========================================
  
  private Dimension minSize = new Dimension( 0,0 );
    
  // z-order, high value later
  private int zOrder = LAYER_HIGH;
  
// GEOMETRIC PROPERTIES END ==========================================
  
  private String text = "";
  
// LAYOUT PROPERTIES START ==========================================
  private Dimension offset;
  
  private Behavior layout;

  private List<AlignItem> handlers;
  
// LAYOUT PROPERTIES END ==========================================
  
  public ComponentNode(){

    // default layout
    setLayout( new NoopSizeRule() );
  }
  
  public void attach(Document2 doc){

    setId(doc.getVersion());
    
    // set the document this node belongs to
    setHost(doc);
  }
  
  @Override
  public Object clone(){
    
    ComponentNode node = null;
    
    try{
      
      node = (ComponentNode)super.clone();
    }
    catch(CloneNotSupportedException cnse){
      
      ExceptionReporter.getInstance().report( cnse );
    }
    
    //we have to make a copy of the layout object as well
    node.layout = ( Behavior )layout.clone();
    
    // make sure to fix references to node
    node.layout.setOwner( node );
    
    //deep copy of the min size
    node.minSize = ( Dimension )minSize.clone();
    
    //this prevents from the children sharing the same object as in the original node
    node.children = new ArrayList<>();
    
    for(int i = 0; i < children.size(); i++){
      
      ComponentNode child = children.get( i );
      
      node.addChild( ( ComponentNode )child.clone() );
    }
    
    //add handlers
    if( handlers != null ){
      
      node.handlers = new LinkedList();
      
      for( AlignItem ior : handlers ){
        
        node.addHandler( ior.clone() );
      }
    }
    
    return node;
  }
  
  public String getClassName(){
    
    return getClass().getName();
  }
  
  public String getTypeName(){
    
    return( getClass().getName() );
  }
  
  public String getDisplayName(){
    
    return( getName() );
  }
  
// ID ACCESSORS START ==========================================

  /** Fetch the id for this object. */
  public int getId(){
    
    return( componentId );
  }

  /** Set the id for this object. */
  public void setId( int value ){
    
    componentId = value;
  }
  
// ID ACCESSORS END ==========================================

// NAME ACCESSORS START ==========================================
  
  public String getName(){
    
    if( StringUtils2.isEmpty( name ) ){

      return( getTypeName() );
    }
    
    return( name );
  }
  
  public void setName( String value ){
    
    if( !getName().equals( value.trim() ) ){
      
      name = value;
    }
  }

// NAME ACCESSORS END ==========================================

// HOST ACCESSORS START ==========================================
  
  public Document2 getHost(){
    
    return( host );
  }
  
  public void setHost( Document2 project ){
    
    host = project;
  }

  public Project getHostContainer(){
    
    if( host instanceof Project ){
      
      return( ( Project )host );
    }
    
    return null;
  }

  public void setHostContainer( Project experiment ){
    
    host = experiment;
  }
// HOST ACCESSORS END ==========================================

// PARENT ACCESSORS START ==========================================

  public ComponentNode getParent(){
    
    return( parent );
  }
  
  /**
   * Stores the parent reference; called when this node is
   * added to or removed from a parent.
   */
  public void setParent( ComponentNode node ){
    
    parent = node;
  }

// PARENT ACCESSORS END ==========================================

  public boolean isVisible(){
    
    return( visible );
  }
  
  public void setVisible( boolean flag ){
    
    visible = flag;
  }
  
  public boolean isBlocked(){
    
    return blocked || ( getParent() != null && getParent().isBlocked() );
  }
  
  public void setBlocked( boolean flag ){
    
    blocked = flag;
  }
  
  public boolean isSelectable(){
    
    return( selectable );
  }
  
  public void setSelectable( boolean flag ){
    
    selectable = flag;
  }
  
  public boolean isMovable(){
    
    return( movable );
  }
  
  public void setMovable( boolean flag ){
    
    movable = flag;
  }
  
  public boolean isFocusable(){
    
    return( focusable );
  }
  
  public void setFocusable( boolean flag ){
    
    focusable = flag;
  }
  
  public boolean isTransparent(){
    
    return( false );
  }
  
  public boolean isPaintable(){
    
    return( true );
  }
  
  public boolean isScrollable(){
    
    return( false );
  }
  
  public int getLeftMargin(){
    
    return leftMargin;
  }
  
  public void setLeftMargin( int pos ){
    
    leftMargin = pos;
  }
  
  public int getRightMargin(){
    
    return rightMargin;
  }
  
  public void setRightMargin( int pos ){
    
    rightMargin = pos;
  }
  
  public int getTotalMargin(){
    
    return getLeftMargin() + getRightMargin();
  }
  
  public boolean isVisibleAt( int level ){
    
    if(! isVisible() ){
      
      return false;
    }
    
    if( level == -1 ){
      
      return true;
    }
    
    // no right margin: visible from the left margin on
    if( getRightMargin() == 0 ){
      
      return level >= getLeftMargin();
    }
    
    // visible between the left margin and the total margin
    return level >= getLeftMargin() && level <= getTotalMargin();
  }
  
  public Behavior getLayout(){
    
    return( layout );
  }
  
  public void setLayout( Behavior behavior ){
    
    layout = behavior;
    layout.setOwner( this );
  }
  
  public List<AlignItem> getHandlers(){
    
    return( handlers );
  }
  
  public void setHandlers( List<AlignItem> list ){
    
    handlers = list;
  }
  
  public void addHandler( AlignItem align ){
    
    if( handlers == null ){
      
      handlers = new LinkedList();
    }
    
    align.setContainer( this );
    
    handlers.add( align );
  }
  
  public void removeHandler( AlignItem item ){
    
    if( handlers != null ){
      
      handlers.remove( item );
    }
  }
  
  /**
   * Can this instance form a valid parent node for a
   * child instance of viewletClass?
   */
  public boolean canAdopt( Class viewletClass, ComponentNode node ){
    
    if( !( this instanceof Window2 ) && findAncestorOfType( Window2.class ) != null ){
      
      return false;
    }
    
    if( getLayout() instanceof ResetOffsetRule ){
      
      // we cannot adopt children
      return false;
    }
    
    return true;
  }
  
  /**
   * Gets the default layout objects for this instance.
   */
  public java.util.List<Behavior> getDefaultLayouts(){
    
    java.util.List<Behavior> l = new LinkedList<Behavior>();
    
    l.add( getDefaultLayout() );
    
    return( l );
  }
  
  public void invalidate(){
    
    Page page = ( Page )findAncestorOfType( Page.class );
    
    //relayout the page
    if( page != null ){
      
      page.updateLayout();
    }
    
    HashSet<Integer> set = new HashSet();
    
    collectIds( set );
    
    ComponentNode parent = getParent();
     
    //also refresh the siblings
    if( parent != null && parent != page && findAncestorOfType( Page.class ) != null ){
      
      for( ComponentNode node : parent.getChildren() ){
        
        node.collectIds( set );
      }
    }
    
    if( page != null ){
      
      page.updateLayout();
    }
  }
  
  public void collectIds( HashSet<Integer> set ){
    
    if( set == null ){
      
      set = new HashSet<Integer>();
    }
    
    if( set.contains( getId() ) ){
      
      return;
    }
    
    set.add( getId() );
    
    for( ComponentNode child : getChildren() ){
      
      child.collectIds( set );
    }
    
    if( handlers != null ){
      
      for( AlignItem ior : handlers ){
        
        ior.relayout();
      }
    }
    
    if( handlers != null ){
      
      for( AlignItem ior : handlers ){
        
        ComponentNode cn = ior.findTarget();
        
        if( cn != null ){
          
          cn.collectIds( set );
        }
      }
    }
  }
  
// BELOW THIS LINE ARE OPERATIONS THAT REQUIRE USING THE ABOVE METHODS
  
  protected void updateLayout(){
    
    for( ComponentNode child : children ){
      
      child.updateLayout();
    }
    
    layout.applyLayout();
    
    // children are laid out again after this node's layout ran
    for( ComponentNode child : children ){
      
      child.updateLayout();
    }
  }
  
  public String describe(){
    
    return( MessageFormat.format( DESCRIPTION_FORMAT,
        getDisplayName(), Texts.formatDecimalSeconds( getLeftMargin() ), Texts.formatDecimalSeconds( getRightMargin() ) ) );
  }
  
  /**
   * Sums the left margins from this node up to, but not including,
   * the given ancestor.
   * @param ancestor - Can be null, then the sum goes up to the root.
   */
  public int getMarginRelativeTo( ComponentNode ancestor ){
    
    int pos = 0;
    
    ComponentNode instance = this;
    
    while( instance != null && instance != ancestor ){
      
      pos += instance.getLeftMargin();
      
      instance = instance.getParent();
    }
    
    return( pos );
  }
  
  public void setMarginRelativeTo( ComponentNode parent, int pos ){
    
    ComponentNode instance = this;
    
    while( ( instance = instance.getParent() ) != null ){
      
      pos -= instance.getLeftMargin();
      
      if( instance == parent ){
        
        break;
      }
    }
    
    setLeftMargin( pos );
  }
  
  /**
   * Returns pos minus the left margins of the ancestors up to
   * and including the given one.
   */
  public int computeMarginRelativeTo( ComponentNode parent, int pos ){
    
    ComponentNode instance = this;
    
    while( ( instance = instance.getParent() ) != null ){
      
      pos -= instance.getLeftMargin();
      
      if( instance == parent ){
        
        break;
      }
    }
    
    return( pos );
  }
  
  public int maxOfHandlers( HashSet<Integer> set ){
    
    if( set == null ){
      
      set = new HashSet<Integer>();
    }
    
    if( set.contains( getId() ) ){
      
      return( 0 );
    }
    
    set.add( getId() );
    
    int max = 0;
    
    if( handlers != null && !handlers.isEmpty() ){
      
      for( AlignItem ior : handlers ){
        
        max= Math.max( max, ior.computeSpacing( set ) );
      }
    }
    
    return( max );
  }

  public int getLayoutWidth(){
    
    if( layout != null ){
      
      return layout.computeExtent();
    }
    
    return 0;
  }

  public int getLayoutHeight(){
    
    if( layout != null ){
      
      return layout.computeMinimumExtent();
    }
    
    return 0;
  }

  /** Convenience method. */
  public Rectangle getBounds(){

    return new Rectangle( getPosX(), getPosY(), getWidth(), getHeight() );
  }

  /** Convenience method. */
  public void setBounds( Rectangle bounds ){

    setPosX( bounds.x );
    setPosY( bounds.y );
    setWidth( bounds.width );
    setHeight( bounds.height );
  }

  /** Convenience method. */
  public Point getLocation(){

    return new Point( getPosX(), getPosY() );
  }

  /** Convenience method. */
  public void setLocation( Point location ){

    setPosX( location.x );
    setPosY( location.y );
  }

  /** Convenience method. */
  public Dimension getOffset(){
    
    return( offset );
  }

  /** Convenience method. */
  public void setOffset( Dimension offset ){
    
    this.offset = offset;
  }

  /** Convenience method. */
  public Rectangle getOffsetBounds(){
    
    if( offset == null ){
      
      return getBounds();
    }
    
    Rectangle rect = getBounds();
    
    rect.translate( offset.width, offset.height );
    
    return( rect );
  }

  /** Convenience method. */
  public Dimension getSize(){

    return new Dimension( getWidth(), getHeight() );
  }

  /** Convenience method. */
  public void setSize( Dimension size ){
    
    setWidth( size.width );
    setHeight( size.height );
  }

// BOUNDS PROPERTIES START ==========================================

  /** An x coordinate in pixels. */
  public int getPosX(){

    return( posX );
  }

  /** An x coordinate in pixels. */
  public void setPosX( int value ){

    posX = value;
  }

  /** A y coordinate in pixels. */
  public int getPosY(){

    return( posY );
  }

  /** A y coordinate in pixels. */
  public void setPosY( int value ){

    posY = value;
  }

  /** A width in pixels. */
  public int getWidth(){

    return( width );
  }

  /** A width in pixels. */
  public void setWidth( int value ){

    if( value < getMinSize().width )
      value = getMinSize().width;
    width = value;
  }

  /** A height in pixels. */
  public int getHeight(){

    return( height );
  }

  /** A height in pixels. */
  public void setHeight( int value ){

    if( value < getMinSize().height )
      value = getMinSize().height;
    height = value;
  }
// BOUNDS PROPERTIES END ==========================================

// GEOMETRIC PROPERTIES START ==========================================
  
  /** A z-order (higher value is "on top" of lower values). */
  public int getZOrder(){

    return( zOrder );
  }

  /** A z-order (higher value is "on top" of lower values). */
  public void setZOrder( int value ){
    
    if( value != zOrder ){
      
      zOrder = value;
      
      if( parent != null && children != null ){
        
        int pos = ( ( parent.children ).indexOf( this ) );
        
        if( pos != -1 ){
          
          ( parent.children ).remove( pos );
          parent.insertChild( this, pos );
        }
      }
    }
    else{
      
      zOrder = value;
    }
  }

  /** An object's minSize. */
  public Dimension getMinSize(){

    return( minSize );
  }

  /** An object's minSize. */
  public void setMinSize( Dimension value ){

    minSize = value;
  }
// GEOMETRIC PROPERTIES END ==========================================

  /**
   * Center this component in its parent.
   */
  public void centerInParent(){
    
    ComponentNode parent = getParent();
    
    if( parent != null ){
      
      Dimension parentSize = parent.getSize();
      
      setPosX( ( parentSize.width - getWidth() ) / 2 );
      setPosY( ( parentSize.height - getHeight() ) / 2 );
    }
  }

// STYLE ACCESSORS START ==========================================

  public String getText(){

    return( text );
  }

  public void setText( String value ){

    text = value;
  }

  /**
   * Resolve styles from the project.
   * @see ProjectNode
   */
  public void applyStyle(){

    ProjectNode project = ProjectManager.getInstance().getCurrentProject().findNode( getText() );

    if( project != null ){

      onApplyStyle( project );
    }
  }

  /**
   * Release styles from the project.
   * @see ProjectNode
   */
  public void unapplyStyle(){

    ProjectNode project = ProjectManager.getInstance().getCurrentProject().findNode( getText() );

    if( project != null ){

      onUnapplyStyle( project );
    }
  }

  public void onApplyStyle( ProjectNode project ){
    
    // do nothing by default
  }

  public void onUnapplyStyle( ProjectNode project ){
    
    // do nothing by default
  }
// STYLE ACCESSORS END ==========================================

// HIERARCHY START ==========================================

  /** Returns the root, or top - most component node. */
  public ComponentNode getRoot(){

    if( getParent() == null ){

      return( this );
    }

    return( getParent().getRoot() );
  }

  /** Returns this node's children. */
  public List<ComponentNode> getChildren(){

    return( children );
  }

  /** Returns the number of children. */
  public int getChildCount(){

    return( children.size() );
  }

  /** Add a child to the end of the children list. */
  public void addChild( ComponentNode child ){

    insertChild( child, getChildCount() );
  }

  /** Ensures that the zOrder is respected when inserting. */
  public void insertChild( ComponentNode child, int pos ){
    
    if( child == null ){
      
      return;
    }
    
    insertSorted( child, pos );
    
    child.setParent( this );
  }

  /** Remove the given child from the children list. */
  public void removeChild( ComponentNode child ){
    
    if( child == null ){
      
      return;
    }
    
    children.remove( child );
    child.setParent( null );
  }
  
  public void removeChildAt( int pos ){
    
    // fetch the child
    ComponentNode child = children.get( pos );
    // remove it
    children.remove( pos );
    
    // clean up its parent
    child.setParent( null );
  }
  
  public void removeAllChildren(){
    
    while( !children.isEmpty() ){
      
      ComponentNode child = children.get( 0 );
      
      removeChild( child );
    }
  }

  /** Returns the index of this child in the children list. */
  public int indexOfChild( ComponentNode child ){

    return( children.indexOf( child ) );
  }

  /** Returns true if the children list contains the given child, false if not. */
  public boolean containsChild( ComponentNode child ){

    return( children.contains( child ) );
  }

  /** Convenience method. */
  public ComponentNode getChild( int index ){

    return( children.get( index ) );
  }

  /**
   * Insert the node in the child list at a position named by previousPos.
   * Will update z-order accordingly.
   */
  private void insertSorted( ComponentNode child, int previousPos ){

    int pos = previousPos;

    // check for out of bounds requests
    if( pos < 0 ){

      pos = 0;
    }
    if( pos > getChildCount() ){

      pos = getChildCount();
    }

    // move down list to find the rigth spot if necessary
    if( pos > 0 ){

      for( int i = pos - 1; i>=0; i-- ){

        ComponentNode n = children.get( i );

        // add before any children having a higher zOrder
        if( n.getZOrder() > child.getZOrder() ){

          pos = i;
        }
        // stop here
        else{

          break;
        }
      }
    }

    // move up list to find the rigth spot if necessary
    if( pos != getChildCount() ){

      for( int i = pos; i<getChildCount(); i++ ){

        ComponentNode n = children.get( i );

        // add after the last child having a lower
        // zOrder
        if( n.getZOrder() < child.getZOrder() ){

          pos = i + 1;
        }
        // stop here
        else{

          break;
        }
      }
    }

    // put the thing where it belongs
    children.add( pos, child );
  }
  
  /**
   * Moves the first node to the position of the second node.
   * If the second node is null or not contained at all it
   * will put it at the last position.
   */
  public void moveChild( ComponentNode child, ComponentNode next ){
    
    if( child == next ){
      
      return;
    }
    
    children.remove( child );
    
    int idx = getChildCount();
    
    if( next != null ){
      
      int newIdx = children.indexOf( next );
      
      if( newIdx != -1 ){
        
        idx = newIdx;
      }
    }
    
    insertSorted( child, idx );
  }

// HIERARCHY FOR Z-ORDER COMPUTATION START ==========================================
  
  public void bringToFront( ComponentNode child ){
    
    int idx = children.indexOf( child );
    
    if( idx != -1 ){
      
      children.remove( idx );
      
      // reinsert, respecting the z-order
      insertSorted( child, getChildCount() );
    }
  }

  public void moveForward( ComponentNode child ){
    
    int idx = children.indexOf( child );
    
    if( idx != -1 && idx < children.size() - 1 ){
      
      children.remove( idx );
      
      // reinsert, respecting the z-order
      insertSorted( child, idx + 1 );
    }
  }

  public void moveBackward( ComponentNode child ){
    
    int idx = children.indexOf( child );
    
    if( idx > 0 ){
      
      children.remove( idx );
      
      // reinsert, respecting the z-order
      insertSorted( child, idx - 1 );
    }
  }

  public void sendToBack( ComponentNode child ){
    
    int idx = ( children.indexOf( child ) );
    
    if( idx > 0 ){
      
      children.remove( idx );
      
      // reinsert, respecting the z-order
      insertSorted( child, 0 );
    }
  }
// HIERARCHY FOR Z-ORDER COMPUTATION END ==========================================

  /**
   *  Asks the children, last one first, to collect hits at the given
   *  point. If a child reports a hit this node is added as well.
   */
  public boolean collectHits( Collection collection, Point point ){

    boolean last = false;

    ListIterator rev = children.listIterator( children.size() );

    while( rev.hasPrevious() ){

      ComponentNode node = ( ComponentNode )rev.previous(); //reverse cycle

      last = node.collectHits( collection, point );
          
      if( last ){

        collection.add( this );

        break; //stop at the first hit
      }
    }

    return last;
  }

  /**
   * Determines the rectangle occupied by all children of this container.
   */
  public Rectangle getChildrenBounds(){

    Rectangle total = null;

    for( ComponentNode child : children ){

      Rectangle rect = child.getChildrenBounds();

      if( rect == null ){

        rect = new Rectangle( 0,0,0,0 );
      }

      if( total == null ){

        total = ( Rectangle )rect.clone();
      }
      else{

        total = ( Rectangle )total.createUnion( rect );
      }
    }

    return total;
  }

  /** Convenience method. */
  public ComponentNode findChildOfType( Class viewletClass ){

    for( int i = 0; i<children.size(); i++ ){

      ComponentNode child = children.get( i );

      if( viewletClass.isInstance( child ) ){

        return( child );
      }
    }

    return( null );
  }

  /** Convenience method. */
  public java.util.List getChildrenOfType( Class viewletClass ){

    LinkedList l = new LinkedList();

    for( int i = 0; i<children.size(); i++ ){

      ComponentNode child = children.get( i );

      if( viewletClass.isInstance( child ) ){

        l.add( child );
      }
    }

    return( l );
  }

  public ComponentNode findChildByName( String name ){

    for( ComponentNode child : children ){

      if( child.getName().equals( name ) ){

        return child;
      }
    }

    return null;
  }
  
  public ComponentNode findById( int id ){
    
    for( ComponentNode child : children ){
      
      if( child.getId() == id ){
        
        return child;
      }
      
      ComponentNode par = child.findById( id );
      
      if( par != null ){
        
        return par;
      }
    }
    
    return null;
  }

  /** Convenience method. */
  public ComponentNode findAncestorOfType( Class viewletClass ){

    if( viewletClass.isInstance( this ) ){

      return( this );
    }

    if( getParent() == null ){

      return( null );
    }

    return( getParent().findAncestorOfType( viewletClass ) );
  }
// HIERARCHY END ==========================================

// UTILITIES START ==========================================

  public ComponentNode getChildOnPathTo( ComponentNode child ){

    if( getParent() == child ){

      return( this );
    }

    if( getParent() == null ){

      return( null );
    }

    return( getParent().getChildOnPathTo( child ) );
  }

  public boolean containsDescendant( ComponentNode node ){

    if( this == node ){

      return( true );
    }

    for( int i = 0; i<children.size(); i++ ){

      ComponentNode child = children.get( i );

      if( child.containsDescendant( node ) ){

        return true;
      }
    }

    return( false );
  }
  
  public Collection<ContainerNode> getEventSources(){
    
    // no event sources by default
    return null;
  }
// UTILITIES END ==========================================

// PAINT START ==========================================

  public void paint( Graphics g ){
    
    if( isVisible() ){
      
      paintLevel( g, -1 );
    }
  }
  
  public void paintLevel( Graphics g, int level ){
    
    if( isVisibleAt( level ) ){
      
      paintChildren( g, level );
    }
  }
  
  public void paintChildren( Graphics g, int level ){
    
    for( int i=0; i < children.size(); i++ ){
      
      ComponentNode child = children.get( i );
      
      if( child.isVisibleAt( level ) ){
        
        child.paintLevel( g, level );
      }
    }
  }
// PAINT END ==========================================

  public void refreshChildren(){

    for( ComponentNode child : children ){

      child.refreshChildren();
    }
  }

  public void releaseChildren(){

    for( ComponentNode child : children ){

      child.releaseChildren();
    }
  }

// SERIALIZATION START ==========================================

  /* Implementation of Persistable */

  @Override
  public void writeXml( Document2 document, Element xmlElement ){
    
    {
      
      if( getId() == -1 ){
        
        throw new RuntimeException( messages[5] );
      }
      
      xmlElement.setAttribute( ID_ATTR, Integer.toString( getId() ) );
    }
    
    {
      
      String name = getName();
      
      if( name != null ){
        
        xmlElement.setAttribute( NAME_ATTR, getName() );
      }
    }
    
    // enabledness
    xmlElement.setAttribute( ENABLED_ATTR, Boolean.toString( isVisible() ) );
    
    // blocked
    xmlElement.setAttribute( BLOCKED_ATTR, Boolean.toString( blocked ) );
    
    // margins
    xmlElement.setAttribute( LEFT_MARGIN_ATTR, Integer.toString( getLeftMargin() ) );
    xmlElement.setAttribute( RIGHT_MARGIN_ATTR, Integer.toString( getRightMargin() ) );
    
    // bounds
    xmlElement.setAttribute( SPARE_ATTR_1, Integer.toString( getPosX() ) );
    xmlElement.setAttribute( SPARE_ATTR_2, Integer.toString( getPosY() ) );
    xmlElement.setAttribute( WIDTH_ATTR, Integer.toString( getWidth() ) );
    xmlElement.setAttribute( HEIGHT_ATTR, Integer.toString( getHeight() ) );
    
    // text
    xmlElement.setAttribute( TEXT_ATTR, text );
    
    {
      
      Element layoutElement = new Element( layout.getTypeName() );
      
      layout.writeXml( document, layoutElement );
      
      if( !layoutElement.getChildren().isEmpty() || !layoutElement.getAttributes().isEmpty() ){
        
        Element el = new Element( LAYOUT_ELEMENT );
        
        xmlElement.addContent( el );
        
        el.addContent( layoutElement );
      }
      else{
        
        xmlElement.setAttribute( LAYOUT_ELEMENT, layout.getTypeName() );
      }
    }
    
    {
      
      if( handlers != null ){
        
        Element el = new Element( HANDLERS_ELEMENT );
        xmlElement.addContent( el );
        
        for( AlignItem align : handlers ){
          
          Element child = new Element( align.getTypeKey() );
          
          align.writeXml( document, child );
          
          el.addContent( child );
        }
      }
    }
    
    writeChildrenXml( document, xmlElement );
  }
  
  public void writeChildrenXml( Document2 document, Element xmlElement ){
    
    for( int i=0; i < getChildCount(); i++ ){
      
      ComponentNode child = getChild( i );
      
      writeChildXml( document, xmlElement, child );
    }
  }
  
  protected Element writeChildXml( Document2 document, Element xmlElement, ComponentNode child ){
    
    ViewletRegistry reg = ViewletRegistry.getInstance();
    
    String tagName = reg.getNameOfClass( child.getClass() );
    
    Element childElement = new Element( tagName );
    
    try{
      
      child.writeXml( document, childElement );
      
      xmlElement.addContent( childElement );
    }
    catch( Exception e ){
      
      if( document instanceof Project ){
        
        ( ( Project )document ).addPage( child );
      }
      
      LOG.error( messages[1], e );
    }
    
    return( childElement );
  }

  @Override
  public void readXml( Document2 document, Element xmlElement ) throws Exception{
    
    setId( XmlValueConverter.getAttributeInt( xmlElement, ID_ATTR, 0 ) );
    
    setName( xmlElement.getAttributeValue( NAME_ATTR, "" ) );
    
    setHost( document );
    
    // visibility
    setVisible( XmlValueConverter.getAttributeBoolean( xmlElement, ENABLED_ATTR, true) );
    
    // blocked
    setBlocked( XmlValueConverter.getAttributeBoolean( xmlElement, BLOCKED_ATTR, false ) );
    
    {
      
      int pos = XmlValueConverter.getAttributeInt( xmlElement, LEFT_MARGIN_ATTR, 0 );
      
      int total = XmlValueConverter.getAttributeInt( xmlElement, RIGHT_MARGIN_ATTR, 0);
      
      if( pos < 0 ){
        
        throw new IllegalStateException( messages[2] );
      }
      
      if( total < 0 ){
        
        throw new IllegalStateException( messages[3] );
      }
      
      // margin
      setLeftMargin( pos );
      setRightMargin( total );
    }
    
    // bounds
    setPosX( XmlValueConverter.getAttributeInt( xmlElement, SPARE_ATTR_1, 0 ) );
    setPosY( XmlValueConverter.getAttributeInt( xmlElement, SPARE_ATTR_2, 0 ) );
    setWidth( XmlValueConverter.getAttributeInt( xmlElement, WIDTH_ATTR, 0 ) );
    setHeight( XmlValueConverter.getAttributeInt( xmlElement, HEIGHT_ATTR, 0 ) );
    
    // text
    setText( xmlElement.getAttributeValue( TEXT_ATTR, "" ) );
    
    {
      
      Element elem = xmlElement.getChild( LAYOUT_ELEMENT );
      
      if( elem != null ){
        
        java.util.List list = elem.getChildren();
        
        if( !list.isEmpty() ){
          
          Element el = ( Element )list.get( 0 );
          
          ToolFactory factory =  ToolFactory.getInstance();
          
          Behavior layout = factory.createTool( el.getName() );
          
          if( layout != null ){
            
            layout.readXml( document, el );
            
            setLayout( layout );
          }
        }
      }
      else{
        
        if( xmlElement.getAttribute( LAYOUT_ELEMENT ) != null ){
          
          String name = xmlElement.getAttributeValue( LAYOUT_ELEMENT );
          
          ToolFactory factory =  ToolFactory.getInstance();
          
          Behavior layout = factory.createTool( name );
          
          if( layout != null ){
            
            setLayout( layout );
          }
        }
      }
    }
    
    {
      
      Element el = xmlElement.getChild( HANDLERS_ELEMENT );
      
      if( el != null ){
        
        handlers = new LinkedList();
        
        for( Iterator it = el.getChildren().iterator(); it.hasNext(); ){
          
          Element ior = ( Element )it.next();
          
          AlignItem layout = AlignItemFactory.getInstance().createItem( ior.getName() );
          
          if( layout != null ){
            
            layout.readXml( document, ior );
            addHandler( layout );
          }
        }
      }
    }
    
    readChildrenXml( document, xmlElement );
  }
  
  public void readChildrenXml( Document2 document, Element xmlElement ) throws Exception{
    
    for( Iterator iterator = xmlElement.getChildren().iterator(); iterator.hasNext(); ){
      
      Element element = ( Element )iterator.next();
      
      readChildXml( document, this, element );
    }
  }
  
  protected ComponentNode readChildXml( Document2 document, ComponentNode node, Element element ) throws Exception{
    
    String tagName = element.getName();
    
    ViewletRegistry greg = ViewletRegistry.getInstance();
    
    Class viewletClass = greg.getClassByName( tagName );
    
    // skip unknown tags
    if( viewletClass != null ){
      
      ComponentNode child = ( ComponentNode )viewletClass.newInstance();
      
      node.addChild( child );
      
      try{
        
        child.readXml( document, element );
      }
      catch( Exception e ){
        
        if( document instanceof Project ){
          
          ( ( Project )document ).addPage( child );
        }
        
        LOG.error( messages[0], e );
      }
      
      return( child );
    }
    
    return( null );
  }
  
// SERIALIZATION END ==========================================

// SELECTION START ==========================================

  public static ComponentNode findByBounds( ComponentNode node, Rectangle bounds ){

    for( ComponentNode child : node.getChildren() ){

      // found
      if( child.getBounds().equals( bounds ) ){

        return child;
      }

      // recurse down
      ComponentNode result = findByBounds( child, bounds );

      if( result != null ){

        return( result );
      }
    }

    return( null );
  }
// SELECTION END ==========================================

// TRIGGERS START ==========================================
  
  public ToolBarPanel getActiveController(){
    
    if( getParent() != null && getParent().getActiveController() != null ){
      
      return( getParent().getActiveController() );
    }
    
    return( null );
  }
// TRIGGERS END ==========================================

// GUI ACCESSORS START ==========================================

  public ContextPopupMenu getExtraModel(){

    return( null );
  }

  public BaseAction getNodeModel(){

    return( null );
  }

  public Icon getDefaultIcon(){

    return( ICON_DEFAULT );
  }

  public Icon getHoverIcon(){

    return( ICON_HOVER );
  }

  public Icon getDisabledIcon(){

    return( ICON_DISABLED );
  }
// GUI ACCESSORS END ==========================================
  
  public Behavior getDefaultLayout(){
    
    return( DEFAULT_LAYOUT );
  }
  
  @Override
  public String toString(){
    
    return( getClassName() + messages[4] + getId() );
  }
  
  public void applyMap( Map<Integer,ComponentNode> nodeBag, boolean isViewlet ){
    
    if( layout != null ){
      
      layout.applyMap( nodeBag, isViewlet );
    }
    
    Collection<ContainerNode> commandSets = getEventSources();
    
    if( commandSets != null ){
      
      for( ContainerNode list : commandSets ){
        
        for( ElementType attribute : list.getChildren() ){
          
          attribute.refreshItems( nodeBag, isViewlet );
        }
      }
    }
    
    if( handlers != null ){
      
      for( AlignItem ior : handlers ){
        
        ior.restore( nodeBag, isViewlet );
      }
    }
  }
  
  public static void collectAll( Collection nodes, Collection collection ){
    
    for( ComponentNode n : ( Collection<ComponentNode> )nodes ){
      
      if( !collection.contains( n ) ){
        
        collection.add( n );
      }
      
      collectAll( n.getChildren(), collection );
    }
  }
  
  public void collectDescendants( List<ComponentNode> list ){
    
    for( ComponentNode node : getChildren() ){
      
      if( !list.contains( node ) ){
        
        list.add( node );
      }
      
      node.collectDescendants( list );
    }
  }
  
  // first step of unmasking a stored string constant
  private static char[] toChars( String value ){
    
    char[] chars = value.toCharArray();
    
    if( chars.length == 1 ){
      
      chars[0] ^= 0x7e;
    }
    
    return( chars );
  }
  
  // second step of unmasking a stored string constant
  private static String decode( char[] chars ){
    
    for( int i = 0; i < chars.length; i++ ){
      
      int key;
      
      switch( i % 5 ){
        
        case 0:
          key = 115;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 126;
          break;
      }
      
      chars[i] = ( char )( chars[i] ^ key );
    }
    
    return( new String( chars ).intern() );
  }
};
