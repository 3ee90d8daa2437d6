package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Control nodes represent named control words such as functions, relations and elements
 * (for example Greek letters).
 * ControlNode extends MMLNode.
 *
 */

public class ControlNode extends MMLNode {

	boolean binFunction = false;
	boolean unFunction = false;
	boolean unknown = false;
	MMLNode node;
	MathML mathml;
	String val;
	boolean function = false;

	/**
	 * The three relation names also appear in binaryFunctions, so a relation is also marked
	 * binary. Lookups are plain linear comparisons, so repeated entries in these lists change
	 * nothing.
	 */
	String relations[] = {"in", "geq", "leq"};
	String unaryFunctions[] = {"det", "dim", "exp", "gcd", "hom", "ker", "ln", "log", "sec", "sin",
				"sinh", "tan", "tanh", "arccos", "arcsin", "arctan", "cos", "cosh", "cot",
				"coth", "csc", "max", "min"};
	String binaryFunctions[] = {"times", "geq", "gg", "leq", "lg", "neq", "in", "subset"};
	String elements[] = {"Gamma", "gamma", "beta", "alpha", "Delta", "Omega", "Phi", "Pi", "Psi", "Sigma", "Theta", "Upsilon", "Xi", "aa", "ae", "aleph", "alpha", "amalg", "angle", "beta", "chi", "delta", "ell", "emptyset", "epsilon", "eta", "flat", "frown", "hbar", "heartsuit", "imath", "inf", "infty", "jmath", "iota", "kappa", "mho", "mu", "nabla", "nu", "phi", "psi", "rho", "pi", "tau", "sigma", "theta", "varepsilon", "varphi", "varpi", "varrho", "varsigma", "vartheta", "wp", "xi", "zeta", "Gamma", "Delta", "Theta", "Xi", "Pi", "Sigma", "Upsilon", "Phi", "Psi", "Omega"};
	String specials[] = {"int", "div", "equiv", "exists", "forall", "lambda", "prime", "prod", "sum"};

/** Determines if the name of the node is one of the recognised elements, relations, unary
* or binary functions.
*@return true if the value is supported and false if it isn't
*/
	public boolean isSupported(){
		String s;
		s = name;

		if(containedIn(s, elements) || containedIn(s, relations) || containedIn(s, unaryFunctions) || containedIn(s, binaryFunctions)){
			return true;
		}
		return false;
	}

/**
* Constructor method.
*@param val the value that determines the edit object say for example: 4x().
*/
	public ControlNode(String val){
		super(val);

		className = "ControlNode";
		// This constructor always produces a unary function, so printMathML wraps it in apply and
		// fn, and addChild accepts at most one child.
		unFunction = true;
		function = true;
		type = "apply";
		this.val = val;
		children = new Vector();
	}

/**
* Constructor method that sets the kind and type of the node according to the name of the
* edit object.
*@param obj the edit object that corresponds to the node.
*/
	public ControlNode(EditObject obj){
		super(DOMInstance.toString(obj.getNode()));

		className = "ControlNode";
		setEditObject(obj);

		// Elements are checked first. A name found here becomes a ci identifier and is never
		// treated as a function.
		if(containedIn(name, elements)){
			binFunction = false;
			unFunction = false;
			val = name;
			type = "ci";
		}
		else{
			// Binary is tested before unary. So "in", "geq" and "leq" end up binary and, below, of
			// type reln.
			if(containedIn(name, binaryFunctions)){
				binFunction = true;
			}
			else if(containedIn(name, unaryFunctions)){
				unFunction = true;
			}
			else{
				// Unknown names set neither function flag, so isElement() also returns true for
				// them.
				unknown = true;
			}
			children = new Vector();
			if(containedIn(name, relations)){
				type = "reln";
				// Relations are printed as reln and flagged as higher and n-ary rather than as a
				// plain apply.
				higher = true;
				nary = true;
			}
			else{
				type = "apply";
			}
		}
	}

/** 
* Constructor method that takes the object and a node name and sets the value and type of the edit object
* accordingly.
*@param obj the edit object that corresponds to the node (name parameter)
*@param name the name of the node.
*/
	public ControlNode(EditObject obj, String name){
		super(name);

		className = "ControlNode";
		setEditObject(obj);

		binFunction = false;
		unFunction = false;
		val = this.name;
		type = "ci";
		className = "ControlNode";
	}
				
/** 
* Empty constructor method.
*/
	public ControlNode(){
		super("");

		className = "ControlNode";
	}

/** Determines if the object is described by what is recognised as a the control word element. Control word elements
* are are string of alphabets that do not have a mathematically equivalent representation in MathML.  For example
* alpha, tau and omega.
*
*@param obj the edit object that corresponds to a MathML node.
*@return true if the object (/node) is a recognised control word element and false otherwise.
*/
	public boolean isControlWordElem(EditObject obj){
		if(containedIn(DOMInstance.toString(obj.getNode()), elements)){
				return true;
		}
		return false;
	}

/** 
* Determines if a object/node is unary or nary. 
*
*@return true if the object is unary and false otherwise.
*/
	public boolean unaryOrNary(){
		if(isUnaryFunction()){
			return true;
		}
	return false;
	}

/** 
* Determines if a object/node is an element of the MathML markup.
*
*@return true if the object is and false otherwise.
*/
	public boolean isElement(){
		// True for anything not flagged unary or binary, including unknown names and nodes from
		// the empty constructor.
		if(!unFunction && !binFunction){
			return true;
		}
		return false;
		
	}

/** 
* Determines if a object/node is recognised by the MathML editor to be a relation or not. 
*
*@return true if the object is recognised as being a relation, and false otherwise.
*/
	public boolean isRelation(){
		if(containedIn(name, relations)){
			return true;
		}
		return false;
	}

/** 
* Determines if the object a node is binary (that is has only two operands/arguments). 
*
*@return true if the object is and false otherwise.
*/
	public boolean isBinaryFunction(){
		if(binFunction){
			return true;
		}
		return false;
	}

/** 
* Determines if the node is unary (that is has only one operand/argument). 
*
*@return true if the object is and false otherwise.
*/
	public boolean isUnaryFunction(){
		if(unFunction){
			return true;
		}
		return false;
	}

/** 
* Gets the list of attributes of the node.
*
*@return the attribute and a description of the attribute name.
*/
	public Hashtable getAttsList(){
		Hashtable h;
		String s[], s1[];
		String s2[];
		h = new Hashtable();

	if(isElement()){
		s = new String[5];
		s[0] = "constant";
		s[1] = "matrix";
		s[2] = "set";
		s[3] = "vector";
		s[4] = "list";
		h.put("type", s);
	}
	else{
		String s4[], s5[];
		s4 = new String[5];
		s4[0] = "integer";
		s4[1] = "rational";
		s4[2] = "real";
		s4[3] = "complex-cartesian";
		s4[4] = "complex-polar";
		s5 = new String[3];
		s5[0] = "text";
		s5[1] = "Mathematica";
		s5[2] = "Maple";

		s2 = new String[1];
		s2[0] = "";
		h.put("type", s4);
		h.put("definitionURL", s2); 
		h.put("encoding", s5);
	}
		return h;
	}

/**
* Adds a node as a child of this node.
*@param ie the node to be added as a child.
*/
	public boolean addChild(MMLNode ie){

		// A unary node keeps at most one child. Null and the node itself are rejected so the tree
		// never refers to itself through this path.
		if(isUnaryFunction() && getNumberOfChildren() != 0){
			return false;
		}
		if(ie == null){
			return false;		
		}

		if(ie == this){
			return false;
		}

		children.addElement(ie);
		ie.setParent(this);
	return true;
	}

/** Determines if the node or a string value in an array of string values.
*@return true if the string value is in the array values and false otherwise.
*/
	public boolean containedIn(String s, String values[]){
		for(int i = 0; i < values.length; i++){
			// s must not be null because equals is called on it. A null entry in values just fails
			// to match.
			if(s.equals(values[i])){
				return true;
			}
		}
	return false;
	}

/** Prints all children and their values and attribute to a browser.
*@param tutor that determines whether the MathML should be printed for the web or for a tutor (such as dynamo).
*@return the string that represents the MathML markup.
*/
	public String printMathML(boolean tutor){
		String s, q;
		Enumeration enumeration;
		MMLNode param;

		q = "\"";
		if(!tutor){
			q = "&quot;";
		}	

		s = "";

		if(isElement()){
			// An element prints as an entity reference. For val "alpha" and type "ci" the body is
			// "&alpha;".
			s = "<"+type+""+printAtts(tutor)+"> &"+val+"; </"+type+">";
			return s;
		}

		// The function flag is set only by the String constructor, which also sets type "apply",
		// so the closing tag below matches the opening apply.
		if(function){
			s = "<apply><fn>"+name+""+printAtts(tutor)+"</fn>";
		}
		else{
			s = "<"+type+"><"+name+""+printAtts(tutor)+"/>";
		}

		MathMLObject.indent += 2;

		enumeration = children.elements();

		// A node whose only child is itself has its children cleared and is closed without
		// recursing, which would otherwise never end.
		if(children.size() == 1 && (MMLNode)children.elementAt(0) == this){
			children = new Vector();
			// The shared indent counter is restored on every return path, so later output keeps
			// its indentation.
			MathMLObject.indent -= 2;
			s = s+"\n"+indent()+"</"+type+">";

			return s;
		}

		while(enumeration.hasMoreElements()){
			param = (MMLNode)enumeration.nextElement();
			s = s+"\n"+indent()+""+param.printMathML(tutor);
		}
		MathMLObject.indent -= 2;

		s = s+"\n"+indent()+"</"+type+">";

	return s;
	}

/** Determines if the node is a function.
*@return true if the node is a function and false otherwise.
*/
	public boolean isFunction(){
		if(function == true)
		 	return true;
		return false;
	}
}
