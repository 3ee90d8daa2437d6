package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.RowObject;

/*
 * A row of a matrix, whose children are its elements.
 * MatrixRowNode extends MMLNode.
 */

public class MatrixRowNode extends MMLNode {

	public MatrixRowNode(RowObject row){
		super("matrixrow");
		className = "MatrixRowNode";
		// A matrix in its column view has no row objects.
		if (row != null) setEditObject(row);
	}

	public void addElement(MMLNode element){
		addChild(element);
	}

	public String printMathML(boolean tutor){
	return "<matrixrow>"+printArguments(tutor)+"\n"+indent()+"</matrixrow>";
	}
}
