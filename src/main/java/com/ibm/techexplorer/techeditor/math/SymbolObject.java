package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * SymbolObject represents \TeX{} symbols in display math mode.
 * <p>
 */
public class SymbolObject extends EditObject 
{
    /*--------------------------------------------------------------------------
    *  Fields
    *-------------------------------------------------------------------------*/
    /** string hold the unicode character */
    protected String string;

    public String getString() { return string; }
    public void putString( String newString ) { string = newString; }

    /*--------------------------------------------------------------------------
    *  Constructors
    *-------------------------------------------------------------------------*/
    public SymbolObject()
    {
    }

    public SymbolObject( DOMInstance dom ) 
    {
        super(SYMBOL_OBJECT, dom );
    }

    public SymbolObject( int flavor, DOMInstance dom ) 
    {
        super( flavor, dom );
    }

    public SymbolObject( DOMInstance dom, char data )
    {
        super(SYMBOL_OBJECT, dom );
        // In this case we will turn around and make our own
        // node set so we do not need to call buildNode.
        // In other cases the parent will mahe the node set and
        // buildNode will call myBuildLocalsFromNode anyway

        // Always invoke initialize at the end of the constructor chain.
        String newString = String.valueOf( data );
        // A single char becomes a one-character string; for example, 'x' gives "x".
        initialize( newString );
    }

    public SymbolObject( DOMInstance dom, String newString )
    {
        super(SYMBOL_OBJECT, dom );
        // In this case we will turn around and make our own
        // node set so we do not need to call buildNode.
        // In other cases the parent will mahe the node set and
        // buildNode will call myBuildLocalsFromNode anyway

        // Always invoke initialize at the end of the constructor chain.
        initialize( newString );
    }

    /**
     * initialize must create a new compound node.
     */
    // note that we omitted the setLinks call
    public void initialize( String myString )
    {
        // no children
        numberOfChildren = 0;
    
        // initialize
        nodeKind = LatexNode.TEXT;

        // get a textnode with text string
        string = myString;
        // The node is a compound element holding just this text node. myCompleteLocals reads the
        // string back from that first child, so nothing may be placed ahead of it.
        Text textNode = document.createTextNode( string );
    
        // make the node out of a compound containing the textNode
        theNode = document.createElement( "compound" );
        theNode.appendChild( textNode );
    }

    // Recreate the string from the compound node
    // store it in string
    public void myCompleteLocals()
    {
    	EditObject.assert_( DOMInstance.isCompoundTextNode( theNode ), "SymbolObject.buildLocalsFromNode.compound" );
        EditObject.assert_( theNode.getFirstChild() != null, "SymbolObject.buildLocalsFromNode.null" );
	// Only the first child is read, and any further text children are ignored.
	string = theNode.getFirstChild().getNodeValue();
    }


    /*--------------------------------------------------------------------------
    *   Methods
    *-------------------------------------------------------------------------*/

    /**
     * stringize -- our edit subtree should be converted to an
     * unespaced, unbracketed \TeX{} string.
     * All the subscripts and superscripts and such must go with the symbol too.
     */
    public String stringize()
    {
        // The stored string is returned unchanged, with no escaping or braces added.
        return this.getString();
    }

	public EditObject myCreateEmptyObject( Node node )
	{
		// The empty copy has a node, but string stays null until myCompleteLocals reads it.
		EditObject result = new SymbolObject( DOM );
		result.theNode = node;
		return result;
	}
}
