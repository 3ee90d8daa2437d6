package com.ibm.techexplorer.techeditor.mathml;

/*
 * The root of the MathML tree, printed as the math element around its children.
 * RootNode extends MMLNode.
 */

public class RootNode extends MMLNode {

	public RootNode(){
		super("math");
		className = "RootNode";
	}

	public String printMathML(boolean tutor){
	return "<math>"+printArguments(tutor)+"\n"+indent()+"</math>";
	}
}
