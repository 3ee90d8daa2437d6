/*
 * Holds the editing state for one document tree: the focus object, top object, current node,
 * modifier-key flags, math and display modes, and font size. It also supplies mostly static
 * helpers that classify nodes by element name, attributes and first-child text, read and write
 * attributes, search and print subtrees, and build new control-sequence, phantom, group and colour
 * nodes from the held Document. Attribute access goes through getAttribute and setAttribute, which
 * scan the node's attribute map. Selection marking is written and then read back to confirm it.
 * Diagnostics and checks are routed through EditObject's say, sayNode and assert_ helpers.
 */
package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.TopObject;

import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.dom.TENode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMInstance {

	/**
	 * The direction and placement constants are plain booleans, so RIGHT, AFTER, UP and INLINE all
	 * equal true, and LEFT, BEFORE, DOWN and DISPLAY all equal false; a boolean parameter cannot
	 * tell which pair a caller meant.
	 */
	public static final boolean RIGHT = true;
	public static final boolean LEFT = false;
	
	public static final boolean BEFORE = false;
	public static final boolean AFTER = true;

	public static final boolean DOWN = false;
	public static final boolean UP = true;

	public static final boolean INLINE = true;
	public static final boolean DISPLAY = false;
	
	protected Node textNode;

	private Document documentNode;
	private TEDocument teDocumentNode;
	
	public LatexNode latexNode;	
	
	/**
	 * Built in the constructor from this instance and the document, so it is non-null unless
	 * setCurrentObjects replaces it with null.
	 */
	private CurrentObjectList currentObjects;

	public CurrentObjectList getCurrentObjects() {
		return currentObjects;
	}
	public void setCurrentObjects(CurrentObjectList currentObjects) {
		this.currentObjects = currentObjects;
	}

	public boolean flagTestMode = false;
	public boolean optionAutomaticPrens = true;
	/**
	 * Fixed at construction to the isMath argument and has no setter, unlike flagMathMode.
	 */
	private boolean flagMathModeOnly = false;
	
	/**
	 * Focus object, top object and current node start null and are filled only through their
	 * setters; getUpNode needs focusObject to be set.
	 */
	private EditObject focusObject;
	private TopObject topObject;
	private Node currentNode;
	
	public boolean flagHighlightIfSelected = true;
	public boolean flagConstrained = false;
	
	private boolean flagInsertRight = true;
	private boolean flagShiftKeyDown = false;
	private boolean flagControlKeyDown = false;
	private boolean flagAltKeyDown = false;
	public boolean flagMathMode = false;
	private boolean flagDisplayMode = false;
	public static final int defaultFontSize = 7;
	/**
	 * currentFontSize is static, so it is shared by every DOMInstance: setCurrentFontSize on one
	 * instance changes it for all, and each constructor call resets it to 7.
	 */
	public static int currentFontSize = defaultFontSize;
	
	public void setCurrentFontSize(int fontSize) {
		currentFontSize = fontSize;
	}

	public int getCurrentFontSize() {
		return currentFontSize;
	}

	public DOMInstance(Document documentNode, boolean isMath) {
		this.documentNode = documentNode;
		// The cast needs the supplied Document to be a TEDocument; any other implementation throws
		// ClassCastException here.
		teDocumentNode = (TEDocument) documentNode;
		latexNode = new LatexNode(this);
		flagHighlightIfSelected = true;
		flagInsertRight = true;
		flagShiftKeyDown = false;
		flagControlKeyDown = false;
		flagAltKeyDown = false;
		flagMathMode = isMath;
		flagDisplayMode = false;
		currentFontSize = defaultFontSize;
		flagMathModeOnly = isMath;
		
	    currentObjects = new CurrentObjectList(this, documentNode);
	}
	
	public Document getDocumentNode() {
		return documentNode;
	}
	
	public TEDocument getTeDocumentNode() {
		return teDocumentNode;
	}
	
	public EditObject getFocusObject() {
		return focusObject;
	}
	public TopObject getTopObject() {
		return topObject;
	}
	public Node getCurrentNode() {
		return currentNode;
	}
	
	public void setFocusObject(EditObject aObj) {
		focusObject = aObj;
	}
	public void setTopObject(TopObject aObj) {
		topObject = aObj;
	}
	public void setCurrentNode(Node aN) {
		currentNode = aN;
	}
	
	
	
	public boolean getOptionAutomaticPrens() {
		return optionAutomaticPrens;
	}
	public void setOptionAutomaticPrens(boolean bVal) {
		optionAutomaticPrens = bVal;
	}
	
	public boolean getFlagMathModeOnly() {
		return flagMathModeOnly;
	}

	public void setFlagHighlightIfSelected(boolean bVal) {
		flagHighlightIfSelected = bVal;
	}
	public boolean getFlagHighlightIfSelected() {
		return flagHighlightIfSelected;
	}

	public void setFlagConstrained(boolean bVal) {
		flagConstrained = bVal;
	}
	public boolean getFlagConstrained() {
		return flagConstrained;
	}

	public boolean getFlagInsertRight() {
		return flagInsertRight;
	}
	public void setFlagInsertRight(boolean bVal) {
		flagInsertRight = bVal;
	}

	public boolean getFlagControlKeyDown() {
		return flagControlKeyDown;
	}
	public boolean getFlagAltKeyDown() {
		return flagAltKeyDown;
	}
	public void setFlagControlKeyDown(boolean bVal) {
		flagControlKeyDown = bVal;
	}
	public void setFlagAltKeyDown(boolean bVal) {
		flagAltKeyDown = bVal;
	}
	
	public boolean getFlagShiftKeyDown() {
		return flagShiftKeyDown;
	}
	public void setFlagShiftKeyDown(boolean bVal) {
		flagShiftKeyDown = bVal;
	}
	public boolean getFlagMathMode() {
		return flagMathMode;
	}
	public void setFlagMathMode(boolean bVal) {
		// Math mode is treated as fixed: passing a value different from the current one fails the
		// assertion, and the new value is stored only if assert_ returns.
		if(bVal != flagMathMode) {
			EditObject.assert_(false, "setFlagMathMode");
		}
		flagMathMode = bVal;
	}
	public void setFlagDisplayMode(boolean bVal) {
		flagDisplayMode = bVal;
	}
	public boolean getFlagDisplayMode() {
		return flagDisplayMode;
	}
	/**
	 * CDATA sections count as text, so the text-based helpers below accept both kinds.
	 */
	public static boolean isTextNode(Node n) {
		short nodeType = n.getNodeType();
		if( nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE ) {
			return true;
		}
		return false;
	}
	public static boolean isCompoundNode(Node aNode) {
		if( !isElementNode(aNode) ) {
			return false;
		}
		String name = aNode.getNodeName();
		return name.equals("compound");
	}
	
	/**
	 * True for a compound element whose first child is text or CDATA; that first child must exist,
	 * since isTextNode reads its node type.
	 */
	public static boolean isCompoundTextNode(Node aNode) {
		Node child;
		if( !isCompoundNode(aNode) ) {
			return false;
		}
		child = aNode.getFirstChild();
		if( !isTextNode(child) ) {
			return false;
		}
		return true;
	}

	public static boolean isElementNode(Node n, String name) {
		EditObject.assert_(n != null, "null");
	    if( !isElementNode(n) ) {
	    	return false;
	    }
	    return n.getNodeName().equals(name);
	}
	
	/**
	 * A symbol is an element whose first child is text of exactly one letter: "x" passes, while
	 * "xy" and "2" do not.
	 */
	public static boolean isSymbolNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
	    if( !isElementNode(aNode) ) {
	    	return false;
	    }
	    Node childNode = aNode.getFirstChild();
		if( !isTextNode(childNode) ) {
			return false;
		}
	    String text = childNode.getNodeValue();
	    char ch = text.charAt(0);
	    if( !Character.isLetter(ch) || text.length() != 1 ) {
	    	return false;
	    }
	    return true;
	}	
	
	public static boolean isControlSequenceNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		if( !isElementNode(aNode) ) {
			return false;
		}
		String name = aNode.getNodeName();
		return name.equals("control-sequence");
	}
	
	/**
	 * Only the first character is tested, so text such as "3x" also counts as a number.
	 */
	public static boolean isNumberNode(Node node) {
		EditObject.assert_(node != null, "null");
		if( !isElementNode(node) ) {
			return false;
		}
		Node child = node.getFirstChild();
		if( !isTextNode(child) ) {
			return false;
		}
		String text = child.getNodeValue();
		char ch = text.charAt(0);
		return Character.isDigit(ch);
	}	
	
	public static boolean isNewMenuNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		if( !isElementNode(aNode) ) {
			return false;
		}
		String name = aNode.getNodeName();
		return name.equals("newmenu");
	}
	
	/**
	 * Special means the first character is neither a digit nor a letter, for example "+" or "(".
	 */
	public static boolean isSpecialCharNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		if( !isElementNode(aNode) ) {
			return false;
		}
		Node child = aNode.getFirstChild();
		if( !isTextNode(child) ) {
			return false;
		}
		String text = child.getNodeValue();
		char ch = text.charAt(0);
		return !Character.isDigit(ch) && !Character.isLetter(ch);
	}
	
	/**
	 * Unlike isSymbolNode, the text may have any length as long as it starts with a letter, so
	 * "alpha" and "x" both pass.
	 */
	public static boolean isControlWordNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		if( !isElementNode(aNode) ) {
			return false;
		}
	    Node childNode = aNode.getFirstChild();
		if( !isTextNode(childNode) ) {
			return false;
		}
	    String text = childNode.getNodeValue();
	    char ch = text.charAt(0);
	    if( !Character.isLetter(ch) || text.length() <= 0 ) {
	    	return false;
	    }
	    return true;
	}
		
	/**
	 * A null node is reported through assert_ and, if that returns, gives false.
	 */
	public static boolean isElementNode(Node aNode) {
	    EditObject.assert_(aNode != null, "null");
	    if( aNode == null ) {
	    	return false;
	    }
	    if( aNode.getNodeType()!= Node.ELEMENT_NODE ) {
			return false;
	    }
	    return true;
	}

	public static boolean isBoxNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		return isControlSequence(aNode, "Box");
	}

	/**
	 * Matches only an element named control-sequence whose control-sequence attribute equals
	 * ctrlName; for example, isBoxNode is true when that attribute is "Box".
	 */
	public static boolean isControlSequence(Node aNode, String ctrlName) {
		EditObject.assert_(aNode != null, "null");
		String name = aNode.getNodeName();
		if( name.equals("control-sequence") ) {
			name = getAttribute(aNode, "control-sequence");
			return name.equals(ctrlName);
		}
		return false;
	}

	public static boolean isGroupNode(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		String name = aNode.getNodeName();
		return name.equals("group");
	}

	public static boolean isOperationNode(Node aNode) {
		int kind = LatexNode.getLatexNodeKind(aNode);
		if( kind != 9 ) {
			return false;
		}
		return true;
	}

	
	/**
	 * Builds a short tagged label for debug output, such as "cs:Box" for a control sequence,
	 * "e:group" for other elements, "t:x" for text and "a:serial=4" for an attribute; node types
	 * not listed give "unexpected node type".
	 */
	public static String getString(Node aNode) {
		String str;
		EditObject.assert_(aNode != null, "null");
		if( aNode == null ) {
			return "null";
		}
		switch(aNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				str = aNode.getNodeName();
				if( str.equals("control-sequence") ) {
					str = getAttribute(aNode, "control-sequence");
					return "cs:" + str;
				} else {
					return "e:" + str;
				}
			case Node.ATTRIBUTE_NODE:
				str = aNode.getNodeName() + "=" + aNode.getNodeValue();
				return "a:" + str;
			case Node.TEXT_NODE:
				str = aNode.getNodeValue();
				return "t:" + str;
			case Node.CDATA_SECTION_NODE:
				str =  aNode.getNodeValue();
				return "c:" + str;
			case Node.ENTITY_NODE:
				str = aNode.getNodeName();
				return "ent:" + str;
			case Node.DOCUMENT_NODE:
				return "d:";
			case Node.DOCUMENT_TYPE_NODE:
				return "dt:";
			case Node.DOCUMENT_FRAGMENT_NODE:
				return "df:";
			default:
				return "unexpected node type";
		}
	}

	/**
	 * Null gives the literal "null"; a node without a serial attribute gives "", because
	 * getAttribute returns "" when the name is missing.
	 */
	public static String getSerialNumber(Node aNode) {
		if( aNode == null ) {
			return "null";
		}
		return DOMInstance.getAttribute(aNode, "serial");
	}


	/**
	 * Compares nodes by serial attribute, not identity, so two distinct nodes that both lack a
	 * serial both map to "" and compare equal, and a null node gives "null" and so matches another
	 * null.
	 */
	public static boolean equals(Node aNode, Node bNode) {
		return getSerialNumber(aNode).equals(getSerialNumber(bNode));
	}
	
	public static String getControlSequenceArgument(Node aNode) {
		EditObject.assert_(aNode != null, "null");
		EditObject.assert_(aNode.getNodeName().equals("control-sequence"), "not a control sequence");
		return getAttribute(aNode, "control-sequence");
	}
	
	/**
	 * Returns "" for null or non-text nodes instead of throwing.
	 */
	public static String getTextString(Node textNode) {
		String text = "";
		if( textNode != null && isTextNode(textNode) ) {
			text = textNode.getNodeValue();
		}
		return text;
	}
/**
 * Renders a subtree recursively: text and CDATA give their value, elements give their name with
 * control sequences shown by their attribute, and children follow in parentheses separated by
 * commas. For example, a group holding a Box control sequence and the text "x" becomes
 * "group(Box,x)"; a node without children gets no parentheses.
 */
public static String toString(Node node) {
        if( node == null ) {
                return "";
        }
        if( isTextNode(node) ) {
                return node.getNodeValue();
        }
        StringBuffer buf = new StringBuffer();
        String name;
        if( isElementNode(node) ) {
                name = node.getNodeName();
                if( name.equals("control-sequence") ) {
                        name = getAttribute(node, "control-sequence");
                }
        } else {
                name = node.getNodeName();
        }
        buf.append(name);
        if( node.hasChildNodes() ) {
                buf.append('(');
                NodeList children = node.getChildNodes();
                // The first child is written before the loop so that commas go only between
                // children.
                String text = toString(children.item(0));
                buf.append(text);
                for(int i = 1; i < children.getLength(); i++) {
                        buf.append(',');
                        node = children.item(i);
                        text = toString(node);
                        buf.append(text);
                }
                buf.append(')');
        }
        return buf.toString();
}

	/**
	 * Finds the position by identity among the parent's children; gives -1 for a null node and -2,
	 * after a failed assertion, when the node is not in its parent's list.
	 */
	public static int getNodeIndex(Node aNode) {
		if( aNode == null ) {
			return -1;
		}
		Node parentNode = aNode.getParentNode();
		NodeList childNodes = parentNode.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node sNode = childNodes.item(i);
			if( sNode == aNode ) {
				return i;
			}
		}
		EditObject.assert_(false, "getting node index fails");
		return -2;
	}

	/**
	 * Walks the parent's child list by index; returns null for a null node or for the last child,
	 * e.g. index 2 of 3 children.
	 */
	public static Node getMyNextSibling(Node aNode) {
		int index = DOMInstance.getNodeIndex(aNode);
		if( index < 0 ) {
			return null;
		}
		Node parentNode = aNode.getParentNode();
		NodeList childNodes = parentNode.getChildNodes();
		int len = childNodes.getLength();
		index++;
		if( index < len ) {
			return childNodes.item(index);
		}
		return null;
	}
	
	/**
	 * Recognises the placeholder that makePhantomNode() builds: a phantom element whose first
	 * child renders as ".".
	 */
	public static boolean isInitialNode(Node node) {
	    EditObject.assert_(node != null, "null");
		String name = node.getNodeName();
		if( !name.equals("phantom") ) {
			return false;
		}
		node = node.getFirstChild();
		name = toString(node);
		return name.equals(".");
	}


/**
 * Keeps the first i children and removes the rest from the end: with 5 children and i=2, three are
 * removed; i=0 empties the node, and i at or above the child count changes nothing.
 */
public static void removeChildren(Node aNode, int i) {
	EditObject.assert_(aNode != null, "null");
	if ( aNode.hasChildNodes()) {
		NodeList children = aNode.getChildNodes();
		while (children.getLength() > i) {
			aNode.removeChild(aNode.getLastChild());
		}
	}
	EditObject.sayNode("after removingChildren after i=" + i + ", node=", aNode);
}

/**
 * Requires focusObject to be set and to have a parent object; returns that parent's DOM node.
 */
public Node getUpNode() {
	EditObject parent = focusObject.getParentObject();
	return (Node) ((TENode) parent.getNode());
}

/**
 * Searches only when aNode is a group whose first child is a newmenu element. In that case it
 * returns the first single-child group in aNode's subtree, starting with aNode itself; in every
 * other case it returns null.
 */
public static Node demandSingularGroupNode(Node aNode) {
	EditObject.assert_(aNode != null, "null");
	if(isGroupNode(aNode) && aNode.hasChildNodes()) {
		Node child = aNode.getFirstChild();
		if( isNewMenuNode(child) ) {
			Node singularGroupNode;
			singularGroupNode = findSingularGroupNode(aNode);
			if( singularGroupNode != null ) {
				return singularGroupNode;
			}
		} else {
			return null;
		}
	}
	return null;
}

/**
 * Depth-first preorder search for a group element with exactly one child. aNode itself is checked
 * before its children, and a childless node returns null at once, so a childless group never
 * matches.
 */
public static Node findSingularGroupNode(Node aNode) {
    EditObject.assert_(aNode != null, "null");
	if( !aNode.hasChildNodes() ) {
		return null;
	}
	Node result = null;
	NodeList nodeList = aNode.getChildNodes();
	int n = nodeList.getLength();
	if( n == 1 ) {
		String name = aNode.getNodeName();
		if( name.equals("group") ) {
			return aNode;
		}
	}
	for(int i = 0; i < n; i++) {
		result = findSingularGroupNode(nodeList.item(i));
		if( result != null ) {
			return result;
		}
	}
	return null;
}

/**
 * Prints the subtree in preorder, reporting for each node its child count or that it has none.
 */
public static void sayNodeStructure(Node aNode) {
    EditObject.assert_(aNode != null, "null");
	if( !aNode.hasChildNodes() ) {
		sayNode("Node has no children: ", aNode);
		return;
	}
	NodeList children = aNode.getChildNodes();
	int n = children.getLength();
	sayNode("Node has " + n + " children ", aNode);
	for(int i = 0; i < n; i++) {
		sayNodeStructure(children.item(i));
	}
}

/**
 * Preorder search for the first inline-math element whose first child is the text "EXAMPLES";
 * childless nodes return null before their name is checked.
 */
public static Node findInlineMathExamplesNode(Node aNode) {
    EditObject.assert_(aNode != null, "null");
	if( !aNode.hasChildNodes() ) {
		return null;
	}
	NodeList nodeList = aNode.getChildNodes();
	int n = nodeList.getLength();
	String name = aNode.getNodeName();
	if(name.equals("inline-math")) {
		Node firstChild = aNode.getFirstChild();
		if( isTextNode(firstChild) ) {
			String text = firstChild.getNodeValue();
			if( text.equals("EXAMPLES") ) {
				return aNode;
			}
		}
	}
	for(int i = 0; i < n; i++) {
		Node tNode = findInlineMathExamplesNode(nodeList.item(i));
		if( tNode != null ) {
			return tNode;
		}
	}
	return null;
}


/**
 * Scans the attribute map by name and returns the value. A missing attribute, or a node with no
 * attribute map such as a text node, gives "" rather than null, so callers can compare the result
 * with equals.
 */
public static String getAttribute(Node aNode, String name) {
	EditObject.assert_(aNode != null, "null");
	NamedNodeMap mp = aNode.getAttributes();
	if(mp != null) {
		int n = mp.getLength();
		Node attrNode = null;
		for(int i = 0; i < n; i++) {
			attrNode = mp.item(i);
			String attrName = attrNode.getNodeName();
			if (attrName.equals(name)) {
				return attrNode.getNodeValue();
			}
		}
		return "";
	}
	return "";
}


/**
 * Debug dump that prints a header naming the node, then one name=value line per attribute.
 */
public static void sayAttributes(Node aNode) {
	EditObject.assert_(aNode != null, "null");
	NamedNodeMap mp = aNode.getAttributes();
	sayNode("=========Saying attributes of node: ", aNode);
	if(mp != null) {
		int n = mp.getLength();
		Node attrNode = null;
		for(int i = 0; i < n; i++) {
			attrNode = mp.item(i);
			String attrName = attrNode.getNodeName();
			String val = attrNode.getNodeValue();
			say("   " + attrName + "=" + val);
		}
	}
}

	/**
	 * Picks the node that carries the mark: a text node's parent, a raisebox's last child, or the
	 * node itself; each write is then read back by checkSelectionAttribute. A parentless text node
	 * is left unmarked, and only setting "true" on it is reported as an error.
	 */
	public static void setSelectionAttribute(Node aNode, String value) {
		EditObject.assert_(aNode != null, "null");
		EditObject.assert_(aNode != null, "null node");
		if( isTextNode(aNode) ) {
			Node parent = aNode.getParentNode();
			if( parent == null ) {
				EditObject.assert_( !value.equals("true"),"Trying to set attribute of text node with No parent to true");
			} else {
				setAttribute(parent, "is-selected", value);
				checkSelectionAttribute(parent, value);
			}
		} else if( aNode.getNodeName().equals("raisebox") ) {
				setAttribute(aNode.getLastChild(), "is-selected", value);
				checkSelectionAttribute(aNode.getLastChild(), value);
		} else {
			setAttribute(aNode, "is-selected", value);
			checkSelectionAttribute(aNode, value);
		}
	}
	
	/**
	 * Because setAttribute never adds a missing attribute, this read-back fails whenever the
	 * target element has no is-selected attribute to begin with.
	 */
	public static void checkSelectionAttribute(Node node, String value) {
		String selection = getSelectionAttribute(node);
		if( selection.equals(value) ) {
			return;
		}
		sayNode("Setting selection attribute to: " + value + " fails for node=", node);
		sayNode("Parent node=", node == null ? null : node.getParentNode());
		EditObject.assert_(false, "selection fails");
	}	
	
	public static String getSelectionAttribute(Node node) {
		return getAttribute(node, "is-selected");
	}
	
public static void checkElementNode(Node aNode, String elementName) {
	EditObject.assert_(aNode.getNodeName().equals(elementName), "bad name");
}

/**
 * Maps "true" to "ON" and "false" to "OFF"; any other string, including "", gives "HUH?".
 */
public static String onOff(String val) {
	if( val.equals("true") ) {
		return "ON";
	}
	if( val.equals("false") ) {
		return "OFF";
	}
	return "HUH?";
}


	/**
	 * True when LatexNode.getLatexNodeTable assigns the node's name to tableKind, e.g.
	 * LatexNode.LABEL as used by replaceNode.
	 */
	public static boolean isNode(Node aNode, int tableKind) {
		String name;
		int kind;
		EditObject.assert_(aNode != null, "null");
		name = aNode.getNodeName();
		kind = LatexNode.getLatexNodeTable(name);
		if( kind != tableKind ) {
			return false;
		}
		return true;
	}

/**
 * Only updates an attribute already in the map; if the name is missing or the node has no
 * attribute map, the call does nothing and reports nothing.
 */
public static void setAttribute(Node aNode, String name, String val) {
	EditObject.assert_(aNode != null, "null");
	NamedNodeMap mp = aNode.getAttributes();
	if(mp != null) {
		int n = mp.getLength();
		Node attrNode = null;
		for(int i = 0; i < n; i++) {
			attrNode = mp.item(i);
			String attrName = attrNode.getNodeName();
			if (attrName.equals(name)) {
				attrNode.setNodeValue(val);
				return;
			}
		}
	}
}

	/**
	 * The parent is read before replacing, because replaceChild detaches currentNode. A null
	 * newNode just removes currentNode. A LABEL node stays in place and only its first
	 * child is swapped.
	 */
	public void replaceNode(Node newNode, Node currentNode) {
		Node parentNode;
		EditObject.assert_(currentNode != newNode, "cannot replace a node by itself");
		EditObject.assert_(currentNode != null, "null current node");
		parentNode = currentNode.getParentNode();
		// assertT skips this check in test mode, so a null parent then reaches the parentNode
		// calls below and throws NullPointerException.
		assertT(parentNode != null, "null parent of current node");
		if( newNode == null ) {
			parentNode.removeChild(currentNode);		
		} else {
			if(isNode(currentNode, LatexNode.LABEL)) {
				currentNode.replaceChild(newNode, currentNode.getFirstChild());
			} else {
				parentNode.replaceChild(newNode, currentNode);		
			}
		}
		EditObject.assert_(currentNode != null && (currentNode.getParentNode() == null || isNode(currentNode, LatexNode.LABEL)), "replaceNode: old node must no longer have parent");
		EditObject.assert_( newNode == null || newNode.getParentNode() != null, "replaceNode: newNode must now has parent");
	}
	
	/**
	 * The default content "." is what isInitialNode tests for.
	 */
	public Node makePhantomNode() {
		return makePhantomNode(".");
	}

	public Node makePhantomNode(String content) {
		Node phantomNode = documentNode.createElement("phantom");
		Node initialText = documentNode.createTextNode(content);
		// The content takes the place of the element's first child rather than being appended
		// after it.
		phantomNode.replaceChild(initialText, phantomNode.getFirstChild());
		return phantomNode;
	}
	
	/**
	 * A big operator is built as a control-sequence element named by textToDisplay.
	 */
	public Node makeBigopNode(String textToDisplay) {
		Node phantomNode = null;
		phantomNode = createControlSequenceNode(textToDisplay);
		return phantomNode;
	}
	
	/**
	 * The name is stored only if the new element already has a control-sequence attribute, since
	 * setAttribute never adds one; the begin and end builders below rely on the same behaviour.
	 */
	public Node createControlSequenceNode(String controlSequence) {
		Node ctrlNode = documentNode.createElement("control-sequence");
		setAttribute(ctrlNode, "control-sequence", controlSequence);
		return ctrlNode;
	}	
	public Node createBeginNode() {
		Node ctrlNode = documentNode.createElement("control-sequence");
		setAttribute(ctrlNode, "control-sequence", "_BEGINGROUP");
		return ctrlNode;
	}
	public Node createEndNode() {
		Node ctrlNode = documentNode.createElement("control-sequence");
		setAttribute(ctrlNode, "control-sequence", "_ENDGROUP");
		return ctrlNode;
	}
	/**
	 * Modifies root in place and returns it: its children become _BEGINGROUP, the original
	 * children, then _ENDGROUP. On an empty group, insertBefore with a null reference appends,
	 * giving just the two markers.
	 */
	public Node wrapBeginEndNode(Node root) {
		EditObject.assert_(root.getNodeName().equals("group"), "group");
		Node beginNode = createBeginNode();
		Node endNode = createEndNode();
		Node firstChild = root.getFirstChild();
		root.insertBefore(beginNode, firstChild);
		root.appendChild(endNode);
		return root;
	}

/**
 * Builds group(_BEGINGROUP, color(colour text), aNode, _ENDGROUP). Appending aNode moves it out of
 * any parent it had, so the returned group has to be inserted where aNode was if it should stay in
 * the tree.
 */
public Node createColorNode(Node aNode, String color) {
	Node colorNode = null;
	Node groupNode = documentNode.createElement("group");
	colorNode = documentNode.createElement("color");
	Node textNode = documentNode.createTextNode(color);
	setFirstChildNode(colorNode, textNode);
	groupNode.appendChild(colorNode);
	groupNode.appendChild(aNode);
	groupNode = wrapBeginEndNode(groupNode);
	return groupNode;
}	
	
	/**
	 * Replaces the existing first child when there is one and otherwise appends, so firstChild
	 * always ends up in first position.
	 */
	public void setFirstChildNode(Node rootNode, Node firstChild) {
		if( rootNode.hasChildNodes() ) {
			rootNode.replaceChild(firstChild, rootNode.getFirstChild());
		} else {
			rootNode.appendChild(firstChild);
		}
	}
	
	public Node createTextNode(String textToDisplay) {
		Node node = documentNode.createTextNode(textToDisplay);
		return node;
	}
	
	/**
	 * Despite its name, builds a control-sequence element exactly as createControlSequenceNode
	 * does.
	 */
	public Node createElementNode(String controlSequence) {
		return createControlSequenceNode(controlSequence);
	}
	
	/**
	 * Always returns false, whatever the node.
	 */
	public boolean isBracified(Node aNode) {
		return false;
	}
	/**
	 * Same search as getNodeIndex, but returns -1 when the node is missing from its parent's list
	 * and has no special handling for a null node.
	 */
	public int getChildIndex(Node aObj) {
		EditObject.assert_(aObj != null, "null");
		Node pNode = aObj.getParentNode();
		NodeList childNodes = pNode.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if( childNode == aObj ) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * An index past the end gives null from NodeList.item rather than an exception.
	 */
	public Node getChild(Node parentNode, int i) {
		EditObject.assert_(parentNode != null, "null");
		EditObject.assert_(parentNode.hasChildNodes(), "hasChildNodes");
		NodeList childNodes = parentNode.getChildNodes();
		return childNodes.item(i);
	}

	
	/**
	 * Prints aNode and then each ancestor up to the root.
	 */
	public void sayNodeUp(Node aNode) {
		Node node = aNode;
		while(node != null) {
			sayNode("parent=", node);
			node = node.getParentNode();
		}
	}
	public void sayChildNodes(Node aNode) {
		NodeList childNodes = aNode.getChildNodes();
		int n = childNodes.getLength();
		say("============> n="+n+" childNodes");
		for(int i = 0; i < n; i++) {
			Node someNode = childNodes.item(i);
			sayNode("#"+i+"=", someNode);
		}
	}
	/**
	 * Prints each child's first child, passing null to sayNode for a child that has none.
	 */
	public void sayChildNodesFirstChild(Node aNode) {
		NodeList childNodes = aNode.getChildNodes();
		int n = childNodes.getLength();
		say("============> n="+n+" childNodes");
		for(int i = 0; i < n; i++) {
			Node someNode = childNodes.item(i).getFirstChild();
			sayNode("#"+i+"=", someNode);
		}
	}
	
	/**
	 * Replaces the child at indexOfArg with newNode; the index must name an existing child.
	 */
	public void setChildObject(Node parentNode, int indexOfArg, Node newNode) {
	    EditObject.assert_(parentNode != null, "null");
		Node oldChild = getChild(parentNode, indexOfArg);
		parentNode.replaceChild(newNode, oldChild);
	}
	
	/**
	 * Both conditions must hold: the name must be in LatexNode table 2 and must be inline-math or
	 * display-math.
	 */
	public boolean isTopMathNode(Node aNode) {
	    EditObject.assert_(aNode != null, "null");
		String name = aNode.getNodeName();
		int table = LatexNode.getLatexNodeTable(name);
		if( table != 2 ) {
			return false;
		}
		if( !name.equals("inline-math") && !name.equals("display-math") ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Delegates to the LatexNode built in the constructor.
	 */
	public Node traceCustomizeNode(Node aNode) {
		return latexNode.traceCustomizeLatexNode(aNode);
	}
	
	/**
	 * These static wrappers forward to EditObject, so code using DOMInstance can log and assert
	 * through one class.
	 */
	public static void say(String text) {
		EditObject.say(text);
	}
	
	public static void sayNode(String text, Node aNode) {
		EditObject.sayNode(text, aNode);
	}

	public static void sayM(String text, EditObject aObj) {
		EditObject.sayM(text, aObj);
	}

	public static void assert_(boolean cond, String text) {
		EditObject.assert_(cond, text);
	}

	/**
	 * Instance version of assert_ that does nothing while flagTestMode is set.
	 */
	public void assertT(boolean cond, String text) {
		if( flagTestMode ) {
			return;
		}
		EditObject.assert_(cond, text);
	}
	
	
}
