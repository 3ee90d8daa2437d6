package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Vector;

/*
 * The sum node: a bound variable, lower and upper limits or a condition, and the body.
 * A lower limit "i=1" gives the variable i and the limit 1; a relation such as "i \in S" gives the
 * variable i and the relation as condition. Empty limits (boxes) are not printed.
 * SumNode extends MMLNode.
 */

public class SumNode extends MMLNode {

	MMLNode var, low, up, condition, body;

/**
*@param obj the edit object of the sum.
*/
	public SumNode(EditObject obj){
		super("sum");
		className = "SumNode";
		setEditObject(obj);
		low = new BoxNode();
		up = new BoxNode();
		body = new BoxNode();
		placeChildren();
	}

	public void setLowLimit(MMLNode low){
		if(low instanceof NaryOpNode && low.name.equals("eq") && low.getNumberOfChildren() == 2){
			var = low.getChild(0);
			this.low = low.getChild(1);
		}
		else if(low instanceof ControlNode && low.type.equals("reln") && low.hasChildren()){
			var = low.getChild(0);
			condition = low;
		}
		else{
			this.low = low;
		}
		placeChildren();
	}

	public void setUpperLimit(MMLNode up){
		this.up = up;
		placeChildren();
	}

	public void setBody(MMLNode body){
		this.body = body;
		placeChildren();
	}

	public MMLNode getBody(){
		return body;
	}

	// The children are, in order, the variable, the condition or the limits, and the body.
	private void placeChildren(){
		children = new Vector();
		addChild(var);
		addChild(condition);
		if(condition == null){
			addChild(low);
			addChild(up);
		}
		addChild(body);
	}

/** Prints the sum with its qualifiers.
*@param tutor that determines whether the MathML should be printed for the web or for a tutor (such as dynamo).
*@return the string that represents the MathML markup.
*/
	public String printMathML(boolean tutor){
		String s = "<apply><sum"+printAtts(tutor)+"/>";
		MathMLObject.indent += 2;
		s = s + qualifier("bvar", var, tutor);
		if(condition != null){
			s = s + qualifier("condition", condition, tutor);
		}
		else{
			s = s + qualifier("lowlimit", low, tutor);
			s = s + qualifier("uplimit", up, tutor);
		}
		s = s + "\n"+indent()+body.printMathML(tutor);
		MathMLObject.indent -= 2;
		s = s + "\n"+indent()+"</apply>";
	return s;
	}

	// A qualifier element around node, or nothing when there is no node or it is empty
	private String qualifier(String tag, MMLNode node, boolean tutor){
		if(node == null || node instanceof BoxNode){
			return "";
		}
		String s = "\n"+indent()+"<"+tag+">";
		MathMLObject.indent += 2;
		s = s + "\n"+indent()+node.printMathML(tutor);
		MathMLObject.indent -= 2;
	return s + "\n"+indent()+"</"+tag+">";
	}
}
