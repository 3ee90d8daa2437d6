package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Hashtable;
import java.util.Vector;

/*
 * The integral node is an n-ary operator that represents integrations. The operator is regarded
 * as n-ary because it has a variable, the condition and the body of the function as children. It is 
 * an integration nodes extends MMLNode.
 *
 */

public class IntNode extends MMLNode {
	
	/**
	 * The children vector has a fixed layout: 0 variable, 1 lower limit, 2 upper limit, 3
	 * condition, 4 body. Every setter replaces by these indices.
	 */
	MMLNode var, low, up, body, condition;

/**
* Sets the upper limit of the integration node.
*@param up the upper limit of the integration.
*/
	public void setUpperLimit(MMLNode up){
		// Needs the five-slot vector built by the constructor, or the index is out of range.
		children.removeElementAt(2);
		up.parent = this;
		this.up = up;
		children.insertElementAt(this.up, 2);
	}
	
/**
* Sets the body of the integration.
*@param body the mathematical equation (in MMLNode) that will be integrated.
*/
	public void setBody(MMLNode body){
		children.removeElementAt(4);
		body.parent = this;
		this.body = body;
		children.insertElementAt(this.body, 4);
	}

/**
* Gets the upper limit of the integration node.
*@return the upper limit of the integration.
*/
	public MMLNode getUpperLimit(){
		return up;
	}
	
/**
* Gets the body of the integration.
*@return the mathematical equation (in MMLNode) that is integrated.
*/
	public MMLNode getBody(){
		return body;
	}

/**
*@param obj the edit object that corresponds to the integration node. 
*/
	public IntNode(EditObject obj){
		super("int");
		setEditObject(obj);
		className = "IntNode";

		children = new Vector();

		var = new BoxNode();
		low = new BoxNode();
		up = new BoxNode();
		body = new BoxNode();
		// A condition with an empty name means no condition. getCondition returns null for it, so
		// the limits are printed instead.
		condition = new NaryOpNode("", null);

		children.addElement(var);
		children.addElement(low);
		children.addElement(up);
		children.addElement(condition);
		children.addElement(body);
	}

/** 
* Gets the list of attributes of the node.
*@return the attribute and a description of the attribute name.
*/
	public Hashtable getAttsList(){
		Hashtable h;
		String s[], s2[], s1[];

		h = new Hashtable();

		s = new String[5];
		s[0] = "integer";
		s[1] = "rational";
		s[2] = "real";
		s[3] = "complex-cartesian";
		s[4] = "complex-polar";
		s1 = new String[3];
		s1[0] = "text";
		s1[1] = "Mathematica";
		s1[2] = "Maple";

		s2 = new String[1];
		s2[0] = "";

		h.put("type", s);
		h.put("definitionURL", s2); 
		h.put("encoding", s1);

	return h;
	}

/** 
* Sets the variable of the integration node. Example: int x dx, then the x is the variable.
*@param var this is the variable of the integration node.
*/
	public void setVariable(MMLNode var){
		var.parent = this;
		children.removeElementAt(0);
		this.var = var;
		children.insertElementAt(this.var, 0);
	}

/** 
* Gets the variable of the integration node.
*@return the variable.
*/
	public MMLNode getVariable(){
		return var;
	}

/** 
* Gets the condition, or null if the upper and lower limits are used instead.
*@return the condition.
*/
	public MMLNode getCondition(){
		if(condition != null && condition.name.equals("")){
			return null;
		}
		return condition;
	}

/** 
* Sets the lower limit of the integration node.
*@param limit the lower limit of the integration (example: int limit x dx).
*/
	public void setLowLimit(MMLNode limit){
		limit.parent = this;
		// A reln control node or an "eq" node given as a lower limit becomes the condition. Its
		// first child is moved to this node as the variable.
		if(limit instanceof ControlNode){
			ControlNode c = (ControlNode)limit;
			if(c.type.equals("reln")){
				children.removeElementAt(3);
				this.condition = limit;
				setVariable(c.getChild(0));

				// Clearing low and up leaves slots 1 and 2 of children holding their previous
				// nodes. Printing depends only on getCondition.
				low = null;
				up = null;

				children.insertElementAt(this.condition, 3);
				return;
			}
		}
		if(limit instanceof NaryOpNode){
			NaryOpNode c = (NaryOpNode)limit;
			if(c.name.equals("eq")){
				children.removeElementAt(3);
				this.condition = limit;
				setVariable(c.getChild(0));

				low = null;
				up = null;

				children.insertElementAt(this.condition, 3);
				return;
			}
		}
		// An ordinary limit replaces slot 1 only and does not change parent here, unlike the other
		// setters.
		children.removeElementAt(1);
		low = limit;
		children.insertElementAt(low, 1);
	}

/** 
* Gets the lower limit of the integration node.
*@return the lower limit.
*/
	public MMLNode getLowLimit(){
		return low;
	}

/** Prints all children and their values and attribute to a browser.
*@param tutor that determines whether the MathML should be printed for the web or for a tutor (such as dynamo).
*@return the string that represents the MathML markup.
*/
	public String printMathML(boolean tutor){
		String s, q;
		s = "";

		q = "\"";
		if(!tutor){
			q = "&quot;";
		}	

		s = s + "<apply><int/>";
		// The indent is raised twice and lowered twice, so the shared counter is balanced on
		// return.
		MathMLObject.indent += 2;
		s = s + "\n"+indent()+"<bvar>";
		MathMLObject.indent += 2;

		s = s + "\n"+indent()+getVariable().printMathML(tutor);

		MathMLObject.indent -= 2;
		s = s + "\n"+indent()+"</bvar>";

		if(getCondition() != null){	
			s = s + "\n"+indent()+"<condition>";
			MathMLObject.indent += 2;
			s = s + "\n"+indent()+getCondition().printMathML(tutor);
			MathMLObject.indent -= 2;
			s = s + "\n"+indent()+"</condition>";
		}
		else{
			s = s + "\n"+indent()+"<lowlimit>";
			MathMLObject.indent += 2;
			s = s + "\n"+indent()+getLowLimit().printMathML(tutor);
			MathMLObject.indent -= 2;
			s = s + "\n"+indent()+"</lowlimit>";

			s = s + "\n"+indent()+"<uplimit>";
			MathMLObject.indent += 2;
			s = s + "\n"+indent()+getUpperLimit().printMathML(tutor);
			MathMLObject.indent -= 2;
			s = s + "\n"+indent()+"</uplimit>";
		}

		s = s + "\n"+indent()+getBody().printMathML(tutor);

		MathMLObject.indent -= 2;
		s = s + "\n"+indent()+"</apply>";

	return s;
	}
}
