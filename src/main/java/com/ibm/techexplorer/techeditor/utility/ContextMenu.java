/*
 * Wraps an EditObject's DOM node in a context-menu structure whose entries are document links,
 * each calling a script function with one word, and unwraps it again. wrap puts a placeholder in
 * the node's slot, then builds a group holding a newmenu (a label plus its links) and a menu with
 * the same label that contains the node. It then puts that group where the node was and points the
 * EditObject at it. unwrap takes the first child of the group that demandSingularGroupNode gives
 * for the EditObject's node and puts it back in that node's place.
 */
package com.ibm.techexplorer.techeditor.utility;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.EditObject;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ContextMenu
{
  /**
   * Shared counter that gives each wrap its own label: the first wrap uses wordList0, the next
   * wordList1.
   */
  public static int contextMenuCount = 0;
  public ContextMenu ()
  {
  }
  public static void wrap (EditObject eo, String fname, Vector wlist)
  {
    Document xDoc = eo.getDocument();
    DOMInstance dom = eo.getDOM();
    // Post-increment: the first call uses 0 and leaves the counter at 1.
    int counter = contextMenuCount++;
    Node node = eo.getNode();
    Node parent = node.getParentNode();
    // temporary placeholder so the node can be detached while it is wrapped
    Text fakeNode = xDoc.createTextNode ("" + counter);
    parent.replaceChild (fakeNode, node);
    // The placeholder holds node's position among its siblings while node is moved into the new
    // group, so the wrapper lands exactly where node was.
    Node tnode = wrapNode (node, counter, xDoc,  fname, wlist);
    parent.replaceChild (tnode, fakeNode);
    // From here on the EditObject refers to the wrapper group, which is where unwrap starts.
    eo.setNode (tnode);
  }

  private static Node wrapNode (Node node, int counter, Document xDoc, String fname, Vector wlist)
  {
    Node compound1 = xDoc.createElement ("compound");
    for (int i=0; i<wlist.size(); i++)
    {
      Node n = createDocLink ((String)wlist.elementAt (i), xDoc, fname);
      compound1.appendChild (n);
    }
    Element newMenuNode = xDoc.createElement ("newmenu");
    // The newmenu label and the menu-name attribute below are both built from the same counter,
    // which ties the menu to its word list; with counter 3 both read wordList3.
    setNth (newMenuNode, 0, xDoc.createTextNode ("wordList"+counter));
    setNth (newMenuNode, 1, compound1);

    Element menuNode = xDoc.createElement ("menu");
    menuNode.setAttribute ("menu-name", "wordList"+counter);
    setNth (menuNode, 0, createTheNodePart (node, xDoc));

    Node groupNode = xDoc.createElement ("group");
    groupNode.appendChild (newMenuNode);
    groupNode.appendChild (menuNode);
    return groupNode;
  }

  private static Node createTheNodePart (Node node, Document xDoc)
  {
    Node groupNode = xDoc.createElement ("group");
    groupNode.appendChild (node);
    return groupNode;
  }

  public static  Node createDocLink (String word, Document xDoc, String func)
  {
    Node compound1 = xDoc.createElement ("compound");
    compound1.appendChild (createControlSequence ("_BEGINGROUP", xDoc));
    compound1.appendChild (xDoc.createTextNode (word));
    compound1.appendChild (createControlSequence ("_ENDGROUP", xDoc));
    // With func pick and word sin this gives
    // javascript:window.document.EquationEditor.pick('sin').
    String js = "javascript:window.document.EquationEditor."  + func + "('" + word + "')" ;
    Node compound2 = xDoc.createElement ("compound");
    compound2.appendChild (xDoc.createTextNode (js));
    Element docNode = xDoc.createElement ("document-link");
    setNth (docNode, 0, compound1);
    setNth (docNode, 1, compound2);
    return docNode;
  }

  public static void setNth (Node pnode, int i, Node child)
  {
    // Looks up the child at position i in the live child list and puts child in its place with
    // replaceChild.
    NodeList l = pnode.getChildNodes();
    Node node = l.item (i);
    pnode.replaceChild (child, node);
  }
  private static Node createControlSequence (String name, Document xDoc)
  {
    Element e = xDoc.createElement ("control-sequence");
    e.setAttribute ("control-sequence", name);
    return e;
  }

  public static void unwrap (EditObject eo, Document xDoc, DOMInstance dom)
  {
    Node node = eo.getNode();
    node = DOMInstance.demandSingularGroupNode (node);
    // When demandSingularGroupNode returns null, the document and the EditObject are left
    // unchanged.
    if (node == null) return; // oops nothing to unwrap
    Node raw = node.getFirstChild();
    // raw is detached from the group first, then put in place of the EditObject's current node,
    // which drops the wrapper from the tree.
    node.removeChild (raw);
    Node mynode = eo.getNode();
    Node parent = mynode.getParentNode();
    parent.replaceChild (raw, mynode);
    eo.setNode (raw);
  }

  /**
   * Prints a header, then each element as #i: value; each element is cast to String.
   */
  public static void sayVec (String what, Vector v)
  {
    say ("---"+what+"---");
    int vsize = v.size();
    for (int i=0; i<vsize; i++)
    {
      say ("#" + i + ": " + (String) v.elementAt (i));
    }
  }
  public static void say (String s)
  {
    EditObject.say (s);
  }
  public static void sayNode (String text, Node node)
  {
    EditObject.sayNode (text, node);
  }
}
