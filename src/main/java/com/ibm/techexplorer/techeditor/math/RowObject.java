/*
 * RowObject holds one row of a matrix as an edit object: a Vector of coefficient edit objects,
 * each parented to this row, plus a link to the owning BasicMatrixObject. A row is built in one of
 * three ways: by cloning coefficients in initialize, by adopting the matrix's own elements
 * directly, or by rebuilding from an "array-row" node whose "array-elt" children each wrap one
 * coefficient. Cursor movement, highlighting and insertion go through the matrix, which keeps the
 * shared row and column indices. createNodeFromChildren turns the row back into DOM form.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RowObject extends EditObject {

    /**
     * Children in column order. getRow and getChildren hand back this same Vector, so changes made
     * through either one show up in the row.
     */
    private Vector row;
    public Vector getRow() { return row; }
    public Vector getChildren() { return row; }
    public void setRow(Vector r) { row = r; }
    public void setChildren(Vector child) { setRow(child); }

    /**
     * The owning matrix. myBuildLocalsFromNode sets it to null, so highlightObject, the navigation
     * methods and insert all need setMatrix to be called first.
     */
    private BasicMatrixObject basicMatrix;

    public BasicMatrixObject getMatrix() {
	return basicMatrix;
    }
    public void setMatrix(BasicMatrixObject m) {
	basicMatrix = m;
    }

    public RowObject() {}

    public RowObject(DOMInstance dom) {
	super(ROW_OBJECT, dom);
	numberOfChildren = 0;
	this.nodeKind = LatexNode.NARY;
    }
    public EditObject myCreateEmptyObject(Node n) {
	RowObject result = new RowObject( DOM);
	result.theNode = n;
	return result;
    }

    public RowObject( DOMInstance dom, BasicMatrixObject parent, int index) {
	super(ROW_OBJECT, dom);
	initialize( null, parent, index, true);
    }
    public RowObject( DOMInstance dom, EditObject prototype, BasicMatrixObject parent, int index) {
	super(ROW_OBJECT, dom);
	initialize( prototype, parent, index, true);
    }
    public RowObject( DOMInstance dom, EditObject prototype, BasicMatrixObject parent, int index, boolean mIRS) {
	super(ROW_OBJECT, dom);
	initialize( prototype, parent, index, mIRS); 
    }
    /**
     * The prototype must have no parent. With a null prototype, column i gets a clone of matrix
     * element (index, i). Otherwise every column gets its own clone of the one prototype: for a
     * 3-column matrix that is three separate clones. The row takes the matrix's row parent as its
     * parent and is stored at position index in the matrix.
     */
    public void initialize( EditObject prototype, BasicMatrixObject parent, int index, boolean myIsRealSize) {
	if (prototype != null)
	    EditObject.assert_( prototype.getParentObject() == null, "prototype must be orphan");
	nodeKind = LatexNode.NARY;
	basicMatrix = parent;
	this.numberOfChildren = parent.getNcolumns();
	row = new Vector();
	int cols = numberOfChildren;

	// This element is only temporary; it is replaced at the createNode call once every clone is in
	// row.
	theNode = document.createElement("array-row");

	// each coefficient is cloned, either from the prototype or from the matrix row
	EditObject firstChild = null;
	for ( int i=0; i<cols; i++) {
	    EditObject cc;

	    if (prototype == null)
		cc = parent.getElement(index, i);
	    else
		cc = prototype;

	    EditObject cl = cc.cloneObject();
	    EditObject.assert_( cl.getNode() != null, "coefficient has null node");
	    row.addElement( cl);
	    cl.setParentObject( this);

	    if (i == 0)
		firstChild = cl;
	}
	theNode = createNode( null);

	EditObject theParent = parent.getRowParent();

	setLinks( parent, firstChild, index);
        setParentObject( theParent);

	// The row is stored in the matrix only after its links and parent are set.
	parent.setChildObject( index, this);
	endConstructor();
    }


    /**
     * Adopts the matrix's existing element objects without cloning and reparents each one to this
     * row. This constructor creates no DOM node and leaves the row without a parent.
     */
    public RowObject( BasicMatrixObject m, int row) {
	super(ROW_OBJECT, m.DOM);
	this.nodeKind = LatexNode.NARY;
	basicMatrix = m;
	int ncols = m.getNcolumns();
	numberOfChildren = ncols;
	this.row = new Vector();
	for (int i=0; i<ncols; i++) {
	    EditObject cc = m.getElement( row, i);
	    this.row.addElement( cc);
	    cc.setParentObject( this);
	    if (i == 0)
		downChildObject = cc;
	}
	setParentObject( null);
    }


    /**
     * assert_ checks only the upper bound of i.
     */
    public EditObject getChildObject(int i) { 
	EditObject.assert_( i < row.size(), "size");
	return (EditObject) row.elementAt(i); 
    }
    /**
     * Replaces the slot without changing the parent link of either the old or the new child.
     */
    public void setChildObject( int i, EditObject cc) {
	EditObject.assert_( i < row.size(), "index out of range");
	row.setElementAt( cc, i);
    }

    public void highlightObject( boolean state) {
	basicMatrix.highlightMatrixObject( theNode, state);
    }

    public EditObject myLogicalUp( EditObject child) {
	return basicMatrix.myLogicallyUpCoefficient( child);
    }

    public EditObject myLogicalDown( EditObject child) {
	return basicMatrix.myLogicallyDownCoefficient( child);
    }

    /**
     * Resets the matrix column cursor to 0 before recording the DA undo for the child's index.
     */
    public EditObject myStructuralUp( EditObject child) {
	basicMatrix.setColumnIndex(0);
	return putUndo( Change.DA, child.getChildIndex());
    }


    public EditObject myLogicalNext( EditObject child, boolean insert) {
	return basicMatrix.myLogicallyNextCoefficient( child, insert);
    }

    /**
     * top returns the last child and bottom returns the first; each counts as one skipped level.
     */
    public EditObject top( boolean select) {
	EditObject.incLevelsSkipped(1);
	return getChildObject( this.numberOfChildren-1).putUndo(Change.CUA);
    }

    public EditObject bottom( boolean select) {
	EditObject.incLevelsSkipped(1);
	return getChildObject( 0).putUndo(Change.CUA);
    }
    public EditObject myLogicalBottom( boolean fromStart) {
	if (fromStart)
	    return getChildObject( 0).putUndo(Change.CUA);
	else
	    return getChildObject( numberOfChildren - 1).putUndo(Change.CUA);
    }
    /**
     * Moves the matrix's shared cursor. With insert true it goes forward in row order, wrapping to
     * column 0 of the next row. With insert false it goes backward, wrapping to the last column of
     * the previous row. At the first or last cell the cursor does not move. Example in a 2x3
     * matrix: from (0,2) forward gives (1,0); from (0,0) backward stays at (0,0). The result is
     * the coefficient at the new cursor, tagged CLA going forward and CRA going back.
     */
    public EditObject myStructuralNext( EditObject child, boolean insert) {

	if (insert) {
	    if (basicMatrix.getColumnIndex() < basicMatrix.getNcolumns()-1)
		basicMatrix.setColumnIndex(basicMatrix.getColumnIndex()+1);
	    else if (basicMatrix.getRowIndex() < basicMatrix.getNrows()-1) {
		basicMatrix.setColumnIndex(0);
		basicMatrix.setRowIndex(basicMatrix.getRowIndex()+1);
	    }
	}
	else {
	    if (basicMatrix.getColumnIndex() > 0)
		basicMatrix.setColumnIndex(basicMatrix.getColumnIndex()-1);
	    else if (basicMatrix.getRowIndex() > 0) {
		basicMatrix.setColumnIndex(basicMatrix.getNcolumns()-1);
		basicMatrix.setRowIndex(basicMatrix.getRowIndex()-1);
	    }
	}

	return basicMatrix.getCoefficient().putUndo(
	    (insert ? Change.CLA : Change.CRA));
    }

    /**
     * Only allowed in the ROW view. The group goes into the cursor cell, but the caller gets `cc`
     * back, not the group.
     */
    public EditObject insert( EditObject cc, boolean noBackground) {
	EditObject.assert_( basicMatrix.getView() == BasicMatrixObject.ROW);


	GroupObject groupObj = new GroupObject( cc, DOM, noBackground);
	basicMatrix.setCoefficient( basicMatrix.getRowIndex(), basicMatrix.getColumnIndex(), groupObj);

	return cc;
    }


    /**
     * Box children are deleted by the matrix. Any other child is replaced by a new BoxObject so
     * the cell still holds an element, and the undo entry is recorded against the removed child.
     */
    public EditObject delete( EditObject child, boolean applyOperation) {
	child.getChildIndex();
	if (child.isBoxObject())
	    return basicMatrix.deleteBoxObject( child, applyOperation);

	BoxObject b = new BoxObject(DOM);
	EditObject replacement = child.replaceObject("Row.delete", b);

	return replacement.putUndo( child);
    }

    /**
     * Changes only the Vector; numberOfChildren stays the same.
     */
    public void deleteChild( int which) {
	row.removeElementAt( which);
    }


    /**
     * The Vector grows by one slot, then elements are shifted right from the matrix's last column
     * index down to where. Example with 3 columns, [a,b,c] and where=1: append null, move c to 3
     * and b to 2, put x at 1, giving [a,x,b,c].
     */
    public void insertChild( EditObject child, int where) {
	row.addElement( null);
	int n = basicMatrix.getNcolumns() - 1;
	for (int i=n; i>=where; i--)
	    row.setElementAt( row.elementAt(i), i+1);
	row.setElementAt( child, where);
    }

    public int handles( char c, int s, int e) { return KeyListener.REJECTED; }
    public int handles( EditObject child) { return KeyListener.REJECTED; }

    /**
     * Checks the first numberOfChildren entries; when there are none, the result is true.
     */
    public boolean isRowOfBoxes() {
	for (int i=0; i<numberOfChildren; i++) {
	    getChildObject(i);
	    if (!getChildObject(i).isBoxObject())
		return false;
	}

	return true;
    }

    /**
     * Rebuilds the row from an "array-row" node. The first child of each "array-elt" becomes a
     * coefficient linked to this row at its column. Needs at least one element, because
     * elementAt(0) is read at the end. The matrix link is cleared.
     */
    public void myBuildLocalsFromNode(Node n) {
	theNode = n;
	row = new Vector();
	basicMatrix = null;

	EditObject.assert_( theNode.getNodeName().equals("array-row"), "array-row");
	NodeList children = theNode.getChildNodes();
	int nchildren = children.getLength();
	numberOfChildren = 0;
	for (int i=0; i<nchildren; i++) {

	    Node c = children.item(i);
	    EditObject.assert_( c.getNodeName().equals("array-elt"), "array-elt");
	    Node cc = c.getFirstChild();
	    EditObject coefficient = LatexObject.createLatexObjectRecurse(cc, DOM);
	    row.addElement( coefficient);
	    numberOfChildren++;
	    coefficient.setParentLinks( this, i);
	}
	setDownChildObject( (EditObject) row.elementAt(0));
    }

    /**
     * Debug dump of sizes, matrix cursor, node, parent and every child.
     */
    public void sayEditObject() {
	if (basicMatrix != null) {
	    EditObject.say("--------SAYING ROW with "+numberOfChildren+" children--------------");
	    EditObject.say("#ncols="+basicMatrix.getNcolumns() +"; #nrows="+basicMatrix.getNrows() +"; row.size()="+row.size());
	}
	else {
	    EditObject.say("Saying row, numberOfChildren="+numberOfChildren+"basicMatrix = null!!!!"+"; row.size()="+row.size());
	}
	if (basicMatrix != null)
	    EditObject.say("basicMatrix has rowIndex="+basicMatrix.getRowIndex()+"; columnIndex="+basicMatrix.getColumnIndex());
	EditObject.sayNode("the row node=", theNode);
	EditObject theParent = getParentObject();
	EditObject.sayM("parent is: ", theParent);

	for (int i=0; i<numberOfChildren; i++) {
	    EditObject cc = (EditObject) row.elementAt(i);
	    EditObject.sayM("Row child #"+i+": ", cc);
	}

    }    

    public String getObjectOp() {
	return "row";
    }
    /**
     * For each column, compares the serial number plus string form of the given row's element
     * content with the same for this child's own node. Each mismatch adds a report to the result,
     * so an empty string means every column agrees. The node must have exactly one "array-elt" per
     * child.
     */
    public String getRowSerialDifferences( int row, Node nodeOfArrayRow) {
	EditObject gg = this;
	String result = "";
	int i;
	int nCols = gg.getNumberOfChildren();

	EditObject.assert_( nCols > 0, "children");
	EditObject.assert_( nodeOfArrayRow.getNodeName().equals("array-row"), "nodename");
	EditObject.assert_( nodeOfArrayRow.hasChildNodes(), "childNodes");
	EditObject.assert_( nodeOfArrayRow.getChildNodes().getLength() == nCols, "length error");
	NodeList elts = nodeOfArrayRow.getChildNodes();

	for (i=0; i<nCols; i++) {
	    EditObject cc = getChildObject( "RowObject.getSerialNumberDifferences", i);
	    EditObject.assert_( cc != null, "child");
	    Node elt = elts.item(i);
	    EditObject.assert_( elt.getNodeName().equals("array-elt"), "array-elt");
	    Node ne = cc.getNode();

	    Node matchingChild = elt.getFirstChild();
	    
	    String nStr = DOMInstance.getSerialNumber( matchingChild)+DOMInstance.toString( matchingChild);
	    String sStr = DOMInstance.getSerialNumber( ne)+DOMInstance.toString( ne);
	    if (sStr.equals(nStr) == false) {
		result += reportDisagreement( "getRowSerialDiff", this, i, nStr, sStr);
	    }
	}

	return result;
    }
    /**
     * Builds a new "array-row" and wraps each child's node in its own "array-elt". Each child's
     * node is then reset to the node just appended, so the child follows what is actually in the
     * tree. If replacedRow is given, the new row takes its place in the DOM.
     */
    public Node createNodeFromChildren( boolean guarantee, Node replacedRow) {
	Node row2 = document.createElement("array-row");
	for (int i=0; i<numberOfChildren; i++) {
	    EditObject e = getChildObject( i);
	    EditObject.assert_( e != null, "child");
	    Node ce = e.getObjectNode( guarantee, "RowObject.createNodeFromChildren");

	    Node elt = document.createElement( "array-elt");
	    elt.appendChild( ce);
	    e.setNode( elt.getLastChild());
	    row2.appendChild( elt);
	}
	if (replacedRow != null)
	    DOM.replaceNode( row2, replacedRow);
	return row2;
    }
}
