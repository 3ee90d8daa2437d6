package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.MatrixObject;

/*
 * A matrix, whose children are its rows.
 * MatrixNode extends MMLNode.
 */

public class MatrixNode extends MMLNode {

	public MatrixNode(MatrixObject matrix){
		super("matrix");
		className = "MatrixNode";
		setEditObject(matrix);
	}

	public void addRow(MatrixRowNode row){
		addChild(row);
	}

	public String printMathML(boolean tutor){
	return "<matrix"+printAtts(tutor)+">"+printArguments(tutor)+"\n"+indent()+"</matrix>";
	}
}
