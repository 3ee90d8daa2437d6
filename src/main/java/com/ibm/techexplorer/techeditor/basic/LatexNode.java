/*
 * Rewrites a parsed math DOM tree into the editor's tree, building new elements in the TEDocument.
 * Entry is customizeNode, which dispatches on the node name and, through DOMInstance, on the kind
 * taken from a lazily built static table. Text is cut into compound elements, one per character or
 * number. Element children are customized recursively and appended to new parents. Labeled
 * elements get one customized child per label slot, and groups holding bracket characters are
 * split into left-right elements around their contents. Several steps move original children into
 * the result, so the input tree changes as it is read, and a shared static counter tracks nesting
 * depth for trace output.
 */
package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;

import ibm.techexplorer.dom.TEDocument;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Customizes a LaTeX-style node tree into the structure used by the editor.
 *
 * group           splits into left-right parts if it has delimiters; else customizes its children
 * compound        kept if it holds one text child, otherwise its children are customized
 * array           first row copied, further rows customized
 * array-row       customize children
 * control sequence no map
 */

public class LatexNode
{
  /**
   * Kind codes stored as values in latexNodeTable; getLatexNodeTable falls back to TEXT for any
   * name not in the table.
   */
  public final static int UNSPECIFIED = 0;
  public final static int LABELED     = 1;
  public final static int UNARY       = 2;
  public final static int TEXT        = 3;
  public final static int NARY        = 4;
  public final static int SPECIAL     = 5;
  public final static int LEFTRIGHT   = 6;
  public final static int LABEL       = 7;
  public final static int ORNAMENT    = 8;
  public final static int TECHEXPL    = 9;

  /**
   * Returns the constant's name for logging, or null for a code outside 0..9.
   */
  public static String getLatexNodeKindString(int kind)
  {
    switch(kind)
    {
      case UNSPECIFIED: return "UNSPECIFIED";
      case LABELED    : return "LABELED";
      case UNARY      : return "UNARY";
      case TEXT       : return "TEXT";
      case NARY       : return "NARY";
      case SPECIAL    : return "SPECIAL";
      case LEFTRIGHT  : return "LEFTRIGHT";
      case LABEL      : return "LABEL";
      case ORNAMENT   : return "ORNAMENT";
      case TECHEXPL   : return "TECHEXPL";
      default: return null;
    }
  }

  /**
   * Maps interned element names to kind codes; stays null until the first getLatexNodeTable call
   * builds it.
   */
  public static Hashtable latexNodeTable = null;
  /**
   * Nesting depth of traced calls: each traced wrapper raises it before its inner call and lowers
   * it after, so the into and outof messages pair up by depth.
   */
  public static int customizeCount = 0;
  /**
   * When true, customizeNode, forceOneChild, appendExpandedNode, createSplitNode and
   * createLeftRight log their input and their result.
   */
  public static boolean customizeTraceFlag = false;

  private DOMInstance DOM = null;
  private TEDocument teDocumentNode = null;

  public TEDocument getTeDocumentNode()
  {
    return this.teDocumentNode;
  }

  /**
   * Caches the instance's TEDocument, which creates every new element here; several builders read
   * children that the created elements already contain.
   */
  public LatexNode(DOMInstance DOM)
  {
    super();
    this.DOM = DOM;
    this.teDocumentNode = DOM.getTeDocumentNode();
  }

  /**
   * Runs one customization with tracing switched off and the depth counter reset to 0, then
   * restores the caller's flag; the counter itself is not restored.
   */
  public Node traceCustomizeLatexNode(Node root)
  {
    boolean traceFlagHold = customizeTraceFlag;
    customizeTraceFlag = false;
    customizeCount = 0;
    Node customizedNode = customizeNode0(root);
    customizeTraceFlag = traceFlagHold;
    return customizedNode;
  }

  public Node customizeNode(Node node)
  {
    return customizeNode0(node);
  }

  /**
   * Traced wrapper around customizeNode1; a null node returns null without touching the counter.
   */
  public Node customizeNode0(Node node)
  {
    if (node == null)
      return null;

    if (customizeTraceFlag)
    {
      customizeCount++;
      sayNode(EditObject.into(customizeCount, "customizeNode"), node);
    }

    Node customized = customizeNode1(node);

    if (customizeTraceFlag)
    {
      sayNode(EditObject.outof(customizeCount, "customizeNode"), customized);
      customizeCount--;
    }

    return customized;
  }

  public Node customizeNode1(Node node)
  {
    Node customized = null;

    if (node == null)
      return null;

    String nodeName = node.getNodeName();

    // Text is tested before the childless case, so a text node is always rebuilt as compounds and
    // never cloned.
    if (DOMInstance.isTextNode(node))
      return customizeTextNode(node);

    // Childless elements come back as deep copies and leave the input untouched.
    if (!node.hasChildNodes())
      return node.cloneNode(true);

    NodeList nodeList = node.getChildNodes();
    int childCount = nodeList.getLength();
    say("childCount="+childCount); 

    // The order of tests matters: labeled kinds go first, so they are never split or treated as
    // groups. A control-sequence is copied whole, a TECHEXPL name such as "_PLUS" becomes a
    // control-sequence node of that name, and inline-math directly under an array-row is replaced
    // by its customized first child.
    if (DOMInstance.isNode(node, LABELED))
      customized = customizeLabeledNode(node);
    else if (nodeName.equals("control-sequence"))
      customized = node.cloneNode(true);
    else if (DOMInstance.isNode(node, TECHEXPL))
      customized = DOM.createControlSequenceNode(node.getNodeName());
    else if (nodeName.equals("inline-math") && hasArrayRowParent(node))
      customized = customizeNode(node.getFirstChild());
    else if (nodeName.equals("array"))
    {
      // The created array element is taken to hold a first row already. Its first child receives
      // clones of the source's first-row entries, unchanged, and each later source row is
      // customized and appended after it; an empty first row copies nothing.
      customized = getTeDocumentNode().createElement("array");

      Node arrayRow1 = node.getFirstChild();
      Node customizedArrayRow1 = customized.getFirstChild();

      // the first row is copied as is
      Node arrayElt = arrayRow1.getFirstChild();
      while (arrayElt != null)
      {
        customizedArrayRow1.appendChild(arrayElt.cloneNode(true));
        arrayElt = arrayElt.getNextSibling();
      }

      Node nextRow = arrayRow1.getNextSibling();
      while (nextRow != null)
      {
        customized.appendChild(customizeNode(nextRow));
        nextRow = nextRow.getNextSibling();
      }
    }
    else
    if (nodeName.equals("group") && childCount == 1)
      customized = customizeNode(node.getFirstChild());
    else
    if (nodeName.equals("group") && (customized = groupSplitsIntoParts(node)) != null)
      customized = customizeNode(customized);
    else
    if (nodeName.equals("group") || nodeName.equals("array-row"))
    {
      // Reached for groups with several children and no open bracket among them, and for every
      // array-row; each child is customized and appended in order.
      customized = getTeDocumentNode().createElement(nodeName);
      Node child = node.getFirstChild();
      while (child != null)
      {
        // The next sibling is saved first because detaching or re-parenting the child would end
        // the sibling walk.
        Node nextChild = child.getNextSibling();

        Node customizedChild = customizeNode(child);
        // A child returned unchanged, such as a compound holding one text node, is detached from
        // the source before the new parent adopts it.
        if (child == customizedChild)
          node.removeChild(child);
        customized.appendChild(customizedChild);

        child = nextChild;
      }
    }
    else 
      customized = customizeElementNode(node);

    return customized;
  }

  protected Node customizeElementNode(Node node)
  {
    Node customized = null;
    Node child = null;

    String nodeName = node.getNodeName();
    getTeDocumentNode().createElement(nodeName);

    child = node.getFirstChild();
    // customizeNode1 only reaches this for elements with children, so the first child is asserted
    // non-null.
    AssertCheckMessage(child != null, "customizeNode");

    boolean onlyChild = child.getNextSibling() == null;

    // Cases in order: a compound with one text child is reused as is. A group or character-element
    // with one text child has that text moved into a new compound. Any other lone child of a group
    // is customized in its place.
    if (nodeName.equals("compound") && onlyChild && DOMInstance.isTextNode(child))
      customized = node;
    else if((nodeName.equals("group") || nodeName.equals("character-element")) && onlyChild && DOMInstance.isTextNode(child))
    {
      customized = getTeDocumentNode().createElement("compound");
      node.removeChild(child);
      customized.appendChild(child);
    }
    else if (onlyChild && nodeName.equals("group"))
    {
      customized = customizeNode(child);
    }
    else if (!onlyChild && isManyToOne(nodeName))
    {
      // *** must check: test with a<b<c etc.
      customized = customizeNode(forceOneChild(node));
    }
    else
    {
      // With several children, only group or compound get this far, since other names were wrapped
      // by forceOneChild above. A compound with several children is rebuilt as a group;
      // single-child elements keep their name.
      if (nodeName.equals("compound") && !onlyChild)
        nodeName = "group";

      customized = getTeDocumentNode().createElement(nodeName);
      while (child != null)
      {
        Node nextChild = child.getNextSibling();

        Node customizedChild = customizeNode(child);
        if (customizedChild == child) node.removeChild(child);
        // A text result of two or more characters is appended as one text node per character.
        appendExpandedNode(customized, customizedChild);

        child = nextChild;
      }
    }

    return customized;
  }


  /**
   * Moves every child of node, in order, into a new element named name, with single-child group or
   * compound wrappers replaced by their lone child; node ends up empty.
   */
  public static Node convertMathNodeOpTo(DOMInstance instance, Node node, String name)
  {
    TEDocument teDoc = instance.getTeDocumentNode();
    Element element = teDoc.createElement(name);

    while (node.hasChildNodes())
    {
      Node child = node.removeChild(node.getFirstChild());
      child = singularizeIfPossible(child);
      element.appendChild(child);
    }

    return element;
  }

  /**
   * Returns the lone child of a group or compound that has exactly one child, still attached until
   * the caller appends it elsewhere. A childless node, a node with several children, or any other
   * name is returned as given.
   */
  public static Node singularizeIfPossible(Node node)
  {
    AssertCheckMessage(node != null, "null");

    if (!node.hasChildNodes()) return node;

    // *** Can't dismantle composite nodes (yet)
    NodeList nodeList = node.getChildNodes();
    if (nodeList.getLength() > 1) return node;

    String name = node.getNodeName();
    if (!name.equals("group") && !name.equals("compound")) return node;

    node = node.getFirstChild();
    return node;
  }

  public Node forceOneChild(Node node)
  {
    if (customizeTraceFlag)
    {
      customizeCount++;
      sayNode(EditObject.into(customizeCount, "forceOneChild"), node);
    }

    Node forcedChild = forceOneChild0(node);

    if (customizeTraceFlag)
    {
      sayNode(EditObject.outof(customizeCount, "forceOneChild"), forcedChild);
      customizeCount--;
    }

    return forcedChild;
  }

  /**
   * Gives node at most one child. With zero or one child it is returned unchanged; otherwise all
   * children move into a new group, multi-character text being split per character, e.g. a script
   * with text children "a" and "bc" becomes script(group(a, b, c)).
   */
  public Node forceOneChild0(Node node)
  {
    Element group = null;
    Node child = null;

    if (node == null) return node;
    child = node.getFirstChild();
    if (child == null) return node;
    if (child.getNextSibling() == null) return node;

    group = getTeDocumentNode().createElement("group");
    child = node.getFirstChild();

    while (child != null)
    {
      Node nextChild = child.getNextSibling();
      node.removeChild(child);

      appendExpandedNode(group, child);

      child = nextChild;
    }

    AssertCheckMessage(!node.hasChildNodes(), "customizeElementNode.noChildren");

    // A compound is replaced by the group, which is returned detached; any other element keeps its
    // identity and holds the group as its only child.
    if (node.getNodeName().equals("compound"))
      return group;

    node.appendChild(group);
    return node;
  }

  public Node appendExpandedNode(Node newParent, Node newChild)
  {
    if (customizeTraceFlag)
    {
      customizeCount++;
      sayNode(EditObject.into(customizeCount, "appendExpandedNode"), newChild);
    }

    Node customizedChild = appendExpandedNode0(newParent, newChild);

    if (customizeTraceFlag)
    {
      sayNode(EditObject.outof(customizeCount, "appendExpandedNode"), customizedChild);
      customizeCount--;
    }

    return customizedChild;
  }

  /**
   * Returns newParent rather than the appended child, and that is what the traced wrapper prints
   * as the result.
   */
  public Node appendExpandedNode0(Node newParent, Node newChild)
  {
    Vector nodeVector = null;
    if (DOMInstance.isTextNode(newChild)) nodeVector = expandTextNode(newChild);
    if (nodeVector != null)
    {
      int size = nodeVector.size();
      for (int i = 0; i < size; i++)
        newParent.appendChild((Node)nodeVector.elementAt(i));
      return newParent;
    }

    newParent.appendChild(newChild);
    return newParent;
  }

  /**
   * Builds one new text node per character, e.g. "sin" gives s, i, n. Returns null for non-text or
   * strings shorter than two characters, so the caller appends the original node, which is never
   * altered here.
   */
  public Vector expandTextNode(Node node)
  {
    Vector vec = null;

    if (!DOMInstance.isTextNode(node)) return null;
    String str = node.getNodeValue();
    if (str.length() < 2) return null;

    vec = new Vector();
    str = node.getNodeValue();
    for (int i = 0; i < str.length(); i++)
    {
      char ch = str.charAt(i);
      vec.addElement(DOM.createTextNode(ch+""));
    }

    return vec;
  }

  /**
   * False only for group and compound, the names allowed to hold several children; any other name
   * with more than one child gets wrapped by forceOneChild.
   */
  public boolean isManyToOne(String name)
  {
    if (name.equals("group") || name.equals("compound")) // it is already a group!
        return false;

    return true;
  }


  /**
   * Builds a new element of the same name and walks the source labels and the new element's
   * existing children in step, so the created element must hold one slot per label, in the same
   * order.
   */
  protected Node customizeLabeledNode(Node node)
  {
    String nodeName = node.getNodeName();
    Node customizedNode = getTeDocumentNode().createElement(nodeName);
    Node labelNode              = node.getFirstChild();
    Node customizedLabeledChild = customizedNode.getFirstChild();

    while (labelNode != null)
    {
      String labelName = labelNode.getNodeName();

      // forceOneChild leaves the label with at most one child, grouping several, and that child is
      // what gets customized.
      Node forcedLabeledNode  = forceOneChild(labelNode);
      forcedLabeledNode = forcedLabeledNode.getFirstChild();
      if (forcedLabeledNode != null)
      {
        // For left and right labels, a compound holding one text node is unwrapped back to bare
        // text, the form that isDelimiter and createLeftRight1 work with.
        Node customizedLabelChild = customizeNode(forcedLabeledNode);

        // *** TBD: more generally, allow user to make this table active
        if (labelName.equals("left") || labelName.equals("right"))
          customizedLabelChild = unCompoundTextNode(customizedLabelChild);

        // If customization returned the label's own child, that child is detached from the source
        // label before insertion.
        if (customizedLabelChild == forcedLabeledNode)
          labelNode.removeChild(forcedLabeledNode);

        // An existing placeholder in the slot is replaced; an empty slot gets the child appended.
        Node customizedLabelNode = customizedLabeledChild.getFirstChild();
        if (customizedLabelNode != null)
          customizedLabeledChild.replaceChild(customizedLabelChild, customizedLabelNode);
        else
          customizedLabeledChild.appendChild(customizedLabelChild);
      }

      labelNode = labelNode.getNextSibling();
      customizedLabeledChild = customizedLabeledChild.getNextSibling();
    }

    return customizedNode;
  }

  // *** procedure: get text from node; 
  // ***            tweek digits so that 123.4 parsed as 123.4
  // ***            output text nodes as "compound" elements, since they are "already atomic"
  public Node customizeTextNode(Node node)
  {
    // *** Very simple approach: break string into separate strings
    String nodeValue = node.getNodeValue();
    // A single character becomes one compound directly.
    if (nodeValue.length() == 1) return customizeTextItem(nodeValue);

    // Example: "x+12.5" parses to compounds x, +, 12.5. One item is returned bare, while several
    // go into a new group in reading order, and that group is customized. An empty string gives an
    // empty stack, so an empty group is returned as customizeNode's copy.
    Stack nodeStack = parseTextNode(node.getNodeValue());
    if (nodeStack.size() == 1) return (Node)nodeStack.pop();

    Element group = getTeDocumentNode().createElement("group");
    while (!nodeStack.isEmpty())
      group.appendChild((Node)nodeStack.pop());

    return customizeNode(group);
  }

  /**
   * True only when the direct parent is named array-row; inline-math there is replaced by its
   * customized first child.
   */
  public boolean hasArrayRowParent(Node node)
  {
    if (node == null) return false;

    Node parentNode = node.getParentNode();
    if (parentNode == null) return false;

    String parentNodeName = parentNode.getNodeName();
    if (!parentNodeName.equals("array-row")) return false;

    return true;
  }

  // Customizes every child; several children are wrapped in a group
  public Node customizeChildren(Node node)
  {
    // A childless node yields null.
    if (!node.hasChildNodes()) return null;

    Node customized = null;

    NodeList nodeList = node.getChildNodes();
    int listSize = nodeList.getLength();

    if (listSize == 1)
    {
      customized = nodeList.item(0);
      customized = customizeNode(nodeList.item(0));
      return customized;
    }

    customized = getTeDocumentNode().createElement("group");
    for (Node child = node.getFirstChild(), next; child != null; child = next)
    {
      next = child.getNextSibling();
      customized.appendChild(customizeNode(child));
    }

    return customized;
  }

  /**
   * Returns the first child whose name equals label; with no match it fails the assertion, and
   * null follows if that call returns.
   */
  public Node findChildWithLabel(Node node, String label)
  {
    AssertCheckMessage(node != null, "findChildWithLabel");
    AssertCheckMessage(node.hasChildNodes(), "findChildWithLabel.children");

    Node child = node.getFirstChild();
    while (child != null)
    {
      AssertCheckMessage(DOMInstance.isElementNode(node), "findChildWithLabel.element");
      String childName = child.getNodeName();
      if (childName.equals(label)) return child;
      child = child.getNextSibling();
    }

    AssertCheckMessage(false, "findChildWithLabel.element.failure");
    return null;
  }

  /**
   * Wraps the string as one text node inside a new compound element.
   */
  public Node customizeTextItem(String nodeValue)
  {
    Element compound = getTeDocumentNode().createElement("compound");
    compound.appendChild(getTeDocumentNode().createTextNode(nodeValue));
    return compound;
  }

  /**
   * Makes one compound per character, except that a run starting with a digit keeps digits and at
   * most one dot: "1.2.3" gives 1.2, ., 3, "12." stays whole, and "x.5" gives x, ., 5.
   */
  public Stack parseTextNode(String nodeValue)
  {
    Stack strStack = new Stack();

    int stringSize = nodeValue.length();
    for (int i = 0; i < stringSize; i++)
    {
      char c = nodeValue.charAt(i);
      if (Character.isDigit(c))
      {
        StringBuffer newText = new StringBuffer();
        boolean foundDot = false;
        for ( ; i < stringSize; i++)
        {
          c = nodeValue.charAt(i);
          if (!Character.isDigit(c))
          {
            if (c != '.' || foundDot) break;
            foundDot = true;
          }
          newText.append(c);
        }
        strStack.push(customizeTextItem(newText.toString()));
        // The inner loop stops one past the run, so stepping back lets the outer increment land on
        // the character that ended it.
        i--;
      }
      else
        strStack.push(customizeTextItem(String.valueOf(c)));
    }

    // Items were pushed in reading order; reversing puts the first item on top so that popping
    // yields reading order.
    reverseStack(strStack);
    return strStack;
  }

  public boolean isLeftOrRightNode(Node node)
  {
    if (!DOMInstance.isElementNode(node)) return false;
    String element = node.getNodeName();
    if (!element.equals("left") && !element.equals("right")) return false;
    return true;
  }

  /**
   * Returns the bare text child of a compound holding exactly one text node, detaching it; any
   * other node comes back as given.
   */
  public Node unCompoundTextNode(Node node)
  {
    if (!DOMInstance.isCompoundNode(node)) return node;
    if (!node.hasChildNodes()) return node;

    Node childNode = node.getFirstChild();
    if (childNode.getNextSibling() != null) return node;

    if (!DOMInstance.isTextNode(childNode)) return node;

    node.removeChild(childNode);
    return childNode;
  }

  /**
   * Reverses in place by swapping ends toward the middle and returns the same stack.
   */
  public static Stack reverseStack(Stack stack)
  {
    int low = 0;
    int high = stack.size()-1;
    for ( ; low < high; low++, high--)
    {
      Object hold = stack.elementAt(high);
      stack.setElementAt(stack.elementAt(low), high);
      stack.setElementAt(hold, low);
    }

    return stack;
  }

  /**
   * Returns null unless some child is a one-character open-bracket text node; then it splits the
   * whole child list, from index 0.
   */
  public Node groupSplitsIntoParts(Node root)
  {
    int beginIndex = 0;

    AssertCheckMessage(root != null, "groupSplitsIntoParts");

    if (!root.hasChildNodes()) return null;

    NodeList nodeList = root.getChildNodes();
    int nodeListSize = nodeList.getLength();
    beginIndex = findFirstOpen(nodeList, 0, nodeListSize);
    if (beginIndex < 0) return null;

    return createSplitNode(root, nodeList, 0, nodeListSize);
  }

  /**
   * Traced wrapper; ranges are half-open, beginIndex inclusive and endIndex exclusive.
   */
  public Node createSplitNode(Node root, NodeList nodeList, int beginIndex, int endIndex)
  {
    if (root == null) return null;

    if (customizeTraceFlag)
    {
      customizeCount++;
      sayNode(EditObject.into(customizeCount, "createSplitNode"+", start="+beginIndex+"; finish="+endIndex) , root);
    }

    Node splitNode = createSplitNode1(root, nodeList, beginIndex, endIndex);

    if (customizeTraceFlag)
    {
      sayNode(EditObject.outof(customizeCount, "createSplitNode"), splitNode);
      customizeCount--;
    }

    return splitNode;
  }

  /**
   * Asserts the range produced at least one node; one node is returned alone, several are grouped
   * in reading order.
   */
  public Node createSplitNode1(Node root, NodeList nodeList, int beginIndex, int endIndex)
  {
    Stack nodeStack = createSplitStack(root, nodeList, beginIndex, endIndex);
    AssertCheckMessage(!nodeStack.empty(), "createSplitNode.null");
    if (nodeStack.size() == 1) return (Node)nodeStack.pop();
    Element group = teDocumentNode.createElement("group");
    while (!nodeStack.empty())
      group.appendChild((Node)nodeStack.pop());

    return group;
  }

  // *** needs debugging, must be part of an extensive test suite
  protected Stack createSplitStack(Node root, NodeList nodeList, int beginIndex, int endIndex)
  {
    // Returns the range as a stack that pops in reading order, each bracketed run replaced by one
    // left-right node, e.g. a ( b ) c gives a, left-right((, b, )), c.
    Node openNode = null;
    Node closeNode = null;

    int openIndex = 0;
    Stack retStack = new Stack();

    // With no opener the items are pushed last to first, so the first item ends on top.
    openIndex = findFirstOpen(nodeList, beginIndex, endIndex);
    if (openIndex < 0)
    {
      for (int i = endIndex - 1; i >= beginIndex; i--)
        retStack.push(nodeList.item(i));
      return retStack;
    }

    pushNodes(retStack, nodeList, beginIndex, openIndex);
    openNode = nodeList.item(openIndex);

    int _beginIndex = openIndex + 1;
    // The first closer of any kind after the opener ends the run, with no nesting count or type
    // matching, so in "((a))" the outer "(" pairs with the first ")".
    int _endIndex = findFirstClose(nodeList, _beginIndex, endIndex);
    // a missing close delimiter is shown as "."
    closeNode = teDocumentNode.createTextNode(".");
    // The search starts after the opener, so a found closer is never at 0; if none is found the
    // run extends to endIndex and the rest range is empty.
    if (_endIndex > 0) closeNode = nodeList.item(_endIndex);
    else _endIndex = endIndex;

    int restBeginIndex = _endIndex + 1;
    int restEndIndex   = endIndex;
    // The segment after the closer is split recursively, and so is the centre between the
    // brackets.
    Stack restStack = createSplitStack(root, nodeList, restBeginIndex, restEndIndex);

    int centerBeginIndex = openIndex + 1;
    int centerEndIndex   = _endIndex;

    Node splitNode = createSplitNode(root, nodeList, centerBeginIndex, centerEndIndex);

    Node leftRight = createLeftRight(openNode, splitNode, closeNode);

    retStack.push(leftRight);

    while (!restStack.empty()) retStack.push(restStack.pop());
    // From bottom to top the stack now holds the leading items, the left-right node and the rest
    // in reading order; reversing puts the first item on top, matching the no-opener case.
    retStack = reverseStack(retStack);

    return retStack;
  }

  public Node createLeftRight(Node openNode, Node centerNode, Node closeNode)
  {
    if (customizeTraceFlag)
    {
      customizeCount++;
      sayNode(EditObject.into(customizeCount, "createLeftRight"), centerNode);
    }

    Node leftRight = createLeftRight1(openNode, centerNode, closeNode);

    if (customizeTraceFlag)
    {
      sayNode(EditObject.outof(customizeCount, "createLeftRight"), leftRight);
      customizeCount--;
    }

    return leftRight;
  }

  // *** inserts openNode and closeNode into positions 0 and 2,
  //     centerNode into position 1
  public Node createLeftRight1(Node openNode, Node centerNode, Node closeNode)
  {
    // Relies on createElement giving left and right slots that each hold one child to replace,
    // plus an empty middle slot; single-text compounds are unwrapped so the delimiters sit as bare
    // text.
    Node leftRight = getTeDocumentNode().createElement("left-right");

    Node leftCenterRight = leftRight.getFirstChild();
    AssertCheckMessage(leftCenterRight != null, "createLeftRight.left");
    leftCenterRight.replaceChild(unCompoundTextNode(openNode), leftCenterRight.getFirstChild());

    leftCenterRight = leftCenterRight.getNextSibling();
    AssertCheckMessage(leftCenterRight.getFirstChild() == null, "createLeftRight.middle");
    leftCenterRight.appendChild(centerNode);

    leftCenterRight = leftCenterRight.getNextSibling();
    AssertCheckMessage(leftCenterRight != null, "createLeftRight.right");
    leftCenterRight.replaceChild(unCompoundTextNode(closeNode), leftCenterRight.getFirstChild());

    return leftRight;
  }

  /**
   * Index of the first open bracket in [beginIndex, endIndex), or -1.
   */
  public int findFirstOpen(NodeList nodeList,int beginIndex, int endIndex)
  {
    for (int i = beginIndex; i < endIndex; i++)
      if (isOpenDelimiter(nodeList.item(i))) return i;

    return -1;
  }

  /**
   * Index of the first close bracket in [beginIndex, endIndex), or -1.
   */
  public int findFirstClose(NodeList nodeList,int beginIndex, int endIndex)
  {
    for (int i = beginIndex; i < endIndex; i++)
      if (isCloseDelimiter(nodeList.item(i))) return i;

    return -1;
  }

  /**
   * Pushes the items in order, so the last one ends on top.
   */
  protected void pushNodes(Stack stack, NodeList nodeList, int beginIndex, int endIndex)
  {
    for (int i = beginIndex; i < endIndex; i++)
      stack.push(nodeList.item(i));
  }

  protected boolean isOpenDelimiter(Node item)
  {
    return isDelimiter(item, true);
  }

  protected boolean isCloseDelimiter(Node item)
  {
    return isDelimiter(item, false);
  }

  // *** TBD: pull into table; test against table
  protected boolean isDelimiter(Node item, boolean startFlag)
  {
    // Only a text node of exactly one character counts: ( [ { open and ) ] } close, so a compound
    // wrapping a bracket is not matched.
    if (!DOMInstance.isTextNode(item)) return false;

    String str = item.getNodeValue();
    if (str.length() != 1) return false;

    char fromChar = str.charAt(0);
    if (startFlag)
    {
      if (fromChar == '(' || fromChar == '[' || fromChar == '{')
        return true;
    }
    else
    {
      if (fromChar == ')' || fromChar == ']' || fromChar == '}')
        return true;
    }

    return false;
  }


  /**
   * Returns the interned copy of str, used as the table key.
   */
  public static String getUnique(String str)
  {
    return str.intern();
  }

  /**
   * Expects latexNodeTable to exist already, as initializeLatexNodeTable ensures before its calls.
   */
  public static void putLatexNodeTable(String key, int data)
  {
    latexNodeTable.put(getUnique(key), new Integer(data));
  }

  /**
   * Builds the table on first use; an unlisted name counts as TEXT.
   */
  public static int getLatexNodeTable(String key)
  {
    if (latexNodeTable == null) initializeLatexNodeTable();
    Integer data = (Integer)latexNodeTable.get(getUnique(key));
    if (data == null) return TEXT;
    return data.intValue();
  }

  public static int getLatexNodeKind(Node node)
  {
    return getLatexNodeTable(node.getNodeName());
  }

  /**
   * Discards any earlier table; a repeated key would keep only the last kind put.
   */
  public static void initializeLatexNodeTable()
  {
    latexNodeTable = new Hashtable();
    putLatexNodeTable("compound", TEXT);
    putLatexNodeTable("group", NARY);
    putLatexNodeTable("array", NARY);
    putLatexNodeTable("array-row", NARY);
    putLatexNodeTable("array-col", NARY);
    putLatexNodeTable("phantom", UNARY);
    putLatexNodeTable("boxed", UNARY);
    putLatexNodeTable("inline-math", UNARY);
    putLatexNodeTable("display-math", UNARY);
    putLatexNodeTable("control-sequence", UNARY);
    putLatexNodeTable("left-right", LABELED);
    putLatexNodeTable("root", LABELED);
    putLatexNodeTable("over", LABELED);
    putLatexNodeTable("script", LABELED);
    putLatexNodeTable("top", LABEL);
    putLatexNodeTable("bottom", LABEL);
    putLatexNodeTable("left", LABEL);
    putLatexNodeTable("right", LABEL);
    putLatexNodeTable("nucleus", LABEL);
    putLatexNodeTable("exponent", LABEL);
    putLatexNodeTable("superscript", LABEL);
    putLatexNodeTable("subscript", LABEL);
    putLatexNodeTable("array-elt", LABEL);
    putLatexNodeTable("_PLUS", TECHEXPL);
    putLatexNodeTable("_MINUS", TECHEXPL);
    putLatexNodeTable("_EQUALS", TECHEXPL);
    putLatexNodeTable("hat", ORNAMENT);
    putLatexNodeTable("check", ORNAMENT);
    putLatexNodeTable("breve", ORNAMENT);
    putLatexNodeTable("acute", ORNAMENT);
    putLatexNodeTable("grave", ORNAMENT);
    putLatexNodeTable("tilde", ORNAMENT);
    putLatexNodeTable("bar", ORNAMENT);
    putLatexNodeTable("vec", ORNAMENT);
    putLatexNodeTable("dot", ORNAMENT);
    putLatexNodeTable("ddot", ORNAMENT);
    putLatexNodeTable("underline", ORNAMENT);
    putLatexNodeTable("overline", ORNAMENT);
    putLatexNodeTable("underbrace", ORNAMENT);
    putLatexNodeTable("overbrace", ORNAMENT);
    putLatexNodeTable("overhat", ORNAMENT);
  }


  public static void assertCheck(boolean assertion)
  {
    EditObject.assert_(assertion, "");
  }

  public static void AssertCheckMessage(boolean assertion, String message)
  {
    EditObject.assert_(assertion, message);
  }

  public static void say(String txt)
  {
    EditObject.say(txt);
  }

  public static void sayNode(String txt, Node node)
  {
    EditObject.sayNode(txt, node);
  }

  public static void sayM(String txt, EditObject editObject)
  {
    EditObject.sayM(txt, editObject);
  }

  public static void asayM(String txt, EditObject editObject)
  {
    EditObject.asayM(txt, editObject);
  }

  /**
   * Prints straight to standard output instead of going through EditObject.
   */
  public static void asay(String txt)
  {
    System.out.println(txt);
  }

}
