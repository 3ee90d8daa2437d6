package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import org.w3c.dom.Node;

/**
 * TopObject accommodates an inline-math string or
 * a display-math string into an XML subtree.
 */
public class TopObject extends EditObject
{
    /*--------------------------------------------------------------------------
    *  Fields
    *-------------------------------------------------------------------------*/
    /* which latex mathTop this matches.  */
    private EditObject element;
    /* mode, true inline, false display. */
    private boolean mode = true;
    
    public EditObject getElement() { return element; }

    public void setElement(EditObject object )
    {   
        element = object;
    }

    public TopObject()
    {
        super();
        numberOfChildren = 1;
        nodeKind = LatexNode.UNARY;
    }

    /** required constructor for newObject( index ) */
    public TopObject( DOMInstance dom )
    {
        super(TOP_OBJECT, dom );
        nodeKind = LatexNode.UNARY;
        numberOfChildren = 1;
    }

	public EditObject myCreateEmptyObject( Node node )
	{
		EditObject result = new TopObject( DOM );
		result.theNode = node;
		return result;
	}


    /* a constructor in inline mode. */
    public TopObject( DOMInstance dom, EditObject elementObject  )
    {
        super(TOP_OBJECT, dom );
        // true selects inline-math here. createNodeFromChildren emits inline-math whenever mode is
        // true, so the displayflag argument of the other constructor also means inline when true.
        initialize( elementObject, true );
    }

    /* a constructor with mode. */
    public TopObject( DOMInstance dom, EditObject elementObject, boolean displayflag )
    {
        super(TOP_OBJECT, dom );
        initialize( elementObject, displayflag );
    }

    /**
     * We are assuming that the caller has build a proper
     * element node and set.  We need to make up a node
     * from an element.
     */
    public void initialize( EditObject elementObject, boolean displayflag )
    {
        // number of children
        numberOfChildren = 1;

        // mode
        mode = displayflag;

        // initialize
        nodeKind = LatexNode.UNARY;

        // set the node and parent  link
        element = elementObject;
        // The parent link is set before createNode, which builds this object's node around the
        // element's current node.
        element.setParentObject( this );
        theNode = createNode( elementObject.getNode() );

        // set the mutual links
        setLinks( null, elementObject, 0 );

        // signal end of constructor
        endConstructor();
    }
 
    public Node createNodeFromChildren( boolean netBirth, Node parent )
    {
        // if parent is zero then ignore

        // create new node
        String newNodeName = null;
        // mode true gives "inline-math" and false gives "display-math"; no other element name is
        // possible.
        if (mode) { newNodeName = "inline-math"; }
        else { newNodeName = "display-math"; }
        Node newNode = document.createElement( newNodeName );

        // make links
        EditObject element = getElement();
        EditObject.assert_( getElement() != null, "element" );
        Node elementNode = element.getObjectNode( netBirth, "topObject" );
        newNode.appendChild( elementNode );
        // The element is rebound to getLastChild so it points at the node actually inside the new
        // wrapper, even if getObjectNode returned a DocumentFragment.
        element.setNode( newNode.getLastChild() );

        // if non zero parent replace
        if (parent != null) { DOM.replaceNode(newNode, parent ); }
        
        // return new node
        return newNode;
    }


    /** Turns inline math into display math around the same element. */
    public void toDisplayStyle()
    {
        mode = false;
        theNode = createNodeFromChildren( false, theNode );
    }

    /*------------
    * childName Methods
    * -----------*/

   /**
     * Here is where we actually return the child object requested.
     * In this case we just pick from the list of children.
     */
    public EditObject getChildObject( int name )
    {
        // just return the indexed child
        EditObject.assert_( name == 0 );
        // The only child is at index 0, and name is used only in the assertion.
        return element;
    }

    /**
     * Here we actually set the child object for this TopObject.
     */
    public void setChildObject( int name, EditObject child )
    {
        EditObject.assert_( name == 0 );
        element = child;
        // WHAT IS NO NODE TO HOOK INTO -- WE DO NOT ATTACH NEW NODE HERE
    }

    /**
     * getChildName for this topObject is 0
     */
    public String getChildName( int index )
    {
        EditObject.assert_( index == 0 );
        return "element";
    }

    /*
    * Diagnostic
    */
    public void sayEditObject()
    {
        EditObject.say( "This is a TOP OBJECT!!!!!!!!" );
        backtrace( "hoho" );
    }

    /**
     * Delete at the top level does not delete the object.
     * A box object child stays in place;
     * any other child is replaced by a box object.
     */
    public EditObject delete( EditObject child, boolean right )
    {
	// The TopObject itself is never removed, and a plain box child only records an undo entry.
	if (child.isBoxObject()) { return child.putUndo( Change.NIL ); }
        // else replace with a box object
        else 
    	    {
            return  child.replaceObject( "Top.delete", 
                new BoxObject( DOM ) ).putUndo( child ); 
    	    }
    }
}
