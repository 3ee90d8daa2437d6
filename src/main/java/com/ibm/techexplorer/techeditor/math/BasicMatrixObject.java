package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * BasicMatrixObject is the array component of a MatrixObject,
 * the math element which may have delimiters.
 * <p>
 * The matrix is held either as rows (view ROW) or as columns
 * (view COLUMN).  The rows or columns are RowObject or ColumnObject
 * instances stored in the Vector rows or columns; the other Vector
 * is null.  numberOfChildren is the number of rows or columns of the
 * current view, while nrows and ncolumns give the matrix size.
 * <p>
 * The node structure is
 * <pre>
 * 	&lt;array&gt;
 *	  &lt;rows&gt;
 *		&lt;array-row&gt;
 *		  &lt;array-elt&gt;...&lt;/array-elt&gt;
 *		&lt;/array-row&gt;
 *		...
 *	  &lt;/rows&gt;
 *	  &lt;cols&gt;
 *		&lt;array-col&gt;
 *		  &lt;array-elt&gt;...&lt;/array-elt&gt;
 *		&lt;/array-col&gt;
 *		...
 *	  &lt;/cols&gt;
 *	  &lt;align-rows/&gt; &lt;align-cols/&gt; &lt;inter-rows/&gt; &lt;inter-cols/&gt;
 *	&lt;/array&gt;
 * </pre>
 * The "modrows" and "modcols" attributes of the array node are set to
 * "true" while the rows or columns are being modified.
 */
public class BasicMatrixObject extends EditObject {
    final public static String nodeName = "array";
    final public static int ROW = 0;
    final public static int COLUMN = 1;
    /**
     * nrows and ncolumns describe the whole matrix in both views. numberOfChildren must equal
     * nrows in the ROW view and ncolumns in the COLUMN view, as getSerialNumberDifferences
     * asserts.
     */
    protected int nrows = 1;      /**< nrows, number of rows in the matrix */
    protected int ncolumns = 1;   /**< ncolumns, number of columns in the matrix */
    /**
     * rowIndex and columnIndex together locate the current coefficient, (0,0) being the upper left
     * one.
     */
    protected int rowIndex;       /**< for ROW/current coefficient */
    protected int columnIndex;    /**< for COLUMN/current coefficient */

    public Node getRowNodes() {
	return rowNodes;
    }
    public void setRowNodes(Node x) {
	rowNodes = x;
    }
    
    protected Node rowNodes;


    /**
     * view 0 means ROW view.
     * view 1 means COLUMN view.
     */
    protected int view = ROW;
    protected EditObject rowParent;

    public EditObject getRowParent() {
	return rowParent;
    }
    public void setRowParent(EditObject x) {
	rowParent = x;
    }
    
    public int getNrows() {
	return nrows;
    }
    public void setNrows(int x) {
	nrows = x;
    }

    public int getNcolumns() {
	return ncolumns;
    }
    public void setNcolumns(int x) {
	ncolumns = x;
    }

    /**
     * getRowIndex returns the internal stored rowIndex.
     */
    public int getRowIndex() {
	return rowIndex;
    }
    public void setRowIndex(int x) {
	rowIndex = x;
    }

    public int getColumnIndex() {
	return columnIndex;
    }
    public void setColumnIndex(int x) {
	columnIndex = x;
    }

    public Vector getRows() {
	return rows;
    }
    public Vector getChildren() {
	return getRows();
    }
    public void setRows(Vector x) {
	rows = x;
    }
    public void setChildren(Vector x) {
	setRows(x);
    }

    public Vector getCols() {
	return columns;
    }
    public void setCols(Vector x) {
	columns = x;
    }


    protected Vector rows;   /**< the rows or children of the matrix */
    protected Vector columns;  /**< the columns of the matrix */

    public int getView() {
        return view;
    }
    public void setView(int x) {
	view = x;
    }
    
    /**
     * Any view other than ROW gives ROW.
     */
    public int getAlternateView() {
	if (view==ROW) {
	    return COLUMN;
	} else {
	    return ROW;
	}
    }
    
    public BasicMatrixObject() {
	nodeKind = LatexNode.NARY;
	type = BASIC_MATRIX_OBJECT;
    }
    
    /**
     * The basic constructor; the node is set up elsewhere.
     */
    public BasicMatrixObject(DOMInstance dom) {
	super(BASIC_MATRIX_OBJECT, dom);
	nodeKind = LatexNode.NARY;
    }

    /**
     * Creates an empty BasicMatrixObject for the given node.
     */
    public EditObject myCreateEmptyObject(Node node) {
	EditObject m = new BasicMatrixObject(DOM);
	m.theNode = node;
	return m;
    }

    /**
     * Constructor with an explicit type, for derived classes.
     */
    public BasicMatrixObject(int type, DOMInstance dom) {
	super(type, dom);
	nodeKind = LatexNode.NARY;
    }
					  
    /**
     * Creates the matrix from an existing object.
     * 
     *  parentObject is the object which is cloned into each row
     *               and which the new matrix replaces
     *  numberOfChildren is the number of rows
     *  ncolumns is the number of columns
     *  rowParent is the parent of the rows and columns
     */
    public BasicMatrixObject(DOMInstance dom,
			     EditObject parentObject, int numberOfChildren,
			     int ncolumns, EditObject rowParent) {
	super(BASIC_MATRIX_OBJECT, dom);
	initialize(parentObject, numberOfChildren, ncolumns, rowParent);
    }

    public void initialize(EditObject parentObject, int numberOfChildren,
			   int ncolumns, EditObject rowParent) {
	// numberOfChildren equals nrows here because the matrix starts in the ROW view.
	this.numberOfChildren = numberOfChildren;
	nodeKind = LatexNode.NARY;
	nrows = numberOfChildren;
	this.ncolumns = ncolumns;

	rowIndex = 0;     // position on the (0,0) element.
	columnIndex = 0;
	this.rowParent = rowParent;
	
	// The parent and child index of parentObject are taken before any change, so setLinks can put
	// the new matrix where parentObject was.
	EditObject p = parentObject.getParentObject();
	assert_( p != null ,"upobject");
	int inx = parentObject.getChildIndex();
	assert_(parentObject.getNode().getParentNode()!=null,
		  "element node has null parent");
	rows = new Vector();
	columns = null;
	view = ROW;
	RowObject firstRow = null;
	for (int i=0;i<numberOfChildren;i++) {
	    // The null slot makes rows.size() greater than i before the row is made, as setChildObject
	    // requires to store a row at index i.
	    rows.addElement(null);
	    // Each row is given its own clone of parentObject.
	    EditObject r = parentObject.cloneObject();
	    RowObject row = new RowObject(DOM, r, this, i);
	    if (i==0) firstRow=row;
	}
	// Make the array node from the node of parentObject.
	theNode = createNode(parentObject.getNode()); 
	setLinks(p,firstRow,inx);
	columnIndex = 0;
	rowIndex = 0;
	setDownChildObject(firstRow);   // Position on the edited item
	checkSerialNumbers(this,"BMO.initialize","");
        endConstructor();
    }

    /**
     * True when either size is 1, including the 1x1 matrix.
     */
    public boolean isSingleRowOrColumn() {
	if (nrows!=1 && ncolumns!=1)  return false;
	return true;
    }

    /**
     * Asserts that the number of align/inter nodes agrees with nrows and ncolumns.
     */
    protected void checkAlignInter(Node theNode) {
	Node alignRows = getChildNamed(theNode,"align-rows");
	Node alignCols = getChildNamed(theNode,"align-cols");
	Node interRows = getChildNamed(theNode,"inter-rows");
	Node interCols = getChildNamed(theNode,"inter-cols");
	int alr = alignRows.getChildNodes().getLength();
	int alc = alignCols.getChildNodes().getLength();
	int inr = interRows.getChildNodes().getLength();
	int inc = interCols.getChildNodes().getLength();
	// There is one align node per row and per column, and one inter node more than the rows or
	// columns. A 2x3 matrix has align-rows 2, align-cols 3, inter-rows 3 and inter-cols 4.
	EditObject.assert_(alr==nrows, "align-rows="+alr);
	EditObject.assert_(alc==ncolumns,"align-cols="+alc);
	EditObject.assert_(inr==nrows+1,"inter-rows="+inr);
	EditObject.assert_(inc==ncolumns+1,"inter-cols="+inc);
    }

    public void sayLocalInfo() {
	Node alignRows = getChildNamed(theNode,"align-rows");
	Node alignCols = getChildNamed(theNode,"align-cols");
	Node interRows = getChildNamed(theNode,"inter-rows");
	Node interCols = getChildNamed(theNode,"inter-cols");
	int alr = alignRows.getChildNodes().getLength();
	int alc = alignCols.getChildNodes().getLength();
	int inr = interRows.getChildNodes().getLength();
	int inc = interCols.getChildNodes().getLength();
	say("#align rows="+alr+", "+"#align cols="+alc+", "+
	    "#inter rows="+inr+", "+"#inter cols="+inc);
    }


    /**
     * Passes each comparison of the align/inter node counts with
     * the matrix size to reportFailure.
     */
    protected void precheckAlignInter(Node theNode) {
	Node alignRows = getChildNamed(theNode,"align-rows");
	Node alignCols = getChildNamed(theNode,"align-cols");
	Node interRows = getChildNamed(theNode,"inter-rows");
	Node interCols = getChildNamed(theNode,"inter-cols");
	int alr = alignRows.getChildNodes().getLength();
	int alc = alignCols.getChildNodes().getLength();
	int inr = interRows.getChildNodes().getLength();
	int inc = interCols.getChildNodes().getLength();
	// Callers change nrows or ncolumns before calling incrementAlignInter, so a difference of one
	// is expected here; it only reaches reportFailure.
	reportFailure(alr==nrows, "nrows="+nrows+"; align-rows="+alr);
	reportFailure(alc==ncolumns,"ncolumns="+ncolumns+"; align-cols="+alc);
	reportFailure(inr==nrows+1,"nrows+1="+(nrows+1)+"; inter-rows"+inr);
	reportFailure(inc==ncolumns+1,"ncolumns+1="+(ncolumns+1)+"; inter-cols="+inc);
    }

    /**
     * Hook for reporting a failed check; does nothing here.
     */
    protected void reportFailure(boolean ok, String chars) {
    }
    
    /**
     * Appends align/inter nodes until their counts agree with
     * nrows and ncolumns.
     */
    protected void initAlignInter(Node theNode) {
	Node alignRows = getChildNamed(theNode,"align-rows");
	Node alignCols = getChildNamed(theNode,"align-cols");
	Node interRows = getChildNamed(theNode,"inter-rows");
	Node interCols = getChildNamed(theNode,"inter-cols");
	int alr = alignRows.getChildNodes().getLength();
	int alc = alignCols.getChildNodes().getLength();
	int inr = interRows.getChildNodes().getLength();
	int inc = interCols.getChildNodes().getLength();
	// Only missing nodes are appended. Existing nodes are never removed, so counts already at or
	// above the size are left as they are.
	for (int i = alr;i<nrows;i++) {
	    alignRows.appendChild(document.createElement("align-row"));
	}
	for (int i = alc;i<ncolumns;i++) {
	    alignCols.appendChild(document.createElement("align-col"));
	}
	for (int i = inr;i<nrows+1;i++) {
	    interRows.appendChild(document.createElement("inter-row"));
	}
	for (int i = inc;i<ncolumns+1;i++) {
	    interCols.appendChild(document.createElement("inter-col"));
	}	
    }


    /**
     * incrementAlignInter adds or removes one align node and one inter node, after the caller has
     * already changed nrows or ncolumns. For example, inserting a third row into a 2x2 matrix sets
     * nrows to 3 first; then align-rows goes from 2 to 3 and inter-rows from 3 to 4.
     */
    protected void incrementAlignInter(Node theNode,int rowOrColumn,int increment) {
	EditObject.assert_(increment==1 || increment==-1,"increment");
	EditObject.assert_(rowOrColumn==ROW || rowOrColumn==COLUMN,"rowOrColumn");
	precheckAlignInter(theNode);
	Node alignRows = getChildNamed(theNode,"align-rows");
	Node alignCols = getChildNamed(theNode,"align-cols");
	Node interRows = getChildNamed(theNode,"inter-rows");
	Node interCols = getChildNamed(theNode,"inter-cols");
	assert_(alignRows.getChildNodes()!=null,"alignRows");
	assert_(alignCols.getChildNodes()!=null,"alignCols");
	assert_(interRows.getChildNodes()!=null,"interRows");
	assert_(interRows.getChildNodes()!=null,"interRows");
	switch (increment) {
	case -1:
	    switch (rowOrColumn) {
	    case ROW:
		// A decrement removes the first align node and the first inter node, whatever row or
		// column was deleted.
		alignRows.removeChild(alignRows.getFirstChild());
		interRows.removeChild(interRows.getFirstChild());
		break;
	    case COLUMN:
		alignCols.removeChild(alignCols.getFirstChild());
		interCols.removeChild(interCols.getFirstChild());
		break;
	    default:
		assert_(false,"decrement");
		break;
	    }
	    break;
	case 1:
	    switch (rowOrColumn) {
	    case ROW:
		alignRows.appendChild(document.createElement("align-row"));
		interRows.appendChild(document.createElement("inter-row"));
		break;
	    case COLUMN:
		alignCols.appendChild(document.createElement("align-col"));
		interCols.appendChild(document.createElement("inter-col"));
		break;
	    default:
		assert_(false,"increment"+rowOrColumn);
		break;
	    }
	    break;
	default:
	    assert_(false,"increment value");
	    break;
	}
	checkAlignInter(theNode);
    }
    
    
    public Node getChildNamed(Node theParent,String tofind) {
	return staticGetChildNamed(theParent,tofind);
    }

    /**
     * static version of getChildNamed
     * @see getChildNamed
     */
    public static Node staticGetChildNamed(Node theParent,String tofind) {
	assert_(theParent != null);
	Node node = null;
	// A parent with no children gives null; otherwise the first element child with that name is
	// returned.
	if (!theParent.hasChildNodes()) return null;
	NodeList kids  = theParent.getChildNodes();
	int len        = kids.getLength();
	for (int i=0;i<len;i++) {
	    node = kids.item(i);
	    if (node!= null && DOMInstance.isElementNode(node,tofind)) {
		return node;
	    }
	}
	assert_(false,"Cannot getChildNamed( "+tofind+")");
	return node;
    }


    /**
     * Adds C text nodes "c" to the first child of the given node.
     */
    public void appendInfoNode(Node parent,int C) {
	// The first child of parent must be an Element. A C of zero or less adds nothing.
	Element field = (Element)parent.getFirstChild();
	for (int i=0;i<C;i++) {
	    field.appendChild(document.createTextNode("c"));
	}
    }
    
    /**
     * myOldLogicalNext uses the structural view of
     * next, the next or previous row or column.
     * <p>
     * For instance, 2x2 view with upper left selected,
     * in row mode next returns the row below.
     */
    public EditObject myOldLogicalNext(EditObject current,boolean forward) {
	return myStructuralNext(current,forward);
    }

    /**
     * Moves by whole rows in the ROW view and by whole columns in the COLUMN view.
     */
    public EditObject myStructuralNext(EditObject current,boolean forward) {
	EditObject n = current;
	if (view == ROW) {
	    n = nextRow(current,forward);
	} else {
	    n = nextCol(current,forward);
	}
	return n;
    }
    
    /**
     * myLogicalNext moves to the next or previous column in the
     * COLUMN view; otherwise the current object is returned.
     */
    public EditObject myLogicalNext(EditObject current,boolean forward) {
	EditObject n = current;
	if (view == COLUMN) {
	    // The index is advanced before getColumn, so columnIndex names the column returned. At the
	    // last or first column nothing changes and current comes back.
	    if (forward && columnIndex<ncolumns-1) {
		n= getColumn(++columnIndex);
	    } else if (!forward && columnIndex>0) {
		n= getColumn(--columnIndex);
	    }
	}
	return n;
    }


    /**
     * myLogicalUp moves to the previous row in the ROW view.
     */
    public EditObject myLogicalUp(EditObject current) {
	EditObject n = current;
	if (view == ROW) {
	    if (rowIndex>0)  {
		return getRow(--rowIndex);
	    } else {
		return n;
	    }
	}
	return n;
    }

    /**
     * myLogicalDown moves to the next row in the ROW view.
     */
    public EditObject myLogicalDown(EditObject current) {
	EditObject n = current;
	if (view == ROW) {
	    if (rowIndex<nrows-1) {
		n = getRow(++rowIndex);
	    }
	}
	return n;
	
    }
    
    /**
     * myOldLogicalUp moves up from the focus object and records the change.
     */
    public EditObject myOldLogicalUp() {
	final EditObject objectBefore = DOM.getFocusObject();
	EditObject n = objectBefore;
	if (view == ROW) {
	    if (rowIndex>0) {
		n = getRow(--rowIndex);
	    }
	} else if (view == COLUMN) {
	    if (columnIndex<ncolumns-1) {
		n = getColumn(++columnIndex);
	    }
	}
	return n.putUndoChange(objectBefore,Change.DA);
    }

    /**
     * myOldLogicalDown moves down from the focus object and records the change.
     */
    public EditObject myOldLogicalDown() {
	final EditObject objectBefore = DOM.getFocusObject();
	EditObject n = objectBefore;
	if (view == ROW) {
	    if (rowIndex<nrows-1) {
		n = getRow(++rowIndex);
	    }
	} else if (view == COLUMN) {
	    if (columnIndex>0) {
		n = getColumn(--columnIndex);
	    }
	}
	return n.putUndoChange(objectBefore,Change.UA);
	
    }

    /**
     * myStructuralUp moves in the up direction--up to the parent.
     */
    public EditObject myStructuralUp(EditObject current) {
	// Leaving the matrix resets the current coefficient to (0,0).
	rowIndex = columnIndex = 0;
	current = getRowParent().putUndo(Change.CDA,current.getChildIndex());
	return current;
    }
    /**
     * Move the current coefficient up (that is, new rowIndex-1).
     *  return  new coefficient.
     */
    public EditObject myLogicallyUpCoefficient(EditObject current) {
	// Unlike the down move, no undo change is recorded here.
	EditObject res = current;
	if (rowIndex>0) {
	    rowIndex--;
	    return getCoefficient();
	} else {
	    return res;
	}
    }

    /**
     * Move the current coefficient up (that is, new rowIndex-1).
     * Return undo done coefficient
     */
    public EditObject myOldLogicallyUpCoefficient(EditObject current) {
	EditObject res;
	if (getRowIndex()>0) {
	    rowIndex--;
	    res = getCoefficient().putUndo(Change.DA);
	} else {
	    res = getCurrentObject();
	}
	return res;
    }

    public EditObject myLogicallyDownCoefficient(EditObject current) {
	EditObject res = current;
	if (rowIndex<getNrows()-1) {
	    rowIndex++;
	    return getCoefficient().putUndo(Change.UA);
	}
	return res;
    }

    public EditObject myOldLogicallyDownCoefficient(EditObject current) {
	EditObject res;
	if (getRowIndex()<getNrows()-1) {
	    rowIndex++;
	    res = getCoefficient().putUndo(Change.UA);
	} else {
	    res = getCurrentObject();
	}
	return res;
    }

    /**
     * myLogicallyNextCoefficient moves to the next or previous coefficient
     * in row order and returns it.
     */
    public EditObject myLogicallyNextCoefficient(EditObject current,
						  boolean forward) {
	EditObject res = current;
	// Moves in row order, wrapping at the row ends. In a 2x3 matrix, forward from (0,2) goes to
	// (1,0) and backward from (1,0) goes to (0,2). Forward at (1,2) or backward at (0,0) returns
	// current unchanged, with no undo recorded.
	if (forward) {
	    // next to the right.
	    if (columnIndex<getNcolumns()-1) {
		columnIndex++;
	    } else {
		if (rowIndex<getNrows()-1) {
		    columnIndex = 0;
		    rowIndex++;
		} else {
		    return res;
		}
	    }
	} else {
	    // previous to the left.
	    if (columnIndex>0) {
		columnIndex--;
	    } else {
		if (rowIndex>0) {
		    columnIndex = getNcolumns()-1;
		    rowIndex--;
		} else {
		    return res;
		}
	    }
	}
	return getCoefficient().putUndo(
                forward?Change.CLA:Change.CRA);
    }

    /**
     * myOldLogicallyNextCoefficient moves to the next or previous
     * coefficient within the current row.
     */
    public EditObject myOldLogicallyNextCoefficient(EditObject current,
						  boolean forward) {
	int colIndex = getColumnIndex();
	// This local rowIndex hides the field. Only columnIndex is changed, so the move never leaves
	// the current row.
	int rowIndex = getRowIndex();
	assert_(colIndex>=0 && rowIndex>=0,"colIndex or rowIndex negative");
	assert_(rowIndex < getNumberOfChildren(),"number of children");
	EditObject res = current;
	if (forward) {
	    // next to the right.
	    if (colIndex < getNcolumns()-1) {
		columnIndex ++;
	    } else {
               // column index cannot cross a row.
		return res;
	    }
	} else {
	    // previous to the left.
	    if (colIndex >0) {
		columnIndex--;
	    } else {
		return res;
	    }
	}
	return getCoefficient().putUndo(
                forward?Change.CLA:Change.CRA);
    }


    /**
     * Same as bottom.
     */
    public EditObject top(boolean forward) {
	// top is the same as bottom.
	EditObject n = bottom(forward);
	return n;
    }

    /**
     * Returns the first coefficient of the grid when forward,
     * else the last one.
     */
    public EditObject bottom(boolean forward) {
	EditObject n;
	// Unlike myLogicalBottom, rowIndex and columnIndex are left unchanged.
	incLevelsSkipped(2);
	if (forward) {
	    n = getCoefficient(0,0);
	} else {
	    n = getCoefficient(nrows-1,ncolumns-1);
	}
	return n.putUndo(Change.CUA2);
    }
    /**
     * Like bottom, but also sets the current row and column index.
     */
    public EditObject myLogicalBottom(boolean forward) {
	EditObject n;
	if (forward) {
	    this.setRowIndex(0);
	    this.setColumnIndex(0);
	    n = getCoefficient(0,0);
	} else {
	    this.setRowIndex(nrows-1);
	    this.setColumnIndex(ncolumns-1);
	    n = getCoefficient(nrows-1,ncolumns-1);
	}
	return n.putUndo(Change.CUA2);
    }

    
    /**
     * Rotate the matrix from the current view, ROW or COLUMN,
     * to the alternate view and return its first row or column.
     */
    public EditObject rotate() {
	// The indices are reset before the switch so they name the first row or column of the new
	// view.
	setRowIndex(0);
	setColumnIndex(0);
	EditObject object;
	if (view == ROW) {
	    makeColumnView();
	    object = getColumn(0).putUndo(Change.RROW);
	} else {
	    makeRowView();
	    object = getRow(0).putUndo(Change.RCOL);
	}
	setDownChildObject(object);
	return object;
    }

    /**
     * public so matrix info can change the row or column view.
     * @param object  of column type or row type of the 
     * proper BMO
     */
    public static void rotateView(EditObject object,int view) {
	BasicMatrixObject pp;
	// The object must be a row or column of a matrix already in the requested view; rotate then
	// switches that matrix to the other view.
	if (view  == BasicMatrixObject.COLUMN) {
	    assert_(object.isColumnObject(),"column");
	    pp = (BasicMatrixObject) object.getParentObject();
	    assert_(pp.getView() == BasicMatrixObject.COLUMN,
		      "column view");
	} else {
	    assert_(object.isRowObject(),"row");
	    pp = (BasicMatrixObject)object.getParentObject();
	    assert_(pp.getView() == BasicMatrixObject.ROW,
		      "row view");
	}
	EditObject view2 = pp.rotate();
	if (view2 == null) return;
	keyListener.record(view2);
	object.setSelectRedraw(view2);
    }
    
    /**
     * Replaces the matrix by its transpose; transpose is not implemented yet.
     */
    public static void transpose(EditObject object) {
	assert_(object.isBasicMatrixObject(),"basicMatrix");
	BasicMatrixObject bmo = (BasicMatrixObject)object;
	EditObject n = bmo.replaceObject
	    ("BasicMatrix.transpose",bmo.transpose());
	bmo.setSelectRedraw((BasicMatrixObject)n);
    }

    /**
     * Not implemented.
     */
    public BasicMatrixObject transpose() {
	assert_(false,"transpose not implemented yet");
	return this;
    }

    /**
     * Unlike rotate, the indices are kept, so the result is the row or column holding the current
     * coefficient.
     */
    public EditObject makeAlternateView() {
	EditObject current;
	if (view==ROW) {
	    makeColumnView();
	    current = getColumn(columnIndex);
	} else {
	    makeRowView();
	    current  = getRow(rowIndex);
	}
	return current;
    }


    public void notifyChange(boolean done) {
	notifyChange(view,done);
    }
    /**
     * notifyChange(v,bool) sets the attribute telling whether
     * the rows or columns of the array are being modified.
     * @param view row or column
     */
    public void notifyChange(int view,boolean done) {
	// modrows or modcols is "true" while a change is in progress (done false) and "false" once it
	// is done; calls come in pairs around each change.
	Element siblings = (Element)theNode;
	if (!done) {
	    if (view == ROW) {
		siblings.setAttribute("modrows","true");
	    } else {
		siblings.setAttribute("modcols","true");
	    }
	} else {
	    if (view == ROW) {
		siblings.setAttribute("modrows","false");
	    } else {
		siblings.setAttribute("modcols","false");
	    }
	}
    }
    /**
     * There is not yet a matrix of sticky next.
     * Do a ring bell instead.
     */
    public EditObject nextSticky(EditObject current,boolean forward) {
	ringBell();
	return current;
    }


    /**
     * On entry, the view must be ROW
     */
    protected EditObject nextRow(EditObject current,boolean forward) {
	// Forward to the next row starts at its first column; backward to the previous row starts at
	// its last column. In a 3x2 matrix, backward from row 2 gives row 1 with columnIndex 1. At the
	// first or last row, current is returned, still passed through putUndo.
	assert_(view == ROW,"calling nextRow in COL view");
	EditObject n = current;
	if (forward) {
	    if (rowIndex < nrows-1) {
		n = getChildObject("nextRow+",++rowIndex);
		setColumnIndex(0);
	    }
	} else {
	    if (rowIndex>0) {
		n = getChildObject("nextRow-",--rowIndex);
		setColumnIndex(ncolumns-1);
	    }
	}
	return n.putUndo(null,forward?Change.CLA:Change.CRA);
    }

    protected EditObject nextCol(EditObject current,boolean forward) {
	assert_(view == COLUMN,"calling nextCol in ROW view");
	EditObject n = current;
	if (forward) {
	    if (columnIndex < ncolumns-1) {
		n = getChildObject("nextCol+",++columnIndex);
		setRowIndex(0);
	    }
	} else {
	    if (columnIndex>0) {
		n = getChildObject("nextCol-",--columnIndex);
		setRowIndex(nrows-1);
	    }
	}
	// Unlike nextRow, the object passed to putUndo is returned, not the result of putUndo.
	n.putUndo(null,forward?Change.CLA:Change.CRA);
	return n;
    }

    /**
     * Moves to the next coefficient in row order
     * and sets the corresponding row and column index.
     */
    public EditObject nextRowCoefficient(EditObject current,boolean forward) {
	// In row order, a 2x2 matrix goes forward (0,0), (0,1), (1,0), (1,1), and then stays. The
	// indices are set before getCoefficient reads them.
	EditObject n = current;
	if (forward) {
	    if (columnIndex == ncolumns-1) {
		if (rowIndex == nrows-1) {
		    return n;
		} else  {
		    setColumnIndex(0);
		    setRowIndex(rowIndex+1);
		}
	    } else {
		setColumnIndex(columnIndex+1);
	    }
	} else {
	    if (columnIndex == 0) {
		if (rowIndex == 0)  {
		    return n;
		} else {
		    setColumnIndex(ncolumns-1);
		    setRowIndex(rowIndex-1);
		}
	    } else {
		setColumnIndex(columnIndex-1);
	    }
	}
	return getCoefficient();
    }

    /**
     * Moves to the next coefficient in column order
     * and sets the corresponding row and column index.
     */
    public EditObject nextColumnCoefficient(EditObject current,boolean forward) {
	// In column order, a 2x2 matrix goes forward (0,0), (1,0), (0,1), (1,1), and then stays.
	EditObject n  = current;
	if (forward) {
	    if (rowIndex == nrows-1) {
		if (columnIndex == ncolumns-1) {
		    return n;
		} else {
		    setRowIndex(0);
		    setColumnIndex(columnIndex+1);
		}
	    } else {
		setRowIndex(rowIndex +1);
	    }
	} else {
	    if (rowIndex == 0) {
		if (columnIndex == 0) {
		    return n;
		} else {
		    setRowIndex(nrows-1);
		    setColumnIndex(columnIndex-1);
		}
	    } else {
		setRowIndex(rowIndex-1);
	    }
	}
	return getCoefficient();

    }
    
    public EditObject getCoefficient() {
	return getCoefficient(rowIndex,columnIndex);
    }

    /**
     * row and column are the desired element.
     */
    public EditObject getCoefficient(int row,int col) {
	// In the ROW view row selects the RowObject and col the entry; in the COLUMN view the roles
	// are swapped.
	EditObject n;
	if (view == ROW) {
	    ((RowObject)getChildObject("getCoefficient.1",row)).getChildObject("getCoefficient.2",col);
	    n = ((RowObject)getChildObject("3",row)).getChildObject("4",col);
	} else {
	    n = ((ColumnObject)getChildObject("getCoefficient.5",col)).getChildObject("6",row);
	}
	return n; 
    }

    /**
     * setCoefficient replaces the coefficient at the given
     * row and column of the matrix.
     */
    public void setCoefficient(int row,int column,EditObject coefficient) {
	// The mod attribute of the current view is set around the replacement.
	notifyChange(false);
	EditObject r;
	int inx = 0;
	if (view == ROW) {
	    r  = (EditObject) rows.elementAt(row);
	    inx = column;
	} else {
	    r  = (EditObject) columns.elementAt(column);
	    inx = row;
	}
	r.replaceChildAt(coefficient,inx,true);
	notifyChange(true);
    }


    /**
     * The first and last child are rows or columns
     * depending upon the view.
     */
    public EditObject getFirstChildObject() {
	return getChildObject("801",0);
    }

    public EditObject getLastChildObject() {
	if (view ==ROW) {
	    return getChildObject("802",nrows-1);
	} else {
	    return getChildObject("803",ncolumns-1);
	}
    }

    
    /**
     * getChildObject returns the rows or columns depending upon
     * orientation.
     * @param inx into the appropriate rows or columns vector
     */
    public EditObject getChildObject(int inx) {
	// Null entries are returned as they are; a slot is null while its row or column is being made.
	EditObject object = null;
	if (view == ROW) {
	    assert_(inx>=0 && inx<nrows,"row index out of range");
	    object = (EditObject) rows.elementAt(inx);
	    if (object!=null) {
		assert_(object.isRowObject(),"row object");
	    }
	} else {
	    assert_(inx>=0 && inx<ncolumns,"column index out of range");
	    object = (EditObject) columns.elementAt(inx);
	    if (object!=null) {
		assert_(object.isColumnObject(),"column object");
	    }
	}
	return object;
    }

    public void setChildObject(int inx,EditObject object) {
	// The vector is chosen by the type of object, not by the view. The index must lie within nrows
	// or ncolumns and within an existing slot.
	if (object.isRowObject()) {
	    assert_(inx>=0 && inx<nrows, "row index out of range");
	    assert_(rows.size()>inx,"row size too small");
	    rows.setElementAt(object,inx);
	} else if (object.isColumnObject()) {
	    assert_(inx>=0 && inx<ncolumns, "column index out of range");
	    assert_(columns.size()>inx,"column size too small");
	    columns.setElementAt(object,inx);
	} else {
	    assert_(false,"not a Row/ColumnObject");
	}
    }


    /**
     * getElement begins with (0,0)
     * both of the arguments must be in range.
     * @param row element in a row of the matrix
     * @param column element in the corresponding column
     */
    public EditObject getElement(int row,int column) {
	EditObject n;
	if (view == ROW) {
	    n  = ((RowObject)getChildObject("getElement.1",row)).getChildObject("2",column);
	} else {
	    n = ((ColumnObject)getChildObject("getElement.3",column)).getChildObject("4",row);
	}
	return n;  
    }
    
    public void setElement(int row,int column,EditObject object) {
	if (view == ROW) {
	    ((RowObject)rows.elementAt(row)).setChildObject(column,object);
	} else {
	    ((ColumnObject)columns.elementAt(column)).setChildObject(row,object);
	}
    }

    /**
     * insertRow puts an empty row after the current row
     * when after is true, else before it.
     */
    public void insertRow(boolean after) {

	int oldView = view;
	// Rows are inserted in the ROW view. A COLUMN view is restored at the end, with its columns
	// rebuilt from the nodes.
	if (oldView == COLUMN) makeRowView();
	// after gives the slot below the current row. rowIndex is not moved, so with after false it
	// now names the new empty row.
	int inx = (after?rowIndex+1:rowIndex);
	// The null slot and nrows++ come before the RowObject is made, since setChildObject asserts
	// inx<nrows and rows.size()>inx before a row can be stored at inx.
	rows.insertElementAt(null,inx);
	nrows++;
	numberOfChildren = nrows;
	Element mat = (Element)theNode;
	mat.setAttribute("modrows","true");
	EditObject box  = new BoxObject(DOM);

	RowObject obj  = new RowObject(DOM,box,this,inx);

	{
	    Node p = getChildNamed(mat,"rows");
	    Node nthnode = p.getChildNodes().item(inx);
	    Node node = obj.getNode();
	    // item(inx) is null when inx equals the number of row nodes, that is, when inserting after
	    // the last row.
	    if (nthnode == null) {
		p.appendChild(node);
	    } else {
		p.insertBefore(node,nthnode);
	    }
	}
	// nrows is already one larger, so this brings align-rows and inter-rows up to match;
	// checkAlignInter at its end asserts the new counts.
	incrementAlignInter(mat,ROW,1);
	mat.setAttribute("modrows","false");

	if (oldView==COLUMN) {
	    makeColumnView();
	}
	checkMatrix();
    }

    /**
     * insertColumn puts an empty column after the current column
     * when after is true, else before it.
     */
    public void insertColumn(boolean after) {
	int oldView = view;
	// These are the same steps as insertRow, for columns: slot and count first, then the node,
	// then the align/inter nodes.
	if (oldView == ROW) makeColumnView();
	int inx = (after?columnIndex+1:columnIndex);
	columns.insertElementAt(null,inx);
	ncolumns++;
	numberOfChildren = ncolumns;
	Element mat = (Element)theNode;
	mat.setAttribute("modcols","true");
	EditObject box  = new BoxObject(DOM);

	ColumnObject obj  = new ColumnObject(DOM,box,this,inx);

	{
	    Node p = getChildNamed(mat,"cols");
	    Node nthnode = p.getChildNodes().item(inx);
	    Node node = obj.getNode();
	    if (nthnode == null) {
		p.appendChild(node);
	    } else {
		p.insertBefore(node,nthnode);
	    }
	}
	incrementAlignInter(mat,COLUMN,1);
	mat.setAttribute("modcols","false");

	if (oldView==ROW) {
	    makeRowView();
	}
	checkMatrix();
    }


    /**
     * say object information including node information.
     */
    public void sayEditObject() {
        say("-------------SAYING BASIC_MATRIX------------------");
	say("nrows="+nrows+"; ncolumns="+ncolumns+"; rowIndex="+rowIndex+"; columnIndex="+columnIndex+"; numberOfChildren="+numberOfChildren);
	sayM("downChildObject: ",downChildObject);
        sayNode("theNode=",theNode);

	// ROWS 
	if (rows!=null) {
	say("ROW VIEW");
	Node p = getChildNamed(theNode,"rows");
	assert_(p.hasChildNodes(),"childNodes");
	p.getChildNodes().getLength();
	NodeList entries = p.getChildNodes();
	for (int i=0;i<entries.getLength();i++) {
	    Node row = entries.item(i);
	    sayNode(" Node for row #"+i+": ",row);
	    rowPrint(row,ncolumns);
	}
	say("rows.size()="+rows.size());
	for (int i=0;i<rows.size();i++) {
	    EditObject row = (EditObject)rows.elementAt(i);
	    sayM("Row item #"+i+": ",row);
	    if (row!=null) {
		rowPrint(row.getNode(),ncolumns);
	    }
	}
	}

	// COLUMNS
	if (columns!=null) {
	say("COLUMN VIEW");
	Node p = getChildNamed(theNode,"cols");
	assert_(p.hasChildNodes(),"childNodes");
	p.getChildNodes().getLength();
	NodeList entries = p.getChildNodes();
	for (int i=0;i<entries.getLength();i++) {
	    Node col = entries.item(i);
	    sayNode(" Node for row #"+i+": ",col);
	    rowPrint(col,nrows);
	}
	say("columns.size()="+columns.size());
	for (int i=0;i<columns.size();i++) {
	    sayM("Col item #"+i+": ",(EditObject)columns.elementAt(i));
	    EditObject col = (EditObject)columns.elementAt(i);
	    if (col!=null) {
		rowPrint(col.getNode(),nrows);
	    }
	}
	}
	
    }


    /**
     * Entries beyond the node's children print as null, since NodeList.item returns null out of
     * range.
     */
    public void rowPrint(Node entryNode,int howManyEntries) {
	sayNode("whole row/col=",entryNode);
	NodeList list = entryNode.getChildNodes();
	for (int i=0;i<howManyEntries;i++) {
	    sayNode("    child #"+i+": ",list.item(i));
	}
    }

    /**
     *  Displays ALL the basicMatrix nodes.
     */
    public void displayMatrixNodes() {
	if (theNode==null) {
	    say ("theNode == null!! ");
	    return;
	}    
	if (!theNode.hasChildNodes() ) {
	    say ("theNode has NO child nodes yet!!");
	    return;
	}
	int numberOfNodes = theNode.getChildNodes().getLength();
	say("Displaying the: " + numberOfNodes +" nodes of a basicMatrix"); 

	if (theNode==null) say("---------basicMatrix node is NULL-------");

	NodeList ch = theNode.getChildNodes();
        for (int i=0;i<ch.getLength();i++) {
	    Node node = ch.item(i);
            sayNode("child #"+i+": ",node);
        }

	Node node = theNode.getFirstChild();
	int  inx = 0;
	while (node != null) {
            sayNode("child #"+(inx++)+": ",node);	    
	    node = node.getNextSibling();
	}
    }

    /**
     * The index is into the vector after the removal. With Nchildren 4, deleting 3 forward gives
     * 2, and deleting 1 forward gives 1, the next row sliding into its place. Deleting 0 backward
     * gives 0, and deleting 2 backward gives 1.
     */
    public int computeIndexAfterDeletion(int inx,int Nchildren,
					 boolean forward) {
	int index2;
	if (forward) {
	    if (inx == Nchildren-1) {  // delete last element, backup
		index2 = inx-1;
	    } else {
		index2 = inx; // keep the same row
	    }
	} else {
	    if (inx==0) {  // deleting first element, stay at first element
		index2 = 0;
	    } else {
		index2 = inx-1;
	    }
	}
	return index2;
    }

    /**
     * Older version of delete.  A row or column of boxes is removed,
     * otherwise the row or column is replaced by one of boxes.
     */
    public EditObject oldDelete(EditObject current,boolean forward) {
	assert_(current.isRowObject() || current.isColumnObject(), "child");
	int inx = current.getChildIndex();

	// if it is a row or column of boxes, the row/column is removed,
	// but if not, then replace by a row/column of boxes....
	if ( (view==ROW&&((RowObject)current).isRowOfBoxes()) ||
	     (view==COLUMN&&((ColumnObject)current).isColumnOfBoxes()) ) {
	    // When the only row or column goes, the whole matrix becomes a box.
	    if ((view==ROW&&nrows==1) || (view==COLUMN&&ncolumns==1)) {
		EditObject b = replaceObject
		    ("BasicMatrixObject.delete1",new BoxObject(DOM));
		return b.putUndo(Change.MATRIX);
	    } else {
		EditObject newCurrent,old;
		// This is computed with the old numberOfChildren, before it is decremented below.
		int newRowIndex = computeIndexAfterDeletion(inx,numberOfChildren,forward);
		// Different for rows and columns
		if (view==ROW) {
		    old = (EditObject) rows.elementAt(inx);
		    rows.removeElementAt(inx);
		    nrows--;
		    incrementAlignInter(theNode,ROW,-1);
		    newCurrent = (EditObject)rows.elementAt(newRowIndex);
		    rowIndex = newRowIndex;
		} else {
		    old = (EditObject) columns.elementAt(inx);
		    columns.removeElementAt(inx);
		    ncolumns--;
		    incrementAlignInter(theNode,COLUMN,-1);
		    newCurrent = (EditObject) columns.elementAt(newRowIndex);
		    columnIndex = newRowIndex;
		}
		numberOfChildren--;

		notifyChange(false);
		old.getParentNode(old.getNode()).removeChild(old.getNode());
		notifyChange(true);
	  
		current.setSelectRedraw(newCurrent);
		return newCurrent.putUndo
		    (Change.SKIP);
	    }
	} else {

	    // NOT A ROW/COLUMN OF BOXES.
	    EditObject oldReplaced;
	    // In this branch the row or column is replaced by one of boxes rather than removed, and
	    // null is returned.
	    if (view==ROW) {
		oldReplaced = new RowObject(DOM,new BoxObject(DOM),this,rowIndex);
	    } else {
		oldReplaced = new ColumnObject(DOM,new BoxObject(DOM),this,columnIndex);
	    }
	    
	    Node parent = theNode.getChildNodes().item(inx);
	    theNode.replaceChild(oldReplaced.getNode(),parent);
	    if (view==ROW) {
		rows.setElementAt(oldReplaced,inx);
	    } else {
		columns.setElementAt(oldReplaced,inx);
	    }
	
	    current.setSelectRedraw(current.replaceObject("BasicMatrixObject.delete2",oldReplaced));
	    return null;
	}
    }

    /**
     *  <p>
     *   deleteBoxObject deletes a BoxObject which is a coefficient
     * of this matrix.
     */
    public EditObject deleteBoxObject(EditObject current,boolean forward) {
	EditObject parentRowOrColumn = current.getParentObject();
	assert_(parentRowOrColumn!=null && parentRowOrColumn.isRowOrColumnObject(),
		  "parent");
	EditObject old;
	EditObject theMatrix = parentRowOrColumn.getParentObject();
	assert_(theMatrix.isMatrixObject(),
		  "theMatrix");

	// Only a single row or column or a 1x1 array is reduced
	if (nrows!=1 && ncolumns!=1) {
	    // When both sizes are above 1, no entry is deleted. The move goes to the neighbouring
	    // column in the COLUMN view; otherwise current comes back.
	    return myLogicalNext(current,forward);
	} else if (nrows==1 && ncolumns==1) {

	    EditObject b = theMatrix.replaceObject
		("BasicMatrixObject.delete1",new BoxObject(DOM));
	    return b;  // no continuation

	    // otherwise, there is a row or column
	    // delete the row/column first
	} else if ((view==ROW&&ncolumns==1) || (view==COLUMN&&nrows==1)) {
	    // Each row or column of this view holds only this entry, so deleting the entry means
	    // deleting its row or column.
	    old= theMatrix.delete(current.structuralUp(),forward);
	    // and need the next child after the removed one.
	    assert_(old.isRowOrColumnObject(),"next object");
	    return old.getDownChildObject();
	} else {
	    // get to the same row or column in alternate view
	    makeAlternateView();

	    // Otherwise the entry is alone in a row or column of the other view. The view is switched
	    // so that delete removes that one, and then switched back.
	    old = theMatrix.delete(current.structuralUp(),forward);
	    assert_(old.isRowOrColumnObject(),"next object");
	    makeAlternateView();  // get back to the current view
	    return old.getDownChildObject();   // return next child.
	}
    }

    /**
     * Removes the given row or column of the matrix.  When it is
     * the only row or column of the view, the whole matrix is
     * replaced by an empty box.
     */
    public EditObject delete(EditObject current,boolean forward) {
	assert_(current.isRowObject() || current.isColumnObject(), "child");
	EditObject theMatrix = current.getParentObject();
	assert_(theMatrix.isMatrixObject(), "theMatrix");
	int inx = current.getChildIndex();
	EditObject old;

	// The last row or column is never removed by itself; the whole matrix is replaced by a box.
	if ((view==ROW&&nrows==1) || (view==COLUMN&&ncolumns==1)) {
	    old = theMatrix.replaceObject
		("BasicMatrixObject.delete1",new BoxObject(DOM));
	    return old.putUndo(Change.MATRIX);
	} else {
	    // This is computed from numberOfChildren before it is decremented below.
	    int   newInx = computeIndexAfterDeletion(inx,numberOfChildren,forward);
	    EditObject newCurrent,oldCurrent;
	    if (view==ROW) {
		oldCurrent = (EditObject) rows.elementAt(inx);
		rows.removeElementAt(inx);    // move down
		// nrows changes before incrementAlignInter, whose final check compares the node counts
		// against the new size.
		nrows--;
		incrementAlignInter(theNode,ROW,-1);
		// newCurrent comes from the shortened vector; the removed row's node stays in the document
		// until removeChild below.
		newCurrent = (EditObject)rows.elementAt(newInx);
		rowIndex = newInx;
	    } else {
		oldCurrent = (EditObject) columns.elementAt(inx);
		columns.removeElementAt(inx);    // move down
		ncolumns--;
		incrementAlignInter(theNode,COLUMN,-1);
		newCurrent = (EditObject)columns.elementAt(newInx);
		columnIndex = newInx;
	    }
	    numberOfChildren--;
	    
	    // The node removal is bracketed by the mod attribute of the current view.
	    notifyChange(false);
	    oldCurrent.getParentNode(oldCurrent.getNode()).removeChild
		(oldCurrent.getNode());
	
	    notifyChange(true);
	    current.setSelectRedraw(newCurrent);
	    return newCurrent.putUndo(
		    Change.SKIP);
	}
    }


    /**
     * deleteColumnElement is not implemented and returns null.
     */
    public EditObject deleteColumnElement(EditObject current, boolean forward) {
	return null;
    }

    /**
     * <p>
     * deleteRowElement removes a single entry from a matrix
     * which has a single row, in the ROW view.
     */
    public EditObject deleteRowElement(EditObject entry, boolean forward) {
	assert_(entry != null && entry.isBoxObject(), "box");
	EditObject parentObject = entry.getParentObject();
	assert_(parentObject.isRowObject(), "row");
	RowObject parent = (RowObject)parentObject;
	EditObject theMatrix = parent.getParentObject();
	assert_(theMatrix.isMatrixObject(), "theMatrix");
	MatrixObject mo = (MatrixObject)theMatrix;
	assert_(mo.getBasicMatrix()==this,"this");
	assert_(mo.getView()==ROW,"ROW");

	// The matrix has a single row and the row has
	// a number of entries
	assert_(nrows==1 && ncolumns>1,"nrows");
	// newInx is computed on the entry count before deleteChild. With 3 entries, deleting entry 2
	// forward gives 1.
	int inx = entry.getChildIndex();
	int numberOfEntries = parent.getNumberOfChildren();
	assert_(numberOfEntries>1,"numberOfEntries");
	assert_(numberOfEntries==ncolumns,"ohoh");
	int newInx = computeIndexAfterDeletion(inx,numberOfEntries,forward);
	EditObject old = parent.getChildObject(inx);
	parent.deleteChild(inx);
	// ncolumns is decremented before incrementAlignInter, whose check expects the new size.
	ncolumns--;
	incrementAlignInter(theNode,COLUMN,-1);
	EditObject newCurrent = parent.getChildObject(newInx);
	// The element node is taken from old before it is deleted. Its array-elt is removed from
	// whichever row or column node holds it.
	deleteMatrixElementNode(old.getNode(),inx,newInx);

	entry.setSelectRedraw(newCurrent);
	return newCurrent.putUndo(Change.SKIP);
    }
    
    /**
     * Removes the element node in the view matching the node structure.
     */
    public void deleteMatrixElementNode(Node oldNode,int row,int column) {
	// When the node lies in the other kind of row or column node, it is removed under the
	// alternate view's mod attribute and name check.
	deleteElementNode(isConsistentNodeStructure(oldNode) ? view : getAlternateView(),oldNode);
    }

    /**
     * Tells whether the element node lies in a row (ROW view)
     * or column (COLUMN view) node.
     */
    public boolean isConsistentNodeStructure(Node entry) {
	// The answer depends on the grandparent of entry: array-row matches the ROW view and array-col
	// the COLUMN view. A null grandparent gives false.
	int inx = (view==ROW?rowIndex:columnIndex);
	EditObject f  = getChildObject(inx);

	DOMInstance.getSerialNumber(f.getNode());
	
	Node go = entry.getParentNode();
	assert_(go.getNodeName().equals("array-elt"), "parentNode");
	Node gg = go.getParentNode();
	return gg != null && gg.getNodeName().equals((view==ROW?"array-row":"array-col"));
    }

    /**
     * Removes the array-elt holding entry from its row or column node.
     */
    public void deleteElementNode(int ROW_OR_COLUMN,Node entry) {
	assert_(entry != null , "childNodeToRemove");
	notifyChange(ROW_OR_COLUMN,false);
	Node go = entry.getParentNode();
	assert_(go.getNodeName().equals("array-elt"), "nodeToRemove"); 
	Node gg = go.getParentNode();
	assert_(gg.getNodeName().equals(ROW_OR_COLUMN==ROW?"array-row":"array-col"), "whereFrom");
	gg.removeChild(go);
	notifyChange(ROW_OR_COLUMN,true);
    }
    

    /**
     * checkCoeffAncestors makes sure that a coefficient with a parent
     * has a row or column parent and a matrix grandparent.
     */
    public static void checkCoeffAncestors(EditObject coeff) {
	assert_(coeff!=null,"null coeff");
	EditObject higher = coeff.getParentObject();
	// A coefficient without a parent passes.
	if (higher == null) return;
	assert_(higher.isRowObject() || higher.isColumnObject(),"coeff parent not row or column");
	EditObject grander = higher.getParentObject();
	assert_(grander != null,"null coeff grandparent");
	assert_(grander.isMatrixObject(),"coeff's grandparent not a matrix");
    }

    public void checkMatrix(String mes) {
	asay(mes);
	checkMatrix();
    }

    /**
     * check the root node of this matrix:
     *    1. check the serial numbers
     *    2. check the ancestors of each coefficient
     */
    public void checkMatrix() {
	checkSerialNumbersFrom("BMO.checkMatrix");
	// Every coefficient is reached through getCoefficient, so the check works in either view.
	for (int i=0;i<nrows;i++) {
	    for (int j=0;j<ncolumns;j++) {
		EditObject coefficient = getCoefficient(i,j);
		checkCoeffAncestors(coefficient);
	    }
	}
    }

    public ColumnObject getColumn(int i) {
	ColumnObject c;
	if (view == COLUMN) {
	    c = (ColumnObject) getChildObject("getColumn.1",i);
	} else {
	    c = new ColumnObject(this,i);
	}
	// In the ROW view a new ColumnObject is made on each call. In either case its parent must be
	// rowParent.
	if (c.getParentObject() != getRowParent()) {
	    sayM("parent object of reesult=",c.getParentObject());
	    sayM("rowParent =",getRowParent());

	    assert_(false,"column parent");
	}
	return c;
    }

    /**
     * getRow returns the RowObject for element i;
     * in the column view a new RowObject is made.
     */
    public RowObject getRow(int i) {
	RowObject r;
	if (view == ROW) {
	    r = (RowObject) getChildObject("getRow.1",i);
	} else {
	    r = new RowObject(this,i);
	}
	// In the COLUMN view a new RowObject is made on each call. In either case its parent must be
	// rowParent.
	if (r.getParentObject() != getRowParent()) {
	    sayM("parent object of reesult=",r.getParentObject());
	    sayM("rowParent =",getRowParent());

	    assert_(false,"row parent");
	}
	return r;
    }
    
    public static void myInsertElementAt(Vector v,EditObject object,int inx) {
	// This shifts up by hand. With v=[a,b,c] and inx 1, v becomes [a,b,c,null], then [a,b,c,c],
	// then [a,b,b,c], then [a,x,b,c]. An inx equal to the old size appends.
	v.addElement(null);
	for (int i=v.size()-1;i>inx;i--) {
	    v.setElementAt(v.elementAt(i-1),i);
	}
	v.setElementAt(object,inx);
    }

    /**
     * makeRowView
     */
    public void makeRowView() {
	if (view==ROW) return;
	// Exactly one of rows and columns is non-null; this swaps which one.
	assert_(rows == null && columns != null);
	rows = new Vector();
	Node p = getChildNamed(theNode,"rows");
	NodeList entries = p.getChildNodes();
	numberOfChildren = nrows;
	for (int i=0;i<nrows;i++) {
	    Node rown = entries.item(i);
	    assert_(rown==null || rown.getNodeName().equals("array-row"),"array-row");
	    // The null slot comes first, as in initialize, and then the row is stored at i.
	    rows.addElement(null);
	    RowObject r = new RowObject(DOM,this,i);
	    assert_(r!=null,"row");
	    assert_(rown!=null,"rowNode");
	    rows.setElementAt(r,i);
	    if (i==0) setDownChildObject(r);
	}
	// view must be ROW before modifyRowNodes, whose getChildObject reads the rows vector only in
	// the ROW view.
	view = ROW;
	columns = null;
	modifyRowNodes();
	checkSerialNumbers(this,"---checking on makeRowView---","");
    }
    /**
     * Sets the selection attribute on every array-elt
     * of a row or column node.
     */
    public void highlightMatrixObject(Node node,boolean select) {

	// it should be array-row or array-col
	String name = node.getNodeName();
	assert_(name.equals("array-row") || name.equals("array-col"), "nodename");
	NodeList children = node.getChildNodes();
	int length = children.getLength();
	String selectS = (select?"true":"false");
	for (int i=0;i<length;i++) {
	    node = children.item(i);
	    assert_(node.getNodeName().equals("array-elt"), "array-elt");
	    DOMInstance.setSelectionAttribute(node,selectS);
	    node = node.getNextSibling();
	}
    }

	



    /**
     * Replaces the row nodes with the nodes of the row objects.
     */
    public void modifyRowNodes() {
	Element p = (Element)theNode;
	p.setAttribute("modrows","true");

	Node rgp = getChildNamed(p,"rows");
	assert_(rgp != null,"null row node");
	assert_(rgp.hasChildNodes(),"row does not have child nodes");
	NodeList nodes = rgp.getChildNodes() ;
	// The i'th array-row node in the document is replaced by the node of the i'th row object.
	for (int i=0;i<nrows;i++) {
	    Node next = nodes.item(i);
	    EditObject old = getChildObject(i);
	    Node n = old.getNode();
	    DOM.replaceNode(n,next);
	    old.setNode(n);
	}
	p.setAttribute("modrows","false");
    }

    /**
     * makeColumnView creates the column objects from the
     * column nodes.
     */
    public void makeColumnView() {
	if (view == COLUMN) return;
	assert_(columns == null && rows!=null,"precondition");
	columns = new Vector();
	Node p = getChildNamed(theNode,"cols");
	NodeList entries = p.getChildNodes();
	numberOfChildren = ncolumns;
	for (int i=0;i<ncolumns;i++) {
	    Node col = entries.item(i);
	    assert_(col==null || col.getNodeName().equals("array-col"),"array-col");
	    columns.addElement(null);
	    ColumnObject r = new ColumnObject(DOM,this,i);
	    assert_(r!=null,"column");
	    assert_(col!=null,"columnNode");
	    columns.setElementAt(r,i);
	    if (i==0) setDownChildObject(r);
	}
	// view must be COLUMN before modifyColumnNodes, for the same reason as in makeRowView.
	view = COLUMN;
	rows = null;

	modifyColumnNodes();
	checkSerialNumbers(this,"---checking on makeColumnView---","");

    }

    /**
     * Replaces the column nodes with the nodes of the column objects.
     */
    public void modifyColumnNodes() {
	Element p = (Element)theNode;
	p.setAttribute("modcols","true");
	Node cgp = getChildNamed(p,"cols");
	assert_(cgp != null,"null column node");
	assert_(cgp.hasChildNodes(),"col does not have child nodes");
	NodeList nodes = cgp.getChildNodes() ;
	for (int i=0;i<ncolumns;i++) {
	    Node next = nodes.item(i);
	    EditObject old = getChildObject(i);
	    Node n = old.getNode();
	    DOM.replaceNode(n,next);
	    old.setNode(n);
	}
	p.setAttribute("modcols","false");
    }

    /**
     * Tells whether the elements of the array are held in
     * array-row nodes.
     */
    public boolean hasNodesInRowOrder() {
	boolean findRowOrColumn;
	assert_(theNode.getNodeName().equals("array"),"theNode");
	// Only the first element of the first row node is examined, and the array node's first child
	// must be rows.
	Node rows = theNode.getFirstChild();
	assert_(rows!=null && rows.getNodeName().equals("rows"),"rows");
	Node row = rows.getFirstChild();
	assert_(row!=null && row.getNodeName().equals("array-row"), "array row");
	Node col = row.getFirstChild();
	// this is not a row/col but the elt
	assert_(col!=null && col.getNodeName().equals("array-elt"), "array elt");
	Node elt = col.getFirstChild();
	assert_(elt!=null && elt.getParentNode().getNodeName().equals("array-elt"), "parent");
	Node rowOrCol = elt.getParentNode().getParentNode();
	assert_(rowOrCol.getNodeName().equals("array-row") || rowOrCol.getNodeName().equals("array-col"),
		  "grandparent");
	findRowOrColumn = (rowOrCol.getNodeName().equals("array-row"));
	return findRowOrColumn;
    }

    /**
     * myBuildLocalsFromNode(node) builds the rows or columns
     * of this matrix from the node, in the ROW view.
     * @param theNode the node with the matrix information
     */
    public void myBuildLocalsFromNode(Node theNode) {
	myBuildLocalsFromNode(theNode,ROW);
    }
    
    /**
     * v is the view wanted. The matrix is first built in the order the nodes hold and is rotated
     * when v differs.
     */
    public void myBuildLocalsFromNode(Node theNode,int v) {
	this.theNode = theNode;
	numberOfChildren = 0;
	nrows = 0;
	ncolumns = 0;
	rowIndex = 0;
	columnIndex = 0;
	rows = new Vector();
	columns = null;
	view = v;

	// main node must be &lt;array>
	assert_(this.theNode.getNodeName().equals("array"),"array");
	
	// These locals hide the field rows, which is reached through this below.
	Node rows,cols;
	Node alignRows,alignCols,interRows,interCols;
	assert_((rows = getChildNamed(theNode,"rows")) != null);
	assert_((cols = getChildNamed(theNode,"cols")) != null);
	assert_((alignRows = getChildNamed(theNode,"align-rows")) != null);
	assert_((alignCols = getChildNamed(theNode,"align-cols")) != null);
	assert_((interRows = getChildNamed(theNode,"inter-rows")) != null);
	assert_((interCols = getChildNamed(theNode,"inter-cols")) != null);
	assert_(rows.hasChildNodes(),"row children");
	NodeList rowEntries = rows.getChildNodes();
	nrows   = rowEntries.getLength();
	// ncolumns is read from the first row node only, so every row must have that many entries, and
	// rows must have at least one child.
	ncolumns = rowEntries.item(0).getChildNodes().getLength();

	numberOfChildren = 0;
	boolean rowsExist = hasNodesInRowOrder();
	// switch native view
	boolean nativeView = false;
	if (rowsExist) {
	    if (view==COLUMN) {
		nativeView = true;
		view = ROW;
	    }
	    numberOfChildren = nrows;
	    this.rows = new Vector();
	    columns = null;
	    createRows(rows);   // create an inside objects and their elements
	    setDownChildObject((EditObject)this.rows.elementAt(0));
	    // The matrix is built as rows, then turned to the COLUMN view the caller asked for.
	    if (nativeView) 	rotate();
	} else {
	    if (view==ROW) {
		nativeView = true;
		view = COLUMN;
	    }	
	    numberOfChildren = ncolumns;
	    this.rows = null;
	    columns = new Vector();
	    createCols(cols);
	    setDownChildObject((EditObject)columns.elementAt(0));
	    // The matrix is built as columns; setting view to COLUMN lets rotate turn it to ROW.
	    if (v==ROW) {
		setView(COLUMN);
		rotate();
	    }
	}
    }

    
    /**
     * The rows are created from node....
     */
    public void createRows(Node theNodeIn) {
	Element p = (Element)theNode;
	// modrows stays "true" while the row objects are made from the nodes.
	p.setAttribute("modrows","true");
	assert_(theNodeIn.hasChildNodes(),"children");
	NodeList entries = theNodeIn.getChildNodes();
	int nentries = entries.getLength();
	for (int i=0;i<nentries;i++) {
	    Node child=entries.item(i);
	    assert_(child.getNodeName().equals("array-row"),"first array-row");
	    RowObject start = (RowObject)LatexObject.createLatexObjectRecurse(child,DOM);
	    start.setMatrix(this);
	    start.setNode(child);
	    start.checkSerialNumbers(start,"BMO.createRows","");
	    rows.addElement(start);
	    start.setParentLinks(this,i);
	    // A row's parent is the row parent where there is one, as in RowObject.initialize.
	    if (getRowParent() != null) start.setParentObject(getRowParent());
	    start.setMatrix(this);
	}
	p.setAttribute("modrows","false");
    }


    /**
     * columns are created from node...
     */
    public void createCols(Node theNodeIn) {
	Element p = (Element)theNode;
	p.setAttribute("modcols","true");	
	assert_(theNodeIn.hasChildNodes(),"children");
	NodeList entries = theNodeIn.getChildNodes();
	int nentries = entries.getLength();
	for (int i=0;i<nentries;i++) {
	    Node child=entries.item(i);
	    assert_(child.getNodeName().equals("array-col"),"first array-col");
	    ColumnObject start = (ColumnObject)LatexObject.createLatexObjectRecurse(child,DOM);
	    start.setMatrix(this);
	    start.setNode(child);
	    start.checkSerialNumbers(start,"BMO.createCols","");
	    columns.addElement(start);
	    start.setParentLinks(this,i);	    
	    start.setMatrix(this);
	}
	p.setAttribute("modcols","false");	
    }



    public String getObjectOp() {
	return "basicMatrix";
    }

    /**
     * Prints the matrix nodes.
     */
    public void sayBigNode() {
	sayMatrixNode();
    }
    
    public void sayMatrixNode() {
	Node theNode = this.theNode;
	Node rowNode = getChildNamed(theNode,"rows");
	Node colNode = getChildNamed(theNode,"cols");	    
	Node alignRows,alignCols;
	Node interRows,interCols;
	alignRows = getChildNamed(theNode,"align-rows") ;
	alignCols = getChildNamed(theNode,"align-cols") ;
	interRows = getChildNamed(theNode,"inter-rows") ;
	interCols = getChildNamed(theNode,"inter-cols") ;
	
	say("------------MATRIX NODES---------------");
	sayNode("rowNodes=",rowNode);
	sayBoxes(rowNode);
	sayNode("colNodes=",colNode);
	sayBoxes(colNode);       // check content
	sayNode("alignRows=",alignRows);
	sayNode("alignCols=",alignCols);
	sayNode("interRows=",interRows);
	sayNode("interCols=",interCols);
    }

    public void sayRowColNode(EditObject rowOrCol) {
	Node theNode = rowOrCol.getNode();
	assert_(theNode!=null,"null");
	String name = theNode.getNodeName();
	assert_(name.equals("array-row") || name.equals("array-col"),
		  "array-row/col");
	say("--------SAYING ROW/COL NODE----------");
	sayNode("    theNode=",theNode);   // row or col
	assert_(theNode.hasChildNodes(),"child nodes");
	NodeList children = theNode.getChildNodes();
	int clength = children.getLength();
	for (int i=0;i<clength;i++) {
	    Node child = children.item(i);
	    sayNodeGrand("entry #"+i+"=",child.getFirstChild());
	}
    }

    /**
     * sayBoxes prints the row or column structure
     * of the node, including serial numbers
     * of the elements.
     * @param rowOrColumns the row/col node
     */
    public void sayBoxes(Node rowOrColumns) {
	assert_(rowOrColumns.hasChildNodes(),"childNodes");
	NodeList rc = rowOrColumns.getChildNodes();
	for (int i=0;i<rc.getLength();i++) {
	    Node rowOrCol = rc.item(i);  // should be an array-row or -col
	    String name = rowOrCol.getNodeName();
	    assert_(name.equals("array-row") || name.equals("array-col"),
		      "array-name unexpected");
	    assert_(rowOrCol.hasChildNodes(),"no childNodes");
	    // say children
	    String label = name.equals("array-row")?"row=":"col=";
	    sayNode("    "+label,rowOrCol);
	    NodeList children = rowOrCol.getChildNodes();
	    int clength = children.getLength();
	    for (int j=0;j<clength;j++) {
		Node child = children.item(j);
		assert_(child.getNodeName().equals("array-elt"),"array-elt");
		Node hdrOrCoefficient = child.getFirstChild();
		sayNodeGrand("        row="+i+";col="+j+": ",hdrOrCoefficient);
	    }
	}
    }

    /**
     * Reports the differences between the row or column objects
     * and their nodes.
     * @param parent the object reported on
     * @param pom passed on to checkSerialNumbers
     * @param where description of the caller
     */
    public String getSerialNumberDifferences(EditObject parent,String pom,String where) {
	String differences = "";
	// An empty matrix has nothing to compare and gives an empty string.
	if (numberOfChildren==0) return differences;
	Vector children = null;
	if (view == ROW) {
	    children = rows;
	} else {
	    children = columns;
	}
	// The vector of the current view has one entry per row or column, and numberOfChildren equals
	// that size.
	assert_(view==ROW && nrows==rows.size() ||
		  view==COLUMN && ncolumns==columns.size(),
		  (view==ROW?
		   "view==ROW but nrows="+nrows+" but rows.size()="+rows.size():
		   "view==COLUMN but ncolumns="+ncolumns+" but columns.size()="+columns.size()));
	assert_(view==ROW && numberOfChildren==nrows || view==COLUMN
		  && numberOfChildren==ncolumns,
		  (view==ROW?
		   "view==ROW and nrows="+nrows+" but numberOfChildren="+numberOfChildren:
		   "view==COLUMN and ncolumns="+ncolumns+" but numberOfChildren="+numberOfChildren));
	for (int iii=0;iii<numberOfChildren;iii++) {
	    EditObject rc = getChildObject("BMO.getSerialNumberDifferences",iii);
	    assert_(rc!=null,"child");
	    Node tn = getNodeChild(iii);   // the row or column NODE of the object.
	    if (view==ROW) {
		assert_(rc.isRowObject(),"row");
		RowObject r = (RowObject)rc;
		int i = iii;
		saySerialNumberDifferences(r,r.getRowSerialDifferences(i,tn));
	    } else {
		assert_(rc.isColumnObject(),"col");	
		ColumnObject c = (ColumnObject)rc;
		int i = iii;
		saySerialNumberDifferences(c,c.getColumnSerialDifferences(i,tn));
	    }
	    rc.checkSerialNumbers
		(parent,pom,"child #"+iii+" of "+where);

	    // compare serial number and text of the node and the object's node
	    Node n0 = rc.getNode();
	    // This compares the serial number and text of the row or column node in the document with
	    // the object's own node. Any difference is reported and appended.
	    String text1 =
		DOMInstance.getSerialNumber(tn)+DOMInstance.toString(tn);
	    String text0 =
		DOMInstance.getSerialNumber(n0)+DOMInstance.toString(n0);
	    if (!text0.equals(text1)) {
		String difference = reportDisagreement(
			"BMO.getSerialNumberDiff",parent,iii,text1,text0);
		differences += difference;
	    }
	}
	return differences;
    }

    /**
     * getNodeChild gets the iii'th child NODE which is either
     * from the child row or child column
     */
    public Node getNodeChild(int iii) {
	Node tn;
	tn = (getView() == ROW ?
	      getChildNamed(theNode,"rows") :
	      getChildNamed(theNode,"cols"));
	assert_(tn.getNodeName().equals("rows") ||
		  tn.getNodeName().equals("cols"),
		  "not rows or cols");
	assert_(tn.hasChildNodes(),"child nodes");
	// An index out of range gives null.
	Node child = tn.getChildNodes().item(iii);
	return child;
    }


    /**
     * createNodeFromChildren builds a new array node from the
     * children, the rows in the ROW view or the columns in the
     * COLUMN view, and fills in the align/inter nodes.
     * The format is
     * <pre> 
     *    &lt;array&gt;
     *      &lt;rows&gt;
     * 	      &lt;array-row&gt;
     * 		&lt;array-elt&gt;COEFFICIENT&lt;/array-elt&gt;
     * 		&lt;array-elt&gt;COEFFICIENT&lt;/array-elt&gt; ...
     * 	      &lt;/array-row&gt;
     * 	    ...
     *      &lt;/rows&gt;
     * 	    &lt;cols&gt;
     * 	      &lt;array-col&gt;
     * 		&lt;array-elt&gt;COEFFICIENT&lt;/array-elt&gt;....
     * 	      &lt;/array-col&gt;
     * 	      ...
     * 	    &lt;/cols&gt;</pre>
     * Only the rows or the cols are built, depending on the view.
     * <p>
     * @param useUndo passed on to getObjectNode of the children
     * @param nodeToBeReplaced the old node replaced by the new one, can be null
     */
    public Node createNodeFromChildren(boolean useUndo,Node nodeToBeReplaced) {
	if (nodeToBeReplaced!=null)
	    assert_(nodeToBeReplaced.getParentNode()!=null,"parentof nodeToBeReplaced");

	Element theNodeLocal = document.createElement("array");
	Node rows,cols;
	Node alignRows,alignCols;
	Node interRows,interCols;
	assert_((rows = getChildNamed(theNodeLocal,"rows")) != null);
	assert_((cols = getChildNamed(theNodeLocal,"cols")) != null);
	assert_((alignRows = getChildNamed(theNodeLocal,"align-rows")) != null);
	assert_((alignCols = getChildNamed(theNodeLocal,"align-cols")) != null);
	assert_((interRows = getChildNamed(theNodeLocal,"inter-rows")) != null);
	assert_((interCols = getChildNamed(theNodeLocal,"inter-cols")) != null);
	
	// Only the current view's nodes are built; the other of rows and cols is left as created.
	if (view==ROW) {
	    Element p = theNodeLocal;
	    p.setAttribute("modrows","true");	
	    
	    for (int i=0;i<nrows;i++) {
		EditObject row = (RowObject)this.rows.elementAt(i);
		rows.appendChild(row.getObjectNode(useUndo,"BasicMatrixObject.createNodeFromChildren"));
		// Each child is pointed at the node just appended, which is the node kept in the new
		// array.
		row.setNode(rows.getLastChild());
	    }
	    p.setAttribute("modrows","false");	   
	} else {
	    Element p = theNodeLocal;
	    p.setAttribute("modcols","true");	
	    for (int i=0;i<ncolumns;i++) {
		EditObject col= (ColumnObject)columns.elementAt(i);
		cols.appendChild(col.getObjectNode(useUndo,"BMO.createNodeFromChildren.1"));
		col.setNode(cols.getLastChild());

	    }
	    p.setAttribute("modcols","false");
	}
	// The align/inter nodes are filled to match nrows and ncolumns, then asserted.
	initAlignInter(theNodeLocal);
	checkAlignInter(theNodeLocal);
	if (nodeToBeReplaced!=null) {
	    DOM.replaceNode(theNodeLocal ,nodeToBeReplaced);

	}
	return theNodeLocal;
    }

    
    private boolean isTrue () {
	return true;
    }

    
    
    /**
     * getCoeffCoordinates returns the row and column indices
     * of the matrix, or null if the parent is not a row or column.
     *@returns the coordinates of the given coefficient
     */
    public static Vector getCoeffCoordinates(EditObject coeff) {
	// can be row or column
	EditObject up = coeff.getParentObject();
	// The coordinates come from the nodes, so they are (row, column) whatever the view.
	if (up.isRowObject() || up.isColumnObject()) {
	    MatrixObject theMatrix = (MatrixObject)up.getParentObject();
	    Node node = coeff.getNode();
	    return getNodeCoordinates(node,theMatrix.getBasicMatrix());
	} else {
	    return null;
	}
    }
   

    /**
     * getNodeCoordinates returns the row/column
     * number if found, of a node known to be in a matrix
     * @returns the coordinates of the given coefficient
     * as vector
     */
    public static Vector getNodeCoordinates(Node coeff,
					    BasicMatrixObject bmo) {
	bmo.getDOM();
	Node matrix = bmo.getNode();
	String serialNumberCoefficient = DOMInstance.getSerialNumber(coeff);
	// The search goes through the rows nodes in either view, matching the serial number of the
	// first child of each array-elt. The result is a Vector of two Integers, row then column, or
	// null when no match is found.
	Node rows = bmo.getChildNamed(matrix,"rows");
	assert_(rows!=null,"rowNodes");
	NodeList rowNodes= rows.getChildNodes();
	assert_(rowNodes.getLength() == bmo.getNrows(),"nrows");
	for (int i=0;i<bmo.getNrows();i++) {
	    Node row = rowNodes.item(i);
	    assert_(row.getNodeName().equals("array-row"),"array-row");
	    NodeList elements = row.getChildNodes();
	    assert_(elements.getLength() == bmo.getNcolumns(),"ncolumns");
	    for (int j=0;j<bmo.getNcolumns();j++) {
		Node element = elements.item(j);
		assert_(element.getNodeName().equals("array-elt"));
		Node hdrOrCoefficient = element.getFirstChild();
		String sn = DOMInstance.getSerialNumber(hdrOrCoefficient);
		if (sn.equals(serialNumberCoefficient)) {
		    return coordinate(i,j);
		}
	    }
	}
	return null;
    }

    public static Vector coordinate(int i,int j) {
	Vector v = new Vector();
	v.addElement(new Integer(i));
	v.addElement(new Integer(j));
	return v;
    }
    

    /**
     * getMatrixCoefficientIfPossible returns eo or its nearest
     * ancestor whose parent is a row or column, or null if there is none.
     */

    public static EditObject getMatrixCoefficientIfPossible
	(EditObject eo) {
	EditObject newEO;
	// Climbs from eo to the first object whose parent is a row or column; that object is the
	// coefficient. Reaching the top object first gives null.
	while (!eo.isTopObject()) {
	    newEO = eo.getParentObject();
	    if (newEO.isRowObject() || newEO.isColumnObject()) {
		return eo;
	    }
	    eo = newEO;
	}
	return null;
    }
    



}
