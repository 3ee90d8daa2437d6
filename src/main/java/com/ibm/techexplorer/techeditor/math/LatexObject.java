/*
 * Turns a DOM parse tree into a tree of EditObject subclasses. The public entry points fill in
 * defaults and reach createLatexObjectRecurse. That calls checkCreateLatexObjectFromNode, which
 * guards the parse node's parent, and then createLatexObjectFromNode. It picks an empty object of
 * the right subclass through createEmptyLatexObject1, then lets it read its locals from the node,
 * which recurses into the children. Tracing shares the static createTraceFlag and createCount
 * across all these calls.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.utility.Dtree;

import org.w3c.dom.Node;

public class LatexObject extends EditObject
{

	/**
	 * Builds a root object: no prototype and a child key of -1.
	 */
	public static EditObject createLatexObject(Node parseTree,DOMInstance DOM, String callingMethod)
	{
		return createLatexObject(parseTree,DOM, null, -1, callingMethod);
	}	
	
	/**
	 * Tracing is turned off for the whole build and restored afterwards, while createCount is
	 * reset to zero and not restored.
	 */
	public static EditObject createLatexObject(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey, String callingMethod)
	{
		boolean flag = createTraceFlag;
		createTraceFlag = false;
		createCount = 0;
		EditObject result = createLatexObjectRecurse(parseTree,DOM, prototype, childKey, callingMethod, false);
		createTraceFlag = flag;
		return result;
	}
	
	/**
	 * The overloads below default the prototype to null, the child key to -1, the calling method
	 * to "" and prototypeFlag to false.
	 */
	public static EditObject createLatexObjectRecurse(Node parseTree,DOMInstance DOM)
	{
		return createLatexObjectRecurse(parseTree,DOM, null, -1, "", false);
	}
	public static EditObject createLatexObjectRecurse(Node parseTree,DOMInstance DOM, String callingMethod)
	{
		return createLatexObjectRecurse(parseTree,DOM, null, -1,callingMethod, false);
	}
	/**
	 * With prototypeFlag true, the new object takes the prototype's parent and replaces the
	 * prototype's node in the DOM.
	 */
	public static EditObject createLatexObjectWithPrototype(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey,String callingMethod)
	{
		return createLatexObjectRecurse(parseTree,DOM, prototype, childKey,callingMethod, true);
	}

	
	
	public static EditObject createLatexObjectRecurse(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey)
	{
		return createLatexObjectRecurse(parseTree,DOM, prototype, childKey, "", false);
	}
	public static EditObject createLatexObjectRecurse(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey, String callingMethod)
	{
		return createLatexObjectRecurse(parseTree,DOM, prototype, childKey, callingMethod, false);
	}
	// here you can pass a prototype to designate the ancestors
	public static EditObject createLatexObjectRecurse(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey, String callingMethod, boolean prototypeFlag)
	{
		// When tracing is on, createCount rises on entry and falls on exit, so it gives the
		// current nesting depth.
		if (createTraceFlag){
			createCount++;
			String into = into(createCount, "createLatexObject", callingMethod);
			sayNode(into,parseTree);
		}
			EditObject result = checkCreateLatexObjectFromNode(parseTree,DOM, prototype, childKey, prototypeFlag);
			if (createTraceFlag){
			String outof = outof(createCount, "createLatexObject", callingMethod);
				sayM(outof,result);
				createCount--;
			}
			return result;

	}
	
	
	// creates the object and checks that the original node keeps its parent
	public static EditObject checkCreateLatexObjectFromNode(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey, boolean prototypeFlag)
	{
		// A null node yields null here, whereas createEmptyLatexObject1 turns null into a
		// BoxObject.
		if (parseTree == null)
			return null;
		// Building must leave the parse node under its original parent. Prototype mode is exempt
		// because it deliberately moves the node into the prototype's place.
		Node originalParent = parseTree.getParentNode();
		EditObject result = createLatexObjectFromNode(parseTree,DOM, prototype, childKey, prototypeFlag);
		if (!prototypeFlag && ! (originalParent == parseTree.getParentNode())){
			say("createLatexObject RULE: original node's parent violated");
			sayNode("original node=",parseTree);
			sayNode("original node's parent=",originalParent);
			sayNode("node of object returned=",result.getNode());
			sayNode("returned object's parent=",result.getNode().getParentNode());
			assert_(false,"createLatexObject");
		}
		return result;
	}
		
	
	public static EditObject createLatexObjectFromNode(Node parseTree,DOMInstance DOM, EditObject prototype, int childKey, boolean prototypeFlag)
	{
		if (parseTree == null)
			return null;
		// The empty object of the chosen subclass has no locals yet; buildLocalsFromNode fills
		// them from the node below.
		EditObject object = createEmptyLatexObject(parseTree,DOM);
		assert_(object != null, "LatexObject.createLatexObject.null");

		// A left-right whose nucleus holds an array is a matrix, which builds itself from its node.
		Node nucleus = parseTree.getNodeName().equals("left-right") ? parseTree.getFirstChild().getNextSibling() : null;
		if (nucleus != null && nucleus.getFirstChild() != null && nucleus.getFirstChild().getNodeName().equals("array"))
			object = new MatrixObject(DOM).createObjectFromNode(parseTree);
		else
		object.buildLocalsFromNode(object, parseTree,"createLatexObjectFromNode");
		// Without the flag the prototype is the parent itself; a null prototype leaves the object
		// unlinked as a root.
		if (! prototypeFlag){ // use the passed parameters
			EditObject parentObject = prototype;
			if (parentObject != null){
				object.setParentLinks(parentObject, childKey);
			}
		} else { 
			// prototypeFlag is true; use the prototype's parent as the new parent
			EditObject parentObject = prototype;;
			// Prototype mode needs both a prototype and a parent of that prototype, and links the
			// object under that grandparent.
			assert_(parentObject != null,"null");
			parentObject = parentObject.getParentObject();
			assert_(parentObject != null,"parent");
			object.setParentLinks(parentObject, childKey);
			
			// put the new node in the prototype node's place
			Node protoNode = prototype.getNode();
			assert_(protoNode != null,"protoNode");
			Node protoParent = protoNode.getParentNode();
			assert_(protoParent != null,"protoParent");
			Node newNode = object.getNode();
			// DOM replaceChild removes the new node from its current parent first, which is why
			// the parent check skips prototype mode.
			protoParent.replaceChild(newNode, protoNode);
			object.setNode(newNode);
		}
		return object;
	}

	/*
	 *  static createEmptyLatexObject(Node parseTree, DOMInstance DOM)
	 *  creates a LatexObject of the appropriate subclass for the 
	 *  structure subtreed from the parseTree.
	 */
	public static EditObject createEmptyLatexObject(Node parseTree,DOMInstance DOM)
	{
		String callingMethod = "createLatexObject";
		// Trace wrapper around createEmptyLatexObject1, using the same depth counter.
		if (createTraceFlag){
			createCount++;
			String into = into(createCount, "createEmptyLatexObject", callingMethod);
			sayNode(into,parseTree);
		}
		EditObject result = createEmptyLatexObject1(parseTree,DOM);
		if (createTraceFlag){
			String outof = outof(createCount, "createEmptyLatexObject", callingMethod);
			sayM(outof,result);
			createCount--;
		}
		return result;
	}
	
	public static EditObject createEmptyLatexObject1(Node parseTree,DOMInstance DOM)
	{
		// A missing node becomes an empty BoxObject placeholder.
		if (parseTree == null)
			return new BoxObject(DOM);
		// Text nodes: "(" or "." alone gives PrenLikeObject, "12" or "x2" gives NumberObject, and
		// "x" gives SymbolObject. The bracket test comes first, and the digit test beats the
		// symbol case.
		if (DOMInstance.isTextNode(parseTree))
		{ // a single bracket character, a number or a symbol
			String s = parseTree.getNodeValue();
			assert_(s.length() != 0, "LatexObject.createEmptyObject.length");
			int index = 0;
			char firstChar = s.charAt(index);
			if (s.length() == 1 && (firstChar == '(' ||  firstChar == ')' ||
					firstChar == '[' ||  firstChar == ']' ||
					firstChar == '{' ||  firstChar == '}' ||
					firstChar == '.') )
				return new PrenLikeObject(DOM);
			if (EditObject.hasDigit(s))
				return new NumberObject(DOM);
			else 
				return new SymbolObject(DOM);
		}
		else if (DOMInstance.isElementNode(parseTree))
		{
			String name = parseTree.getNodeName();
			if (name.equals("group"))
				return createGroupEmptyLatexObject(parseTree,DOM);
			if (name.equals("hbox"))
				return new SmartBoxObject(DOM);
			if (name.equals("compound"))
			{
				// if it contains a digit, make it a NumberObject;
				// if it starts with a backslash, make it a ControlWordObject;
				// if multiletter, make it a ControlWordObject;
				// if one letter, make it a SymbolObject;
				// otherwise make it a SpecialCharObject
				String s = parseTree.getFirstChild().getNodeValue();
				if (EditObject.hasDigit(s)) 
					return new NumberObject(DOM); // just a number
				// The digit test runs first, so "a1" becomes a NumberObject. "ab" and "\alpha"
				// give ControlWordObject, "x" gives SymbolObject, and "+" gives SpecialCharObject.
				char c0 = s.charAt(0);
				if (c0 == '\\')
					return new ControlWordObject(DOM);
				if (Character.isLetter(c0)) // variable or multiletter
					if (s.length() > 1)
						return new ControlWordObject(DOM);
					else
						return new SymbolObject(DOM);
					else { 
						return new SpecialCharObject(DOM);
					}
			}
			if (name.equals("control-sequence"))
			{
				// Only the argument "Box" gives a BoxObject; every other control sequence gives a
				// PaletteObject.
				if (DOMInstance.getControlSequenceArgument(parseTree).equals("Box"))
					return new BoxObject(DOM);
				else
					return new PaletteObject(DOM);
			}
			// Inline and display math both map to TopObject.
			if (name.equals("inline-math"))
				return new TopObject(DOM);
			if (name.equals("display-math"))
				return new TopObject(DOM);
			if (name.equals("over"))
				return new FractionObject(DOM);
			if (name.equals("script"))
				return new MultiscriptObject(DOM);
			if (name.equals("left-right"))
				return new EnclosureObject(DOM);
			if (name.equals("root"))
				return new RootObject(DOM);
			if (name.equals("sqrt"))
				return new RootObject(DOM);
			if (name.equals("array"))
				return new BasicMatrixObject(DOM);
			if (name.equals("array-row"))
				return new RowObject(DOM);
			if (name.equals("array-col"))
				return new ColumnObject(DOM);
			if (name.equals("array-elt")){
				// skip the wrapper and build the object for its content
				return createLatexObjectRecurse(parseTree.getFirstChild(),DOM, "createEmpty.array-elt");
			}
			if (name.equals("mathrm")||	name.equals("mathit")||		name.equals("mathbf") ||
							name.equals("mathsf") || name.equals("mathtt") || name.equals("mathcal"))
				return new RomanObject(DOM);
			// Unknown element names go to trap, and a plain EditObject is returned after it.
			trap("Unknown element node: "+name);
			return new EditObject(DOM);
		}
		else {
			trap("Not a text or element node");
			return new EditObject(DOM);
		}
	}

	// additional logic to discriminate GroupObject from Sum like objects and multiscripts
	public static EditObject createGroupEmptyLatexObject(Node node, DOMInstance DOM)
	{
		assert_(node.getNodeName().equals("group"), "group");
		// Only a group with exactly two children can be sum-like or a multiscript; any other child
		// count gives a GroupObject.
		if (node.getChildNodes().getLength() != 2)
			return new GroupObject(DOM); // else continue
		// might not be sumlike object
		Node first = node.getFirstChild();
		Node last = node.getLastChild();
		String childName1 = first.getNodeName();
		String childName2 = last.getNodeName();
		if (childName1.equals("script")){
			// sumlike obj detection requires first node to be
			// script[nucleus[x[op]], ...]
			Node nucleus = first.getFirstChild();
			// The first script child must begin with a nucleus element, or the assertion fails.
			assert_(nucleus.getNodeName().equals("nucleus"), "node name is: "+nucleus.getNodeName()+"; should be nucleus");
			Node tail1 = nucleus.getFirstChild();
			// For group[script[nucleus[x["Sigma"]]], y], tail2 is the text "Sigma", a big
			// operator, so the result is SumLikeObject. A nucleus with a child that is not a big
			// operator falls through to GroupObject.
			if (tail1 != null){
				Node tail2 = tail1.getFirstChild();
				if (tail2 != null){
					String nucleusString = tail2.getNodeValue();
					if (nucleusString != null && isBigOp(nucleusString))
						return new SumLikeObject(DOM);
					}
			} else
			if (tail1 == null && childName2.equals("script"))
				return new MultiscriptObject(DOM);
			// other cases lead to GroupObject
		}
		return new GroupObject(DOM);
	}
	/**
	 * Accepts "Sigma" and "Pi" directly, plus any name Dtree.isBigOp accepts.
	 */
	private static boolean isBigOp(String text){
		if (text.equals("Sigma") || (text.equals("Pi")) || Dtree.isBigOp(text))
			return true;
		return false;
	}

}
