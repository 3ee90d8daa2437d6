package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

/*
 * The root of a given degree: child 0 is the argument, child 1 the degree. The degree prints
 * first, and an empty degree (a box) is left out, giving the square root.
 * NthRootOpNode extends NaryOpNode.
 */

public class NthRootOpNode extends NaryOpNode {

	public NthRootOpNode(String name, EditObject obj){
		super(name, obj);
		className = "NthRootOpNode";
	}

	public String printMathML(boolean tutor){
		String s = "<apply><"+name+printAtts(tutor)+"/>";
		MathMLObject.indent += 2;
		if(children.size() > 1 && !(getChild(1) instanceof BoxNode)){
			s = s + "\n"+indent()+"<degree>";
			MathMLObject.indent += 2;
			s = s + "\n"+indent()+getChild(1).printMathML(tutor);
			MathMLObject.indent -= 2;
			s = s + "\n"+indent()+"</degree>";
		}
		if(children.size() > 0){
			s = s + "\n"+indent()+getChild(0).printMathML(tutor);
		}
		MathMLObject.indent -= 2;
		s = s + "\n"+indent()+"</apply>";
	return s;
	}
}
