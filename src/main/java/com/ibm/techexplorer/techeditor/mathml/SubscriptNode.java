package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Hashtable;

/*
 * A subscripted identifier: child 0 is the base, child 1 the subscript. Content MathML has no
 * subscript, so it prints as an identifier holding the presentation markup.
 * SubscriptNode extends MMLNode.
 */

public class SubscriptNode extends MMLNode {

/**
*@param obj the edit object of the script.
*/
	public SubscriptNode(EditObject obj){
		super("subscript");
		className = "SubscriptNode";
		type = "ci";
		setEditObject(obj);
	}

	public Hashtable getAttsList(){
		Hashtable h = new Hashtable();
		String s[] = {"constant", "matrix", "set", "vector", "list"};
		h.put("type", s);
	return h;
	}

	public String printMathML(boolean tutor){
	return "<ci"+printAtts(tutor)+">"+presentation(this, tutor)+"</ci>";
	}

	// The presentation markup of a base or a subscript
	private static String presentation(MMLNode n, boolean tutor){
		if(n instanceof SubscriptNode){
			String s = "<msub>";
			for(int i = 0; i < n.getNumberOfChildren(); i++){
				s = s + presentation(n.getChild(i), tutor);
			}
			return s+"</msub>";
		}
		if(n instanceof Leaf){
			String tag = ((Leaf)n).getType().equals("cn") ? "mn" : "mi";
			return "<"+tag+">"+((Leaf)n).val+"</"+tag+">";
		}
		if(n instanceof ControlNode && ((ControlNode)n).isElement()){
			return "<mi>&"+n.getName()+";</mi>";
		}
		if(n instanceof BoxNode){
			return "<mrow></mrow>";
		}
	return n.printMathML(tutor);
	}
}
