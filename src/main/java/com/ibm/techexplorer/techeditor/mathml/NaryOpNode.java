package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

/*
 * An operator node (plus, minus, eq, times, divide, power, root) applied to its children.
 * Only the relation "eq" is n-ary and higher in the tree; it prints as a reln, the others as an
 * apply. A node with an empty name stands for no operator and prints nothing.
 * NaryOpNode extends MMLNode.
 */

public class NaryOpNode extends MMLNode {

/**
*@param name the operator name, e.g. "plus".
*@param obj the edit object of the operator, or null.
*/
	public NaryOpNode(String name, EditObject obj){
		super(name);
		className = "NaryOpNode";
		type = "apply";
		if(name.equals("eq")){
			type = "reln";
			nary = true;
			higher = true;
		}
		if(obj != null){
			setEditObject(obj);
		}
	}

/** Prints the operator and its children.
*@param tutor that determines whether the MathML should be printed for the web or for a tutor (such as dynamo).
*@return the string that represents the MathML markup.
*/
	public String printMathML(boolean tutor){
		if(name.equals("")){
			return "";
		}
	return "<"+type+"><"+name+printAtts(tutor)+"/>"+printArguments(tutor)+"\n"+indent()+"</"+type+">";
	}
}
