package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

/**
 * this is the representation of a box node, printed as an empty MathML cn node
 */
public class BoxNode extends MMLNode {

	public BoxNode() {
		super("box");
	}

	public BoxNode(EditObject editObject) {
		super("box");
		setEditObject(editObject);
	}

	/**
	 * Always an empty cn element, whatever the flag, with no indentation.
	 */
	public String printMathML(boolean flag) {
		return "<cn></cn>";
	}

}
