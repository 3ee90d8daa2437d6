/*
 * A symbol whose text is shown upright: initialize wraps the string as compound, mathrm, compound,
 * text, and myCompleteLocals reads the string back along that same path, so both must keep this
 * shape.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;

import org.w3c.dom.Node;

public class EliteSymbolObject extends SymbolObject {

	private String string;

	public String getString() {
		return string;
	}

	public void putString(String newString) {
		string = newString;
	}

	public EliteSymbolObject() {
	}

	public EditObject myCreateEmptyObject(Node theNode) {
		EditObject tmp = new EliteSymbolObject(DOM);
		tmp.theNode = theNode;
		return tmp;
	} // createEmpty

	/**
	 * Recreates the string from compound(mathrm(compound(text))).
	 */
	public void myCompleteLocals() {
		string = theNode.getFirstChild().getFirstChild().getFirstChild().getNodeValue();
	}

	public EliteSymbolObject(DOMInstance inDOM) {
		super(ELITE_SYMBOL_OBJECT, inDOM);
		nodeKind = LatexNode.TEXT;
	} // constructor

	public EliteSymbolObject(DOMInstance inDOM, String inString) {
		super(ELITE_SYMBOL_OBJECT, inDOM);
		initialize(inString);
	}

	public void initialize(String inString) {
		nodeKind = LatexNode.TEXT;
		numberOfChildren = 0;
		string = inString;

		Node theCompound;
		Node mathRm = document.createElement("mathrm");
		Node compound = document.createElement("compound");
		compound.appendChild(document.createTextNode(inString));
		// The new mathrm element is expected to carry a first child, which the inner compound
		// replaces.
		Node myOldNode = mathRm.getFirstChild();
		mathRm.replaceChild(compound, myOldNode);
		theCompound = mathRm;

		Node compound1 = document.createElement("compound");
		compound1.appendChild(theCompound);
		theNode = compound1;
	}
}
