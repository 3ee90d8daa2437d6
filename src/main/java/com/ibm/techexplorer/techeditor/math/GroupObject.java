/*
 * Keeps an n-ary "group" element in the editor's DOM tree in step with a Vector of child
 * EditObjects, so that the i-th entry always matches the i-th child node and numberOfChildren
 * matches both. Constructors and createGroupOfTwo build a new group around the focus or around two
 * given objects. Insert, delete, associate and disassociate edit the DOM nodes first, then either
 * patch the Vector and count or rebuild the objects from the changed nodes with
 * LatexObject.createLatexObject. Many steps read DOM.getFocusObject(), so their results depend on
 * the focus the DOM holds when they are called. Navigation and deletion record undo codes on the
 * object they return.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.RandomExpression;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GroupObject extends EditObject {

	public static final String nodeName = "group";
	/**
	 * Starts at -1; in this class it is only stored and read through setUndoCode and getUndoCode.
	 */
	private int undoActionCode=-1;
	


	public int getUndoCode()
	{
		return undoActionCode;
	}
	public void setUndoCode(int help)
	{
		undoActionCode=help;
	}
	public Vector getChildren()
	{
		return children;
	}
	public void setChildren(Vector children)
	{
		this.children = children;	
	}
	/**
	 * Creates neither a Vector nor a node; getChildObject and setChildObject create the Vector
	 * lazily when it is still null.
	 */
	public GroupObject()
	{
		this.nodeKind=LatexNode.NARY;
		this.type=GROUP_OBJECT;
	
	}
	public GroupObject(DOMInstance aInstance)
	{
		super(GROUP_OBJECT,aInstance);
	
		this.nodeKind=LatexNode.NARY;
		this.type = GROUP_OBJECT;
	
		children = new Vector();
		numberOfChildren = 0;
		// Starts as an empty "group" element with no child nodes, matching the empty Vector and
		// zero count.
		theNode = document.createElement(nodeName);	
	
	}	


	/**
	 * The new group gets a fresh element that is then dropped for aNode, while its Vector stays
	 * empty and its count 0 whatever aNode contains.
	 */
	public EditObject myCreateEmptyObject(Node aNode){
		EditObject aObject=new GroupObject(DOM);
		aObject.theNode=aNode;
		return aObject;
	}
	/**
	 * Which side the child goes on, relative to the current focus, comes from the DOM's
	 * insert-right flag.
	 */
	public GroupObject(EditObject child, DOMInstance aInstance)
	{
		super(GROUP_OBJECT,aInstance);
		this.createGroupOfTwo(child,aInstance.getFlagInsertRight());
	
	
	}
	public GroupObject(EditObject child, DOMInstance aInstance, boolean direction)
	{
		super(GROUP_OBJECT,aInstance);
		this.createGroupOfTwo(child,direction);
	
	}

	public GroupObject(DOMInstance aInstance, EditObject focus, EditObject obj2)
	{
		// groups obj2 to the right of focus
		super(GROUP_OBJECT,aInstance);
		this.createGroupOfTwo(obj2,true,focus);
		
	}
	public void createGroupOfTwo(EditObject child,boolean direction)
	{
		this.createGroupOfTwo(child,direction, DOM.getFocusObject());
	
	}
	/**
	 * With direction true the focus becomes the left member and child the right one; with false
	 * the order is swapped.
	 */
	public void createGroupOfTwo(EditObject child,boolean direction, EditObject focus)
	{	
		this.numberOfChildren=2;
		this.nodeKind=LatexNode.NARY;
		EditObject focusObject= focus;
		
		// a multiplicative group gets enclosed in parentheses first
		if (focusObject.isMultiplicativeGroupObject())
			if (DOM.getOptionAutomaticPrens())
			{
				focusObject.setSelect(new EnclosureObject(DOM, focusObject, ')'));
				// The focus is read again after setSelect, so the steps below work on whatever
				// object the selection change left focused.
				focusObject=DOM.getFocusObject();
			}
		
		// The focus's node, parent and index are saved before the setParentObject calls below
		// re-point the focus at this group.
		Node focusNode=focusObject.getNode();
		EditObject parentObject=focusObject.getParentObject();
		int childIndex=focusObject.getChildIndex();
		
		focusObject.setParentObject(this);
		child.setParentObject(this);		
		EditObject LeftFoc=direction?focusObject:child;
		EditObject rightFoc=direction? child:focusObject;
		// Both branches of each choice give the same object, so newchild is simply the left member
		// and newchild2 the right one.
		EditObject newchild=LeftFoc==child?child:LeftFoc;
		EditObject newchild2=rightFoc==child?child:rightFoc;

		children = new Vector();
		children.addElement(newchild);
		children.addElement(newchild2);

		newchild.setParentObject(this);		
		newchild2.setParentObject(this);		
		theNode=createNode(focusNode);
	
		assert_(theNode!=null&&theNode.hasChildNodes(),"theNode");
	
		NodeList nl=theNode.getChildNodes();
	
		// The built node must hold exactly two child nodes, which are then bound to the left and
		// right members in that order.
		assert_(nl.getLength()==2,"child node length");
		newchild.setNode(nl.item(0));
		newchild2.setNode(nl.item(1));
		// Uses the parent and index saved before reparenting, so the group is linked in at the
		// place the focus held.
		setLinks(parentObject,(EditObject)children.elementAt(0), childIndex);
	
		endConstructor("Group Object of 2");  
	
	}
	/**
	 * Builds a new "group" element from the children's object nodes in index order. It rebinds
	 * each child to the node now inside the new element, and replaces oldNode with it when oldNode
	 * is non-null.
	 */
	public Node createNodeFromChildren(boolean okNamed, Node oldNode){
	   	Node newNode=document.createElement(nodeName);
    	// The loop bound is numberOfChildren, not children.size(), so the two must agree.
    	for (int i=0;i<numberOfChildren;i++)
		{
			EditObject child = getChildObject(i);
		   	assert_(child!=null,"child");
			newNode.appendChild(child.getObjectNode(okNamed, "GroupObject.createNodeFromChildren"));
			child.setNode(newNode.getLastChild());
		}
	
		// replace the node already in the tree, if any
		if (oldNode!=null)
			DOM.replaceNode(newNode,oldNode);
		return newNode;
	}
	public boolean extendsGroupObject()
	{
		return true;
	}
	public void sayEditObject() {
		say("----------------SAYING GROUP-------------");
		if (children != null)
		{
			// Prints both the count and the Vector size so any mismatch between them shows up.
			say ("numberOfChildren="+numberOfChildren+"; children.size()="+children.size());
			for(int i=0; i<children.size(); i++)
			{
				sayM("child #"+i+": ", (EditObject)children.elementAt(i));
			}// for loop
		}	//if children	
		else say("No group children!!");
		sayNode("node=", theNode);
		if (theNode != null)
			sayNode("parentNode=", theNode.getParentNode());
		EditObject parent = getParentObject();
		if (parent != null)
			sayM("GROUP's parent object=", parent);
	}
	public GroupObject(EditObject one, EditObject two, DOMInstance aInstance)
	{
		super(GROUP_OBJECT,aInstance);
		initialize(one, two,aInstance);
	
	}
	/**
	 * Places clones of both objects' nodes into a new element, leaving the original nodes where
	 * they were, then binds each object to its clone and makes the first object the down child.
	 */
	protected void initialize(EditObject one, EditObject two, DOMInstance aInstance)
	{
		one.setParentObject(this);         
		two.setParentObject(this);         
	
		numberOfChildren = 2;
		nodeKind = LatexNode.NARY;
		children = new Vector();
		children.addElement(one);
		children.addElement(two);
		theNode = document.createElement(nodeName);
		theNode.appendChild( one.cloneObjectNode("GroupObject.left") );
		theNode.appendChild( two.cloneObjectNode("GroupObject.right") );         
		one.setNode(theNode.getFirstChild() );
		two.setNode(theNode.getFirstChild().getNextSibling() );         
		
		setDownChildObject(one);
	
		endConstructor("Group Object of 3"); 
	
	}	 

	public EditObject getChildObject(int n)
	{
		// A group built by the no-arg constructor gets numberOfChildren null slots here, so the
		// returned child may be null if it was never set.
		if (children==null)
			initialize();
		if (n >= 0 && n < numberOfChildren)
			return (EditObject) children.elementAt(n);
		else 
			return trap("index: " + n + " out of range");
	}
	public void setChildObject(int n, EditObject child)
	{
		if (children==null)
			initialize();
		if (n >= 0 && n < numberOfChildren)
			children.setElementAt(child, n);
		else 
			trap("index: " + n + "out of range");
	
	}
	/**
	 * Fills the Vector with numberOfChildren nulls so that setElementAt has a slot at every index;
	 * for a count of 3 the Vector becomes [null, null, null].
	 */
	public void initialize()
	{
		children = new Vector();
		for( int i = 0; i < numberOfChildren; i++)
			children.addElement(null);
	
	}
											// returns null if n out of range
	public String getChildName(int n)
	{
 
		// The name of a child is its index in decimal, so child 2 is named "2".
		if (n >= 0 && n < numberOfChildren)
			return String.valueOf(n);
		else { trap("index out of range"); return null; }
	
	}
				

								// removes the child node and vector element at the nth node
 								// assumes 0<=n<numberOfChildren



	protected void removeChild(int n)
	{
	
		assert_(theNode.hasChildNodes(),"GroupObject.removeChild");
	 	// The DOM child at n and Vector entry n are removed together and the count is lowered, so
	 	// the three stay aligned.
	 	Node child = DOM.getChild(theNode, n);
		Node parent=getParentNode(child);
		parent.removeChild(child);
	
		children.removeElementAt(n);
	 	numberOfChildren--; 
	
	}
	/**
	 * Children are matched by identity; the child's node is taken out of its DOM parent before the
	 * search, even when the search then returns -1.
	 */
	protected int removeChild(EditObject child)
	//returns the index, or -1 if child isn't there
	{
		
		Node childNode = child.getNode();
		Node parent=child.getParentNode(childNode);
		parent.removeChild(childNode);
		for( int i = 0; i < numberOfChildren; i++ )      
			if ( child == children.elementAt(i) )
			{
				children.removeElementAt(i);
	 			numberOfChildren--; 
				return i;
				
			}
	
		return -1;
		
	}
	
	public EditObject myStructuralNext(EditObject child, boolean direction)
	{
		
		int ind= child.getChildIndex();
		int temp= ind;
		// direction true moves right and false moves left. With 3 children and child at index 2
		// moving right, temp stays 2, so the same child comes back with a NOOP undo.
		if (direction && ind < numberOfChildren-1)
			temp=ind + 1;
		else if (!direction && ind > 0)
			temp=ind - 1;
	
		EditObject newobj=(temp==ind)? child:(EditObject)children.elementAt(temp);
		// A move to the right records LA and a move to the left records RA as the change to undo.
		if (temp != ind)
			newobj.putUndo(direction?Change.LA:Change.RA);
		else
			newobj.putUndo(Change.NOOP);
		
		return newobj;
	}
	
	/**
	 * Splits off the first child, or the last if back, and nests the rest one level down. For (a b
	 * c) with back false the tree becomes (a (b c)) and (b c) is returned; with back true it
	 * becomes ((a b) c) and (a b) is returned.
	 */
	public EditObject disassociate(boolean back)
	//returns the right part, or the left part if back
	{
	
		EditObject thistop=getParentObject();
		int parentIndex;
		parentIndex=getChildIndex();
		Node parent = theNode.getParentNode();
		Node object = back? theNode.getLastChild():theNode.getFirstChild();	
		theNode.removeChild(object);	
		Node newNode = document.createElement(nodeName);
		parent.replaceChild(newNode, theNode);
		newNode.appendChild(theNode);
		if (!back)
			newNode.insertBefore(object, theNode);
		else
			newNode.appendChild(object);
		// This object now points at the outer element, while the returned objects are rebuilt from
		// the DOM by createLatexObject.
		theNode = newNode;
		EditObject newobject = LatexObject.createLatexObject(newNode,DOM, "disassociate");
		
		newobject.setLinks(thistop, newobject.getChildObject(0), parentIndex);
		DOMInstance.setSelectionAttribute(object, "false");
		newobject=back?newobject.getChildObject(0):newobject.getChildObject(1);
		
		return newobject;
	}
	/**
	 * Here child is the enclosing group and this is a group nested inside it. The first node of
	 * this group, or the last if back, is moved out next to this group in the enclosing one.
	 */
	public EditObject disassociate(EditObject child, boolean back)
	{
		EditObject thistop=child.getParentObject();
		int parentIndex=child.getChildIndex();
		int thisIndex=this.getChildIndex();
	
		Node oldgroup=this.getNode();
		Node newgroup=child.getNode();
	
		//remove the outer node from the old group
		Node temp=back?oldgroup.getLastChild():oldgroup.getFirstChild();
		oldgroup.removeChild(temp);
		// With back false the moved node goes before this group's node; with back true it goes
		// after it, or at the end when this group is last.
		Node nextsib=back?oldgroup.getNextSibling():oldgroup;
		if (nextsib==null) 
			newgroup.appendChild(temp);
		else
	 		newgroup.insertBefore(temp,nextsib);
		EditObject remaining;
		int len=oldgroup.getChildNodes().getLength();
		// For (x (a b) y) with back true, b moves out and (a) is left holding one node, which
		// replaces the group, giving (x a b y).
		if (len==1)
		{
			// a group of one is replaced by its only child
			Node onechild=oldgroup.getFirstChild();
			oldgroup.removeChild(onechild);
			newgroup.replaceChild(onechild,oldgroup);
			remaining=null;
		}else 
		{
		remaining=this;
		remaining.setNode(oldgroup);
	
		}
	
		DOMInstance.setSelectionAttribute(temp, "false");
		EditObject newobject = LatexObject.createLatexObject(newgroup,DOM, "disassociate.2");


		newobject.setParentLinks( thistop, parentIndex);
		// The remaining group, or null after a collapse, becomes the down child only when this
		// group was the enclosing group's first child.
		if (thisIndex==0)
			newobject.setDownChildObject(remaining);
		newobject.setParentObject(child.getParentObject());
	
		
		// Returns what is left of this group. For (x (a b c) y) with back false, thisIndex 1 gives
		// index 2, which is (b c).
		return newobject.getChildObject(back?thisIndex:thisIndex+1);
	}
	public EditObject associate(EditObject focus,boolean back)
	{
	
		// When the DOM focus is focus itself, the group is returned unchanged.
		EditObject newobject = DOM.getFocusObject();// Counts on structure
		
		if(newobject == focus)
			return this;
	
		assert_(newobject.getParentObject()==this,"this");
		assert_(focus.getParentObject()==this,"child");
	
		EditObject thistop=getParentObject();
		int thistopindex=getChildIndex();
		int newobjindex=newobject.getChildIndex();
		int childIndex=focus.getChildIndex();         
		// The two merged nodes are picked by position from focus: with back false, focus and the
		// node after it; with back true, the node before focus and focus.
		int leftgroup=!back?childIndex+1:childIndex;
	
		int rightgroup=!back?childIndex:newobjindex;
	EditObject temp=newobject;
	EditObject temp2=focus;
	int insertTag=0;
	if (!back)
		{	EditObject bridge=temp;
			temp=temp2;
			temp2=bridge;
		}
		// bit 1: left is a group, bit 2: right is a group
		if (temp.isGroupObject())
			insertTag=insertTag+1;
		if (temp2.isGroupObject())
			insertTag=insertTag+2;		
	
		Node container=theNode.getChildNodes().item(leftgroup);
		
		Node FirstChild=container.getPreviousSibling();
		Node SecondChild=container.getNextSibling();
		theNode.removeChild(FirstChild);
		theNode.removeChild(container);
		
		Node newNode=combineNodes(FirstChild,container,insertTag);
	
		if (theNode==null)
		{
			theNode=newNode;
			LatexObject.createLatexObject(theNode,DOM, thistop, thistopindex, "GroupObject.associate.1");
			return this;
		}
		// For (a b c) with focus b and back false, c's next sibling is null, so (b c) is appended
		// and the group becomes (a (b c)).
		if (SecondChild==null)
			theNode.appendChild(newNode);
		else
			theNode.insertBefore(newNode,SecondChild);
		// Both the outer group and the merged node are rebuilt from the DOM, and the merged object
		// is linked in at index rightgroup.
		EditObject newGroup=LatexObject.createLatexObject(theNode,DOM, thistop, thistopindex, "GroupObject.associate.2");
		EditObject newerObject=LatexObject.createLatexObject(newNode,DOM, newGroup, rightgroup, "GroupObject.associate.3");
	
		
		return newerObject;
	
	}

	/**
	 * Puts the first child in this group's place in the parent, using the parent's down-child
	 * index as the slot.
	 */
	public EditObject retract()
	{
		EditObject child=getChildObject(0);
		EditObject thistop=getParentObject();
		int childIndex=thistop.getDownChildIndex();
		
		thistop.replaceChildAt(child,childIndex,false);
		return child;
	}
	/**
	 * Mode 0 wraps both nodes in a new group. Mode 1 adds right to the end of group left, mode 2
	 * puts left at the start of group right, and mode 3 moves all of right's children, in order,
	 * to the end of left.
	 */
	private Node combineNodes(Node left, Node right,int mode)
	{
		Node newNode=null;
		switch(mode)
		{
			case 0:{
					newNode=document.createElement(nodeName);
					newNode.appendChild(left);
					newNode.appendChild(right);
					break;
			}
			case 1:{
					left.appendChild(right);
					newNode=left;
					break;
			}
			case 2:{
						newNode=right;
				 	newNode.insertBefore(left,newNode.getFirstChild());
	
			break;
			}
			default:{
					while (right.hasChildNodes())
						left.appendChild(right.getFirstChild());
					newNode=left;
				}
		}
	
		return newNode;
	}	
	/**
	 * Does at object level what combineNodes does at node level, using the same mode bits.
	 */
	private EditObject combineObjects(EditObject left,EditObject right,int mode)
	{
		EditObject result=null;
		switch(mode)
		{
			case 0:{	//both not groups
					result=new GroupObject(left, right,DOM);
					break;
			}
			case 1:{
				result=((GroupObject)left).appendObject(right);
					break;
			}
			case 2:{
					result=((GroupObject)right).prepend(left);
				break;
			}
			default:{
					result=((GroupObject)left).concat((GroupObject)right);
				}
		}
		return result;
	
	}
/**
 * member must sit in a GroupObject, since it is cast to one. It is removed there, then put before
 * this group's first child in both the DOM and the Vector.
 */
public GroupObject prepend(EditObject member)
{
	EditObject thistop=member.getParentObject();
	((GroupObject)thistop).removeChild(member);
	Node mnode=member.getNode();
	Node pnode=((EditObject)children.elementAt(0)).getNode();
	theNode.insertBefore(mnode,pnode);
	member.setNode(theNode.getFirstChild());
	member.setParentObject(this);
	children.insertElementAt(member,0);
	numberOfChildren++;
	return this;
}
public GroupObject appendObject(EditObject member)
{
	EditObject thistop=member.getParentObject();
	((GroupObject)thistop).removeChild(member);
	Node mnode=member.getNode();
	theNode.appendChild(mnode);
	member.setNode(theNode.getLastChild());
	member.setParentObject(this);
	// The post-increment puts member at the old count, which is the end of the Vector, and then
	// raises the count.
	children.insertElementAt(member,numberOfChildren++);
	return this;
}	
	
	/**
	 * Detaches member from its parent group and moves its children here with appendObject, which
	 * returns this group.
	 */
	private GroupObject concat(GroupObject member)
{
	EditObject thistop=member.getParentObject();
	((GroupObject)thistop).removeChild(member);

	for (int i=0;i<member.getNumberOfChildren();i++)
		member=appendObject(member.getChildObject(i));
	return member;
}
	
	/**
	 * When automatic parentheses are on, a focused group is enclosed first; groupInsert then reads
	 * the focus again.
	 */
	public EditObject insert(EditObject parcel,boolean direction)
	{										
		EditObject focus = DOM.getFocusObject();
	if (focus.isGroupObject())
		if (DOM.getOptionAutomaticPrens())
			focus.setSelect(new EnclosureObject(DOM,focus,')'));
	
	
		return groupInsert(parcel,direction);
	}
	public EditObject groupInsert(EditObject child, boolean direction)
	{
		EditObject focus=DOM.getFocusObject();
		return groupInsert(focus,child,direction);
		
	
	}					
	public EditObject groupInsert(EditObject child, EditObject newChild, boolean direction){
	
		// A null child is only allowed on an empty group, and newChild then becomes its first
		// child.
		if (child == null)
		{
			assert_(numberOfChildren == 0, "GroupObject.insert.null");
			insertFirstChild(newChild);
			return newChild;
		}
	
		assert_(child == getChildObject(child.getChildIndex()), "child");
		assert_(newChild!=null,"GroupObject.insert.newObject");
		int n = child == null ? -1 : child.getChildIndex();
		if (n==-1) n=numberOfChildren-1;
		// A clone of newChild's node is inserted and newChild is bound to the clone, so the
		// original node stays where it was.
		Node clone = newChild.cloneObjectNode("groupInsert");
		Node childNode = child.getNode(); 
		
		assert_(theNode.getNodeName().equals(nodeName));
		
		// make sure the parent is this group
		assert_(childNode.getParentNode().equals(theNode));
		
		if (direction)
		{
			Node nextSib=childNode.getNextSibling();
			if (nextSib != null)		//insert after child unless it is last
				theNode.insertBefore(clone, nextSib);
			else
				theNode.appendChild(clone);							    
			// With children [a, b], child a and direction true, the clone goes before b and the
			// Vector becomes [a, new, b].
			children.insertElementAt(newChild,n+1);
			
		}         
		else
		{         
	 		theNode.insertBefore(clone, childNode);
			children.insertElementAt(newChild,n);
		}  
		newChild.setNode(clone);
		// The asserts above make child's parent this group, so newChild is parented here.
		newChild.setParentObject(child.getParentObject());	
	
	
		numberOfChildren++;
		
		return newChild;
	
	
	}



	
		//adds object as first and only child
	public void insertFirstChild(EditObject child)
	{
		// Only valid on an empty group; the clone becomes its only node and the Vector's only
		// entry.
		assert_(children.size() == 0, "GroupObject.insert.size");
		assert_(child!=null,"GroupObject.insert.newObject");
		assert_(child.getNode() != null, "GroupObject.insert.getNode");
		Node clone = child.cloneObjectNode("GroupObject.insertFirstChild");
		theNode.appendChild(clone);
		child.setNode(theNode.getLastChild());       
		numberOfChildren++;
	
		children.addElement(child);
		child.setParentObject(this);	
	}

	public EditObject groupDelete(EditObject child)
	{
	
		assert_(child!=null,"null");
		assert_(this==child.getParentObject(),"parent");
		int n = child.getChildIndex();
	
		EditObject prev;
		EditObject next;
	
		if(n>0)
			prev=(EditObject)children.elementAt(n-1);
		if(n<numberOfChildren-1)
			next=(EditObject)children.elementAt(n+1);
	
		EditObject savecurrent;
		// With two children the whole group is replaced by the other child; otherwise only child
		// is removed and the group is returned.
		if (numberOfChildren==2)
			{
			savecurrent=(EditObject)children.elementAt(n);	
			return replaceObject("Group.groupDelete", (EditObject)children.elementAt(1-n),false);
			
			}
		else 
		
	  		removeChild(child); 
		return this; 
	
	}

	
	public EditObject delete(EditObject child, boolean direction)
	{
		assert_(child!=null,"null");
		assert_(this==child.getParentObject(),"parent");
		int n = child.getChildIndex();
	
		EditObject next,current,prev;
		if (n > 0)
			prev=(EditObject)children.elementAt(n-1);
		else
			prev=null;
		if (n < numberOfChildren-1)
			next = (EditObject)children.elementAt(n+1);
		else
			next = null;
		
		// child sits after an operation and is not followed by an operand
		if (prev != null && prev.isOperationObject() 
			&& (next==null || next.isOperationObject())
			)
		{
			if(child.isSomeBoxObject())
			{
				// A box in a two-child group turns the group into a new box. Otherwise the box is
				// removed and the operation before it is deleted in turn.
				if (numberOfChildren==2)
					return replaceObject("GroupObject.delete",new BoxObject(DOM)).putUndo(this,0);
	
				removeChild(child);
				return delete(prev,direction);
			}
			else
				{
					return child.replaceObject("GroupObject.delete2",new BoxObject(DOM)).putUndo(child,2);
				}
	
		}
		// with two children the group is replaced by the other child
		if (numberOfChildren==2)
		{
			current=(EditObject)children.elementAt(n);
	
			EditObject otherchild=(EditObject)children.elementAt(1-n);
			// The undo code is 1 when the deleted child was first and 2 when it was second.
			int otherdirection=((n==0)?1:2);
				return replaceObject("GroupObject.delete3",otherchild).putUndo(current,otherdirection);
		}
	
		EditObject newobject=logicalNext(child, direction);
		// When there is no logical neighbor, the child is turned into an empty box instead of
		// being removed.
		if (child==newobject)
			newobject=child.replaceObject(new BoxObject(DOM));
		else {
			// Undone by putting the child back on its side of the new focus.
			int insertCode = createInsertDirection(n, direction);
			removeChild(child); 
			newobject.putUndo(child, insertCode);
		}
		return newobject; 
	
	}
	/**
	 * The first index gives 1 and the last gives 2; any middle index takes its code from
	 * genInsertCode with the direction reversed. With 4 children, index 3 gives 2.
	 */
	public int createInsertDirection(int weight, boolean direction)
	{
	    return weight==0?1:(weight==numberOfChildren-1?2:genInsertCode(!direction));
	}	                                              
	public void myCompleteLocals()
	{
	
	}
	
		/**
		 * Appends the child's own node, not a clone, so the node is moved from wherever it sat
		 * before.
		 */
		public void appendChildObject(EditObject child)
	{
		assert_(child!=null,"ParcelObject.append");
		children.addElement(child);
		numberOfChildren++;      
		child.setParentObject(this);	
		theNode.appendChild(child.getNode());
	}
	
/**
 * direction true gives the first child and false gives the last.
 */
public EditObject myLogicalBottom(boolean direction)
{
	EditObject result=null;
	if (direction)
	{
		result=getChildObject(0);
	}
	else {
		result=getChildObject(numberOfChildren-1);
	}

	return result;
}
public EditObject myLogicalNext(EditObject child, boolean direction)
{
	EditObject result=null;
		result=myStructuralNext(child, direction);

	return result;
}
/**
 * The child argument is not used; the side comes from getLastDirection.
 */
public EditObject myLogicalDown(EditObject child)
{
	EditObject result=null;
		result=groupLogicalBottom(getLastDirection());

	return result;
}
public EditObject myOldLogicalUp(EditObject child)
{
	EditObject result=null;
		result=logicalTop(getLastDirection());

	return result;
}
/**
 * For each child, levelsSkipped is reset and top is followed until it returns the same object. The
 * levelsSkipped value left after each walk is recorded, and the walk then goes on into the child
 * position reports for the largest value.
 */
public EditObject logicalTop(boolean direction)
{
	EditObject result=null;
	{
		// goes to the child whose top is the most levels away
		assert_(numberOfChildren > 0, "count");               
		Vector z = new Vector();                                   
		for (int i=0; i<numberOfChildren; i++)
		{
			levelsSkipped = 0;                              
			EditObject prev = null, child=getChildObject(i);
			while (prev != child)                          
			{
				prev = child;
				child = child.top(direction);
	
			}                                                
			z.addElement(new Integer(levelsSkipped));
	
		}                                                  
		int max=RandomExpression.maximum(z);
		// When every recorded value is 0, the first child is used without calling position.
		int pos=max>0 ? position(max,z) : 0;
		result = getChildObject(pos);                    
		result = result.logicalTop(direction);
		result = result.putUndoChange(this);
	
	}
	
	return result;
}
/**
 * Works like logicalTop but follows bottom and descends with groupLogicalBottom.
 */
public EditObject groupLogicalBottom(boolean direction)
{
	EditObject result=null;
	{
		// goes to the child whose bottom is the most levels away
		assert_(numberOfChildren > 0, "count");                 
		Vector z = new Vector();                                   
		for (int i=0; i<numberOfChildren; i++)
		{
			levelsSkipped = 0;                              
			EditObject prev = null, child=getChildObject(i);
			while (prev != child)                          
			{
				prev = child;
				child = child.bottom(direction);
	
			}                                                
			z.addElement(new Integer(levelsSkipped));
	
		}                                                  
		int max=RandomExpression.maximum(z);
		int pos=max>0 ? position(max,z) : 0;
		result = getChildObject(pos);
		result = result.groupLogicalBottom(direction);
		result = result.putUndoChange(this);
	
	}

	return result;
}

}
