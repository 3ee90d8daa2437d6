package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.LatexObject;
import com.ibm.techexplorer.techeditor.math.TopObject;
import com.ibm.techexplorer.techeditor.play.Recorder;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The CurrentObjectList is basically a simple Vector of EditObjects,
 * However, CurrentObjectList handles the complicated details of moving 
 * from Node to Node.
 */
public class CurrentObjectList
{
    private Vector currentObjectList;
    private TechExplInstance Plugin;
    private DOMInstance DOM;     // Document object model
    private Document documentNode; 
    private Node originalNode; 
    private Recorder recorder;
    private int numberOfObjects; //Size of currentObjectList
    /**
     * -1 means there is no current object. It stays -1 while the list is empty.
     */
    private int currentIndex=-1;
    
    public Vector getCurrentObjectList()
    {
        return currentObjectList;
    }

    public void setCurrentObjectList(Vector currentObjectList)
    {
        this.currentObjectList = currentObjectList;
    }
    
    
    public int getNumberOfObjects()
    {
        return numberOfObjects;
    }

    /**
     * This is not kept in step with the vector. Whoever changes either one must keep
     * numberOfObjects equal to the vector's size, because item and setCurrentObject check ranges
     * against it.
     */
    public void setNumberOfObjects(int numberOfObjects)
    {
        this.numberOfObjects = numberOfObjects;
    }
    
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex)
    {
        this.currentIndex = currentIndex;
    }
    
    /**
     * Sets the DOM focus to the object at the current index.
     * 
     * @return current Edit object
     */
    public EditObject setCurrentObject()
    {
        assert_(currentIndex >= 0 && currentIndex < numberOfObjects, "currentIndex");
        EditObject currentObject = (EditObject)currentObjectList.elementAt(currentIndex);
        DOM.setFocusObject(currentObject);
        return currentObject;
    }
    
    /**
     * The focus comes from the DOM. Until tabToNext stores it back, it may differ from the list
     * entry at currentIndex.
     */
    public EditObject getCurrentObject()
    {
    	return DOM.getFocusObject();
    }

    /**
     * Normal constructor
     *
     * @param DOM DOM instance
     * @param documentNode document node of document
     *
     */

    public CurrentObjectList(DOMInstance DOM, Document documentNode)
    {
    	this.DOM = DOM;  //Allows tranformations of nodes
        this.documentNode = documentNode;
        originalNode = documentNode;
        currentObjectList = new Vector();
        numberOfObjects = 0;
        currentIndex = -1;
        // The first menu node in the document, if there is one, becomes object 0 and the DOM
        // focus.
        nextDocumentObject(true);
    }

    /**
     * Given an index, return the EditObject
     *
     * @param index of EditObject
     * @return EditObject
     */
    public EditObject item(int index)
    {
        assert_(index >= 0 && index < numberOfObjects, "index out of range");
        return (EditObject)currentObjectList.elementAt(index);
    }

    /**
     * Return the Next EditObject in the list.
     *
     * @param forward if true, go to next object; otherwise, go to previous
     * @return EditObject
     */
     
    public EditObject tabToNext(boolean forward)
    {
        EditObject nextObject;
        // Only the upper bound is checked, so -1 passes while the list is empty.
        assert_(currentIndex < numberOfObjects, "currentIndex");
        if (numberOfObjects > 0) 
        {
        	// Before moving, the object now focused in the DOM is written back into its slot, so a
        	// replacement made while editing is what later visits return. This needs currentIndex
        	// to be valid whenever the list is non-empty.
        	currentObjectList.setElementAt(DOM.getFocusObject(), currentIndex);
        }
        nextObject = nextDocumentObject(forward);
        return nextObject;
     }

    /**
     * Return the Next EditObject in the list.
     *
     * @param forward if true, go to next object; otherwise, go to previous
     * @return EditObject
     */
     
    public EditObject nextDocumentObject(boolean forward)
    {
        Node node;
        EditObject currentObject = null;
        if (!forward) //Backward
        {
            // With one object or none, the index stays put and the focused object is returned.
            if (numberOfObjects > 1)
            {
                currentIndex--;
                // Wraps to the last discovered object; with 3 objects, going back from index 0
                // gives index 2. Only objects already discovered can be reached backward.
                if (currentIndex < 0) currentIndex = numberOfObjects - 1;
                currentObject = setCurrentObject();
            }
            currentObject = getCurrentObject();
        }
        else //Going forward
        {
            if (numberOfObjects == 0) 
            {
                node = findFirstNode(originalNode);
                // The document has no menu node, so the list stays empty and currentIndex stays
                // -1.
                if (node == null) currentObject = null;
                else 
                {   
                    currentIndex = 0;
                    currentObject = addNewObject(node);
                }
                
            }
            else
            {
                currentIndex++;
                if (numberOfObjects > currentIndex) 
                	currentObject = setCurrentObject();
                else
                {
                    // Here currentIndex equals numberOfObjects, so a newly found object is
                    // appended exactly at this index. The search starts from the DOM focus, which
                    // is still the previous object because focus has not moved yet.
                    node = findNextNode();
                    if (node == null) //Had gone around the entire tree.
                    {
                        currentIndex = 0;
                        currentObject = setCurrentObject();
                    }
                    else  currentObject = addNewObject(node);
                }
            }
        }
        return currentObject;
    }

    /**
     * Generic function to find math child node
     * @param node
     * @return math child
     */

    public Node getMathChild(Node node)
    {
        assert_(node != null, "unexpected node structure");
        Node mathChild;
        String nodeName = node.getNodeName();
        // Only the first-child chain is followed. A branch with no math node ends at a null child
        // and fails the assertion.
        if (nodeName.equals("inline-math") ||
            nodeName.equals("display-math")) mathChild = node;
        else mathChild = getMathChild(node.getFirstChild());
        return mathChild;
    }
        
    /**
     * Add a new EditObject to the List of Objects.
     *
     * @param menuNode menu Node
     * @return the new EditObject, which becomes the current object
     */

    public EditObject addNewObject(Node menuNode)
    {
        EditObject object;
        assert_(menuNode != null, "menuNode");
        assert_(menuNode.getNodeName().equals("menu"), "menu");
        Node mathNode = getMathChild(menuNode);
        assert_(mathNode.getNodeName().equals("inline-math") ||  
               mathNode.getNodeName().equals("display-math"), "new top node");
        if (mathNode.getNodeName().equals("inline-math")) 
        {
        }
        else
        {
        }
        Node mathNodeChild;
        mathNodeChild = mathNode.getFirstChild();
        // The math node's first child must be a box node. Otherwise its name and control-sequence
        // are logged before the assertion fails.
        if (!DOMInstance.isBoxNode(mathNodeChild))
        {
            say("mathNodeChild.getNodeName()="+mathNodeChild.getNodeName());
            say("attribute: control-sequence="+DOMInstance.getAttribute(mathNodeChild, "control-sequence"));
            assert_(false, "box");
        }
        String tag = "CurrentObjectList.addNewObject";
       	object = LatexObject.createLatexObject(mathNode, DOM, tag);
        assert_(object.isTopObject(), "topObject");
        DOM.setTopObject((TopObject)object);
    	// The list holds the TopObject's element, not the TopObject itself.
    	object = ((TopObject)object).getElement();
        numberOfObjects++;
        currentObjectList.addElement(object);
        // currentIndex must already point at the new last slot, numberOfObjects - 1, or the range
        // check in setCurrentObject fails.
        setCurrentObject();
		return object;
    }


    /**
     * @param node node to transform
     * @return transformed node
     */

    public Node transformTopNode(Node node)
    {
        Node newNode = null;
        // The node is unwrapped or grouped before DOM customization runs on the result.
        newNode = transformGivenNode(node);
        newNode = DOM.traceCustomizeNode(newNode);
        return newNode;
    }
    /**
     * @param node node to transform
     * @return transformed node
     */
     
    public Node transformGivenNode(Node node)
    {
        Node returnNode = null;
        NodeList children = node.getChildNodes();
        int numberOfChildren = children.getLength();
        // With no children, the assertion fails and null is returned. A single child replaces the
        // node. A math node with several children is converted to a group, and any other node is
        // returned unchanged.
        switch (numberOfChildren)
        {
        case 0:
            assert_(false,"no children");
            returnNode = null;
            break;
        case 1:
            returnNode = node.getFirstChild();
            break;
        default:
        {
            String nodeName = node.getNodeName();
            if (nodeName.equals("inline-math") ||
                 nodeName.equals("display-math") )
            {
                returnNode = LatexNode.convertMathNodeOpTo(DOM, node, "group");
            } 
            else
            {
                returnNode = node;
            }
            break;        
	}
    }
        return returnNode;
    }

    /**
     * Debug method to print currentObjectList out
     */

    public void sayObjectList()
    {
        say("-----------Saying ObjectList--------------");
        say("numberOfObjects="+numberOfObjects+"; currentIndex="+currentIndex);
        for (int i = 0; i < numberOfObjects; i++)
        {
            String label = "#"+i+"= ";
            EditObject object = (EditObject)currentObjectList.elementAt(i);
            sayM(label, object);
        }
    }


    /**
     * Find the next menu node after the menu node holding the
     * current object.
     *
     * @return next menu node, or null if none
     */

    public Node findNextNode()
    {
    	
        Node returnNode = null, grandNode = null;
        EditObject currentObject;
        
        currentObject = getCurrentObject();
        Node node = currentObject.getNode();
        Node parentNode = node.getParentNode();
        assert_(parentNode != null, "null parentNode");
        assert_(parentNode.getNodeName().equals("inline-math") || 
            parentNode.getNodeName().equals("display-math"), "parentNode");
        grandNode = parentNode.getParentNode();
        assert_(grandNode != null, "null grandNode");    
        // The math node sits either directly under the menu or one level below it. Only those two
        // depths are accepted.
        if (!grandNode.getNodeName().equals("menu"))
        {
            grandNode = grandNode.getParentNode();
            assert_(grandNode != null, "null another grandNode"); 
        }
        assert_(grandNode.getNodeName().equals("menu"), "menu");
        // The search starts after this menu, so other math inside the same menu is never visited
        // as a separate object.
        returnNode = findFromParentSiblings(grandNode);
        
        return returnNode;
    }
    
    /**
     * This method tries to find the next siblings of a node, 
     * if none is found, the next sibling of its parents.
     * This recursive call stops when it reaches the top node.
     *
     * @param node
     * @return menu Node
     */

    public Node findFromParentSiblings(Node node)
    {
        Node siblingNode = null; //Null markes end of Tree

        // This is past the root, so no later menu exists anywhere and the caller wraps to the
        // first object.
        if (node == null) return null;
    
        siblingNode = node;
        while ((siblingNode = siblingNode.getNextSibling()) != null)
        {
        	Node foundNode = findNextRecursive(siblingNode);
            if (foundNode != null) return foundNode;
        }
        siblingNode = findFromParentSiblings(node.getParentNode()); 
        return siblingNode;
    }
    
    /**
     * Try to find next menu children node of a node.
     *
     * @param node node
     * @return node
     */

    public Node findNextRecursive(Node node)
    {
        String nodeName;
        if (node == null) return null;
        Node siblingNode = null;        
        nodeName = node.getNodeName();
        // Depth-first in document order. A newmenu subtree is skipped whole, and a menu is
        // returned without looking inside it.
        if (nodeName.equals("newmenu")) return siblingNode;
        if (nodeName.equals("menu")) return node;
        if (!node.hasChildNodes()) return siblingNode;
        NodeList children = node.getChildNodes();
        int count = children.getLength();
        for (int i = 0; i < count; i++)
        {
            Node child = children.item(i);    
            siblingNode = findNextRecursive(child);
            if (siblingNode != null) return siblingNode;
        }
        return null;
    }
    
    /**
     * Find the first instance of a menu node that is a child
     * of a given node.  It does this by traversing the tree, starting
     * with the firstChild; newmenu subtrees are skipped.
     *
     * @param node node
     * @return menu node
     */

    public Node findFirstNode(Node node)
    {
        Node siblingNode = null;
    
        if (node == null) return null;
        String nodeName = node.getNodeName();
        // The same rules as findNextRecursive apply here, starting from the given node itself.
        if (nodeName.equals("newmenu")) 
        	return siblingNode;
    	if (nodeName.equals("menu")) 
    		return node;
    	if (!node.hasChildNodes())
    		return null;
        NodeList children = node.getChildNodes();
        int count = children.getLength();
        for (int i = 0; i < count; i++)
        {
        Node child = children.item(i);    
        siblingNode = findFirstNode(child);
        if (siblingNode != null) return siblingNode;
    	}
        return null;
    }

    private void say(String message){ EditObject.say(message); }

    private void sayM(String message, EditObject object)
    { EditObject.sayM(message, object); } 

    private void sayNode(String message, Node node)
    { EditObject.sayNode(message, node); } 

    private void assert_(boolean condition, String label)
    { EditObject.assert_(condition, label); } 
    
    /* END CurrentObjectList */
}
