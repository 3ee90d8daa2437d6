/*
 * Prints a comma-separated group of MathML nodes. At the top level or under a ControlNode, the
 * children are printed one after another, each on a new line at the current indent. Anywhere else
 * they are wrapped in a vector element, with each child printed two steps deeper in the shared
 * static indent. For example, two children under an apply node give a vector element with both
 * inside it.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * this is the representation of a mathml node whose printMathML implements a
 * MathML vector construct
 */
public class CommaNode extends MMLNode {

	public CommaNode(EditObject editObject) {
		super("comma");
		setEditObject(editObject); 
		children = new Vector();
		className = "CommaNode";
		type = "apply";
		nary = true;
	}

	public void setFunction() {
		function = true;
	}

	public String printMathML(boolean flag) {
		String s = "";
		// With no parent or a ControlNode parent, the children stand alone rather than as a
		// vector.
		if (parent == null || parent instanceof ControlNode) {
			String s1 = "\"";
			if (!flag)	s1 = "&quot;";
			if (children.size() > 1) {
				Enumeration elements = children.elements();
				String s3 = s + ((MMLNode) elements.nextElement()).printMathML(flag);
				while (elements.hasMoreElements()) {
				 MMLNode node1 = (MMLNode) elements.nextElement();
				 s3 = s3 + "\n"+indent()+""+node1.printMathML(flag);
				}
				return s3;
			} else {
			 return s + ((MMLNode) children.elementAt(0)).printMathML(flag);
			}
		} else {
				s = "<vector>";
				for (Enumeration elements = children.elements();
						elements.hasMoreElements(); ) {
				 MMLNode node1 = (MMLNode) elements.nextElement();
				 // The shared indent is raised only while each child prints and is lowered right
				 // after, so the closing tag lines up with the opening one.
				 MathMLObject.indent = MathMLObject.indent + 2;
				 s = s + "\n"+indent()+""+node1.printMathML(flag);
				 MathMLObject.indent = MathMLObject.indent - 2;
				}
				s = s + "\n"+indent()+"</vector>";
		  return s;
		}
	}

}
