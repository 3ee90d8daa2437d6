/*
 * SpecialCharObject holds one character, both as theChar and as the single text child of a
 * "compound" element. The char constructor goes from character to node; myCompleteLocals goes the
 * other way, node to character. The object has no children, and stringize gives back just that
 * character.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** A SpecialCharObject encapsulates a single special char,
  * held as the text of a "compound" node.
  *<p>
  * SpecialCharObject has zero children only. Its nodeKind is TEXT.
*/
public class SpecialCharObject extends EditObject {

    public char theChar;

    public void setTheChar(char c) {
	theChar = c;
    }
    public char getTheChar() {
	return theChar;
    }


    public SpecialCharObject() { }

    /**
     * Creates no node; myCreateEmptyObject uses this constructor and then attaches an existing
     * node.
     */
    public SpecialCharObject( DOMInstance dom) {
	super(SPECIAL_CHAR_OBJECT, dom);
	this.nodeKind = LatexNode.TEXT;
    }
    public EditObject myCreateEmptyObject( Node n) {
	EditObject result = new SpecialCharObject( DOM);
	result.theNode = n;
	return result;
    }

    public SpecialCharObject( DOMInstance dom, char c) {
	super(SPECIAL_CHAR_OBJECT, dom);
	numberOfChildren = 0;
	this.nodeKind = LatexNode.TEXT;
	theChar = c;

	theNode = document.createElement("compound");
	Text textNode = document.createTextNode( String.valueOf(c));
	theNode.appendChild( textNode);
	
    }


    /**
     * The node must be a compound text node whose first child holds exactly one character; that
     * character becomes theChar.
     */
    public void myCompleteLocals() {
	EditObject.assert_( DOMInstance.isCompoundTextNode( theNode), "SpecialCharObject.buildLocalsFromNode");
	Node child = theNode.getFirstChild();
	EditObject.assert_( child != null, "SymbolObject.buildLocalsFromNode");
	String str = child.getNodeValue();
	EditObject.assert_( str.length() == 1, "SpecialCharObject.buildLocalsFromNode.length");
	theChar = str.charAt(0);
	numberOfChildren = 0;
    }

    /**
     * Goes straight to the parent object.
     */
    public EditObject structuralUp() {
	return getParentObject();
    }

    public boolean is( char c) {
	if (theChar == c)
	    return true;
	else  
	    return false;
    }

    public String stringize() {
	return String.valueOf(theChar);
    }
}
