/*
 * Turns the equation editor's EditObject tree into a tree of MMLNode objects and shows the printed
 * MathML in a display window and in the first document control. The applet's init must run first,
 * because it builds the windows that stop, initialize and updateDisplay use. The browser then
 * hands the two document controls to setControl or setPlugin, and both of them call initialize.
 * After that, key and focus events call refresh, which reparses the group around the cursor (or
 * the whole main group) through parse and groupCreation, swaps the result into the shared mathml
 * tree and redisplays it. The functions, multi and dealt vectors record what the user has
 * declared, and they decide how groupCreation joins neighbouring items.
 */
package com.ibm.techexplorer.techeditor.mathml;

import com.ibm.techexplorer.techeditor.applications.EquationEditor;
import com.ibm.techexplorer.techeditor.applications.FocusChangeEvent;
import com.ibm.techexplorer.techeditor.applications.FocusChangeListener;
import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.ControlWordObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.EnclosureObject;
import com.ibm.techexplorer.techeditor.math.GroupObject;
import com.ibm.techexplorer.techeditor.math.IntLikeObject;
import com.ibm.techexplorer.techeditor.math.MatrixObject;
import com.ibm.techexplorer.techeditor.math.NumberObject;
import com.ibm.techexplorer.techeditor.math.PaletteObject;
import com.ibm.techexplorer.techeditor.math.RomanObject;
import com.ibm.techexplorer.techeditor.math.RowObject;
import com.ibm.techexplorer.techeditor.math.SumLikeObject;
import com.ibm.techexplorer.techeditor.math.SymbolObject;
import com.ibm.techexplorer.techeditor.math.TopObject;

import ibm.techexplorer.awt.event.KeyEvent;
import ibm.techexplorer.awt.event.KeyListener;
import ibm.techexplorer.axtchexp.AxTchExpRaw;
import ibm.techexplorer.control.techexplorerControl;
import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.techexplorer;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Node;

public class MathML extends Applet implements KeyListener, FocusChangeListener {

    /**
     * Set by init, so other classes can reach the running applet through this static field.
     */
    public static MathML self=null;
    public static AttributesVector attsVec=null;
    /**
     * Reset to zero by generateMathML and refresh before each parse.
     */
    private int counter=0;
    private Button viewB;
    private Panel button_panel;
    /**
     * functions holds objects declared as functions, multi holds multi-functions, and dealt holds
     * objects already handled. The first two are matched by identity in isaFunction and isaMult,
     * and all three are matched by name in containsName.
     */
    private Vector functions,multi,dealt;
    MathMLDisplay display;
    AttributesWindow attsWin;
    FunctionWindow funWin;
    UnaryWin unaryWin;
    /**
     * focusObject is the editor object under the cursor after the last key, and pastObject is
     * declared but never read.
     */
    private EditObject focusObject,pastObject;
    EquationEditor equationEditor;
    private DOMInstance DOM;
    private TEDocument documentNode;
    techexplorer techexplorer;
    techexplorer techexplorer2;
    EditObject lastObject;
    MathMLObject mathml;
    /**
     * When true, each keystroke reparses only the edited group. When false, refresh rebuilds from
     * the top object.
     */
    private boolean dynamic=true;
    /**
     * Holds the last key character. focusChanged reads it to tell cursor moves apart from edits.
     */
    int keyTyped;
    boolean inControlWord=false;
    boolean debug=false;
    /**
     * Holds CheckNode entries that record how an ambiguous pair was resolved. groupCreation reads
     * them, and it is created in initialize, not in init.
     */
    Vector flags;
    /**
     * These two flags are set by setControl and setPlugin. They choose which listener (keyPressed
     * or keyTyped) moves focusObject and lastObject forward.
     */
    boolean iexplorer;
    boolean netscape;
    Stack temp;

    public void stop () {
	// The windows are hidden only when the control path was used. Under the plugin path this
	// method does nothing.
	if (iexplorer)
	    display.hide();
	if (iexplorer)
	    funWin.hide();
	if (iexplorer)
	    attsWin.hide();
	if (iexplorer)
	    unaryWin.hide();
    }

    public boolean usingIExplorer () {
	if (iexplorer)
	    return true;
	return false;
    }

    public void attributes () {
	// Fills the attributes window from the node the tree currently marks as focused before showing
	// it.
	attsWin.refresh(mathml.getFocus());
	attsWin.show();
    }

    public void initialize () {
	equationEditor=EquationEditor.self;
	// With no editor loaded this returns at once, leaving DOM, mathml and the vectors unset, so
	// later events fail.
	if (equationEditor==null) {
	    System.out.println("\nError: MathML Generator not properly loaded.\n      Please start browser again.\n");
	    return;
	}
	else
	    System.out.println("\nMathML Generator Version 1.0\nCopyright (C) 2000 IBM Corporation\n");
	DOM=equationEditor.getDOM();	
	println("MathML adding keylistener ");
	// Keys are heard on the second control, while updateDisplay reloads only the first.
	techexplorer2.addKeyListener(this);
	equationEditor.addFocusChangeListener(this);
	mathml=new MathMLObject(this);
	MathMLObject.indent=0;
	// The tree is printed once before the vectors below exist. updateDisplay does not use them.
	display.setText(mathml.printMathML());
	updateDisplay();
	// These vectors replace the ones made in init, so any declaration recorded before initialize
	// is dropped.
	functions=new Vector<EditObject>();
	multi=new Vector<EditObject>();
	dealt=new Vector<EditObject>();
	flags=new Vector();
	attsVec=new AttributesVector();
	focusObject=DOM.getFocusObject(); // the object the first key is typed after
	lastObject=null;
    }

    //----------------------------PARSE+++++++++++++++++++++++++++++++++++++++++++++++++
    //This is the core of mathmlUI: it generates MathML from EditObjects
    public MMLNode parse (EditObject object) {
	try {
	    MMLNode node;
	    // Any type not returned from inside the switch falls through to the message below and
	    // yields null. Callers that dereference the result then end in their own catch.
	    switch (object.getType()) {
	    case EditObject.BOX_OBJECT:
	    case EditObject.SMART_BOX_OBJECT:
		node = new BoxNode(object);
		// A box becomes the tree's focus, so mathml.focus later points at the empty slot being
		// typed into.
		mathml.setFocus(node);
		return node;
	    case EditObject.SYMBOL_OBJECT:
	    case EditObject.NUMBER_OBJECT:
		String name=object.getNode().getFirstChild().getNodeValue();
		node = new Leaf(name,object);
		// A comma symbol becomes a CommaNode and is not made the focus. Every other symbol or
		// number stays a Leaf and is focused.
		if (node.name.equals(",")) { //Since in TC , is just an oposition, comma is special
		    node=new CommaNode(object);
		}
		else { 
		    mathml.setFocus(node);		
		}
		return node;
	    case EditObject.SPECIAL_CHAR_OBJECT: //this is only in the case of ","
		// Any other special character falls through to the unknown-object message.
		if (getName(object).equals(",")) {
		    return new CommaNode(object);
		}
		break;
	    case EditObject.GROUP_OBJECT:
		return groupCreation(object);
	    case EditObject.FRACTION_OBJECT:
		return createFraction(object);
	    case EditObject.MULTISCRIPT_OBJECT:
		return createMultiScript(object);
	    case EditObject.ENCLOSURE_OBJECT:
		return createEnclosure(object);
	    case EditObject.ROOT_OBJECT:
		return createRoot(object);
	    case EditObject.SQRT_OBJECT:
		return createSqrt(object);
	    case EditObject.PALETTE_OBJECT:
		// The three basic palette operators map to n-ary nodes named plus, minus and eq. Any other
		// palette entry becomes a ControlNode.
		if (getName(object).equals("_PLUS"))
		    return new NaryOpNode("plus",object);
		else
		if (getName(object).equals("_MINUS"))
		    return new NaryOpNode("minus",object);
		else
		if (getName(object).equals("_EQUALS"))
		    return new NaryOpNode("eq",object);
		ControlNode control=new ControlNode(object);
		if (control.unknown) //unknown elements are created with actual name
		    control=new ControlNode(object,DOMInstance.toString(object.getNode()));
		return control;
	    case EditObject.MATRIX_OBJECT:
		return createMatrix((MatrixObject)object);
	    case EditObject.CONTROL_WORD_OBJECT:
		// A control word becomes a Leaf with an empty name. groupCreation can later swap it for a
		// ControlNode if it is a declared function.
		node = new Leaf("",object);
		return node;
	    case EditObject.SUM_LIKE_OBJECT:
		return createSum(object);
	    case EditObject.INT_LIKE_OBJECT:
		return createInt(object);
	    case EditObject.ROMAN_OBJECT:
		return createRoman(object);
	    case EditObject.DIFF_LIKE_OBJECT:
		System.out.println("Dealing with: diff");
		break;
	    default: 
		break;
	    }
	    System.out.println ("\nThe MathML parser doesn't know how to deal with objects such as: "+object);
	    updateDisplay();
	    return null;
	}
	catch (Exception e) {
	    System.out.println("\nMATHML GENERATOR ERROR 2");
	    e.printStackTrace();
	}
	return null;
    }

    //Receive the control from the document browser
    public void setControl (AxTchExpRaw c,AxTchExpRaw c2) {
	// instanceof is false only for null here, so a null control leaves the matching field as it
	// was.
	if (c instanceof AxTchExpRaw)
	    techexplorer=new techexplorerControl(c);
	if (c2 instanceof AxTchExpRaw)
	    techexplorer2=new techexplorerControl(c2);
	iexplorer=true;
	initialize();
    }

     //Receive the control from the document browser
    public void setPlugin (techexplorer c,techexplorer c2) {
	if (c instanceof techexplorer)
	    techexplorer=c;
	if (c2 instanceof techexplorer)
	    techexplorer2=c2;
	netscape=true;
	initialize();
    }


    public void keyPressed(KeyEvent e) {
	// On the control path, focus moves forward on key press. On the plugin path keyTyped does the
	// same.
	if (iexplorer)
	    lastObject=focusObject;
	if (iexplorer)
	    focusObject=DOM.getFocusObject(); 
    }

    //--------------------------createRoman+++++++++++++++++++++++++++++++
    //Creates a MATHML leaf from a RomanObject
    public MMLNode createRoman (EditObject object) {
	RomanObject roman=(RomanObject)object;
	return new Leaf(roman.getRomanString(),roman);
    }

    //Get mathml string. Called when the student presses submit button in HTML page
    public String getMathML (){
	// Prints the current tree without reparsing, so the result reflects the last refresh.
	return mathml.printMathML();
    }
    public void op (char ch,EditObject object) {

    }

    public boolean focus() {
	mathml.focus();
	updateDisplay();
	return true;
    }

    //Add a MULTI function. This is simular to a MathML function but we treat it as a node not a control node so it does not
    //generate the function opperator.
    public void addMulti (EditObject n2) {
	multi.addElement(n2);
    }

    //Determine if an object creates a basic element (leaf)     
    public boolean isBasicElement (EditObject object,MMLNode child) {
	if (object==null || child==null)
	    return false;
	// A comma inside an enclosure is an element, which lets a bracketed list like (a,b) take part
	// in implicit products.
	if (child instanceof CommaNode && object instanceof EnclosureObject)
	    return true;
	if (child.nary())
	    return false;
	if (isaFunction(object))//Function
	    return false;
	if (object instanceof SymbolObject) //Symbol
	    return true;
	if (object instanceof NumberObject) //Number
	    return true;
	if (object instanceof BoxObject) // Empty box
	    return true;
	if (isOperator(object,child)) //Operator
	    return false;
	if (isControlNode(object,child))
	    return false;
	if (isaMult(object)) //Multi-Function
	    return true;
	if (object instanceof PaletteObject) {
	    // A palette entry that did not become a ControlNode is not an element.
	    if (!(child instanceof ControlNode))
		return false;  //No Element
	    //If is a element:
	    if (((ControlNode)child).isElement())//treated as node
		return true;
	    // An unknown palette word that is not a function is kept as an element. isOperator claims
	    // the unknown ones that are functions.
	    if (((ControlNode)child).unknown && !((ControlNode)child).function) //unknown control words are treated as elements
		return true;
	}
	return true;
    }

    //-------------------createInt+++++++++++++++++++++++++++++++++++++++++++
    //creates IntNode from IntLikeObject
    public MMLNode createInt (EditObject object) {
	IntLikeObject sigma=(IntLikeObject)object;
	// Child 0 is read and dropped. Children 1 to 4 are the low limit, upper limit, body and
	// variable.
	sigma.getChildObject(0);
	EditObject f2=sigma.getChildObject(1); //low limit
	EditObject f3=sigma.getChildObject(2);//upper limit
	EditObject f4=sigma.getChildObject(3); //body
	println("----------------\n"+sigma+"\n"+sigma.getChildObject(4));
	EditObject f5=sigma.getChildObject(4); //variable
	IntNode node=new IntNode(object);
	// The variable is parsed first. Each parse may move the tree's focus, so the body, parsed
	// last, ends up holding it.
	node.setVariable(parse(f5));
	node.setLowLimit(parse(f2));
	node.setUpperLimit(parse(f3));
	node.setBody(parse(f4)); 
	return node;
    }

    //-------------------CreateMatrix--------------------------------------
    //Creates a MatrixNode from a MatrixObject, just goes along the rows and parse each element.
    //In its column view the matrix holds columns and no rows: the cells are read by row from them.
    public MMLNode createMatrix (MatrixObject mat) {
	RowObject row;
	try {
	    MatrixNode mnode=new MatrixNode(mat);
	    for (int i=0; i<mat.getNrows(); i++) {
		// If getRows is null the row node is built from null, and the cells come from
		// getCoefficient instead.
		row=(mat.getRows()==null) ? null : (RowObject)mat.getRows().elementAt(i);
		MatrixRowNode mrnode=new MatrixRowNode(row);
		mnode.addRow(mrnode);
		for (int j=0; j<mat.getNcolumns(); j++) {
		    EditObject col=mat.getCoefficient(i,j);
                    // If a cell parses to null, the call on the next line throws and the catch
                    // below returns null for the whole matrix.
                    MMLNode tmp=parse(col);
		    tmp.setEditObject(col);
                    mathml.setFocus(tmp);		 
		    mrnode.addElement(tmp);
		}
	    }
	    return mnode;
	} catch (Exception e) {
	    System.out.println("\nMATHML GENERATOR ERROR 13");
	    e.printStackTrace();
	}
	return null;
    }

    //nthroots are numbers that go on top of a step root
    public MMLNode createRoot (EditObject object) {
	// Child 0 is always added. Child 1 is added only when present, so the node has one or two
	// children.
	MMLNode node=new NthRootOpNode("root",object);
	node.addChild(parse(object.getChildObject(0)));
	if (object.getChildObject(1)!=null)
	    node.addChild(parse(object.getChildObject(1)));
	return node;
    }

    //Get: name of an object
    private String getName (EditObject object) {
	if (object==null)
	    return "";
	// For a compound node the name is the text of its first child. For anything else it is the DOM
	// string. A null object gives an empty name.
	if (object.getNode().getNodeName().equals("compound")) {
	    return object.getNode().getFirstChild().getNodeValue();
	} else {
	    return DOMInstance.toString(object.getNode());
	}
    }

    public DOMInstance getDOM () {
	return DOM;
    }

    //Determines if the Node is a function or Nary operator
    public boolean isCW (MMLNode n) {
	if (n==null)
	    return false;
	// Only ControlNodes that report unaryOrNary count. This test is used to climb past chains of
	// nested function nodes.
	if (n instanceof ControlNode && ((ControlNode)n).unaryOrNary()) {
	    return true;
	}
	return false;
    }

    //Add a function to the list of known functions
    public void addFunction (EditObject n) {
	println("Adding "+n+" to function vector");
	functions.addElement(n);
    }

    //Generates a MathMLNode structure from a group EditObject
    public MMLNode groupCreation (EditObject group) {
	int count;
	try {
	    // An empty group skips both loops and leaves bogus null, so the dereference after the
	    // loops throws and the outer catch returns null.
	    if ((count=group.getNumberOfChildren())==0) {
		println("NO CHILDREN... EMPTY GROUP...!!!");
	    }
	    // bogus is the node that the next item attaches to. Each pair case below moves it up, down
	    // or sideways in the tree being built.
	    MMLNode bogus=null;
	    EditObject e1,e2;
	    MMLNode n1,n2;
	    Vector children=new Vector();
	    // All children are parsed before any are joined, so index i in children matches child
	    // object i of the group.
	    for (int i=0;i<count;i++) {
		children.addElement(parse(group.getChildObject(i)));
	    }
	    // Each step looks at the pair (i, i+1). Several of the pair tests below may match the same
	    // pair, and they run in the order written.
	    for (int i=0;i<count;i++) {
		e1=group.getChildObject(i);
		e2=null;
		n1=(MMLNode)children.elementAt(i);
		n2=null;
		if (i+1<count) {
		    n2=(MMLNode)children.elementAt(i+1);
		    e2=group.getChildObject(i+1);
		}
		// A Leaf that is a declared function is turned into a ControlNode named after it, so the
		// pair cases treat it as a function.
		if (n1 instanceof Leaf && isControlNode(e1,n1)) {
		    String name=n1.name;
		    n1=new ControlNode(name);
		    n1.setEditObject(e1); //The EditObject is important: we need it for inserting brackets at right place.
		} 
		// The last child has no right neighbour. Its branch ends the loop with break, which also
		// stops the pair tests for it.
		if (e2==null) {
		    try {
			println("\nCase: (ANYTHING, null)");
			println("bogus: "+bogus);
			println("childNode: "+n1);
			// For a group with one child, bogus becomes that child. Unless that child is n-ary, it
			// is what the group returns.
			if (bogus==null)
			    bogus=n1;
			// If the last item is the same n-ary node already held, there is nothing left to
			// attach.
			if (bogus.name.equals(n1.name) && bogus.nary())
			break;
			if (isBasicElement(e1,n1)) {
			    MMLNode p=n1.getParent();
			    println("HERE2 p: "+p);
			    // An element that already sits under a function node makes bogus climb past the
			    // chain of function nodes to the enclosing node, instead of attaching the element
			    // again.
			    if (p!=null) {
				if (p instanceof ControlNode) {
				    ControlNode cp=(ControlNode)p;
				    if (cp.unaryOrNary()) {
					if (cp.getParent()!=null)
					    bogus=cp.getParent();
					println("--> Bogus: "+bogus);
					while (isCW(bogus.getParent())) {
					    bogus=bogus.getParent();
					}
					if (isCW(bogus.getParent()) || bogus.getParent()==null) {
					} else
					    bogus=bogus.getParent(); 
					
					break;
				    }
				    bogus.addChild(n1);
				    println("HERE WE ARE");
				}
				break;
			    }
			}
			if (bogus==null) {
			    bogus=n1;
			} else if (bogus!=n1) {
			    bogus.addChild(n1);
			}
			mathml.setFocus(n1);
			// After a trailing function or function-like bogus, bogus climbs above the function
			// chain, so the code after the loop marks the enclosing node.
			if (isControlNode(e1,n1) && isCW(bogus)) {
			    println("Bogus and C1 are CW");
			    while (isCW(bogus.getParent())) {
				bogus=bogus.getParent();
			    }
			    if (bogus.getParent()!=null)
				bogus=bogus.getParent();
			    break;
			}
			if (isCW(bogus)) {
			    while (isCW(bogus.getParent())) {
				bogus=bogus.getParent();
			    }
			    if (bogus.getParent()!=null)
				bogus=bogus.getParent();
			    break;
			}	
		        println ("2-Bogus now is: "+bogus);
			break;
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 3");
			e.printStackTrace();
		    }
		}
		//Series of IF's, one for each kind of neighbouring pair:
		//("a", CW)
		if (isBasicElement(e1,n1) && isControlNode(e2,n2)) {
		    println("\nCase: (element, CW)");		
		    println("bogus: "+bogus);
		    println("childNode: "+n1);
		    println("child2Node: "+n2);
		    try {
			// The element becomes the function's argument. If the function's parent is not already
			// a times node, the function is moved under a new times node. Example: 2 sin x gives
			// times(2, sin(...)).
			if (bogus!=null && isCW(bogus)) {
			    if (bogus.getParent()!=null && bogus.getParent().name.equals("times")) {
				println("---1");
				if (isCW(bogus)) {
				    bogus.addChild(n1);
				}
				bogus=bogus.getParent();
			    } else {
				println("---2");
				MMLNode timesn=new NaryOpNode("times",null);
				bogus.getParent();
				bogus.addChild(n1);
				bogus.moveTo(timesn);
				bogus=timesn;
			    }
			} else {
			    if (bogus==null) {
				bogus=new NaryOpNode("times",null);
			    }
			    // A bogus that is neither times nor unnamed gets a new times child, and the
			    // element goes under that.
			    if (!bogus.name.equals("times") && !bogus.name.equals("")) { //at the moment only a first opp of "*" is treated at higher nary()
				println("---3");
				MMLNode l=new NaryOpNode("times",null);
				bogus.addChild(l);
				bogus=l;
			    }
			    println("---4");
			    bogus.addChild(n1);
			}
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 4");
			e.printStackTrace();
		    }
		}
		if (isControlNode(e1,n1) && isControlNode(e2,n2)) {
		    println ("\nCase: (CW, CW)");
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    println ("isaFunction: "+isaFunction(e2));
		    try {
			// Nested functions such as sin cos: the outer function takes the inner one as a child,
			// and bogus moves down into it.
			if (bogus!=null) {
			    bogus.addChild(n1);
			    bogus=n1;
			} else {
			    bogus=n1;
			}
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 5");
			e.printStackTrace();
		    }			
		}
		if (isControlNode(e1,n1) && isBasicElement(e2,n2)) {
		    println ("\nCase: (CW, element)");
		    println ("Bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    try {
			// A declared function waits for its argument, which the next step attaches. A unary
			// palette word takes its right neighbour directly as its child.
			if (isaFunction(e1)) { //case is sin(x) x etc 
			    if (bogus!=null) {
				bogus.addChild(n1);
				bogus=n1;
				println("NEW BOGUS:"+bogus);
			    } else {
				bogus=n1;
			    }
			} else {
			    n1.addChild(n2);
			    if (bogus!=null)
				bogus.addChild(n1);
			    bogus=n1;
			    // After a unary word takes its operand, bogus returns to a function parent if
			    // there is one, so the next item attaches at that level.
			    if (bogus.getParent()!=null)
				if (isCW(bogus.getParent()))
				    bogus=bogus.getParent();
			}
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 6");
			e.printStackTrace();
		    }
		}
		if (isOperator(e1,n1) && isControlNode(e2,n2)) {
		    println ("\nCase: (operator, CW)");
		    println ("Bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    // A leading minus (i == 0) becomes the root, so the terms that follow attach under it.
		    if (n1.name.equals("minus") && i==0) {
			bogus=n1;
		    }
		}
		if (isControlNode(e1,n1) && isOperator(e2,n2)) {
		    println ("\nCase: (CW, operator)");
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    try {
			if (bogus!=null) {
			    if (n2.nary()) {			
				bogus.addChild(n1);
				bogus=n1;
			    } else {
				println("Strange place. Should analyse case each time this appears. Talk to alex");
				bogus.addChild(n1);
				// For a non-n-ary plus or eq, the whole tree built so far, found by climbing to
				// its root, becomes the operator's child.
				if (n2.name.equals("plus") || n2.name.equals("eq")) {
				    while (bogus.getParent()!=null) {
					bogus=bogus.getParent();
				    }	
				    println("New Bogus: "+bogus);
				    n2.addChild(bogus);
				    bogus=n2;
				}
			    }
			} else {
			    bogus=n1;
			    if (!n2.nary()) {
				println("If you have problems now, it probably comes from this line...");
				n2.addChild(n1);
				bogus=n2;
			    }
			}
		    } catch (Exception e) {
	System.out.println("\nMATHML GENERATOR ERROR 7");
		e.printStackTrace();
		    }
		}
		// Two adjacent elements mean implicit multiplication, joined under a times node.
		if (isBasicElement(e1,n1) && isBasicElement(e2,n2)) {
		    println ("\nCase: (element, element)");	
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    try {
			MMLNode l;
			if (bogus==null)
			    bogus=new NaryOpNode("times",null);
			if (!bogus.name.equals("times")) {
			    // After a declared function, the element is its argument, and the function chain
			    // is then placed under a times node. An existing times parent is reused, or a new
			    // one is made.
			    if (isaFunction(bogus.getEditObject())) {
				println("---1");
				bogus.addChild(n1);
				l=new NaryOpNode("times",null);
				while (isCW(bogus.getParent())) {
				    bogus=bogus.getParent();
				}
				if (bogus.getParent()!=null && bogus.getParent().name.equals("times")) {
				    println("---1a");
				l=bogus.getParent();
				} else if (bogus.getParent()!=null && bogus.getParent().getName().equals("plus")) {
				    println("---1b");
				    bogus.moveTo(l);
				} else {
				    println("---1c");
				    if (bogus.getParent()!=null)
					bogus.moveTo(l);
				    else
					l.addChild(bogus);
				}
				bogus=l;
			    } else if (isCW(bogus)) {
				l=new NaryOpNode("times",null);
				MMLNode l2=null;
				MMLNode test=new NaryOpNode("times",null);
				bogus.getParent();
				MMLNode tmp=bogus,tmp2=n2;
				MMLNode bogusClone=(MMLNode)bogus.getClone();
				MMLNode n1Clone=(MMLNode)n1.getClone();
				MMLNode n2Clone=(MMLNode)n2.getClone();
				if (isCW(n1Clone.getParent()))
				    bogusClone=(MMLNode)n1Clone.getParent().getClone();
				println("---2");
				/*
				if n2.getName() is function, we get extra boxes:
				= {sin(x) #cursor<>}
				Other possibility: when if finds function, and new element must be preceded by * still.
				If cursor is box in {}, problem
				*/
				boolean change=false;

				CheckNode test1=new CheckNode(bogus,n1,n2);
				Enumeration checks=flags.elements();
				while (checks.hasMoreElements()) {
				    CheckNode check=(CheckNode)checks.nextElement();
				    if (check.compare(bogus,n1,n2)) {
					change=true;
					// option true puts the whole control-word node under a new times node. false
					// puts the times node inside the innermost control word, in place of its
					// children.
					if (check.option) {
					    l=new NaryOpNode("times",null);
					    bogus.moveTo(l);
					    bogus=l;
					} else {
					    l=new NaryOpNode("times",null);
					    while (isCW(bogus.getChild(0))) {
						bogus=bogus.getChild(0);
					    }
					    bogus.removeAllChildren();
					    l.addChild(n1);
					    bogus.addChild(l);
					    bogus=l;
					}
				    }
				}
				// With no stored choice, the two readings are built from clones. The window is
				// shown with both readings, the flags vector and the CheckNode key.
				if (!change) {
				    while (isCW(tmp.getParent())) {
					tmp=tmp.getParent();
				    }
				    if (tmp.getParent()!=null && tmp.getParent().name.equals("times")) {			
					l=tmp.getParent();
				    } else if (tmp.getParent()!=null && tmp.getParent().name.equals("plus")) {			
					tmp.moveTo(l);
				    } else {
					l.addChild(tmp);
				    }
				    l2 = (MMLNode)l.getClone();
				    l2.addChild(tmp2);
				    bogusClone.children=new Vector();
				    test.addChild(n1Clone);				
				    bogusClone.addChild(test);
				
				    MMLNode l3=(MMLNode)bogusClone.getClone();
				    MMLNode p=l2;
				    MMLNode shown=(MMLNode)l3.getClone();
				    shown.getChild(0).addChild((MMLNode)n2.getClone());
				    unaryWin.show(flags,test1,p,shown);
				    // An empty box stands in for the result, and break stops the loop, so the rest
				    // of this group is not joined on this pass.
				    bogus=new BoxNode();
				    break;
				}
			    } else {
				l=new NaryOpNode("times",null);
				println("---3");
				bogus.addChild(l);
				bogus=l;
				bogus.addChild(n1);
			    }
			} else {
			    bogus.addChild(n1);
			}
		    } catch (Exception e) {
	System.out.println("\nMATHML GENERATOR ERROR 8");
		e.printStackTrace();
		    }
		}
		if (isOperator(e1,n1) && isOperator(e2,n2)) {
		    println ("\nCase: (operator, operator)");	
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    try {
			// A repeated operator such as + + gets an empty box between the two, and the second
			// operator's object is recorded on bogus.
			if (n1.name.equals(n2.name)) {
			    println ("HERE1");
			    bogus.addChild(new BoxNode());
			    bogus.editobjects.addElement(e2);
			} else if (n1.nary()) {
			    MMLNode p=bogus.getParent();
			    if (p!=null) {
				println ("HERE2");
				p=bogus.getParent();
				// A comma that follows a control word is kept as one of the control word's
				// children.
				if (bogus instanceof ControlNode && n1 instanceof CommaNode)
				    bogus.addChild(n1);					
				// If the next operator differs from the one above bogus, the tree climbs above any
				// function chain, and that subtree is placed under the new operator.
				if (!p.name.equals(n2.name)) {
				    println ("HERE3");
				    bogus.addChild(n1);
				    while (isCW(bogus.getParent())) {
					bogus=bogus.getParent();
				    }
				    if (bogus.getParent()!=null)
					bogus=bogus.getParent();
				    if (bogus.getParent()!=null)
					bogus.moveTo(n2);
				    else
					n2.addChild(bogus);
				    bogus=n2;
				} else
				    bogus=p;
			    } else {
				println ("HERE4");
				if (n1 instanceof CommaNode) {
				    println ("HERE4a");
				    // isHigherInTree decides whether the comma nests under the operator that
				    // follows it or holds bogus under that operator.
				    if (bogus.isHigherInTree()) {
					println ("HERE4a1");
					bogus.addChild(n2);
					n2.addChild(n1);
					bogus=n2;
				    } else {
					println ("HERE4a2");
					bogus.addChild(n1);
					n2.addChild(bogus);
					bogus=n2;
				    }
				} else {
				    // Only plus and minus replace bogus as the attachment point. Any other
				    // operator just receives the comma as a child.
				    if (!n2.getName().equals("minus") && !n2.getName().equals("plus")) { 
					println ("HERE4c");
					bogus.addChild(n1);
				    } else {
					println ("HERE4b");
					bogus.addChild(n2);
					bogus=n2;
				    }
				}
			    }
			} else {
			    println ("HERE5");
			    // A plus or minus hangs under bogus and becomes the new bogus. Other non-comma
			    // operators wrap bogus, with an empty box as the missing operand.
			    if (n2.getName().equals("minus") || n2.getName().equals("plus")) {
				bogus.addChild(n2);
				bogus=n2;
			    } else if (!(n2 instanceof CommaNode)) {
				bogus.addChild(new BoxNode());
				n2.addChild(bogus);
				bogus=n2;
			    } 
			}
		    } catch (Exception e) {
	System.out.println("\nMATHML GENERATOR ERROR 9");
		e.printStackTrace();
		    }
		}
		if (isBasicElement(e1,n1) && isOperator(e2,n2)) {
		    println ("\nCase: (element, operator)");	
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    // comb turns false once bogus has been moved under n2, so the last step does not
		    // attach n2 a second time.
		    boolean comb=true;
		    MMLNode l;
		    try {
			if (bogus!=null) {
			    if (n2 instanceof CommaNode && e2 instanceof EnclosureObject) {
				//THIS IS AN EXTREMELY COMPLEX CASE:
				//It will match conditions only when the comma operator is inside an enclosure object.
				// such as (a,b,c)+ 
				//		        *
				//		       / \
				// 		      +  (a,b)
				//			 
				//					        *|
				//		    		       / |\
				//				      /	 | \
				//				     + (a,b)|(c)
				l = new NaryOpNode("times",null);
				l.addChild(n1);
				if (bogus!=null) {
				    bogus.addChild(l);
				    bogus=l;
				} else {
				    bogus=l;
				}
				System.out.println("bog bog bos = "+bogus);
				n2=bogus;
			    } else if (n2.nary()) {
				println("CASE 1");
				bogus.addChild(n1);
				while (bogus.getParent()!=null) {
				    bogus=bogus.getParent();
				}
				if (!bogus.name.equals(n2.name))
				    n2.addChild(bogus);
				else
				    n2=bogus;
			    } else {
				if (bogus.nary()) {
				    println("CASE 2");
				    println("here1");
				    bogus.addChild(n2);
				    n2.addChild(n1);
				    bogus=n2;
				} else {
				    println("CASE 3");
				    if (!bogus.isHigherInTree()) {
					println("1---");
					bogus.addChild(n1);
					if (bogus.getName().equals("minus") && n2.getName().equals("minus")) {
					    n2.addChild(bogus);
					    bogus=n2;
					}
				    }
				    if (bogus.getParent()!=null && bogus.getParent().nary()) {
					println("2---");
					bogus.moveTo(n2);
					bogus=n2;
					comb=false;
				    }
				    if (bogus.name.equals("times")) {
					if (bogus.getParent()!=null)
					    bogus=bogus.getParent();
					println("3---");
				    }
				    println(bogus.toString());
				    println(bogus.printMathML());
				    if (bogus.getParent()!=null && bogus.getParent().getName().equals("times")) {
					bogus=bogus.getParent();
				    }
				    if (bogus.getParent()!=null && bogus.getParent().getName().equals("plus") && n2.getName().equals("plus")) {
					println("4---");
					bogus=bogus.getParent();
				    }
				    MMLNode p=n1.getParent();
				    // If the element sits under a function chain, bogus jumps to the root of that
				    // chain, so the operator applies to the whole function term.
				    if (p!=null && p instanceof ControlNode && ((ControlNode)p).unaryOrNary()) {
					bogus=(ControlNode)p;
					while (bogus.getParent()!=null) {
					    println("5---");
					    bogus=bogus.getParent();
					}
				    }
				    MMLNode m2=bogus.getParent();
				    if (m2!=null && m2 instanceof ControlNode && ((ControlNode)m2).unaryOrNary()) {
					bogus=(ControlNode)m2;
					while (bogus.getParent()!=null) {
					    println("6---");
					    bogus=bogus.getParent();
					}
				    }
				    // If bogus already is this operator, it is reused. Otherwise, when the tree is
				    // higher, its last child moves under n2, and when it is not, n2 takes bogus as
				    // its child.
				    if (bogus.name.equals(n2.name)) {
					n2=bogus;
					if (bogus.isHigherInTree()) {
					    println("here4");
					    bogus.addChild(n1);
					}
				    } else {
					println("DOES THIS APPEAR AT THE SAME TIME AS PROBLEMS?????");
					if (comb) {
					    println("6---");
					    if (bogus.isHigherInTree()) {
						bogus.getLastChild().moveTo(n2);
						bogus=n2;
					    } else {
						n2.addChild(bogus);
					    }
					}
				    }
				}
			    }
			} else {
			    println("here5");
			    // With no tree yet, a comma inside an enclosure starts a times node that holds the
			    // element and the comma.
			    if (n2 instanceof CommaNode && e2 instanceof EnclosureObject) {
				System.out.println("------------\n2-Here is the problem\n");
				println ("bogus: "+bogus);
				println ("childNode: "+n1);
				println ("child2Node: "+n2);
				System.out.println("Child: "+e1);
				System.out.println("Child2: "+e2);
				l = new NaryOpNode("times",null);
				l.addChild(n1);
				l.addChild(n2);
				if (bogus!=null) {
				    bogus.addChild(l);
				} else {
				    bogus=l;
				}
			    } else {
				n2.addChild(n1);
				bogus=n2;
			    }
			}
			// Every path through this case leaves the operator as bogus and records its edit
			// object on it.
			bogus=n2;
			bogus.editobjects.addElement(e2);
			println ("BOGUS NOW IS:"+bogus);
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 10");
			e.printStackTrace();
		    }
		}
		if (isOperator(e1,n1) && isBasicElement(e2,n2)) {
		    println ("\nCase: (operator, element)");		    
		    println ("bogus: "+bogus);
		    println ("childNode: "+n1);
		    println ("child2Node: "+n2);
		    try {
			// A leading minus becomes bogus on its own, and its operand follows in the next step.
			if (n1.name.equals("minus") && i==0) {
			    bogus=n1;
			} else {
			    if (n1 instanceof CommaNode && bogus instanceof ControlNode) {
				bogus.addChild(n1);
				MMLNode l3=new NaryOpNode("times",null);
				bogus.moveTo(l3);
				bogus=l3;
			    } else if (n1 instanceof CommaNode && e1 instanceof EnclosureObject) {
				println("here...");
				MMLNode l = new NaryOpNode("times",null);
				l.addChild(n1);
				bogus.addChild(l);
				bogus=l;
			    } else if (!n1.name.equals(bogus.name)) {
				n1.addChild(bogus);
				bogus=n1;
			    } 
			    bogus.headGroup=null; //this is not 100% correct. should really test for all cases.
			}
		    } catch (Exception e) {
			System.out.println("\nMATHML GENERATOR ERROR 11");
			e.printStackTrace();
		    }
		}		
	    }
	    // After the loop, the head of the result receives the group, so later refreshes can find
	    // this subtree with searchForGroup.
	    MMLNode node=bogus;
	    node.group=group;
	    if (node.getParent()!=null && node.getParent().nary()) {
		node.headGroup=null;
		node=node.getParent();//such as a+x(2  involves automatic parsing of this lack of *		
	    }
	    if (node.nary()) {			    
		node.headGroup=group; //grouping for *** 
	    }
	    if (node.getParent()!=null && node.getParent().isHigherInTree()) {
		node.headGroup=null;
		node=node.getParent();
		node.headGroup=group;
	    }
	    // The result is the top of the tree, found by climbing past function nodes and then to the
	    // root. A math wrapper is removed, and a comma root carries no head group.
	    while (isCW(node)  && node.getParent()!=null) {
		node=node.getParent();
	    }
	    while (node.getParent()!=null) {
		node=node.getParent();
	    }
	    node.headGroup=group; 
	    if (node.getName().equals("math")) {
		node=node.getChild(0);
	    }
	    if (node instanceof CommaNode)
		node.headGroup=null;
	    println("\nSending back home: \n"+node);
	    println(node.printMathML());
	    return node;
	} catch (Exception e) {
	    System.out.println("\nMATHML GENERATOR ERROR 12");
	    e.printStackTrace();
	}
	return null;
    }

    //Declare a function
    //Create the function and show up the window
    public void declareFunction () {
	// On the control path the dialog gets focusObject. Otherwise it gets lastObject, the object
	// that was under the cursor before the key.
	if (iexplorer)
	    funWin.show(focusObject);
	else
	    funWin.show(lastObject);
    }

    //CreateFraction
    public MMLNode createFraction (EditObject object) {
	// The numerator is child 0 and the denominator is child 1, added in that order.
	MMLNode node=new NaryOpNode("divide",object);
	node.addChild(parse(object.getChildObject(0)));
	node.addChild(parse(object.getChildObject(1)));
	return node;
    }

    //extract the appropriate pieces to create a sum
    public MMLNode createSum (EditObject object) {
	SumLikeObject sigma=(SumLikeObject)object;
	// Child 0 is read and dropped. Children 1 to 3 are the low limit, upper limit and body.
	sigma.getChildObject(0);
	EditObject f2=sigma.getChildObject(1); //low limit
	EditObject f3=sigma.getChildObject(2);//upper limit
	EditObject f4=sigma.getChildObject(3); //body
	SumNode node=new SumNode(object);
	node.setLowLimit(parse(f2));
	node.setUpperLimit(parse(f3));
	node.setBody(parse(f4)); 
	MMLNode body=node.getBody();
	MMLNode grand=null;
	// A body that parses to an operator with more than one term is split. The body's own edit
	// object and the last child of its parent are moved out beside the sum, and the sum's body is
	// reset to that parent and parsed again.
	if (!body.name.equals("box") && (body.name.equals("plus") || body.nary()) && body.hasChildren() && body.getNumberOfChildren()>1) {
	    if (body.getName().equals("comma")) {
		grand=new CommaNode(body.getEditObject());
	    } else
		grand=new NaryOpNode(body.getName(),body.getEditObject());
	    EditObject e=body.getEditObject();
	    EditObject parent=e.getParentObject();
	    EditObject first=e.getParentObject().getLastChildObject();
	    // Directly under the top object, the sum is first wrapped in a new group so that the moved
	    // objects have a group to go into.
	    if (object.getParentObject() instanceof TopObject) {
		TopObject top=(TopObject)object.getParentObject();
		GroupObject group=new GroupObject(DOM);
		EditObject sigma2=object;
		object.replaceObject(group);
		group.appendChildObject(sigma2);
		group.appendObject(e);
		group.appendObject(first);
		sigma.setChildObject(3,parent);		
		EditObject f4b=sigma.getChildObject(3);
		// A body group with a single child is parsed through that child, so no extra group node is
		// made.
		if (f4b.getNumberOfChildren()>1)
		    node.setBody(parse(f4b));
		else
		    node.setBody(parse(f4b.getChildObject(0)));
	    } else {
		// This branch casts the parent to GroupObject, so it assumes any other parent is a group.
		GroupObject group=(GroupObject)object.getParentObject();
		group.appendObject(e);
		group.appendObject(first);
		sigma.setChildObject(3,parent);
		node.setBody(parse(sigma.getChildObject(3)));
	    }		
	}
	return node;
    }

    //Gets reference to key last typed
    public void keyTyped(KeyEvent e) {
	keyTyped=e.getKeyChar();
	if (netscape)
	    lastObject=focusObject;
	if (netscape)
	    focusObject=DOM.getFocusObject();
	// Only '(' is handled: it either asks the user to declare the preceding name or treats it as
	// already known.
	switch (keyTyped) {
	case '(':
	    if (!containsName(dealt,lastObject) && netscape) {
		declareFunction();
	    } else if (!containsName(dealt,focusObject) && iexplorer) {
		declareFunction();
	    } else {
		// When the name is already known, this exact object is added as well, so the identity
		// checks in isaFunction and isaMult match it.
		if (containsName(functions,lastObject))
		    addFunction(lastObject);
		if (containsName(multi,lastObject))
		    addMulti(lastObject);

		if (dynamic) {
		    refresh();
		}
	    }
	}
    }    

    //determines if object is an operator (could be mathml or not)
    public boolean isOperator (EditObject object,MMLNode child) {
	// Null inputs make this false, so the pair tests in groupCreation do not match a missing right
	// neighbour.
	if (object==null || child==null)
	    return false;
	//Commas are special when inside Enclosures,. (a,b)+c
	if (child instanceof CommaNode && object instanceof EnclosureObject)
	    return false;
	if (child.nary()) //Nary are operators
	    return true;
	// The palette names are checked before declared functions, so these three stay operators even
	// if declared.
	if (getName(object).equals("_PLUS")) //Symbol
	    return true;
	if (getName(object).equals("_MINUS")) //Symbol
	    return true;
	if (getName(object).equals("_EQUALS")) //Symbol
	    return true;
	if (isaFunction(object)) //Function
	    return false;
	if (isControlNode(object,child))//Control
	    return false;	
	if (object instanceof PaletteObject) {
	    if (!(child instanceof ControlNode))
		return false;  //Element
	    //If is a operator:
	    if (!((ControlNode)child).isElement())//treated as node
		return true;
	    if (((ControlNode)child).unknown && ((ControlNode)child).function) //unknown control words that are functions are treated as operators
		return true;
	}
	return false;
    }

    //We follow TC with the symbols of operators: - ^ * etc.
    public MMLNode createSqrt (EditObject object) {
	// Built as an n-ary root node with one child. createRoot uses a separate node type with an
	// optional second child.
	MMLNode node=new NaryOpNode("root",object);
	node.addChild(parse(object.getChildObject(0)));	
	return node;
    }

    //Adds an object to a vector keeping a pointer on which objects had been parsed so that they don't 
    //get parsed again
    public boolean addDealt (EditObject object) {
	dealt.addElement(object);
	return true;
    }

    //enclosures are treated as second object in parsing
    public MMLNode createEnclosure (EditObject object) {
	// Only child 1 is parsed. The other children of the enclosure add nothing to the MathML.
	return parse(object.getChildObject(1));
    }

    // 2nd object is the subscript
    // 3rd object is the superscript
    public MMLNode createMultiScript (EditObject object) {
	MMLNode node=new BoxNode();
	// Child 2 gives a power node over child 0 and child 1 gives a subscript node. When neither
	// exists, the base child 0 is returned on its own.
	if (object.getChildObject(2)!=null) {
	    node=new NaryOpNode("power",object);
	    node.addChild(parse(object.getChildObject(0)));
	    node.addChild(parse(object.getChildObject(2)));
	}
	if (object.getChildObject(1)!=null) {
	    node=new SubscriptNode(object);
	    node.addChild(parse(object.getChildObject(0)));
	    node.addChild(parse(object.getChildObject(1)));
	}
	if (object.getChildObject(1)==null && object.getChildObject(2)==null) {
	    node=parse(object.getChildObject(0));
	}
	return node;
    }

    //returns true if any of the elements in the vector has the same name as the object
    public boolean containsName (Vector vector,EditObject n) {
	Enumeration elements=vector.elements();
	while (elements.hasMoreElements()) {
	    EditObject ob=(EditObject)elements.nextElement();
	    // Matching is by name, not identity. A null object has an empty name, so it matches any
	    // entry whose name is also empty.
	    if (getName(n).equals(getName(ob)))
		return true;
	}	
	return false;
    }

    //Whenever a key is released we update the screen
    public void keyReleased(KeyEvent e) {
	keyTyped=e.getKeyChar();
	switch (e.getKeyChar()) {
	    //if you press backspace or space it is refreshed
	case '\b':
	case ' ':
	    if (dynamic) {
		refresh();
	    }
	    break;
	case '\u0012': //ctrl-r
	    // Toggles the output of println for the whole applet.
	    debug=!debug;
	    break;
	case '\u001b': //escape
	    // Escape opens the display window. Passing null leaves its content to the window.
	    display.refresh(null);
	    display.show();
	    break;
	case '%':
	case '&':
	case '\'':
	// As characters, these four have the values 37 to 40, the same values focusChanged checks.
	// Here they only move focus forward and refocus the tree, without reparsing.
	case '(':
	    lastObject=focusObject;
	    focusObject=DOM.getFocusObject();
	    focus();
	    break;
	default:
	    break;
	}
    }

    public void focusChanged (FocusChangeEvent e) { 
	// The editor makes a new DOMInstance when its window is cleared.
	DOM=equationEditor.getDOM();
	// If the last key value was 37 to 40, focus only moves within the tree, with no reparse. Any
	// other key triggers a live refresh.
	switch (keyTyped) {
	case 37:
	case 38:
	case 39:
	case 40:
	    lastObject=focusObject;
	    focusObject=DOM.getFocusObject(); 
	    focus();
	    break;
	default:
	    // Live regeneration only when dynamic; otherwise the display's refresh regenerates.
	    if (dynamic)
		refresh();
	}
    }

    //whenever requested generate the MathML for he document
    public void generateMathML () {
	counter=0;
	EditObject top=DOM.getTopObject();
	EditObject main_group=top.getChildObject(0);
	// Unlike refresh, this always reparses the whole main group and replaces the root's first
	// child.
	MMLNode out=parse(main_group);
	mathml.replaceWith(mathml.root.getChild(0),out);
	updateDisplay();
    }

    public boolean isControlNode (EditObject object,MMLNode arg) {
	// Declared functions always count as control nodes, whatever node they parsed to.
	if (isaFunction(object)) {
	    return true;
	}
	if (arg instanceof CommaNode && object instanceof EnclosureObject)
	    return false;
	if (object instanceof PaletteObject) {
	    if (!(arg instanceof ControlNode))
		return false;  //No Element
	    if (((ControlNode)arg).unaryOrNary())//treated as node
		return true;
	}
	return false;
    }

    //Determines if object is a declared function
    public boolean isaFunction (EditObject object) {
	boolean f=false;
	Enumeration elements=functions.elements();
	while (elements.hasMoreElements()) {
	    EditObject ob=(EditObject)elements.nextElement();
	    if (object==ob)
		f=true;
	    // This test does not use ob, so any entry in functions lets a name match in both dealt and
	    // functions succeed. With functions empty, the result is always false.
	    if (containsName(dealt,object) && containsName(functions,object))
		f=true;
	}
	return f;
    }

    //all the work from mathml display+++++++++++++++++++++++++++++++++++++
    //whenever the mathml tree changes,a new string is created and displayed
    public void updateDisplay() {
	String s=mathml.printMathML();
	// The display and attributes windows are refreshed only while visible. The first control, when
	// set, always receives the new string.
	if (display.isVisible())
	    display.refresh(s);
	if (attsWin.isVisible())
	    attsWin.refresh(mathml.getFocus());
	documentNode = (TEDocument)DOM.getDocumentNode();
	Node node=DOM.getFocusObject().getNode();
	documentNode.getTexString(node);
	if (techexplorer!=null)
	    techexplorer.reloadFromMMLString(s);
    }

    public void setDynamic (boolean t) {
	dynamic=t;
    }

    public boolean getDynamic () {
	return dynamic;
    }
    
    //Run on loading of applet
    public void init() {
	// Runs before setControl or setPlugin, creating the windows and empty vectors that initialize
	// and the listeners rely on.
	self=this;
	this.setBackground(Color.blue);
	viewB = new Button("View MathML");
	button_panel=new Panel();
	button_panel.setLayout(new GridLayout(0, 2, 1, 1));
	button_panel.add(viewB);
	display=new MathMLDisplay(this);
	attsWin=new AttributesWindow(this);
	funWin=new FunctionWindow(this);
	unaryWin=new UnaryWin(this);
	functions=new Vector<EditObject>();
	multi=new Vector<EditObject>();
	dealt=new Vector<EditObject>();	
	focusObject=null;
	lastObject=null;
    }

    public void refresh () {
	try {
	    EditObject top = DOM.getTopObject();
	    EditObject main_group = top.getChildObject(0); //main group
	    EditObject focus=DOM.getFocusObject();
	    // While the cursor is in a control word, nothing is regenerated until the word is
	    // finished.
	    if (focus instanceof ControlWordObject)
		return;
	    EditObject update=focus;
	    // Climbs from the focus to the nearest enclosing group, or to the top object if none is
	    // found.
	    while (!(update instanceof GroupObject)) {
		update=update.getParentObject();
		if (update instanceof TopObject)
		    break;
	    }
	    MMLNode old=null;
	    if (dynamic) {
		// In dynamic mode, only the tree node made from this group is replaced. A null result
		// means a full rebuild from the main group.
		old=mathml.searchForGroup(update,mathml.getFocus());
	    } else {
		update=DOM.getTopObject();
		old=null; //for full update
	    }
	    if (old instanceof CommaNode)
		old=null;
	    //avoid replacing a group that sits in the last row of a matrix
	    if (update.getParentObject()!=null && update.getParentObject() instanceof RowObject) {
		RowObject row=(RowObject)update.getParentObject();
		if (row.getMatrix().getRows().indexOf(row) == row.getMatrix().getNrows()-1) {
		    old=null;
		}
	    }
	    //and the same for inside sums so that sin(n,infty) does not get compacted into {....} for the whole sum
	    if (old!=null && old.getParent()!=null && old.getParent().name.equals("sum")) {
		old=null;
	    }
	    if (old!=null && old.getParent()!=null && old.getParent().name.equals("int")) {
		old=null;
	    }
	    println("\n");
	    counter=0;
	    MMLNode node=null;
	    if (update instanceof GroupObject) {
		if (old!=null) {		    
		    node=parse(update);
		    if (old.getParent().nary()) {
		    }
		    mathml.replaceWith(old,node);
		} else {
		    node=parse(main_group);			
		    // The full rebuild clears the root's children and adds the new tree as its only child.
		    mathml.root.children=new Vector();
		    mathml.root.addChild(node);
		}
	    } else {
		node=parse(main_group);
		mathml.replaceWith(mathml.root.getChild(0),node);
	    }
	    mathml.focus();
	    updateDisplay();
	} catch (Exception e) {
	    System.out.println("MATHML GENERATOR ERROR 1");
	    e.printStackTrace();
	}
    }
    
    public boolean isaMult (EditObject obj) {
	Enumeration elements=multi.elements();
	while (elements.hasMoreElements()) {
	    // Matching is by identity, unlike containsName, so only the exact objects added through
	    // addMulti count.
	    if (obj==(EditObject)elements.nextElement())
		return true;
	}
	return false;
    }

    public void println (String t) {
	// Output appears only while debug is on, which the ctrl-r key value in keyReleased toggles.
	if (debug)
	    System.out.println(t);
    }
}
