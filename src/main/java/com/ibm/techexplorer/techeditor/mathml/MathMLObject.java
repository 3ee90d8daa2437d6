/*
 * Holds the MathML tree (a RootNode whose first child is a BoxNode that starts as the focus) and
 * keeps focusNode in step with the equation editor's focus. focus() reads the DOM focus, unwraps
 * an EnclosureObject to its nucleus, and calls searchFor starting from the current focus node. The
 * searches work outward: they test a node, its siblings and the siblings' subtrees, then repeat
 * from the parent until getSiblings returns null at "math" or at a parentless node. The print
 * methods serialize root as plain MathML or wrapped in HTML EMBED and OBJECT tags, and
 * EditObjectToMML turns one editor object into a new tree node.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.EnclosureObject;
import com.ibm.techexplorer.techeditor.math.PrenLikeObject;
import com.ibm.techexplorer.techeditor.math.TopObject;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

public class MathMLObject
{

  /**
   * Depth-first, pre-order search over node's descendants that returns the first match, or null.
   * node itself is not tested.
   */
  private MMLNode searchDown( EditObject focusObject,
                              MMLNode node, boolean caseGroup )
  {
    Enumeration enumer = node.children.elements();
    MMLNode child;

    while( enumer.hasMoreElements() )
    {
      child = (MMLNode)enumer.nextElement();

      if( child.matchEditObject( focusObject,caseGroup ) )
        return child;

      if( child.children.size() != 0 )
      {
        child = searchDown( focusObject,child,caseGroup );
        if( child != null )
          return child;
      }
    }
    return null;
  }

  /**
   * Same walk as searchDown, but it matches only when headGroup is the focus by reference.
   */
  private MMLNode searchGroupDown( EditObject focus,MMLNode node )
  {
    Enumeration enumer = node.children.elements();
    MMLNode child;
    while( enumer.hasMoreElements() )
    {
      child = (MMLNode)enumer.nextElement();

      if( child.headGroup == focus )
        return child;

      if( child.children.size() != 0 )
      {
        child = searchGroupDown( focus,child );
        if( child != null )
          return child;
      }
    }
    return null;
  }

	// Html wrapper for ActiveX
	public String printActiveX()
	{
		// The tree is printed twice with encoded false: once as the OBJECT's Data parameter and
		// once as the MMLDATA of the nested EMBED tag.
		String total = "";

		total += "<OBJECT NAME=\"MathML\"\nCLASSID=\"clsid:5AFAB315-AD87-11D3-98BB-002035EFB1A4\">";
		total += "\n<PARAM NAME=\"AutoSize\" VALUE=\"TRUE\">\n" +
			"<PARAM NAME=\"DataType\" VALUE=\"1\">\n" +
			"<PARAM NAME=\"Data\" VALUE=\"\n";
		total += root.printMathML( false );
		total += "\">\n<EMBED TYPE=\"text/mathml\" MMLDATA=\"\n";
		total += root.printMathML( false );
	 	total += "\" HEIGHT=\"100\" WIDTH=\"100%\">";
		total += "\n</OBJECT>";
		return total;
	}

  /**
   * Static, so all instances and every node's printArguments share one indentation level.
   */
  static int indent = 0;
  MMLNode root = new RootNode();

  EditObject focusObject;
  DOMInstance DOM;
  private MMLNode focusNode;
  private MMLNode searchResult;
  MathML mathml;

  public String printHTML()
  {
    String str = "<EMBED TYPE=\"text/mathml\" MMLDATA=\"\n";
    str += root.printMathML( false );
    str += "\" HEIGHT=\"100\" WIDTH=\"100%\">";
    return str;
  }

  /**
   * The empty box becomes the first focus, so focus() always has a node to search from.
   */
  public MathMLObject( MathML m )
  {
    MMLNode box = new BoxNode();
    mathml  = m;
    root.addChild( box );
    setFocus( box );
  }

  public String printMathML()
  {
    return root.printMathML( true );
  }
  /**
   * Always returns true. Needs mathml.equationEditor to be set. When the search finds nothing, the
   * previous focus node is kept.
   */
  public boolean focus()
  {
    DOM = mathml.equationEditor.getDOM();
    EditObject focusObject = DOM.getFocusObject();
    if( focusObject instanceof EnclosureObject )
    {
      focusObject = ((EnclosureObject)focusObject).
        getNucleus();
    }
    MMLNode searchedNode = searchFor( focusObject,focusNode );
    this.focusObject = focusObject;
    if( searchedNode != null )
      focusNode = searchedNode;
    else
      focusNode = focusNode;
    
    return true;
  }

  /**
   * The new node takes the old node's index and parens flag but not its paren object, and the
   * focus follows the replacement. Any exception, such as a node without a parent, is printed and
   * swallowed.
   */
  public void replaceWith( MMLNode node, MMLNode newNode )
  {
    try
    {
      newNode.parent = node.getParent();

      MMLNode parentNode = node.getParent();
      int index = parentNode.childIndex(node);
      if( node.insidePrens )
      { newNode.insidePrens = true; }

      MMLNode oldNode = node;
      parentNode.removeChild( node );
      parentNode.addChild( newNode, index );
      if( focusNode == oldNode )
        focusNode = newNode;
    }
    catch(Exception e)
    { e.printStackTrace(); }
  }

	/**
	 * A null node means start from focusNode. For a focus x under apply under math, the search
	 * tests x, then the children of apply and their subtrees, then the children of math, and stops
	 * when math's getSiblings returns null. Any sibling whose group is a TopObject is returned at
	 * once, even if it does not match.
	 */
	private MMLNode searchForRecursive( EditObject o,MMLNode node,
		boolean caseGroup )
	{
		try
		{
			if( node == null )
				node = focusNode;

			Vector siblings = node.getSiblings();
			if( siblings == null || siblings.size() == 0 )
				return null;

			if( node.matchEditObject( o,caseGroup ) )
				return node;

			Enumeration enumer = siblings.elements();
			MMLNode sibling;
			while( enumer.hasMoreElements() )
			{
				sibling = (MMLNode)enumer.nextElement();

				if( sibling.group instanceof TopObject )
					return sibling;

				if( sibling.matchEditObject( o,caseGroup ) )
					return sibling;

				if( sibling.children.size() != 0 )
				{
					sibling = searchDown( o,sibling,caseGroup );
					if( sibling != null )
						return sibling;
				}
			}
			return searchForRecursive( o,node.getParent(),caseGroup );
		}
		catch(Exception e)
		{ e.printStackTrace(); }
		return null;
  }

	/**
	 * With caseGroup true only headGroup counts in matchEditObject.
	 */
	public MMLNode searchForGroup(EditObject o,MMLNode node)
	{ return searchForRecursive( o,node,true ); }

	public MMLNode getSearchResult()
	{
    return searchResult;
  }

  public MMLNode searchFor(EditObject o,MMLNode node)
  {
    MMLNode result;
    result = searchForRecursive( o,node,false );
    // Fallback for parenthesis-like objects: their parent is cast to EnclosureObject and its
    // nucleus is searched. If that yields a BoxNode, the enclosure's own parent object is searched
    // instead. Both fallback searches start from focusNode, not from node.
    if( result == null && o instanceof PrenLikeObject )
    {
      EnclosureObject parent = (EnclosureObject)o.getParentObject();

      result = searchFor( parent.getNucleus(),focusNode);
      if( result instanceof BoxNode )
        result = searchFor( parent.getParentObject(),focusNode );
    }
    searchResult = result;
    return result;
  }

	private MMLNode searchForGroupRecursive( EditObject o,MMLNode node )
	{
		if( node == null )
			node = focusNode;

  	// A "comma" node is returned as soon as it is reached, before any headGroup check. Unlike
  	// searchForRecursive, an empty sibling list does not end the search here.
  	if( node.name.equals("comma") ) return node;
		Vector siblings = node.getSiblings();
		if( siblings == null ) return null;
		if( node.headGroup == o ) return node;

		Enumeration enumer = siblings.elements();
		MMLNode sibling;
		while( enumer.hasMoreElements() )
		{
			sibling = (MMLNode)enumer.nextElement();
			if( sibling.headGroup == o )
				return sibling;
			if( sibling.children.size() != 0 )
			{
				sibling = searchGroupDown( o,sibling );
				if( sibling != null )
					return sibling;
			}
		}
		return searchForGroupRecursive( o,node.getParent() );
  }

  public MMLNode getFocus()
  {
    return focusNode;
  }

  public void setFocus(MMLNode focus)
  {
    focusNode=focus;
  }
  
  public MMLNode EditObjectToMML( EditObject eo )
  {
    // Number and Symbol objects become a Leaf that holds the text of the DOM node's first child. A
    // Palette that ControlNode recognises as a control word becomes a ControlNode, and cn serves
    // only for that check. Everything else becomes a BoxNode whose setEditObject call also loads
    // its attributes.
    Node domnode        = eo.getNode();
    String type         = EditObject.getTypeString(
      eo.getType() );
    ControlNode cn      = new ControlNode();
    MMLNode newMMLNode;
    
    if( type.equals("Number") || type.equals("Symbol") )
      newMMLNode = new Leaf(
        domnode.getFirstChild().getNodeValue(),eo);
    else if( type.equals("Palette") &&
      cn.isControlWordElem( eo ) )
        return new ControlNode( eo );
    else
    {
      newMMLNode = new BoxNode();
      newMMLNode.setEditObject(eo);
    }

    return newMMLNode;
  }

}
