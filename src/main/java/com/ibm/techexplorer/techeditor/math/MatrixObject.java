/*
 * Presents a matrix as one editable enclosure: a bracketed wrapper whose nucleus is a row and
 * column grid. Left, right, nucleus and node come from the wrapped EnclosureObject. Size, indices,
 * view, children, navigation, row and column insertion, rotation and deletion are all forwarded to
 * the BasicMatrixObject. When the grid is absent, each forwarding call fails an assertion through
 * the err helpers and, if execution goes on, yields null, -1 or nothing. The two parts are wired
 * together either by the row-based constructor, which splices the new matrix into the row's
 * parent, or by createObjectFromNode, which rebuilds them from a left-right DOM element.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;

import java.util.Vector;

import org.w3c.dom.Node;

public class MatrixObject extends EnclosureObject {
	/**
	 * The grid that receives every matrix query and edit. It stays null on objects made by the
	 * no-argument, DOM-only or empty-object paths until setBasicMatrix is called.
	 */
	private BasicMatrixObject basicMatrix;
	/**
	 * The bracketed wrapper that supplies left, right, nucleus and node. setNode asserts that it
	 * is present.
	 */
	private EnclosureObject enclosureObject;

	public EditObject			getLeft							()															{return enclosureObject.getLeft();}
	public EditObject			getRight						()															{return enclosureObject.getRight();}
	public EditObject			getNucleus						()															{return enclosureObject.getNucleus();}
	public Node					getNode							()															{return enclosureObject.getNode();}
	public Node					getTheNode						()															{return theNode;}

	/**
	 * The three parts belong to the enclosure, so each of these setters fails its assertion
	 * instead of changing them.
	 */
	public void					setLeft							(EditObject x)												{assert_(false,"setLeft");}
	public void					setRight						(EditObject x)												{assert_(false,"setRight");}
	public void					setNucleus						(EditObject x)												{assert_(false,"setNucleus");}
	/**
	 * Keeps this object's theNode and the enclosure's node the same element. createObjectFromNode
	 * later checks this by comparing getNode with getTheNode.
	 */
	public void					setNode							(Node x)													{
																																	assert_(enclosureObject!=null,"cannot set node if enclosureObject == null");
																																	theNode=x;
																																	enclosureObject.setNode(x);
																																}

	public EnclosureObject		getEnclosureObject				()															{return enclosureObject;}
	public void 				setEnclosureObject				(EnclosureObject eob)										{enclosureObject = eob;}

	public BasicMatrixObject	getBasicMatrix					()															{return basicMatrix;}
	public void 				setBasicMatrix					(BasicMatrixObject mob)										{basicMatrix = mob;}

	/**
	 * Each err helper reports the missing grid and then returns a neutral value of the caller's
	 * type: null for objects, nodes and vectors, and -1 for counts and indices.
	 */
	private EditObject errObject() {sayError(); return null;}
	private int errInt() {sayError(); return -1;}
	private void errVoid() {sayError(); }
	private Node errNode() {sayError(); return null;}
	private Vector errVector() {sayError(); return null;}


	private void sayError() {assert_ (false,"basicMatrix == null");}


	/**
	 * The row parent lives in this object's own field rather than in the grid, so both its getter
	 * and setter work even when basicMatrix is null.
	 */
	public EditObject			getRowParent					()															{return rowParent;}

	public EditObject			getDownChildObject				()															{if(basicMatrix!=null) return basicMatrix.getDownChildObject();
																																	else return errObject();}

	public int					getNumberOfChildren				()															{if (basicMatrix!=null) return basicMatrix.getNumberOfChildren();
																																	else return errInt();}
	public int					getNrows						()															{if (basicMatrix!=null) return basicMatrix.getNrows();
																																	else return errInt();}
	public int					getNcolumns						()															{if (basicMatrix!=null) return basicMatrix.getNcolumns();
																																	else return errInt();}
	public int					getRowIndex						()															{if (basicMatrix!=null) return basicMatrix.getRowIndex();
																																	else return errInt();}
	public int					getColumnIndex					()															{if (basicMatrix!=null) return basicMatrix.getColumnIndex();
																																	else return errInt();}

	public int					getView							()															{if (basicMatrix!=null) return basicMatrix.getView();
																																	else return errInt();}

	public Node					getRowNodes						()															{if (basicMatrix!=null) return basicMatrix.getRowNodes();
																																	else return errNode();}

	public Vector				getRows							()															{if (basicMatrix!=null) return basicMatrix.getRows();
																																	else return errVector();}
	public Vector				getCols							()															{if (basicMatrix!=null) return basicMatrix.getCols();
																																	else return errVector();}
	public Vector				getChildren						()															{if (basicMatrix!=null) return basicMatrix.getChildren();
																																	else return errVector();}

	public void					setRowParent					(EditObject x)												{rowParent=x;}
	public void					setDownChildObject				(EditObject x)												{if (basicMatrix!=null) basicMatrix.setDownChildObject(x);
																																	else errVoid();}
	public void					setNrows						(int x)														{if (basicMatrix!=null) basicMatrix.setNrows(x);
																																	else errVoid();}
	public void					setNcolumns						(int x)														{if (basicMatrix!=null) basicMatrix.setNcolumns(x);
																																	else errVoid();}
	public void					setRowIndex						(int x)														{if (basicMatrix!=null) basicMatrix.setRowIndex(x);
																																	else errVoid();}
	public void					setColumnIndex					(int x)														{if (basicMatrix!=null) basicMatrix.setColumnIndex(x);
																																	else errVoid();}

	public void					setView							(int x)														{if (basicMatrix!=null) basicMatrix.setView(x);
																																	else errVoid();}

	public void					setRowNodes						(Node x)													{if (basicMatrix!=null) basicMatrix.setRowNodes(x);
																																	else errVoid();}

	public void					setRows							(Vector x)													{if (basicMatrix!=null) basicMatrix.setRows(x);
																																	else errVoid();}
	public void					setCols							(Vector x)													{if (basicMatrix!=null) basicMatrix.setCols(x);
																																	else errVoid();}
	public void					setChildren						(Vector x)													{if (basicMatrix!=null) basicMatrix.setChildren(x);
																																	else errVoid();}


	/**
	 * Values of the view. sayEditObject prints ROW for 0 and COLUMN for any other value.
	 */
	public static final int ROW=0;
  	public static final int COLUMN=1;

	protected int nrows=1,
					ncolumns=1,
					rowIndex,
					columnIndex;
	protected Vector	rows,
						columns;
	protected Node		rowNodes;
	protected EditObject rowParent;


	/**
	 * Sets kind and type directly without a DOM, and attaches neither the grid nor the enclosure.
	 */
	public MatrixObject() {
		nodeKind   = LatexNode.NARY;
    type	   = MATRIX_OBJECT;
	}


  public MatrixObject(DOMInstance DOM) {
	super(MATRIX_OBJECT,DOM);
	nodeKind   = LatexNode.NARY;
	}

  /**
   * The copy shares the DOM and takes the given node, but it has no grid or enclosure. Its
   * delegating calls therefore take the error path until both are set.
   */
  public EditObject myCreateEmptyObject(Node node) {MatrixObject three= new MatrixObject(DOM); three.theNode = node; return three;}

	/**
	 * Turns an existing row into a matrix of nrows rows shown in the given view, and puts the
	 * matrix where the row stood. The row must have a parent. Its child index is read before the
	 * grid is built, and the matrix is placed at that index.
	 */
	public MatrixObject(DOMInstance DOM, EditObject row, int nrows, int view) {
		super(MATRIX_OBJECT,DOM);
		assert_ (row.getParentObject()!=null,
				"element is orphan");
    downChildIndex = 0;
    numberOfChildren = nrows;
		row.getParentObject();
		// This local shadows the field of the same name, so the field keeps its own value.
		int rowIndex = row.getChildIndex();
    basicMatrix = new BasicMatrixObject(DOM, row, nrows, view, this);
		downChildObject = basicMatrix.getDownChildObject();
    // The grid becomes the nucleus between round brackets.
    enclosureObject = new EnclosureObject ('(', basicMatrix, ')');
    // The matrix adopts the enclosure's parent and takes the row's slot in it. For example, a row
    // at index 2 gives rowIndex 2, so the matrix becomes child 2 of the parent. If the parent's
    // down child index is also 2, its down child becomes the matrix, so downward navigation from
    // the parent reaches it.
    EditObject enclosureParent = enclosureObject.getParentObject();
    setParentObject(enclosureParent);
		enclosureParent.setChildObject("MatrixObject constructor", rowIndex, this);
		if (enclosureParent.getDownChildIndex()==rowIndex) enclosureParent.setDownChildObject(this);
		// Node and the three parts are copied from the enclosure, so the fields inherited from
		// EnclosureObject agree with the getters that forward to it.
		theNode = enclosureObject.getNode();
		left = enclosureObject.getLeft(); nucleus = enclosureObject.getNucleus(); right = enclosureObject.getRight();
  	}

 public void sayEditObject() {
  	say("--------saying MATRIX OBJECT------------");
	say("numberOfChildren=" + getNumberOfChildren() + "; downChildIndex =" + downChildIndex);
	if (basicMatrix!=null) {say("#ncols="+basicMatrix.getNcolumns()+"; #nrows="+basicMatrix.getNrows()); say("rowIndex="+getRowIndex()+"; columnIndex="+getColumnIndex()); shortSayNode("basicMatrix node=",basicMatrix.getNode()); basicMatrix.sayLocalInfo(); say("view="+(getView()==ROW?"ROW":"COLUMN"));  sayM("left=", left); sayM("right=", right);}
	if (theNode!=null) sayNode("parentNode=", theNode.getParentNode());
	int size;
	// When the grid is null, getNumberOfChildren fails its assertion and returns -1. The loop then
	// runs no times, so basicMatrix is never dereferenced here.
	for(int i=0; i<getNumberOfChildren(); i++) {
			EditObject child = basicMatrix.getChildObject(i);
			if (child==null) say(" child #" + i + "=null");
			else {size = child.getNumberOfChildren(); sayM("size=" + size + "; child #" + i + "= ", child);}
		}
}

	public void checkMatrix(String location) {
		if (basicMatrix!=null) basicMatrix.checkMatrix(location);
		else errVoid();
	}

	public void checkMatrix() {
		if (basicMatrix!=null) basicMatrix.checkMatrix();
		else errVoid();
	}

	public EditObject makeAlternateView() {
		if (basicMatrix!=null) return basicMatrix.makeAlternateView();
		else return errObject();
	}

	public void insertRow(boolean add) {
		if (basicMatrix!=null) basicMatrix.insertRow(add);
		else errVoid();
 	}

	public void insertColumn(boolean add) {
		if (basicMatrix!=null) basicMatrix.insertColumn(add);
		else errVoid();
 	}

	public EditObject getCoefficient() {
		if (basicMatrix!=null) return basicMatrix.getCoefficient();
		else return errObject();
	}

	public EditObject getCoefficient(int rowIndex, int columnIndex) {
		if (basicMatrix!=null) return basicMatrix.getCoefficient(rowIndex, columnIndex);
		else return errObject();
	}

	public void setCoefficient(int cursorColumnIndex, int cursorRowIndex, EditObject item) {
		if (basicMatrix!=null) basicMatrix.setCoefficient(cursorColumnIndex, cursorRowIndex, item);
		else errVoid();
	}

	public EditObject nextRowCoefficient(EditObject e, boolean forward) {
		if (basicMatrix!=null) return basicMatrix.nextRowCoefficient(e,forward);
		else return errObject();
	}

	public EditObject nextColumnCoefficient(EditObject e, boolean forward) {
		if (basicMatrix!=null) return basicMatrix.nextColumnCoefficient(e,forward);
		else return errObject();
	}

	public EditObject myLogicalNext(EditObject ob, boolean forward) {
		if (basicMatrix!=null) return basicMatrix.myLogicalNext(ob, forward);
		else return errObject();
	}


	public EditObject myStructuralNext(EditObject ob, boolean forward) {
		if (basicMatrix!=null) return basicMatrix.myStructuralNext(ob, forward);
		else return errObject();
	}

	public EditObject myLogicalUp(EditObject ob) {
		if (basicMatrix!=null) return basicMatrix.myLogicalUp(ob);
		else return errObject();
	}

	public EditObject myLogicalDown(EditObject ob) {
		if (basicMatrix!=null) return basicMatrix.myLogicalDown(ob);
		else return errObject();
	}

	public EditObject top(boolean forward) {
		if (basicMatrix!=null) return basicMatrix.top(forward);
		else return errObject();
	}


	public EditObject bottom(boolean forward) {
		if (basicMatrix!=null) return basicMatrix.bottom(forward);
		else return errObject();
	}


	public EditObject myLogicalBottom(boolean forward) {
 		if (basicMatrix!=null) return basicMatrix.myLogicalBottom(forward);
		else return errObject();
	}

	public EditObject myStructuralUp(EditObject ob) {
		if (basicMatrix!=null) return basicMatrix.myStructuralUp(ob);
		else return errObject();
	}

	public EditObject rotate() {
		if (basicMatrix!=null) return basicMatrix.rotate();
		else return errObject();
	}


	public EditObject delete(EditObject selectObject, boolean first) {
		if (basicMatrix!=null) return basicMatrix.delete(selectObject, first);
		else return errObject();
	}

	public void sayBigNode() {
		if (basicMatrix!=null) basicMatrix.sayBigNode();
		else errVoid();
	};

	public void myBuildLocalsFromNode(Node node, int serialNumber) {
		EditObject.assert_(node.getNodeName().equals("left-right"), "left-right");

		node = node.getFirstChild().getNextSibling(); //skip over \left to the nucleus
		node.getNextSibling();
		BasicMatrixObject basicMatrixObject = new BasicMatrixObject(DOM);
		basicMatrixObject.myBuildLocalsFromNode(node,0);
		}


	/**
	 * Returns the position recorded in ob's parent, not in this matrix. A row object gives the
	 * parent's row index, a column object gives its column index, and anything else fails the
	 * assertion and gives -1. The parent of ob must be a MatrixObject, or the cast throws
	 * ClassCastException.
	 */
	public int getChildIndex(EditObject ob) {
		assert_ (ob!=null,"null");
    int childIndex;
    EditObject parent = ob.getParentObject();
    if (ob.isRowObject()) {
      childIndex = ((MatrixObject)parent).getRowIndex();
      }
    else if (ob.isColumnObject()) {
      childIndex = ((MatrixObject)parent).getColumnIndex();
      }
    else {childIndex = -1; assert_ (false, "this is not a row or a column object");}
    return childIndex;
		}

	public EditObject getChildObject(int kidIndex) {
		if (basicMatrix!=null) return basicMatrix.getChildObject(kidIndex);
		else return errObject();
	}

	/**
	 * Walks each child slot and skips null children. Each child checks its own serial numbers
	 * against TO. The child's node and the grid's node at the same index are then compared as
	 * serial number plus text. Every disagreement appends a report, so an empty result means all
	 * slots matched.
	 */
	public String getSerialNumberDifferences(EditObject TO, String TOname, String objectName) {
		String mismatches="";
		for (int kidIndex = 0; kidIndex< getNumberOfChildren(); kidIndex++) {
			EditObject child = getChildObject("MatrixObject.getSerialNumberDifferences", kidIndex);
			if (child==null) continue;
			child.checkSerialNumbers(TO,TOname,"child #"+kidIndex+" of "+objectName);
			Node mchild1 = child.getNode();
			Node mchild2 = getNodeChild(kidIndex);
			String desiredString = DOMInstance.getSerialNumber(mchild2) + DOMInstance.toString(mchild2);
			String trueString    = DOMInstance.getSerialNumber(mchild1) + DOMInstance.toString(mchild1);
			if (!trueString.equals(desiredString)) mismatches += reportDisagreement("Enclosure.getSerialNUmberDiff",this,kidIndex,desiredString,trueString);
		}
	return mismatches;}

	public Node getNodeChild(int kidIndex) {
		if (basicMatrix!=null) return basicMatrix.getNodeChild(kidIndex);
		else return errNode();
	}

	/**
	 * Returns null for any input without changing the matrix.
	 */
	public EditObject insert(EditObject object, boolean aux) {return null;}

/**
 * Rebuilds a matrix from an element shaped left-right, then left and nucleus, then array inside
 * the nucleus, asserting each name. The enclosure and the grid are created empty, each is given
 * its element, and each fills itself from that element.
 */
public EditObject createObjectFromNode(org.w3c.dom.Node node)					{
																																		MatrixObject matrixObject = new MatrixObject(DOM);
																																		EnclosureObject enclosureObject = new EnclosureObject(DOM);
																																		BasicMatrixObject basicMatrix = new BasicMatrixObject(DOM);
																																		EditObject.assert_(node.getNodeName().equals("left-right"), "left-right");
																																		Node left = node.getFirstChild(); EditObject.assert_(left.getNodeName().equals("left"),"left");
																																		Node nucleus = left.getNextSibling(); EditObject.assert_(nucleus.getNodeName().equals("nucleus"),"nucleus");
																																		Node array = nucleus.getFirstChild(); EditObject.assert_ (array.getNodeName().equals("array"),"array");
																																		enclosureObject.setNode(node); basicMatrix.setNode(array);
																																		enclosureObject.buildLocalsFromNode(enclosureObject, node, "MO.createObjectFromNode");
																																		// As in the constructor: the rows' parent is this matrix, and the enclosure holds the basic matrix.
																																		basicMatrix.setRowParent(matrixObject);
																																		basicMatrix.buildLocalsFromNode(basicMatrix, array,"MO.createObjectFromNode");
																																		// Links the grid and the enclosure both ways: the
																																		// grid is the enclosure's nucleus, and the enclosure
																																		// is the grid's parent.
																																		enclosureObject.nucleus = basicMatrix; basicMatrix.setParentObject(enclosureObject);
																																		// setEnclosureObject must come before setNode,
																																		// because setNode asserts that the enclosure exists.
																																		// setNode then gives the matrix and the enclosure
																																		// the same element, which the assertion below
																																		// confirms.
																																		matrixObject.setEnclosureObject(enclosureObject);
																																		matrixObject.setBasicMatrix(basicMatrix);
																																		matrixObject.setNode(enclosureObject.getNode());
																																		// The enclosure's parts are copied as the constructor does.
																																		matrixObject.left = enclosureObject.getLeft(); matrixObject.nucleus = enclosureObject.getNucleus(); matrixObject.right = enclosureObject.getRight();
																																		EditObject.assert_(matrixObject.getNode() == matrixObject.getTheNode(),"theNode incorrect");
																																		// Runs only after every part is attached and the
																																		// node check has passed.
																																		matrixObject.endConstructor();
																																		return matrixObject;
																																	}
}
