package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Hashtable;

/*
 * Leaf nodes are MathML objects that have no children. They represent either numbers
 * (integer or real, printed as cn) or identifiers (printed as ci).
 * Leaf  extends MMLNode. 
 *
 */

public class Leaf extends MMLNode {

	String ident, val;
	int intVal;
	float floatVal;

/** 
* Constructor method.
*@param val the text of the node.
*@param obj the edit object that corresponds to the node.
*/
	public Leaf(String val, EditObject obj){
		super(val, null);
		setEditObject(obj);

		this.val = val;
		className = "Leaf";

		// The integer parse is tried first. "3" becomes integer, "3.5" real, and "x" ci.
		// "99999999999" overflows int and falls through to real. Float.valueOf also accepts "NaN",
		// "Infinity" and "2f", so those become real numbers too.
		try{
			intVal = Integer.valueOf(val).intValue();
			type = "cn";
			setAttributes("type", "integer");
		}
		catch(Exception e){
			try{
				floatVal = Float.valueOf(val).floatValue();
				type = "cn";
				setAttributes("type", "real");
			}
			catch(Exception exp){
			ident = val;
			type = "ci";
			}
		}
	}

/** 
* Gets the list of attributes of the node.
*@return the attribute and a description of the attribute name.
*/
	public Hashtable getAttsList(){
		Hashtable h;
		String s[], s1[];

		h = new Hashtable();

		// The offered attributes depend on type. Numbers get type and base, and identifiers get
		// the ci kinds.
		if(type.equals("cn")){
			s = new String[3];
			s[0] = "integer";
			s[1] = "rational";
			s[2] = "real";

			s1 = new String[1];
			s1[0] = "10";
	
			h.put("type", s);
			h.put("base", s1);
		}
	
		if(type.equals("ci")){
			String s2[];
			s2 = new String[5];
			s2[0] = "constant";
			s2[1] = "matrix";
			s2[2] = "set";
			s2[3] = "vector";
			s2[4] = "list";

			h.put("type", s2);
		}
	return h;
	}

/**
* Gets the type of the node.
*@return the type of a node.
*/
	public String getType(){
		return type;
	}

/** Prints all children and their values and attribute to a browser.
*@param tutor that determines whether the MathML should be printed for the web or for a tutor (such as dynamo).
*@return the string that represents the MathML markup.
*/
	public String printMathML(boolean tutor){
		String s;

		s = "";
			s = "<"+type+""+printAtts(tutor)+">"+val+"</"+type+">";
	return s;
	}
}
