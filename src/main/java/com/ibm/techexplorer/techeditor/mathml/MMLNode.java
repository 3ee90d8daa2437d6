/*
 * Abstract node of a MathML expression tree that is built alongside the equation editor's DOM.
 * Each node holds a name, an attribute table, a parent link and a Vector of children, and addChild
 * and removeChild keep the child's parent link in step with the vector. Each node also holds
 * references to editor EditObjects (editobject, group, paren, headGroup and the editobjects
 * vector), which matchEditObject compares against a focus object so that searches can find the
 * node. Attribute tables are shared with MathML.attsVec and keyed by the edit object's DOM node.
 * Printing walks the children through printArguments, which indents by the static counter
 * MathMLObject.indent.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

abstract public class MMLNode implements Cloneable
{

  String name;
  String className;
  Hashtable attributes;
  MMLNode parent;
  Vector children;

  public MMLNode getLastChild()
  {
    // On a node with no children the index is -1, so elementAt throws
    // ArrayIndexOutOfBoundsException.
    return getChild(children.size()-1);
  }
  
  /*
    Each MMLNode keeps references to the EditObjects of the equation
    editor's DOM that it stands for.  The search algorithms use these
    references to locate the MMLNode that matches a retrieved
    EquationEditor focus, so that we can tell where the focus is in the DOM.
  */     
  boolean insidePrens = false;
  boolean function = false;
  
  /**
   * Only the back link is set here; the node is not added to the parent's children, so it stays
   * unreachable from the parent until parent.addChild is called.
   */
  public MMLNode( String name, MMLNode parent )
  {
    this.name         = name;
    this.parent       = parent;
    this.children     = new Vector();
    this.editobjects  = new Vector();
    this.attributes   = new Hashtable();
    this.className    = "MMLNode";
  }
  
  public MMLNode( String name )
  {
    this.name         = name;
    this.parent       = null;
    this.children     = new Vector();
    this.editobjects  = new Vector();
    this.attributes   = new Hashtable();
    this.className    = "MMLNode";
  }
  
  /**
   * Leaves name, children, editobjects and attributes null, so any method that touches them throws
   * NullPointerException until they are assigned, for example through setChildren.
   */
  public MMLNode()
  {
    className = "Empty MMLNode";
  }
  
  /**
   * The checks run in order: identity with headGroup, then sameObject against headGroup (same name
   * and same parent object). When caseGroup is true only headGroup counts. Otherwise the focus
   * also matches editobject, group, paren, or any entry of editobjects, which contains() compares
   * with equals.
   */
  public boolean matchEditObject( EditObject focusObject, boolean caseGroup )
  {
    if( focusObject == headGroup )
      return true;
    if( sameObject( focusObject, headGroup ) )
      return true;
    if( caseGroup )
      return false;
    if( focusObject == editobject )
      return true;
    if( focusObject == group )
      return true;
    if( focusObject == paren )
      return true;
    if( this.editobjects.contains(focusObject) )
      return true;
    return false;
  }

  public EditObject getEditObject( )
  {
    return editobject;
  }
  

  
  /**
   * Assigned only through setEditObject, which also reloads the attribute table.
   */
  private EditObject editobject;
  Vector editobjects;
  EditObject group,paren; //grouping and parenthesis objects
  EditObject headGroup; //content group head object (not edit object group)
  
  boolean higher     = false;
  boolean nary       = false;
  String type        = "";
  public boolean isHigherInTree( ) { return higher; }
  public void setParent( MMLNode parent )
  {
    this.parent = parent;
  }

  public MMLNode getParent()
  {
    return parent;
  }
  
  /**
   * For example, className "MMLNode", name "plus", two children and a parent named "apply" give "
   * MMLNode[name: plus, children: 2, parent: apply]".
   */
  public String toString()
  {
    String retVal = "";
    if( this == null )
      return "NULL VALUE!!!";
    
    retVal = " "+className;
    retVal += "["+"name: "+name
            +", children: "+children.size();
    
    if( higher )
      retVal += ", HigherInTree ";
    if( insidePrens )
      retVal += ", InsideParens ";
    if( function )
      retVal += ", Funtion ";
      
    if( parent != null )
       retVal += ", parent: "+parent.name;
    else
      retVal += ", NO PARENT!!";
    
    return retVal+"]";
  }

  /**
   * Needs a parent, or parent.children throws NullPointerException. Because childIndex returns
   * size() for a node it cannot find, a node that is missing from its parent's vector never counts
   * as last.
   */
  public boolean isLastChild( )
  {
    boolean retval = false;
    int lastIndex = 0;
    int myIndex = 0;
    MMLNode parent = 
      this.getParent();
    
    lastIndex = parent.children.size()-1;
    myIndex = parent.childIndex( this );
    
    if( myIndex == lastIndex ) 
      retval = true;
    return retval;
  }
  
  
  // detaches this node from its parent and clears its references
  public void killNode()
  {
    // Needs a non-null parent. removeChild also clears the parent field. The editobjects vector
    // and the edit object references are left in place.
    parent.removeChild( this );
    parent    = null;
    name      = null;
    children  = null;
    attributes = null;
  }
  
  public void finalize()
  {
    parent.removeChild( this );
    parent    = null;
    name      = null;
    children  = null;
    attributes = null;
  }
  // move all children to the given node
  public void moveChildrenTo( MMLNode n )
  {
    // Adding to n changes only n's vector and the child's parent field, not this.children, so the
    // enumeration is not disturbed. killNode then detaches this emptied node from its own parent,
    // which must exist.
    Enumeration enumer = children.elements();
    MMLNode child;
    
    while( enumer.hasMoreElements() )
    {
      child = (MMLNode)enumer.nextElement();
      System.out.println(" - n: "+child);
      n.addChild( child );
    }    
    killNode();
  }

  // move all children to the given node, starting at index
  public void moveChildrenTo( MMLNode n, int index )
  {
    // The post-increment keeps the original order. For example, children a and b moved to index 1
    // land at positions 1 and 2.
    Enumeration enumer = children.elements();
    
    while( enumer.hasMoreElements() )
      n.addChild( (MMLNode)enumer.nextElement(), index++ );
    killNode();
  }

  public boolean nary() { return nary; }
  public void addAtt( String name, String val )
  { attributes.put(name,val); }
  
  /**
   * A parentless node is simply appended to dest. Otherwise the node is removed from its old
   * parent, appended to dest, and dest is inserted at the node's old index, so dest takes the
   * node's place and wraps it.
   */
  public void moveTo( MMLNode dest )
  {
    MMLNode source = getParent();
    if( source == null )
    {
      dest.addChild(this);
      return;
    }
    
    int index = source.childIndex( this );
    source.removeChild( this );
    parent = dest;
    
    // When both nodes are "times", the product is flattened. Moving times(a,b) into times(c)
    // appends the node, moves a and b into dest, then killNode drops the node, giving
    // times(c,a,b).
    if( dest.name.equals("times") && name.equals("times") )
    { dest.addChild( this ); moveChildrenTo( dest ); }
    else
      dest.addChild( this );
    
    source.addChild( dest, index );
  }
  
  public Hashtable getAttsList() { return null; }
  
  public void removeAttributes( String attName )
  {
    attributes.remove( attName );
  }
  /**
   * Compares by reference and returns size() when the node is absent. For example, a search among
   * three children for a node that is not there returns 3.
   */
  public int childIndex( MMLNode child )
  {
     Enumeration enumer  = children.elements();
     MMLNode node;
     int retint = 0;
     
     while( enumer.hasMoreElements() )
     {
       node = (MMLNode)enumer.nextElement();
       if( node == child )
         return retint;
       retint++;
     }
     return retint;
  }
  public MMLNode lastChild() { return getChild(children.size()-1); }
  public MMLNode getChild( int index ) { return (MMLNode)children.elementAt( index ); }
  public boolean hasChildren()
  {  return (children.size()==0) ? false : true; }
  
  // returns the child at start, or a clone of this node holding
  // the children from start to end
  public MMLNode divideNode( int start, int end )
  {
    if( start == end )
      return getChild( start );
    
    MMLNode newNode = null;
    try
    {
      // Object.clone makes a shallow copy, so the clone shares name, attributes, editobjects and
      // the parent link. It gets a fresh children vector on the next line.
      newNode  = (MMLNode)super.clone();
    }
    catch( Exception e )
    {  System.out.println("---Can't Clone---\n"+e.toString());}
    newNode.children = new Vector();
    // addChild re-points each child's parent to the clone, but the children also stay in this
    // node's vector.
    for( int i = start; i<=end; i++ )
      newNode.addChild(
        (MMLNode)children.elementAt(i) );
    newNode.group = group;
    
    return newNode;
  }
  
  /**
   * Only names are compared. Children, attributes and edit objects are ignored.
   */
  public boolean equal( MMLNode n ) {
    if( this.name.equals( n.name ) )
      return true;
    return false;
  }
  
  /**
   * Returns the parent's live children vector, which includes this node, so callers see later
   * changes to it. Returns null for "math" and for a parentless node, and the searches in
   * MathMLObject stop there.
   */
  public Vector getSiblings()
  {
    if( name.equals("math") )
      return null;
    else
      return (getParent() != null) ? getParent().children : null;
  }

  public void setEditObject( EditObject o )
  {
    editobject = o;
    // Replaces the table with the one attsVec holds for o's DOM node, so pairs stored earlier
    // through addAtt are dropped.
    attributes = MathML.attsVec.find( o.getNode() );
  }  
  
  /**
   * Rejects null and self with false. The node is not removed from any vector it is already in, so
   * it can end up listed under two parents, which divideNode relies on.
   */
  public boolean addChild( MMLNode node )
  {
    if( node == null ) return false;
    if( node == this ) return false;
    
    children.addElement( node );
    node.setParent (this);
    return true;
  }
  
  /**
   * Has no null or self check. place must be between 0 and size() inclusive.
   */
  public boolean addChild( MMLNode g, int place )
  {
    children.insertElementAt( g,place );
    g.setParent (this);
    return true;
  }
  
  /**
   * The parent link is cleared before removal. A node that is not a child makes childIndex return
   * size(), and removeElementAt then throws ArrayIndexOutOfBoundsException.
   */
  public void removeChild( MMLNode node )
  {
    node.parent = null;
    children.removeElementAt(childIndex(node));
  }

  /**
   * Unlike the overload above, the removed node keeps its parent field pointing here.
   */
  public void removeChild( int index )
  {
    children.removeElementAt(index);
  }

  /**
   * Returns "" for null. A "compound" element yields the value of its first child, and any other
   * node is rendered by DOMInstance.toString.
   */
  public String getName( EditObject o )
  {
    if( o == null ) return "";
    if( o.getNode().getNodeName().equals("compound") )
    {
      return o.getNode().getFirstChild().getNodeValue();
    }
    return DOMInstance.toString(o.getNode());
  }
  
  public String getName() { return name; }
  
  /**
   * Two objects count as the same when both are non-null, print the same name through getName,
   * have the same parent object by reference, and that parent's getChildren results are the same
   * reference.
   */
  public boolean sameObject( EditObject o1, EditObject o2 )
  {
    if( o1 == null || o2 == null )
      return false;
    if( !getName(o1).equals( getName(o2) ) )
      return false;
    if( o1.getParentObject() != o2.getParentObject() )
      return false;
    if( o1.getParentObject().getChildren() !=
        o2.getParentObject().getChildren() )
      return false;
    return true;
  }
  
  public boolean inParens() { return insidePrens; }
  
  public void giveParens( EditObject parens )
  { 
    paren = parens;
    insidePrens = true;
  }
  
  /**
   * Moves the parenthesis object and its flag to target and clears them here, so only one of the
   * two nodes claims the parentheses.
   */
  public void giveParensTo( MMLNode target )
  { 
    target.insidePrens = true;
    target.paren = paren;
    paren = null;
    insidePrens = false;
  }
  
  /**
   * Shallow copy: the clone shares the children vector and the attribute table with this node.
   */
  public Object getClone()
  {
    Object clone = null;   
    try
    { clone = super.clone(); }
    catch(Exception e)
    { e.printStackTrace(); }
    return (MMLNode)clone;
  }
  
  public String printMathML( boolean encoded )
  {
    return printMathML(encoded);
  }
  
  public String printMathML()
  {
    return printMathML(true);
  }
  
  public int getNumberOfChildren() { return children.size(); }
  
  /**
   * Lists each child's toString on its own numbered line for debugging, and returns "" when there
   * are no children.
   */
  public String printChildren()
  {
    String retStr = "";
    int count = 0;
    
    if( children.size() == 0 )
      return "";
    Enumeration enumer = children.elements();
    while( enumer.hasMoreElements() )
    {
      retStr += "\n  - child "
        +(count++)+": "+enumer.nextElement();
    }
    return retStr;
  }
  
  public String printAtts( boolean defQuote )
  {
    // The table is reloaded before printing, either as an empty table when there is no edit object
    // or from attsVec, so pairs added only through addAtt are not printed. The output follows
    // Hashtable key order, not insertion order.
    if( getEditObject() == null )
      attributes = new Hashtable();
    else
      attributes = MathML.attsVec.find(
        getEditObject().getNode() );
    String retVal = "";
    String qout = "\"";
    // With defQuote false, key a and value b print as  a=&quot;b&quot; instead of  a="b", so the
    // text can sit inside a double-quoted attribute.
    if( !defQuote )
      qout = "&quot;";
        
    Enumeration enumer = attributes.keys();
    while( enumer.hasMoreElements() )
    {
      String key = (String)enumer.nextElement();
      String val = (String)attributes.get(key);
      retVal += " "+key+"="+qout+""+val+""+qout;
    }
    return retVal;
  }
  
  // Set attribute value for this node's encapsulated EditObject
  public void setAttributes( String name, String val )
  {
    // Needs an edit object. If attsVec holds an empty table for its DOM node, this node's own
    // table is registered under that node and the pair goes into it. Otherwise the pair goes into
    // the shared table that is already registered.
    Hashtable att_table =
      MathML.attsVec.find(
        getEditObject().getNode() );
    
    if( att_table.size() == 0 )
    {
      MathML.attsVec.addObject(
        getEditObject().getNode(),
        attributes );
      attributes.put(name,val);
    }
    else
      att_table.put(name,val);
  }
  
  // Each child on its own line, one level deeper than this node
  public String printArguments( boolean encoded )
  {
    String retStr = "";
    // The static counter is raised before the children print, so their nested printMathML calls
    // indent one level deeper, and it is restored afterwards.
    MathMLObject.indent += 2;
    Enumeration enumer = children.elements();
    while( enumer.hasMoreElements() )
      retStr += "\n"+indent()+((MMLNode)enumer.nextElement()).printMathML(encoded);
    MathMLObject.indent -= 2;
    return retStr;
  }

  /**
   * Each unit of MathMLObject.indent adds two spaces, so a counter of 2 gives four spaces.
   */
  public String indent()
  {
    String str = "";
    for( int i = 0; i < MathMLObject.indent; i++ )
      str += "  ";
    return str;
  }
  public Vector getChildren() { return children; }
  /**
   * The children in the new vector keep whatever parent fields they had.
   */
  public void setChildren(Vector v) { children = v; }
  /**
   * The dropped children keep their parent fields pointing at this node.
   */
  public void removeAllChildren() { children = new Vector(); }
}
