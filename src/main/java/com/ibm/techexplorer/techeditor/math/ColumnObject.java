/*
 * Represents one matrix column as an n-ary edit object: a Vector holding one coefficient per row,
 * mirrored by an "array-col" DOM element whose "array-elt" children each wrap one coefficient's
 * node. A column is built in one of three ways: by cloning the matrix's cells or a prototype and
 * linking itself into the matrix, by sharing the matrix's cells directly while staying detached,
 * or by rebuilding itself from an existing array-col node. Cursor movement, highlighting and
 * insertion go through the owning BasicMatrixObject, whose row and column indices make up the
 * shared cursor state that these methods read and advance. createNodeFromChildren writes the
 * current coefficients back into a fresh array-col node.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ColumnObject extends EditObject {

    /**
     * Entry i is the coefficient in row i; the constructors keep numberOfChildren equal to its
     * size.
     */
    private Vector column;

    public Vector getColumn() { return column; }

    public  Vector getChildren() {
      return getColumn();
    }

    public void setColumn(Vector column) {
         this.column = column;
    }

    public void setChildren(Vector children) {
        setColumn(children);
    }

    /**
     * Stays null after myBuildLocalsFromNode until setMatrix is called, yet highlighting,
     * navigation and insert dereference it.
     */
    private BasicMatrixObject basicMatrix;

    public BasicMatrixObject getMatrix() {
		return basicMatrix;
    }

    public void setMatrix(BasicMatrixObject m) {
		basicMatrix = m;
    }
	

    public ColumnObject() {}

    /**
     * Starts with zero children and leaves the column vector unallocated.
     */
    public ColumnObject(DOMInstance DOM) {
	super(COLUMN_OBJECT, DOM);
	numberOfChildren = 0;
	nodeKind = LatexNode.NARY;
    }
 

    /**
     * The returned shell has only its node set; its column vector stays unallocated until
     * myBuildLocalsFromNode fills it.
     */
    public EditObject myCreateEmptyObject(Node n) {
	EditObject c = new ColumnObject(DOM);
	c.theNode = n;
	return c;
    }
    

    public ColumnObject(DOMInstance DOM, 
						BasicMatrixObject m, 
						int col) {
    super(COLUMN_OBJECT, DOM);
	initialize(null,m,col,true);
    }

    public ColumnObject(DOMInstance DOM, EditObject prototype,
						BasicMatrixObject m, 
						int col) {
    super(COLUMN_OBJECT, DOM);
	initialize(prototype,m,col,true);
    }

    public ColumnObject(DOMInstance DOM, EditObject prototype,
						BasicMatrixObject m,
						int col, boolean clone) {
    super(COLUMN_OBJECT, DOM);
	initialize(prototype,m,col,clone);
    }


    public void initialize(EditObject prototype,
						   BasicMatrixObject m, 
						   int col, 
						   boolean clone) {
	// The prototype is cloned once per row, so it must not belong to another tree.
	if (prototype != null)
	    EditObject.assert_(prototype.getParentObject() == null,
					"prototype must be orphan");


	nodeKind = LatexNode.NARY;

	this.basicMatrix = m;
	// The column takes its row count from the matrix, so a 3-row matrix yields 3 coefficients.
	numberOfChildren = m.getNrows();

	column = new Vector();

	theNode = document.createElement("array-col");
	EditObject first = null;
	for (int i = 0; i < numberOfChildren; i++) {
	    EditObject coefficient;
	    
	    if (prototype == null)
		coefficient = m.getElement(i,col);
	    else
		coefficient = prototype;

	    // Each row gets its own clone, so edits to this column leave the matrix's original cells
	    // and the prototype untouched.
	    EditObject copy = coefficient.cloneObject();
        
	    EditObject.assert_(copy.getNode() != null,
					"coefficient has null node");

	    column.addElement(copy);

	    copy.setParentObject(this);

	    // The first clone is kept for setLinks, which wires the column to the matrix at index col.
	    if (i == 0) first = copy;

	}


	theNode = createNode(null); // theNode now points to ArrayCol

	EditObject rowParent = m.getRowParent();

	setLinks(m,first,col); 

	setParentObject(rowParent);

	// Registering as child col happens last, after the node, links and parent are in place.
	m.setChildObject(col,this);

	endConstructor();
    }


    /**
     * create column from reference to original matrix
     *
     */
    public ColumnObject(BasicMatrixObject m,
			int col) {
	// Unlike initialize, this constructor shares the matrix's cells without cloning and reparents
	// each one to this column.
	super(COLUMN_OBJECT, m.DOM);
	nodeKind = LatexNode.NARY;

	this.basicMatrix = m;
	int rows = m.getNrows();
	numberOfChildren = rows;
	column = new Vector();

	for (int i = 0; i < rows; i++) {
	    EditObject c = m.getElement(i,col); 

	    column.addElement(c);
	    c.setParentObject(this);

	    if (i == 0) this.downChildObject = c;
	}

	setParentObject(null); // usually part of matrix not visible!
	endConstructor();
    }

    /**
     * Only the upper bound is asserted; a negative index fails inside Vector.
     */
    public EditObject getChildObject(int i) {
		EditObject.assert_(i < column.size(),"size");
		return(EditObject)(column.elementAt(i));
    }

    /**
     * Swaps the entry in place without touching p's parent links.
     */
    public void setChildObject(int i, EditObject p) { 
		EditObject.assert_(i < column.size(),
					"index out of range");
		column.setElementAt(p,i);
	}

    public void highlightObject(boolean on) {
	basicMatrix.highlightMatrixObject(theNode,on);  // need a separate method for this
    }

    public EditObject myLogicalUp(EditObject p) {
		return basicMatrix.myLogicallyUpCoefficient(p);
    }
    
    public EditObject myLogicalDown(EditObject p) {
		return basicMatrix.myLogicallyDownCoefficient(p);
    }

    
    public EditObject myStructuralUp(EditObject p) {
	    // Moving up leaves the column with the row index reset to 0 and records DA for p's
	    // position.
	    basicMatrix.setRowIndex(0); //don't care
	    return putUndo(Change.DA,p.getChildIndex());
    }

    public EditObject myLogicalNext(EditObject p,boolean dir) {
		return basicMatrix.myLogicallyNextCoefficient(p,dir);
    }

    public EditObject top(boolean on) {
		incLevelsSkipped(1);
		// Here "top" is the last row: with 3 rows it returns child 2, while bottom returns child
		// 0.
		return getChildObject(numberOfChildren-1).putUndo(Change.CUA);
    }

    public EditObject bottom(boolean on) {
		incLevelsSkipped(1);
		return getChildObject(0).putUndo(Change.CUA);
    }

    /**
     * When on is true the result is row 0; otherwise it is the last row.
     */
    public EditObject myLogicalBottom(boolean on) {
		if (on)
			return getChildObject(0).putUndo(Change.CUA);
		else
			return getChildObject(numberOfChildren-1).putUndo(Change.CUA);

    }

    /** moves the matrix's row/column indices to the next (or previous) coefficient */
    public EditObject myStructuralNext(EditObject dummy,boolean dir) {
		// Walks the matrix in column-major order: in a 3x2 matrix, moving forward from row 2 of
		// column 0 goes to row 0 of column 1. At the last cell, or at the first cell when moving
		// backward, the indices stay put and the same coefficient is returned.
		if (dir) {
			if (basicMatrix.getRowIndex() < basicMatrix.getNrows()-1) {
				basicMatrix.setRowIndex(basicMatrix.getRowIndex()+1);
			} else if (basicMatrix.getColumnIndex() < basicMatrix.getNcolumns()-1) {
				basicMatrix.setRowIndex(0);
				basicMatrix.setColumnIndex(basicMatrix.getColumnIndex()+1);
			}
		} else {
			if (basicMatrix.getRowIndex() > 0) {
				basicMatrix.setRowIndex(basicMatrix.getRowIndex()-1);
			} else if (basicMatrix.getColumnIndex() > 0) {
				basicMatrix.setRowIndex(basicMatrix.getNrows()-1);
				basicMatrix.setColumnIndex(basicMatrix.getColumnIndex()-1);
			}
		}
	
    return 
		basicMatrix.getCoefficient().putUndo( (dir? Change.CLA:
						     										 Change.CRA));
    }

    
    /**
     * places x, wrapped in a group, at the current coefficient
     */
    public EditObject insert(EditObject x, boolean proxy) {
		// Only allowed in the COLUMN view. The group is stored at the current cell, but x itself is
		// returned.
		EditObject.assert_(basicMatrix.getView() == BasicMatrixObject.COLUMN);
	
		// setCoefficient takes the column index first and the row index second.
		basicMatrix.setCoefficient(basicMatrix.getColumnIndex(),
						   basicMatrix.getRowIndex(),
						   new GroupObject(x, DOM, proxy));

		return x;
    }

    public EditObject delete(EditObject x, boolean onLeft) {
		x.getChildIndex();
		// A box cell is handed to the matrix; any other cell is replaced by a fresh BoxObject and
		// the undo is recorded against x.
		return 
			x.isBoxObject() ? basicMatrix.deleteBoxObject(x,onLeft) :
			x.replaceObject("Column.delete:",new BoxObject(DOM)).putUndo(x);
    }

    public void insertChild(EditObject c, int i) {
		// Grows the vector by one slot, then shifts rows i through rows-1 down by one before
		// storing c. With rows=3 and i=1, [a,b,c,null] becomes [a,c_shift...]: first [a,b,c,c],
		// then [a,b,b,c], and finally [a,x,b,c]. This assumes the vector held exactly rows entries
		// beforehand; numberOfChildren and c's parent are not changed.
		column.addElement(null);
		int rows = basicMatrix.getNrows();
		for (int j =  rows-1; j >= i; j--) {
			column.setElementAt(column.elementAt(j),j+1);
		}
		column.setElementAt(c,i);
    }

    /**
     * Column objects accept no keystrokes and no objects, so both handles overloads reject.
     */
    public int handles(char ch, int keycode, int modifiers) { return KeyListener.REJECTED;}

    public int handles(EditObject other) { return KeyListener.REJECTED;}


    /** The column is made of boxes */
    
    public boolean isColumnOfBoxes() {
	// Returns true when the matrix has no rows.
	for (int index = 0; index < basicMatrix.getNrows(); index++) {
	    getChildObject(index);
	    if (!getChildObject(index).isBoxObject()) return false;
	}
	return true;
    }

    ///////////////////////////////
    //////// Read and Write ///////
    //////////////////////////////



    /**
     Rebuilds the column from an array-col node, checking its structure.
     */

    public void myBuildLocalsFromNode(Node n) {
	// The column is still an orphan here, so basicMatrix is cleared.
	this.theNode = n; // but we're an orphan yet
	column = new Vector();
	basicMatrix = null;


	EditObject.assert_(this.theNode.getNodeName().equals("array-col"),
					"array-col");

	NodeList cells = this.theNode.getChildNodes();
	int length = cells.getLength();

	numberOfChildren = 0;
	// Every child of the node must be an array-elt, and the content of each cell is that element's
	// first child.
	for (int i = 0; i < length; i++) {
	    Node cell = cells.item(i);

	    EditObject.assert_(cell.getNodeName().equals("array-elt"),
					 "array-elt");

	    EditObject value = 
		LatexObject.createLatexObjectRecurse(cell.getFirstChild(),DOM);
       
	    column.addElement(value);
	    numberOfChildren++; // we have to count

	    // Each value gets this column as its parent, together with its row index i.
	    value.setParentLinks(this,i);

	}
	// A node with no array-elt cells fails here, because elementAt(0) throws.
	setDownChildObject((EditObject)(column.elementAt(0)));

    }

    public void sayEditObject() {
	if (basicMatrix != null)
	    say("Saying column, numberOfChildren=" + numberOfChildren +
        "; #ncols=" + basicMatrix.getNrows() + "; #ncolumns=" + basicMatrix.getNcolumns() +
			"; column.size()=" + column.size());
	else
	    say("Saying column, numberOfChildren=" + numberOfChildren +
			"basicMatrix = null!!!!" +
			"; column.size()=" + column.size());

	if (basicMatrix != null)
	    say("basicMatrix has columnIndex=" + basicMatrix.getColumnIndex() +
			"; rowIndex=" + basicMatrix.getRowIndex());

	for (int i =0; i < numberOfChildren; i++) {
	    sayM("Column child #" + i + ": ",(EditObject)(column.elementAt(i)));
	    sayNode(theNode);
	}
    }



    public String getObjectOp() {
		return "column";
    }


    /**
     * Returns an empty string when every row matches; otherwise it returns one concatenated
     * disagreement report per mismatching row.
     */
    public String getColumnSerialDifferences(int ignore, Node argument) {
	ColumnObject colobj = this;

	String result = "";
	int numberOfChildren = colobj.getNumberOfChildren();
	EditObject.assert_(numberOfChildren > 0,
					"children");
	EditObject.assert_(argument.getNodeName().equals("array-col"),
					"nodename");
	EditObject.assert_(argument.hasChildNodes(),
					"childNodes");
	// The node must have exactly as many cells as the column has children, so the rows can be
	// paired by index.
	EditObject.assert_(argument.getChildNodes().getLength() == numberOfChildren,
					"length error");
        
	NodeList kidlist = argument.getChildNodes();
	for (int i = 0; i < numberOfChildren; i++) {
	    Node tuple = kidlist.item(i);

	    EditObject obj = colobj.getChildObject("ColumnObject.getSerialNumberDifferences",i);

	    EditObject.assert_(obj != null, "child object");
	    EditObject.assert_(tuple != null, "child node");
	    EditObject.assert_(tuple.getNodeName().equals("array-elt"), "array-elt");

	    Node objnode = obj.getNode();
	    Node nodenode  = tuple.getFirstChild();

	    // The key joins the serial number with the node's text, so both the node's identity and
	    // its content have to agree.
	    String arg = String.valueOf(DOMInstance.getSerialNumber(nodenode)) + DOMInstance.toString(nodenode);

	    String node = (String.valueOf(DOMInstance.getSerialNumber(objnode)) + DOMInstance.toString(objnode));
	    if (!node.equals(arg))
		result += reportDisagreement("getColumnSerialDiff",this,i,arg,node);
        
	}
	return result;
    }



    /**
     * rebuilds column but elements have been updated
     * (by change or recursive propagation)
     */
    public Node createNodeFromChildren(boolean forClient, Node parent) {
	// A fresh array-col is built and every child is asked for its current node, so updates made to
	// any coefficient are picked up.
	Node column = document.createElement("array-col");

	for (int i = 0; i < numberOfChildren; i++) {

	    EditObject child = getChildObject(i);

	    EditObject.assert_(child != null,"child");

	    Node contents = child.getObjectNode(forClient,"ColumnObject.createNodeFromChildren");

	    Node celement = document.createElement("array-elt");

	    celement.appendChild(contents);

	    // Points the child at the node just appended, keeping the child's node inside the newly
	    // built tree.
	    child.setNode(celement.getLastChild());
	    column.appendChild(celement);
	}

	// Only when a parent node is given is the new column passed to DOM.replaceNode with it;
	// otherwise the new column is returned detached.
	if (parent != null)
	    DOM.replaceNode(column,parent);

	return column;
    }


}
