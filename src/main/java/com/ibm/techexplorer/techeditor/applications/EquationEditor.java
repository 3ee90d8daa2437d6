/*
 * Hosts an equation editor on a techexplorer document: setPlugin (browser plugin) or setControl
 * (ActiveX control) wraps the document in a DOMInstance, and initialize builds the Recorder,
 * KeyListener, PaletteListener and TestEQ, which all share that DOM. Menu and button methods act
 * on the DOM's focus object or hand work to those collaborators. mouseReleased turns a clicked
 * node path into an EditObject by matching serial numbers, first below the focus and then outward.
 * setPlugin or setControl must run before any editing method, since DOM is null until then, and
 * clearWindow swaps in a new DOM that it must pass to every collaborator.
 */
package com.ibm.techexplorer.techeditor.applications;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.EquationSource;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.basic.Palette;
import com.ibm.techexplorer.techeditor.basic.PaletteEvent;
import com.ibm.techexplorer.techeditor.basic.PaletteListener;
import com.ibm.techexplorer.techeditor.basic.TechExplInstance;
import com.ibm.techexplorer.techeditor.math.BasicMatrixObject;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.ControlWordObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.LatexObject;
import com.ibm.techexplorer.techeditor.math.MatrixObject;
import com.ibm.techexplorer.techeditor.math.RomanObject;
import com.ibm.techexplorer.techeditor.play.Recorder;
import com.ibm.techexplorer.techeditor.utility.Dtree;

import ibm.techexplorer.awt.event.MouseEvent;
import ibm.techexplorer.awt.event.MouseListener;
import ibm.techexplorer.awt.event.MouseMotionListener;
import ibm.techexplorer.axtchexp.AxTchExpRaw;
import ibm.techexplorer.control.techexplorerControl;
import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.techexplorer;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** EquationEditor.java 
	Applet based equation editor 
*/


public class EquationEditor extends Applet implements MouseListener, MouseMotionListener {

    /**
     * Passed to every DOMInstance this class builds: in setPlugin, setControl and clearWindow.
     */
    public static boolean mathModeOnly = true;
    /**
     * Set in init, so it refers to the most recently initialized applet.
     */
    public static EquationEditor self = null;

    /** controls debugging printouts about operations within this object */
    private boolean thisdebug = false;

    /** reference to the full techexplorer applet */
    private techexplorer teObject;

    /** reference to TeChExplInstance */
    private TechExplInstance teInstance;
    /**
     * Kept so that clearWindow can build a new DOMInstance over the same document.
     */
    private Document documentNode;
    private TEDocument teDocument;
    private Node documentNodeClone;
	
    /** DOM associated with equations */
    private DOMInstance DOM;

    private PaletteListener paletteListener;
    private KeyListener keyListener;
    private TestEQ testEQ;
    private Recorder recorder;
	
  private int errorFileIndex;

    /** field to control what operation is occuring now, one of
	SELECT_NODELIST, PATH_NODELIST or MOTION_NODELIST
    */
    private int currentOperation = 3;

    // These static ints are valid values for currentOperation
    private static final int SELECT_NODELIST = 1; // selection is currently occuring
    private static final int PATH_NODELIST = 2;   // an expression (a path) is currently being selected
    private static final int MOTION_NODELIST = 3;   // mouse motion events are currently being tracked


    /** Buttons. */
    private Button nodePathList;
    private Button selectionNodeList;
    private Button motionNodeList;
    private Button insertLaTeX;
    private TextField markupTextField;

    /** Representative node selected by current mouse position
     */
    private Node currentNode;

    private Node inlineMathDoc1;
    private Node inlineMathDoc2;
    /**
     * Shared by all instances because it is static.
     */
    public final static Font font = new Font("Arial", Font.BOLD, 14);

    public KeyListener getKeyListener() {
	return keyListener;
    }
  
    public DOMInstance getDOM() {
	return DOM;
    }

    public Recorder getRecorder() {
	return recorder;
    }

    /** applet initialization */
    public void init() {
	// Publishes this instance through the static field before any plugin or control is attached.
	EquationEditor.self = this;

	// One row with as many columns as there are components.
	setLayout(new GridLayout(1, 0));
    }

    /** applet start */
    public void start() {}
  
    /** applet stop */
    public void stop() {}

    public void initEvents() {
	// teInstance and teObject are assigned together in setPlugin and setControl, so this check
	// also covers teObject. Only mouseReleased does any work once registered.
	if(teInstance == null) {
	    System.out.println("ExpressionSelector: start(): null techexplorerPlugin1");
	    return;
	}
	teObject.addMouseListener(this);
	teObject.addMouseMotionListener(this);
    }
  
    public void setPlugin(techexplorer te) { 
	// The declared type already is techexplorer, so this test fails only for null, which returns
	// and leaves every field unchanged.
	if(te instanceof techexplorer ) {
	    teObject = te ;
	} else {
	    return;
	}

	teInstance = new TechExplInstance(teObject, this);

	documentNode = teInstance.getTechExplorer().getDocumentNode();
	documentNodeClone = documentNode.cloneNode(true);
	// The cast throws ClassCastException if the document node is not a TEDocument.
	teDocument = (TEDocument) documentNode;

	introduceMacros();

	// DOM has to exist before initialize, which hands it to every collaborator.
	DOM = new DOMInstance(documentNode, mathModeOnly);
	
	initialize(teInstance, DOM);

	// keyListener is created inside initialize, so this registration must come after that call.
	teInstance.getTechExplorer().addKeyListener(keyListener);
	teInstance.getTechExplorer().disableEvents(8);
	initEvents();
	setFocus();
    }

    public void setControl(AxTchExpRaw axControl) {
	// As in setPlugin, this test fails only for a null control, which returns early.
	if(axControl instanceof AxTchExpRaw )
	    teObject = new techexplorerControl(axControl) ;
	else
	    return;

	teInstance = new TechExplInstance(teObject, this);

	EditObject.say("----------starting Ax equation editor------------");

	documentNode = teInstance.getTechExplorer().getDocumentNode();
	documentNodeClone = documentNode.cloneNode(true);
	teDocument = (TEDocument) documentNode;

	introduceMacros();

	DOM = new DOMInstance(documentNode, mathModeOnly);
	
	initialize(teInstance, DOM);

	teInstance.getTechExplorer().addKeyListener(keyListener);
	teInstance.getTechExplorer().disableEvents(8);
	initEvents();
	setFocus();
    }

    /**  initialize
     */
    public void initialize(TechExplInstance teInstance, DOMInstance DOM) {
    
	// Every collaborator is constructed before any initializeMembers call, because each call
	// receives references to the others.
	recorder = new Recorder();

	paletteListener = new PaletteListener();
	keyListener = new KeyListener();
	testEQ = new TestEQ();

	new LatexNode(DOM); // activate the class LatexNode
	LatexNode.initializeLatexNodeTable();
	new Dtree();
	Dtree.initializeCommandTable();
    
	recorder.initializeMembers(teInstance, DOM, keyListener, paletteListener, this);
	keyListener.initializeMembers(teInstance, DOM, recorder, paletteListener, testEQ);
	paletteListener.initializeMembers(teInstance, DOM, recorder, keyListener);
	testEQ.initializeMembers(teInstance, DOM, recorder, keyListener);
    
	// These static setters point all EditObjects at this editor's collaborators; a later setup
	// overwrites them.
	EditObject.setRecorder(recorder);
	EditObject.setEquationEditor(this);
	EditObject.setKeyListener(keyListener);
	EditObject.setPaletteListener(paletteListener);
    }
    
    public void setFocus() {
	// Selecting the focus object onto itself redraws its selection after setup.
	EditObject root = DOM.getFocusObject();
	root.setSelectRedraw(root);
    }

    public void createPalette(int pt) {
	// Palette kinds 0 and 1 are swapped and 2 to 5 pass through unchanged. For example, pt 0
	// builds Palette(1). Any other value maps to -1, which assert_ rejects.
	int ptNew;
	switch(pt) {
	case 0:
	    ptNew = 1;
	    break;
	case 1:
	    ptNew = 0;
	    break;
	case 2:
	    ptNew = 2;
	    break;
	case 3:
	    ptNew = 3;
	    break;
	case 4:
	    ptNew = 4;
	    break;
	case 5:
	    ptNew = 5;
	    break;
	default:
	    ptNew = -1;
	}
	assert_(ptNew >= 0, "kind");

	Palette p = new Palette(ptNew);
	p.initialize(teInstance, DOM);
    }  

    public void popupLaTeXSource() {
	// Serializes the focus object's node subtree to TeX through the TEDocument and shows it in a
	// new source window.
	Node node = DOM.getFocusObject().getNode();
	String tex = ((TEDocument)DOM.getDocumentNode()).getTexString(node);
	EquationSource es = new EquationSource("LaTeX Source");
	es.sourceTextArea.setText(tex); 
	es.show();
    }

    public void popupMathMLSource() {
	// Same as popupLaTeXSource, but serializes to MathML.
	Node node = DOM.getFocusObject().getNode();
	String mml = ((TEDocument)DOM.getDocumentNode()).getMmlString(node);
	EquationSource es = new EquationSource("MathML Source");
	es.sourceTextArea.setText(mml); 
	es.show();
    }

    public void symbolAction(String symbol) {
	// In math mode the symbol goes through the palette path with the big-symbol flag false, and
	// bigSymbolAction passes true. Outside math mode both go to the context-menu handler.
	if(DOM.getFlagMathMode()) {
	    paletteListener.paletteAction(new PaletteEvent(this, 1, symbol, false));
	} else {
	    keyListener.processContextMenuSymbol(symbol);
	}
    }

    public void bigSymbolAction(String symbol) {
	if(DOM.getFlagMathMode()) {
	    paletteListener.paletteAction(new PaletteEvent(this, 1, symbol, true));
	} else {
	    keyListener.processContextMenuSymbol(symbol);
	}
    }

    /**
     * Keeps a 5-pixel margin on every side.
     */
    public Insets insets() { return new Insets(5, 5, 5, 5); }

    /**
     * Draws two nested outlines: a light gray one at the outer edge, then a gray one pulled in by
     * one pixel at the right and bottom only. For a 100x50 applet, the outer box runs
     * (0,0)-(99,49) and the inner box (0,0)-(98,48).
     */
    public void paint(Graphics g) {
	int w = size().width - 1;
	int h = size().height - 1;
	g.setColor(Color.lightGray);
	g.drawLine(0, 0, w, 0);
	g.drawLine(w, 0, w, h);
	g.drawLine(w, h, 0, h);
	g.drawLine(0, h, 0, 0);
	w--;
	h--;
	g.setColor(Color.gray);
	g.drawLine(0, 0, w, 0);
	g.drawLine(w, 0, w, h);
	g.drawLine(w, h, 0, h);
	g.drawLine(0, h, 0, 0);
    }

    public void selectFormatWord(String s) {
    
	// The focus must be a RomanObject, or the cast throws ClassCastException.
	RomanObject roman = (RomanObject) DOM.getFocusObject();

	roman.selectFormat(s);
    }
  
    public void selectControlWord(String s) {
    
	// The focus must be a ControlWordObject, or the cast throws ClassCastException.
	ControlWordObject controlWord = (ControlWordObject) DOM.getFocusObject();
    
	controlWord.selectWord(s);
    }

    public void mkOrnament(int key) {
	System.out.println("------entering mkOrnament-----------");
	DOM.getFocusObject().replaceOrnament(key);
    }

    public void popupPalettes() {}
  
    public void toggleMacros() {
    }

    /**
     * Debug check: builds a text node holding "(" and prints "ok" if DOMInstance.toString returns
     * exactly "(", otherwise "BAD".
     */
    public void testNode() {
	Document d = DOM.getDocumentNode();
	Node n = d.createTextNode(String.valueOf('('));
	System.out.print(n.getNodeValue());
	System.out.print(n.getNodeValue());
	System.out.print(DOMInstance.toString(n));
	System.out.print(DOMInstance.toString(n));
	if(DOMInstance.toString(n).equals("(") ) System.out.println("ok");
	else System.out.println("BAD");
    }

    public void clear(boolean flag) {
	// true clears the whole equation; false replaces only the selected object with an empty box.
	if(flag) clearWindow();
	else clearSelected();
    }

    public void clearWindow() {
	// The old focus object is captured before DOM is replaced, so the selection can move from it
	// into the new tree.
	EditObject from = DOM.getFocusObject();

	// remove existing subtree.  Create root management anew.
	removeMathExpression();

	// The new DOMInstance is built over the same document, which now holds only the empty Box
	// placed there by removeMathExpression.
	DOM = new DOMInstance(documentNode, mathModeOnly);
	recorder.setDOM(DOM);
	// The new equation starts a fresh history: no change of the old one is undone on it.
	recorder.initialize();
	// Any collaborator left out here would go on editing the discarded DOMInstance.
	keyListener.setDOM(DOM);
	paletteListener.setDOM(DOM);
	testEQ.setDOM(DOM);

	from.setSelectRedraw(DOM.getFocusObject());
    }

    public void removeMathExpression() {
	// Swaps the whole expression under the top object for a fresh Box control sequence. This
	// requires the top node to have a first child.
	EditObject top = DOM.getFocusObject().getTopObject();

	Node node = top.getNode();

	Element newBox = DOM.getDocumentNode().createElement("control-sequence");
	DOMInstance.setAttribute(newBox, "control-sequence", "Box");
	node.replaceChild(newBox, node.getFirstChild());
    }

    public void clearSelected() {
	
	EditObject selected = DOM.getFocusObject();
	// A new empty box is used for each call.
	BoxObject clearedBox = new BoxObject(DOM);
	// replaceObject puts a clone of the box in the tree, and the clone is what gets selected.
	EditObject cleared = selected.replaceObject("EquationEditor.clearSelected", clearedBox);
	selected.setSelectRedraw(cleared);
    }

    // clearFonts and clearSpacing strip font or spacing information from
    // an equation by replacing wrapper objects with their first child.

    public void clearFonts() {
	clearFonts(false);
    }

    public void clearFonts(boolean flag) {
	EditObject object = DOM.getFocusObject();
	// true widens the operation from the focused subtree to the whole equation.
	if(flag) object = object.getTopObject();

	clearFontsRecursively(object);
	object.redraw();
    }

    public static void clearFontsRecursively(EditObject object) {
	// Post-order: children are unwrapped before their parent, so nested font wrappers are all
	// removed in one pass.
	for(int i = 0; i < object.getNumberOfChildren(); i++) {
	    clearFontsRecursively(object.getChildObject(i));
	}
	if(object.isFontObject()) {
	    // Only child 0 is put in the wrapper's place.
	    object.replaceObject("EquationEditor.clearFontsRecursively()", object.getChildObject(0));
	}
    }

    public void clearSpacing() {
	clearSpacing(false);
    }

    /**
     * As in clearFonts, true makes the operation cover the whole equation.
     */
    public void clearSpacing(boolean flag) {
	EditObject object = DOM.getFocusObject();
	if(flag) object = object.getTopObject();

	clearSpacingRecursively(object);
	object.redraw();
    }

    /**
     * Post-order like clearFontsRecursively. Height and width wrappers are replaced by child 0,
     * and groups lose their width-empty children.
     */
    public static void clearSpacingRecursively(EditObject object) {
	for(int i = 0; i < object.getNumberOfChildren(); i++) {
	    clearSpacingRecursively(object.getChildObject(i));
	}
	if(object.isHeightWrapperObject()) {
	    object.replaceObject("EquationEditor.clearSpacingRecursively1", 
				 object.getChildObject(0));
	}
	if(object.isWidthWrapperObject()) {
	    object.replaceObject("EquationEditor.clearSpacingRecursively2", 
				 object.getChildObject(0));
	}
	else if(object.isGroupObject()) {
	    // Deleting runs from the last index down, so removals never shift the children still to be
	    // visited. With children 0 to 3 where 1 and 3 are empty, 3 goes first and index 1 still
	    // names the same child.
	    for(int i = object.getNumberOfChildren() - 1; i >= 0; i--) {
		EditObject child = object.getChildObject(i);
		if(child.isWidthEmptyObject()) {
		    object.delete(child, true);
		}
	    }
	}
    }

    // FocusChangeListeners

    Vector focusChangeListeners = new Vector();

    /**
     * Listeners are kept in registration order; one added twice is notified twice.
     */
    public void addFocusChangeListener(FocusChangeListener listener) {
	focusChangeListeners.addElement(listener);
    }
    public void focusChanged() {
	Vector listeners = focusChangeListeners;
	// Each listener gets its own FocusChangeEvent whose source is this editor.
	for(int i = 0; i < listeners.size(); i++) {
	    FocusChangeListener listener = (FocusChangeListener) listeners.elementAt(i);
	    listener.focusChanged(new FocusChangeEvent(this));
	}
    }

    public void createBox() {
	// The creation commands reuse the keyboard handlers, so menu and key actions behave alike.
	keyListener.createBox();
    }
    public void createFraction() {
	keyListener.createFraction();
    }
    public void createMatrix() {
	keyListener.createMatrix();
    }
    public void createRoot() {
	keyListener.createRoot();
    }
    public void createSubscript() {
	keyListener.createSubscript();
    }
    public void createExponent() {
	keyListener.createExponent();
    }

    public void undo() {
	// The history is held by recorder and reset by clearWindow.
	recorder.undo();
    }
  
    public void redo() {
	recorder.redo();
    }  

    /**
     * Thin wrappers over EditObject's static diagnostics, so callers holding the editor can log
     * and assert.
     */
    public void say(String s) { EditObject.say(s); }
    public void sayNode(String s, Node n) { EditObject.sayNode(s,n); }
    public void asay(String s) { EditObject.asay(s); }
    public void sayM(String s, EditObject o) { EditObject.sayM(s,o); }
    public void assert_(boolean p, String s) { EditObject.assert_(p,s); }
  
    public EditObject getCurrentObject() {
	EditObject currentObject = DOM.getFocusObject();
	return currentObject;
    } 

    public void mouseClicked(MouseEvent mouseEvent) {}

    public void mousePressed(MouseEvent mouseEvent) {}

    // MouseListener
    public void mouseReleased(MouseEvent mouseEvent) {
	// The last entry in the path is the deepest node under the pointer.
	NodeList nodeList = mouseEvent.getNodePathList();
	EditObject pointSelected = pointSelect(nodeList);
	EditObject current = DOM.getFocusObject();
	// pointSelect returns null when the click hits the focus or nothing matches; the selection
	// then stays put.
	EditObject to = (pointSelected == null) ? current : pointSelected;
	DOM.getFocusObject().setSelectRedraw(to);

	// If there is no matrix ancestor, do nothing
	MatrixObject matrixAncestor = to.getMatrixAncestor();
	if(matrixAncestor == null) return;

	// Index 0 holds the row and index 1 the column; null means the object is not a cell
	// coordinate.
	Vector rowColumnIndex = BasicMatrixObject.getCoeffCoordinates(to);
	if(rowColumnIndex == null) return;

	matrixAncestor.setRowIndex(((Integer)rowColumnIndex.elementAt(0)).intValue());
	matrixAncestor.setColumnIndex(((Integer)rowColumnIndex.elementAt(1)).intValue());
    }

    public void mouseEntered(MouseEvent mouseEvent) {}
    public void mouseExited(MouseEvent mouseEvent) {}

    // MouseMotionListener 

    public void mouseDragged(MouseEvent mouseEvent) {}

    public void mouseMoved(MouseEvent mouseEvent) {}

    /** Finds the edit object for the node at the end of the node path list, searching around the focus object */
    public EditObject pointSelect(NodeList nodeList) {
	
        // A click with no node path selects nothing.
        if (nodeList == null) return null;

	String focusSerial;
	{
	    EditObject focus = getCurrentObject();
	    Node focusNode = (focus == null) ? null : focus.getNode();
	    // Without a focus node, the empty serial stands for "no focus", so that comparison cannot
	    // short-circuit.
	    focusSerial = (focusNode == null) ? "" : DOMInstance.getSerialNumber(focusNode);
	}

	Node node;
	String serial;
	{
	    node = nodeList.item(nodeList.getLength() - 1);
	    // A text node is replaced by its parent element, whose serial number is used for the
	    // match.
	    if(DOMInstance.isTextNode(node)) node = node.getParentNode();
	    serial = DOMInstance.getSerialNumber(node);
	}

	// Clicking the focus object again needs no search; null tells the caller to keep the current
	// selection.
	if(serial.equals(focusSerial)) return null;

	EditObject searchResult;

	// The focus subtree is searched first, then ever larger enclosing subtrees, so the nearest
	// match wins.
	if((searchResult = searchBelow(getCurrentObject(), serial)) != null) return searchResult;

	if((searchResult = searchAbove(getCurrentObject(), serial)) != null) return searchResult;

	// Runs only when no match was found, checking that the clicked node lies under the first node
	// of the path.
	assert_(isSubNodeOf(node, nodeList.item(0)), "isSubNodeOf");
	return null;
    }

    /*
      Return whether a node is lower or the same as another one.
    */
    private boolean isSubNodeOf(Node node0, Node node1) {

        assert_(node0 != null, "part");
        assert_(node1 != null, "whole");
	return isSubNodeRecurse(node0, node1, DOMInstance.getSerialNumber(node0), DOMInstance.getSerialNumber(node1));
    }

    /**
     * Walks up from node0. It succeeds when a serial equals node1's or a parent is node1 itself,
     * and fails at the root. A node counts as below itself because serials are compared first.
     */
    private boolean isSubNodeRecurse(Node node0, Node node1, String serial0, String serial1) {

	if(serial0.equals(serial1)) return true;

        Node parentNode0 = node0.getParentNode();

        if(parentNode0 == null) return false;

	if(parentNode0 == node1) return true;

        return isSubNodeRecurse(parentNode0, node1, DOMInstance.getSerialNumber(parentNode0), serial1);
    }

    /**
     * Depth-first, pre-order; the first object whose node carries the serial is returned.
     */
    private EditObject searchBelow(EditObject searchTree, String serialToFind) {
	if(searchTree == null) return null;
	if(DOMInstance.getSerialNumber(searchTree.getNode()).equals(serialToFind)) return searchTree;
	for(int i = 0; i < searchTree.getNumberOfChildren(); i++) {
	    EditObject cf = searchBelow(searchTree.getChildObject(i), serialToFind);
	    if(cf != null) return cf;
	}
	return null;
    }

    private EditObject searchAbove(EditObject searchTree, String serialToFind) {
	// searchTree has been searched below
	while(true) {
	    // Each step checks the parent itself, then the parent's other children, skipping the child
	    // just come from because that subtree was already searched. The walk ends with null at the
	    // root.
	    EditObject parent = searchTree.getParentObject();
	    if(parent == null) return null;
	    if(serialToFind.equals(DOMInstance.getSerialNumber(parent.getNode()))) return parent;
	    int searchBelowMeIndex = searchTree.getChildIndex();
	    for(int i = 0; i < parent.getNumberOfChildren(); i++) {
		if(i == searchBelowMeIndex) continue;
		EditObject cf = searchBelow(parent.getChildObject(i), serialToFind);
		if(cf != null) return cf;
	    }
	    searchTree = parent;
	}
    }

    private void introduceMacros() {}

  /**
   * The parsed LaTeX replaces the focus object and becomes the new selection.
   */
  public void setEquationFromLaTeX(String latex) {
    EditObject currentObject = DOM.getFocusObject();
    currentObject.replaceSelectRedraw(fromLatex(currentObject, latex));
  }

  public String getLaTeXFromEquation() {
    return toLatex(DOM.getFocusObject());
  }

  public String toLatex(EditObject eo) {
      return teDocument.getTexString(eo.getNode());
  }
    
  public EditObject fromLatex(EditObject eo, String latex) {
      // The TeX string is parsed into a node by the TEDocument, passed through
      // DOM.traceCustomizeNode, and wrapped as a LatexObject.
      return LatexObject.createLatexObject(DOM.traceCustomizeNode(teDocument.createFromTexString(latex)), 
					   DOM,
					   "fromLatex");
  }

}
