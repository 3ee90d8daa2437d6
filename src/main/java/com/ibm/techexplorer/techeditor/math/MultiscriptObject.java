/*
 * Models a base with up to four attached scripts (subscript, superscript, presuperscript and
 * presubscript) as an editable object that keeps a five-slot child list in step with a document
 * node tree. With no prescripts the node is a single "script" element holding nucleus, subscript
 * and superscript places. Once a prescript exists it becomes a "group" whose first child is a
 * second "script" element holding the prescript places and whose last child is the main one, and
 * simpleScript records which layout is current. Constructors and createNode/createNodeFromChildren
 * build that tree from the children, myBuildLocalsFromNode reads children back from a tree, and
 * moveChild, clearChild and removeScriptChild switch layouts as prescripts come and go. Editing
 * commands store integer undo codes that the static un* methods decode, and navigation walks the
 * slots in the visual order presuperscript, presubscript, nucleus, subscript, superscript.
 */
package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.play.Change;
import com.ibm.techexplorer.techeditor.play.RandomExpression;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Slot 0 holds the base and slots 1 to 4 the scripts; an absent script is a null slot, and slot
 * order differs from the left-to-right order used for navigation.
 */
public class MultiscriptObject extends EditObject
{
    //-------------------------------------------------------------------------
    // Move mode constants
    //
    public static final int AUGMENT = 0;
    /**
     * moveChild mode: ROTATE carries an existing script to an empty slot, while AUGMENT adds a
     * fresh empty box there and leaves the current script in place.
     */
    public static final int ROTATE = 1;

    //-------------------------------------------------------------------------
    // Script index constants
    //
    public static final int NUMBER_OF_SCRIPTS = 4;

    /**
     * Slot indices into children; numberOfChildren is NUMBER_OF_SCRIPTS + 1 = 5, so valid indices
     * are 0 to 4. Presuperscript is 3 and presubscript 4, the reverse of the post-script pair,
     * which swapScripts and the 5 - index conversion in getChildIndex rely on.
     */
    public static final int NUCLEUS = 0;
    public static final int SUBSCRIPT = 1;
    public static final int SUPERSCRIPT = 2;
    public static final int PRESUPERSCRIPT = 3;
    public static final int PRESUBSCRIPT = 4;

    /**
     * Returned by lookups that find no slot; also the start index that makes getNextAcrossIndex1
     * begin at the near end.
     */
    public static final int NONE = -1;

    //-------------------------------------------------------------------------
    //
    public static final String nodeName = "script";

    //=========================================================================
    // ACCESS
    //
    public EditObject getNucleus()
    {
	return getChildObject( NUCLEUS );
    }

    public EditObject getSuperscript()
    {
	return getChildObject( SUPERSCRIPT );
    }

    public EditObject getSubscript()
    {
	return getChildObject( SUBSCRIPT );
    }

    public EditObject getPresubscript()
    {
	return getChildObject( PRESUBSCRIPT );
    }

    public EditObject getPresuperscript()
    {
	return getChildObject( PRESUPERSCRIPT );
    }



    //=========================================================================
    // CONTEXT
    //
    //
    //-------------------------------------------------------------------------
    //
    public EditObject myCreateEmptyObject( Node someNode )
    {
	// Binds a new instance to the given node without making any children; the slots stay unset
	// here.
	EditObject newObject = new MultiscriptObject( DOM );
	newObject.theNode = someNode;
	return newObject;
    }

    //-------------------------------------------------------------------------
    //
    public static String getNameString( int index )
    {
	// Any index outside 0 to 4, including NONE, yields text such as ERROR( -1 ) instead of
	// throwing, and interpretUndoDeleteCode passes bad codes straight through to it.
	switch ( index )
	{
	case NUCLEUS:        return "NUCLEUS";
	case SUBSCRIPT:      return "SUBSCRIPT";
	case SUPERSCRIPT:    return "SUPERSCRIPT";
	case PRESUPERSCRIPT: return "PRESUPERSCRIPT";
	case PRESUBSCRIPT:   return "PRESUBSCRIPT";
	default: 
	    return new StringBuffer()
		.append("ERROR( ")
		.append(index)
		.append(" )")
		.toString();
	}
    }
    
    //-------------------------------------------------------------------------
    //
    public static boolean isPartIndex( int index )
    {
	// Accepts 0 to 4 inclusive: NUMBER_OF_SCRIPTS + 1 is 5, so 4 passes while 5 and NONE fail.
	if ( index < NUCLEUS || index >= NUMBER_OF_SCRIPTS+1 )
	{
	    return false;
	}
	return true;
    }

    //-------------------------------------------------------------------------
    //
    public boolean simpleScript = true; // so long as we haven't had to add presub/supers

    //-------------------------------------------------------------------------
    //
    public MultiscriptObject()
    {
	// Only the slot count and node kind are set; no DOM, children vector or node is set up here.
	numberOfChildren = NUMBER_OF_SCRIPTS + 1;
	nodeKind = LatexNode.LABELED;
    }

    //-------------------------------------------------------------------------
    public MultiscriptObject(DOMInstance dom)
    {
	// children and theNode are left unset; myBuildLocalsFromNode is one caller path that builds a
	// fresh five-slot vector later.
	super(MULTISCRIPT_OBJECT, dom );
	numberOfChildren = NUMBER_OF_SCRIPTS + 1;
	nodeKind = LatexNode.LABELED;
    }

    //-------------------------------------------------------------------------
    //
    public MultiscriptObject( DOMInstance dom,
			      EditObject toApply,
			      char whichScriptChar,
			      boolean directionMajor )
    {
	// Makes toApply the nucleus and adds one empty box at a slot chosen by whichScriptChar and
	// directionMajor. For example, '_' with directionMajor false puts the box at PRESUBSCRIPT (4),
	// and '^' with true puts it at SUPERSCRIPT (2); any character other than '_' counts as a
	// superscript request.
	super(MULTISCRIPT_OBJECT, dom );
	nodeKind = LatexNode.LABELED;
	numberOfChildren = NUMBER_OF_SCRIPTS + 1;

	//----------------------------------------------------------------------
	// construct initial children.
	//
	children = new Vector();

	// All five slots must exist as nulls before setChildObject, because Vector.setElementAt throws
	// for an index at or past the current size.
	for ( int i=0; i < numberOfChildren; i++ )
	{
	    children.addElement( null );
	}

	// optionallyEnclose may return a different object than was passed, so parent and index are
	// read from its result. They are captured before the nucleus is reparented, so setLinks can
	// splice this object into the position toApply held.
	toApply = KeyListener.optionallyEnclose( toApply );
	EditObject toApplyParent = toApply.getParentObject();
	int toApplyIndex = toApply.getChildIndex();

	//----------------------------------------------------------------------
	//
	setChildObject( NUCLEUS, toApply );
	EditObject newBox = new BoxObject( dom );
	// The static last direction is reset to false and set true only for a subscript request;
	// myStructuralDown and the nucleus cases of myLogicalUp and myLogicalDown read it to pick an
	// order.
	EditObject.setLastDirection( false );

	if ( whichScriptChar == '_' )
	{
	    EditObject.setLastDirection( true );
	    if ( directionMajor )
	    {
		//---------------------------------------------------------
		// SUBSCRIPT
		//
		setChildObject( SUBSCRIPT, newBox );
	    }
	    else
	    {
                //---------------------------------------------------------
                // PRESUBSCRIPT
                //
		setChildObject( PRESUBSCRIPT, newBox ); 
	    }
	}
	else
	{
	    if ( directionMajor )
	    {
		//---------------------------------------------------------
		// SUPERSCRIPT
		//
		setChildObject( SUPERSCRIPT, newBox );
	    }
	    else
	    {
                //---------------------------------------------------------
                // PRESUPERSCRIPT
                //
		setChildObject( PRESUPERSCRIPT, newBox ); 
	    }
	}

	//----------------------------------------------------------------------
	//
	newBox.setParentObject( this );
	// Only the nucleus and the new box are occupied at this point, so these two parent links cover
	// every present child.
	getChildObject( NUCLEUS ).setParentObject( this );

	//----------------------------------------------------------------------
        // beware of setting simpleScript false say if we enclose.
	//
	Node toApplyNode = toApply.getNode();
	// Passing toApply's current node makes createNode swap the new structure into the document at
	// that node's position.
	theNode = createNode( toApplyNode );

	//----------------------------------------------------------------------
	// setup initial links...
	//
	setLinks( toApplyParent, toApply, toApplyIndex );	
	endConstructor();
    }

    //-------------------------------------------------------------------------
    //
    public MultiscriptObject( EditObject base, EditObject sub, EditObject superscr,
	                      EditObject presuper, EditObject presub )
    {
	// base must be non-null, since its DOM and node are used directly; any of the four scripts may
	// be null. The addElement order must match the slot constants, so superscr lands at 2 and
	// presuper at 3.
	super(MULTISCRIPT_OBJECT, base.getDOM() );
	nodeKind = LatexNode.LABELED;
	numberOfChildren = NUMBER_OF_SCRIPTS + 1;

	//----------------------------------------------------------------------
	//
	children = new Vector();
	children.addElement( base );
	children.addElement( sub );
	children.addElement( superscr );
	children.addElement( presuper );
	children.addElement( presub );

	// Base's parent and index are read before createNode replaces base's node, so setLinks can put
	// this object where base was.
	EditObject baseParent = base.getParentObject();
	int baseIndex = base.getChildIndex();

	// Null slots are skipped, so only present scripts are reparented.
	for ( int i=0; i < numberOfChildren; ++i )
	{
	    EditObject child = getChildObject(i);

	    if ( child != null )
	    {
		child.setParentObject( this );
	    }
	}

	//----------------------------------------------------------------------
	// build the document node from the children
	//
	theNode = createNode( base.getNode() );
	setLinks( baseParent, base, baseIndex );
	endConstructor();
    }

    //-------------------------------------------------------------------------
    // give all present scripts the reduced font size
    //
    public void setReducedFontSizes()
    {
	// The reduced size is computed once from this object's own size and given to each present
	// script; the nucleus keeps its size and null slots are skipped.
	int subSuper = EditObject.getReducedFontSize( getFontSize() );

	if ( getChildObject(SUBSCRIPT) != null )
	{
	    getChildObject(SUBSCRIPT).setFontSize( subSuper );
	}

	if ( getChildObject(SUPERSCRIPT) != null )
	{
	    getChildObject(SUPERSCRIPT).setFontSize( subSuper );
	}

	if ( getChildObject(PRESUBSCRIPT) != null )
	{
	    getChildObject(PRESUBSCRIPT).setFontSize( subSuper );
	}

	if ( getChildObject(PRESUPERSCRIPT) != null )
	{
	    getChildObject(PRESUPERSCRIPT).setFontSize( subSuper );
	}
    }



    /**
     * Builds the tree from each child's getObjectNode result and rebinds every present child to
     * the node now in its place. Without prescripts the result is one "script" element; with
     * either prescript it is a "group" of the prescript element and the main one, and simpleScript
     * ends false. A non-null givenReplace is swapped out of the document for the new tree.
     */
    public Node createNodeFromChildren( boolean deep, Node givenReplace )
    {
	EditObject nucleus    = getChildObject( NUCLEUS );
	EditObject sub        = getChildObject( SUBSCRIPT );
	EditObject superScr   = getChildObject( SUPERSCRIPT );
	EditObject subpre     = getChildObject( PRESUBSCRIPT );
	EditObject superspre  = getChildObject( PRESUPERSCRIPT );

	//----------------------------------------------------------------------
	// get an empty structure in order to put the childNodes from
	// children, into place
	//
	Node docScriptNode   = document.createElement( MultiscriptObject.nodeName );
	// The code relies on createElement returning a "script" element that already holds three place
	// children (nucleus, subscript, superscript, in that order), so the places are reached by
	// sibling steps rather than created.
	Node nucleusPlaceNode = docScriptNode.getFirstChild();// nucleus place...

	if ( nucleus != null )
	{
	    Node nucleusNode = nucleus.getObjectNode( deep, "MultiscriptObject.createNode.nucleus" );
	    nucleusPlaceNode.appendChild( nucleusNode );
	    // The child is rebound to the node now sitting in its place, so later edits act on the
	    // node that is in this tree.
	    nucleus.setNode( nucleusPlaceNode.getFirstChild() );
	}

	Node subPlaceNode = nucleusPlaceNode.getNextSibling();

	if ( sub != null )
	{
	    Node subNode = sub.getObjectNode( deep, "MultiscriptObject.createNode.subscript" );
	    subPlaceNode.appendChild( subNode );
	    sub.setNode( subPlaceNode.getLastChild() );
	}

	Node superPlaceNode = subPlaceNode.getNextSibling();

	if ( superScr != null )
	{
	    Node superScrNode = superScr.getObjectNode( deep, "MultiscriptObject.createNode.superscript" );
	    superPlaceNode.appendChild( superScrNode );
	    superScr.setNode( superPlaceNode.getLastChild() );
	}

	// With both prescripts absent the single-element layout is returned; for example, a nucleus
	// with only a subscript gives the bare "script" element.
	if ( superspre == null && subpre == null )
	{
	    //------------------------------------------------------------------
	    // only one script node when neither presub nor presuper is defined
	    //
	    simpleScript = true;
	    if ( givenReplace!=null)
	    {
	    	DOM.replaceNode( docScriptNode, givenReplace );
	    }
	    return docScriptNode;
	}
	// else
	simpleScript = true;

	Node docPreScriptNode   = document.createElement( MultiscriptObject.nodeName );
	// In the prescript element the nucleus place stays empty; the presubscript goes in its second
	// place and the presuperscript in its third, matching what myBuildLocalsFromNode and
	// getComplexNamed read.
	Node presubPlaceNode = docPreScriptNode.getFirstChild().getNextSibling();

	if ( subpre != null )
	{
	    Node subPreNode = subpre.getObjectNode( deep, "MultiscriptObject.createNode.presubscript" );
	    presubPlaceNode.appendChild( subPreNode );
	    subpre.setNode( presubPlaceNode.getLastChild() );
	}

	Node presuperPlaceNode = presubPlaceNode.getNextSibling();

	if ( superspre != null )
	{
	    Node superSpreNode = superspre.getObjectNode( deep, "MultiscriptObject.createNode.presuperscript" );
	    presuperPlaceNode.appendChild( superSpreNode );
	    superspre.setNode( presuperPlaceNode.getLastChild() );
	}

	//--------------------------------------------------------------------------
	// group the prescript node with the script node
	// 
	Node docMultiscriptGroupNode = document.createElement( "group" );
	// Prescript element first and main element last; getComplexNamed, getChildIndex,
	// removeScriptChild and clearChild depend on this order.
	docMultiscriptGroupNode.appendChild( docPreScriptNode );
	docMultiscriptGroupNode.appendChild( docScriptNode );
	simpleScript = false;
            
	if ( givenReplace!=null)
	{
	    DOM.replaceNode( docMultiscriptGroupNode, givenReplace ); 
	}
                
	return docMultiscriptGroupNode;
    }



public void sayChildNodesFirstChild(Node docMultiscriptGroupNode)
{
	Node n;
	int i;
	// Debug output: prints how many children the node has and then the first child of each.
	NodeList theChildNodes = docMultiscriptGroupNode.getChildNodes();
	int theNumberOfChildren = theChildNodes.getLength();	
	say("============> n=" + theNumberOfChildren + " childNodes");
	for(i=0; i<theNumberOfChildren; i++)
	{
		Node nn = theChildNodes.item(i);
		n= nn.getFirstChild();
		sayNode("#" + i + "=", n);		
	}
}


    /**
     * Same layout as createNodeFromChildren, but each child contributes a copy from
     * cloneObjectNode, so the child's previous node stays where it was until nucleusParentNode is
     * replaced. The constructors pass the base's old node here, so the whole new structure takes
     * the bare base's place in the document.
     */
    public Node createNode( Node nucleusParentNode )
    {
	EditObject nucleus    = getChildObject( NUCLEUS );
	EditObject sub        = getChildObject( SUBSCRIPT );
	EditObject superScr   = getChildObject( SUPERSCRIPT );
	EditObject subpre     = getChildObject( PRESUBSCRIPT );
	EditObject superspre  = getChildObject( PRESUPERSCRIPT );

	//----------------------------------------------------------------------
	// get an empty structure in order to put the childNodes from
	// children, into place
	//
	Node docScriptNode   = document.createElement( MultiscriptObject.nodeName );
	Node nucleusPlaceNode = docScriptNode.getFirstChild();// nucleus place...

	if ( nucleus != null )
	{
	    Node nucleusNode = nucleus.cloneObjectNode( "MultiscriptObject.createNode.nucleus" );
	    nucleusPlaceNode.appendChild( nucleusNode );
	    // Each child is rebound to its copy, since the copy, not the original, is the node left in
	    // the document.
	    nucleus.setNode( nucleusPlaceNode.getFirstChild() );
	}

	Node subPlaceNode = nucleusPlaceNode.getNextSibling();

	if ( sub != null )
	{
	    Node subNode = sub.cloneObjectNode( "MultiscriptObject.createNode.subscript" );
	    subPlaceNode.appendChild( subNode );
	    sub.setNode( subPlaceNode.getLastChild() );
	}

	Node superPlaceNode = subPlaceNode.getNextSibling();

	if ( superScr != null )
	{
	    Node superScrNode = superScr.cloneObjectNode( "MultiscriptObject.createNode.superscript" );
	    superPlaceNode.appendChild( superScrNode );
	    superScr.setNode( superPlaceNode.getLastChild() );
	}

	if ( superspre == null && subpre == null )
	{
	    //------------------------------------------------------------------
	    // only one script node when neither presub nor presuper is defined
	    //
	    simpleScript = true;
	    if ( nucleusParentNode!=null)
	    {
	    	DOM.replaceNode( docScriptNode, nucleusParentNode );
	    }
	    return docScriptNode;
	}
	// else
	simpleScript = true;

	Node docPreScriptNode   = document.createElement( MultiscriptObject.nodeName );
	Node presubPlaceNode = docPreScriptNode.getFirstChild().getNextSibling();

	if ( subpre != null )
	{
	    Node subPreNode = subpre.cloneObjectNode( "MultiscriptObject.createNode.presubscript" );
	    presubPlaceNode.appendChild( subPreNode );
	    subpre.setNode( presubPlaceNode.getLastChild() );
	}

	Node presuperPlaceNode = presubPlaceNode.getNextSibling();

	if ( superspre != null )
	{
	    Node superSpreNode = superspre.cloneObjectNode( "MultiscriptObject.createNode.presuperscript" );
	    presuperPlaceNode.appendChild( superSpreNode );
	    superspre.setNode( presuperPlaceNode.getLastChild() );
	}

	//--------------------------------------------------------------------------
	// group the prescript node with the script node
	// 
	Node docMultiscriptGroupNode = document.createElement( "group" );
	docMultiscriptGroupNode.appendChild( docPreScriptNode );
	docMultiscriptGroupNode.appendChild( docScriptNode );
	// Every return path of this method leaves simpleScript matching the layout it returns.
	simpleScript = false;
            
	if ( nucleusParentNode!=null)
	{
	    DOM.replaceNode( docMultiscriptGroupNode, nucleusParentNode ); 
	}
                
	return docMultiscriptGroupNode;
    }

    //-------------------------------------------------------------------------
    //
    public void myBuildLocalsFromNode( Node nd )
    {
	// Reads the five children back from an existing tree: a "group" node is taken as prescript
	// element then main element, and anything else must be the bare "script" element. The slots
	// are reset to nulls first, and each createSetChildObject call gets a place's first child,
	// which is null for an empty place.
	theNode = nd;
        
	Node nucleusNode = null;
	children  = new Vector();

	for ( int i=0; i < numberOfChildren; i++ )
	{
	    children.addElement( null );
	}

	//--------------------------------------------------------------------------
	// check for prePostMultiscript.
	//
	if ( theNode.getNodeName().equals( "group" ) )
	{
	    assert_( theNode.getChildNodes().getLength()==2,"ill-formed multiscript node");

	    //----------------------------------------------------------------------
	    // presub node scan..
	    //
	    Node docPreScriptNode = theNode.getFirstChild(); // "pre-script" + "script"...
	    // The prescript element's first place is the nucleus place, which must be empty; its next
	    // two siblings hold the presubscript and then the presuperscript.
	    Node prePartNode = docPreScriptNode.getFirstChild(); // nucleus "pre-scripted"...
	    assert_( prePartNode.getFirstChild()==null );
	    Node scriptPreChildren = prePartNode.getNextSibling(); // presub place
	    Node presubNode = scriptPreChildren.getFirstChild(); 
	    createSetChildObject( PRESUBSCRIPT,   presubNode );
	    Node presuperNode = scriptPreChildren.getNextSibling();
	    createSetChildObject( PRESUPERSCRIPT, presuperNode.getFirstChild() );
	    nucleusNode = theNode.getLastChild();	
	}
	//
	// else a theNode is already setup
	//
	else
	{
	    assert_( theNode.getNodeName().equals(MultiscriptObject.nodeName), 
		          "nodename="+theNode.getNodeName()+", not "+MultiscriptObject.nodeName );
	    nucleusNode = theNode;
	}

	// From here nucleusNode is the main "script" element in both layouts, so its first child is
	// the nucleus place and the next two siblings are the subscript and superscript places.
	Node docScriptNode = nucleusNode.getFirstChild();
	Node nucleusOperand = docScriptNode.getFirstChild();// nucleus node-is there a child under that
        
	//----------------------------------------------------------------------
	// create set the subobjects...
	//
	createSetChildObject( NUCLEUS,     nucleusOperand );
        
	Node subpreSuper =  docScriptNode.getNextSibling();
	Node subscript = subpreSuper.getFirstChild();
	createSetChildObject( SUBSCRIPT,   subscript );
	Node superscript = subpreSuper.getNextSibling();
	createSetChildObject( SUPERSCRIPT, superscript.getFirstChild() );

        
	EditObject nucleusObj = getChildObject( NUCLEUS );

	setDownChildObject( nucleusObj );
    }

    //-------------------------------------------------------------------------
    //    
    public EditObject getChildObject( int index )
    {
	//
	// assert range
	//
	assert_( index <= NUMBER_OF_SCRIPTS );
	// Only the upper bound is asserted; a negative index such as NONE reaches Vector.elementAt,
	// which throws ArrayIndexOutOfBoundsException.
	return (EditObject) children.elementAt( index );
    }

    //-------------------------------------------------------------------------
    //
    public void setChildObject( int index, EditObject toUse )
    {
	assert_( index <= NUMBER_OF_SCRIPTS );
	// Replaces the slot only; document nodes and parent links are left to the caller.
	children.setElementAt( toUse, index );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject chooseComponent( char c )
    {
	// The box of the script just built: after Insert it is a pre-script.
	if ( c == '^' )
	{
	    // For '^' the superscript slot is returned when occupied, else the presuperscript slot,
	    // which may itself be null; '_' works the same way with the subscript pair.
	    return getChildObject( getChildObject( SUPERSCRIPT ) != null ? SUPERSCRIPT : PRESUPERSCRIPT );
	}

	if ( c == '_' )
	{
	    return getChildObject( getChildObject( SUBSCRIPT ) != null ? SUBSCRIPT : PRESUBSCRIPT );
	}

	return trap( "" ); // graceful-ish degradation
    }

    //-------------------------------------------------------------------------
    //
    protected int chooseUndoDeleteScript( int whichScript )
    {	
	// Maps each script slot to its Change code; NUCLEUS or any other index goes to trap, with -1
	// as the fallback value.
	switch( whichScript )
	{
	case SUBSCRIPT:      return Change.LEFTUNDER;
	case SUPERSCRIPT:    return Change.LEFTCARET;
	case PRESUPERSCRIPT: return Change.LEFTCARETCARET;
	case PRESUBSCRIPT:   return Change.LEFTUNDERUNDER;
	default:
	    return trap( "inappropriate undo index", -1 );
	}
    }

    //-------------------------------------------------------------------------
    //
    public EditObject delete( EditObject lastObject, boolean insertionMode )
    {
	//----------------------------------------------------------------------
	//
	int lastNum = lastObject.getChildIndex();

	// Deleting an empty box removes its whole script slot; anything else in a slot is replaced by
	// a fresh empty box, as in the final return.
	if ( lastObject.isSomeBoxObject() )
	{
	    // getNextExistingChildIndex inverts its flag, so the walk goes left to right in insertion
	    // mode and right to left otherwise. For example, deleting an empty subscript in insertion
	    // mode moves to the superscript if one is present.
	    int nextExistingIndex = getNextExistingChildIndex( lastNum, !insertionMode );
	    // The undo code is taken from the slot before it is emptied; unDeleteScript subtracts
	    // DELETEBASE to get this index back.
	    int undoCode = computeUndoDeleteCode( lastNum );

	    if ( nextExistingIndex == NONE )
	    {
		// No other child exists, so replaceObject puts the deleted box itself in place of the
		// whole multiscript.
		return replaceObject( "MultiSciprt.delete2", lastObject ).putUndo( undoCode );
	    }
	    //----------------------------------------------------------------------
	    // return box for insertion.
	    //
	    removeScriptChild( lastNum );

	    // When only the nucleus is left in the simple layout, the multiscript is replaced by its
	    // nucleus instead of keeping an empty shell; the assertion records that the walk must then
	    // have reached the nucleus.
	    if ( isNucleusSoleSurvivor() )
	    {
		assert_( nextExistingIndex==NUCLEUS, "nextIndex" );
		
		return replaceObject( "Multiscript.delete", getChildObject( NUCLEUS ) ).putUndo( undoCode );
	    }
	    return getChildObject(nextExistingIndex).putUndo( undoCode );
	}
	// else nucleus filler( just like inline objects)...
	//
	return lastObject.replaceObject( "Multiscript.delete3", new BoxObject( DOM ) ).putUndo( lastObject );
    }

    //-------------------------------------------------------------------------
    //
    public boolean isNucleusSoleSurvivor()
    {
	// Prescript slots are not checked directly: a true simpleScript stands for both being absent,
	// which removeScriptChild and clearChild restore once the last prescript goes.
	if ( simpleScript &&
	    getChildObject( NUCLEUS ) != null &&
            getChildObject( SUPERSCRIPT ) == null &&
	    getChildObject( SUBSCRIPT ) == null )
	{
	    return true;
	}
	return false;
    }

    //-------------------------------------------------------------------------
    //
    public EditObject insert( EditObject inserted,
			      boolean insertionMode )
    {
	// The slot filled is the focus object's child index, so the focus must be a child of this
	// object. A new GroupObject wraps inserted, and that group, not inserted, is stored in the
	// slot.
	int focusChildIndex = DOM.getFocusObject().getChildIndex();
	GroupObject surrounded = new GroupObject( inserted, DOM );

	//----------------------------------------------------------------------
	// optional automatic parens.
	//
	if ( focusChildIndex == NUCLEUS && DOM.getOptionAutomaticPrens() )
	{
	    // Only the nucleus gets automatic parentheses, as an EnclosureObject around the group, and
	    // only then is inserted's selection set to the group.
	    inserted.setSelect( surrounded );
	    EditObject nucleus = new EnclosureObject( DOM, surrounded, ')' );
	    setChildObject( focusChildIndex, nucleus );
	    return inserted;
	}
	setChildObject( focusChildIndex, surrounded );
	return inserted;
    }

    //-------------------------------------------------------------------------
    //
    public void scriptToNucleus( int index )
    {
	// theNode's first child serves as the nucleus place, and index sibling steps from it reach the
	// script's place, which matches the bare "script" layout; for example, index 2 steps over the
	// subscript place to the superscript place.
	Node docscriptNode = theNode.getFirstChild();    	// "script" kid	
	Node nucleusNode =  docscriptNode.getFirstChild();	// nucleus node under script...
	    
	//----------------------------------------------------------------------
	// move browser node
	//
	Node  indexNode = docscriptNode;                     // initialize, do not assume parent

	for ( int i=0; i < index; ++i )
	{
	    indexNode = indexNode.getNextSibling();
	}
	
	// The script's content node is detached and then takes the place of the old nucleus content,
	// which leaves the document; the old nucleus object is likewise dropped from the slots.
	Node removed = indexNode.getFirstChild();
	indexNode.removeChild( removed );
	docscriptNode.replaceChild( removed, nucleusNode );
	setChildObject( NUCLEUS, getChildObject( index ) ); 
	// The promoted script takes this object's full font size, and the source slot is emptied only
	// after its object has been copied into the nucleus slot.
	getChildObject( NUCLEUS ).setFontSize( getFontSize() );
	setChildObject( index, null );
    }

    //-------------------------------------------------------------------------
    //
    public void nucleusToScript( int index )
    {
	// Inverse of scriptToNucleus: the nucleus content moves into the place index steps away and a
	// new empty box takes the nucleus place. Whatever object the target slot held before is
	// overwritten.
	Node scriptNode = theNode.getFirstChild(); 	// "script" kid	
	Node indexNode = scriptNode;
	for ( int i=0; i < index; i++ )
	{
	    indexNode = indexNode.getNextSibling();
	}
	    
	//--------------------------------------------------------------------------
	// make a blank box and push the theNode nucleus there...
	//
	EditObject newBox = new BoxObject( DOM );
	newBox.setParentObject( this );
	    
	Node  nucleusNode = scriptNode.getFirstChild();
	// replaceChild takes the new node first and the old one second; appending the old nucleus node
	// into the target place then moves it there.
	scriptNode.replaceChild( newBox.getNode(), nucleusNode );
	// The box is rebound to the node now in the nucleus place.
	newBox.setNode( scriptNode.getFirstChild() );
	indexNode.appendChild( nucleusNode );

	setChildObject( index, getChildObject(NUCLEUS) );

	setChildObject( NUCLEUS, newBox );
	int myFontSize = getFontSize();
	// Font sizes follow the move: the demoted nucleus gets the reduced size derived from this
	// object's size, and the new box gets the full size.
	getChildObject( index ).setFontSize( EditObject.getReducedFontSize(myFontSize) );
	getChildObject( NUCLEUS ).setFontSize( myFontSize );
        
	setDownChildObject( newBox );
    }

    //-------------------------------------------------------------------------
    // Move the focusObject index to the next postion, over the nucleus
    // corresponding to the position of the focusObject...
    //
    public EditObject rotate()
    {
	// The focus must be one of this object's children; the direction comes from KeyListener's last
	// rotation direction and the mode passed is ROTATE.
	EditObject focusObject = DOM.getFocusObject();
	assert_( focusObject.getParentObject() == this, "this" );    	
    
	return rotate( focusObject,
		       focusObject.getChildIndex(),
		       KeyListener.getLastRotationDirection(),
		       ROTATE );
    }

    //-------------------------------------------------------------------------
    //
    public static void unRotateScript( EditObject box, int index )
    {
	box.getDOM();
	// Decodes computeUndoRotateCode: status / 4 + 1 is the original source slot and status % 4 + 1
	// the slot the script moved to, so the script is moved back. For example, a move from
	// SUBSCRIPT (1) to PRESUPERSCRIPT (3) stored offset 2; here quot is 0, newIndex 1 and oldIndex
	// 3.
	int status = index - Change.SWAPBASE;
	int quot = status / NUMBER_OF_SCRIPTS;
	int newIndex = quot + 1;
	int oldIndex = 1 + ( status - ( NUMBER_OF_SCRIPTS * quot ) );
	EditObject script = box.getParentObject();
	assert_( script.isMultiscriptObject(), "script" );

	EditObject result = ((MultiscriptObject)script).moveChild( oldIndex,
								    newIndex,
								    ROTATE );

	// moveChild's result, the script back in its source slot, becomes the selection.
	box.setSelectRedraw( result );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject augment( EditObject box, char keyChar )
    {
	// keyChar is not used; this runs the rotate path in AUGMENT mode, adding an empty box at the
	// next free slot counted from box's own index.
	return rotate( box,
		       box.getChildIndex(),
		       KeyListener.getLastRotationDirection(),
		       AUGMENT );
    }

    //-------------------------------------------------------------------------
    //
    public static void unAugmentScript( EditObject box, int index )
    {
	box.getDOM();
	// Same decoding as unRotateScript but from AUGMENTBASE: the quotient gives the slot that had
	// focus and the remainder gives the slot that received the box. For example, augmenting from
	// SUPERSCRIPT (2) into PRESUBSCRIPT (4) stored 1*4 + 3 = 7, which decodes to hiliteIndex 2 and
	// deleteIndex 4.
	int status = index - Change.AUGMENTBASE;
	int quot = status / NUMBER_OF_SCRIPTS;
	int hiliteIndex = quot + 1;
	int deleteIndex = 1 + ( status - ( NUMBER_OF_SCRIPTS * quot ) );
	assert_( isPartIndex( deleteIndex ), "deleteIndex( "+deleteIndex+" )" );
	assert_( isPartIndex( hiliteIndex ), "hiliteIndex( "+hiliteIndex+" )" );

	EditObject script = box.getParentObject();
	assert_( script.isMultiscriptObject(), "script" );
	MultiscriptObject multiscript = (MultiscriptObject) script;

	//---------------------------------------------------------
	// delete the added script and reselect the one that was current
	//
	multiscript.delete( script.getChildObject( deleteIndex ), true );
	box.setSelectRedraw( script.getChildObject( hiliteIndex ) );
    }

    //-------------------------------------------------------------------------
    //
    public static void unDeleteScript( EditObject newBox, int status )
    {
	newBox.getDOM();
	// DELETEBASE + index decodes to the deleted slot, and moveChild re-adds an empty box there in
	// AUGMENT mode, which does not read its first argument, so NONE is passed.
	int index = status - Change.DELETEBASE;
 	assert_( isPartIndex( index ), "index" );

	EditObject script = newBox.getParentObject();
	assert_( script.isMultiscriptObject(), "script" );
	MultiscriptObject multiscript = (MultiscriptObject) script;
	EditObject row = multiscript.moveChild( -1, index, AUGMENT );

	newBox.setSelectRedraw( row );
    }

    //-------------------------------------------------------------------------
    //
    public int handlesChild( char c, int key, int actOnChild )
    {

	// Acts only when actOnChild is 2 and the key is 'R' (rotate) or 'A' (augment), on the focus
	// object's slot. It returns the result's undo code, or REJECTED when the focus is the nucleus
	// or no slot is free.
	int focusChildIndex = DOM.getFocusObject().getChildIndex();
    	
	//----------------------------------------------------------------------
	// handles rotation...
	//
	if ( actOnChild == 2 && ( c == 'R' || c == 'A' ) )
	{
	    int rotDir = KeyListener.getLastRotationDirection();
	    int augmentRotate = ( ( c == 'R' ) ? ROTATE : AUGMENT );
	    EditObject result = rotate( getChildObject( focusChildIndex ),
				 focusChildIndex,
				 rotDir,
				 augmentRotate );
	    return ( result == null ) ? KeyListener.REJECTED : result.getUndoCode();
	}
	return KeyListener.REJECTED;
    }

    //-------------------------------------------------------------------------
    // return the new structure EditObject with selection at the new place where
    // the rotation/augmentation left the nuclear object.
    //
    protected EditObject rotate( EditObject box,
				 int childIndex,
				 int rotDir,
				 int augmentRotate )
    {
	// The nucleus is not moved by rotation or augmentation; null tells handlesChild to reject the
	// key.
	if ( childIndex == NUCLEUS )
	{
	    return null;
	}

	// A direction of -1 walks the script slots upward (1, 2, 3, 4) and any other value walks
	// downward. For example, going upward from SUBSCRIPT with the superscript filled and the
	// presuperscript empty gives nextIndex 3.
	int nextIndex  = findEmptyPosition( childIndex, ( rotDir == -1 ) );

	if ( nextIndex < 0 )
	{
	    //------------------------------------------------------------------
	    // exhausted target positions.
	    //
	    return null;
	}
	if ( augmentRotate == ROTATE )
	{
	    return moveChild( childIndex, nextIndex, ROTATE );
	}
	return moveChild( childIndex, nextIndex, AUGMENT );
    }

    //-------------------------------------------------------------------------
    //
    public void removeScriptChild( int index )
    {
	// Unlike clearChild, this also takes the child's node out of the document by passing null as
	// its replacement, before emptying the slot. For a prescript, when the other prescript is gone
	// too, the group is replaced by its main element and the simple layout returns.
	EditObject old  = getChildObject( index );
	DOM.replaceNode( null /*child*/, old.getNode() );   
	setChildObject( index, null );

	if ( index  <  PRESUPERSCRIPT)
	{
	    return; // never change simplescript page for these...
	}

	if ( index == PRESUBSCRIPT && getChildObject( PRESUPERSCRIPT ) != null )
	{
	    return; // index pre(super) must remain, and scripts continue to be complex...
	}

	if ( index == PRESUPERSCRIPT && getChildObject( PRESUBSCRIPT ) != null )
	{
	    return; // index pre(sub) must remain, and scripts continue to be complex...
	}

	//----------------------------------------------------------------------
	// remaining simple scripts...
	//
	Node lastChild = theNode.getLastChild(); // reposition  "script" node as node of the group
	// The main element is the group's last child, so it becomes theNode; for example, deleting the
	// only presubscript turns group(prescript, script) back into that script.
	DOM.replaceNode( lastChild, theNode );
	theNode = lastChild;
	simpleScript = true;
    }

    //-------------------------------------------------------------------------
    // move (rotate) or add (augment) a script at newIndex and fix up the
    // document nodes.
    //
    public EditObject moveChild( int oldIndex,
			  int newIndex,
			  int augmentRotate )
    {
	EditObject oplace;

	assert_( oldIndex == NONE || isPartIndex( oldIndex ), "from( "+oldIndex+" )" );
	assert_( isPartIndex( newIndex ), "to( "+newIndex+" )" );

	int undoCode;

        // AUGMENT ignores oldIndex, adds a new empty box and pairs the focus slot with newIndex
        // for the undo code, so the focus must be a child of this object. ROTATE takes the object
        // out of oldIndex; its node is appended into the new place later, and W3C DOM appendChild
        // removes a node from its old position first.
        if ( augmentRotate == AUGMENT )
        {
            // adjust the rest of the structure...
	    oplace = new BoxObject( DOM );
	    oplace.setParentObject( this );

	    //------------------------------------------------------------------
	    //
	    EditObject current = DOM.getFocusObject();
	    assert_( current.getParentObject()==this,"current" );
	    undoCode = computeUndoAugmentCode( current.getChildIndex(), newIndex );
	}
	else
	{
	    oplace = getChildObject( oldIndex );
	    // clearChild runs before the node walk: if the moved script was the last prescript, the
	    // group collapses first, so the walk sees the layout that will hold the result. For
	    // example, moving the only presubscript to SUBSCRIPT leaves a bare "script" element.
	    clearChild( oldIndex );
	    undoCode = computeUndoRotateCode( oldIndex, newIndex );
	}

	//----------------------------------------------------------------------
	// oldIndex is not used now.
	//
	setChildObject( newIndex, oplace );

	//----------------------------------------------------------------------
	// fixup browser nodes...
	//
	Node parentNode;

	// Slots 0 to 2 live in the main element and are reached from its nucleus place by sibling
	// steps: the subscript is one step on and the superscript two.
	if ( newIndex < PRESUPERSCRIPT ) // main scripts on so-called "script" node...
	{
	    parentNode = theNode.getFirstChild();	

	    if ( !simpleScript )  
	    {
		//--------------------------------------------------------------------------
		// from 'group', step down so that newIndex is in a 'script' node,
		// and so our children can go on the one we get...
		//
		assert_( parentNode.getNodeName().equals( "script" ), "first child" );
		// In the group the main element is the second child, so the walk steps to it and then down
		// to its nucleus place.
		parentNode = parentNode.getNextSibling().getFirstChild(); // the other script node.
	    }
	    assert_( parentNode.getNodeName().equals( "nucleus" ), "nucleus" );

	    if ( newIndex != NUCLEUS )
	    {
		parentNode = parentNode.getNextSibling(); // subscript
		
		if ( newIndex != SUBSCRIPT )
		{
		    parentNode = parentNode.getNextSibling(); // superscript
		    if ( newIndex != SUPERSCRIPT )
		    {
			assert_( false, "low index" );
			return null;
		    }
		}
	    }
	}
	else // pre(super,sub)s
	{
	    //----------------------------------------------------------------------
	    // a simple script gets wrapped in a group with a new prescript node
	    //
	    if ( simpleScript ) // Original script to second script in the group
	    {
		// Adding the first prescript turns the bare element into a group. The group takes
		// theNode's document position, a new "script" element goes first as the prescript holder,
		// and the old element follows as the main one; the walk below relies on the new element
		// already holding its three places.
		simpleScript = false;
		Node newOuter = document.createElement("group");
		DOM.replaceNode( newOuter /*replace*/, theNode /*being replaced*/ );
		newOuter.appendChild( document.createElement( "script" ) );
		newOuter.appendChild( theNode );
		theNode = newOuter;
	    }

	    // for the case newIndex >= PRESUPERSCRIPT
	    parentNode = theNode.getFirstChild();
	    assert_( parentNode.getNodeName().equals( "script" ), "last child" );

	    //----------------------------------------------------------------------
	    // so we'll append first
	    //
	    parentNode = parentNode.getFirstChild();
	    // The prescript's nucleus place must be empty; the presubscript place is one sibling past
	    // it and the presuperscript place two.
	    assert_( parentNode.getFirstChild() == null, "empty nucleus" );
	    parentNode = parentNode.getNextSibling();
	    
	    if ( newIndex != PRESUBSCRIPT )
	    {
		parentNode = parentNode.getNextSibling(); // presuperscript
		
		if ( newIndex != PRESUPERSCRIPT )
		{
		    assert_( false, "high index" );
		    return null;
		}
	    }
	}
	// Each path ends on an empty place, and appending the object's node there keeps slot and
	// document aligned.
	assert_( parentNode.getFirstChild() == null, "non-empty position" );

	parentNode.appendChild( oplace.getNode() ); // Rep Inv., connect into document node...

	return oplace.putUndo( undoCode );
    }

    //-------------------------------------------------------------------------
    // clear the child; drop the prescript part when no prescript remains.
    //
    public void clearChild( int childIndex )
    {
	// Empties the slot but leaves the child's node alone, since moveChild still needs it. For a
	// prescript, the group is collapsed to its last child once neither prescript remains, the same
	// rule as removeScriptChild.
	setChildObject( childIndex, null );

	if ( childIndex  <  PRESUPERSCRIPT)
	{
	    // never change simplescript page for these...
	    return;
	}
	// remaining simple scripts	
	if ( childIndex == PRESUBSCRIPT &&
	     getChildObject( PRESUPERSCRIPT ) != null )
	{
	    // index presuper must remain...
	    // and scripts continue to be complex...
	    return;
	}

	if ( childIndex == PRESUPERSCRIPT &&
	     getChildObject( PRESUBSCRIPT ) != null )
	{
	    // index presub must remain...
	    // and scripts continue to be complex...
	    return;
	}

	Node lastChild = theNode.getLastChild();
	DOM.replaceNode( lastChild /*replace*/, theNode /*being replaced*/ );
	theNode = lastChild;
	simpleScript = true;
    }

    //-------------------------------------------------------------------------
    //
    public int computeUndoRotateCode( int from, int to )
    {
	assert_( isPartIndex( from ), "from" );
	assert_( isPartIndex( to ), "to" );
	// Packs two script slots into one offset from SWAPBASE as (from - 1) * 4 + (to - 1), giving 0
	// to 15 for slots 1 to 4; for example, from PRESUPERSCRIPT (3) to SUBSCRIPT (1) gives 8.
	return Change.SWAPBASE + (( from - 1 ) * NUMBER_OF_SCRIPTS) + ( to - 1 );
    }

    //-------------------------------------------------------------------------
    //
    public static String interpretUndoRotateCode( int code )
    {
	int offset = code - Change.SWAPBASE;

	// Each text describes the move the undo makes, from where the script now sits back to its
	// source. For example, offset 8, stored for a move from PRESUPERSCRIPT to SUBSCRIPT, reads
	// from SUBSCRIPT to PRESUPERSCRIPT. Offsets 0, 5, 10 and 15 would mean source equals target
	// and fall to the assertion.
	switch ( offset )
	{
	case 1:  return "from SUPERSCRIPT    to SUBSCRIPT";
	case 2:  return "from PRESUPERSCRIPT to SUBSCRIPT";
	case 3:  return "from PRESUBSCRIPT   to SUBSCRIPT";
	case 4:  return "from SUBSCRIPT      to SUPERSCRIPT";
	case 6:  return "from PRESUPERSCRIPT to SUPERSCRIPT";
	case 7:  return "from PRESUBSCRIPT   to SUPERSCRIPT";
	case 8:  return "from SUBSCRIPT      to PRESUPERSCRIPT";
	case 9:  return "from SUPERSCRIPT    to PRESUPERSCRIPT";
	case 11: return "from PRESUBSCRIPT   to PRESUPERSCRIPT";
	case 12: return "from SUBSCRIPT      to PRESUBSCRIPT";
	case 13: return "from SUPERSCRIPT    to PRESUBSCRIPT";
	case 14: return "from PRESUPERSCRIPT to PRESUBSCRIPT";
	}

	assert_( false, "unexpected rotation code: "+code );
	return "unexpected rotation code: "+code;
    }

    //-------------------------------------------------------------------------
    //
    public int computeUndoAugmentCode( int from, int to )
    {
	assert_( isPartIndex( from ), "current" );
	assert_( isPartIndex( to ), "newIndex" );
	// Same packing as the rotate code but offset from AUGMENTBASE; from is the slot that had focus
	// and to is the slot that received the new box.
	return Change.AUGMENTBASE +
	    (( from - 1 ) * NUMBER_OF_SCRIPTS) +
	    ( to - 1 );
    }

    //-------------------------------------------------------------------------
    //
    public static String interpretUndoAugmentCode( int code )
    {
	int offset = code - Change.AUGMENTBASE;

	// Texts describe the undo: delete the box in the to slot and select the from slot. For
	// example, offset 7 comes from SUPERSCRIPT (2) into PRESUBSCRIPT (4).
	switch ( offset )
	{
	case 1:  return "delete SUPERSCRIPT,    select SUBSCRIPT";
	case 2:  return "delete PRESUPERSCRIPT, select SUBSCRIPT";
	case 3:  return "delete PRESUBSCRIPT,   select SUBSCRIPT";
	case 4:  return "delete SUBSCRIPT,      select SUPERSCRIPT";
	case 6:  return "delete PRESUPERSCRIPT, select SUPERSCRIPT";
	case 7:  return "delete PRESUBSCRIPT,   select SUPERSCRIPT";
	case 8:  return "delete SUBSCRIPT,      select PRESUPERSCRIPT";
	case 9:  return "delete SUPERSCRIPT,    select PRESUPERSCRIPT";
	case 11: return "delete PRESUBSCRIPT,   select PRESUPERSCRIPT";
	case 12: return "delete SUBSCRIPT,      select PRESUBSCRIPT";
	case 13: return "delete SUPERSCRIPT,    select PRESUBSCRIPT";
	case 14: return "delete PRESUPERSCRIPT, select PRESUBSCRIPT";
	}
	assert_( false, "unexpected rotation code: "+code );
	return "unexpected rotation code: "+code;
    }

    //-------------------------------------------------------------------------
    //
    public int computeUndoDeleteCode( int index )
    {
	assert_( index >= 0 && index <= NUMBER_OF_SCRIPTS, "count" );
	// Any slot from 0 to 4 is accepted, so codes run from DELETEBASE to DELETEBASE + 4.
	return Change.DELETEBASE + index;
    }

    //-------------------------------------------------------------------------
    //
    public static String interpretUndoDeleteCode( int code )
    {
	int index = code - Change.DELETEBASE;
	// Out-of-range codes come back as getNameString's ERROR text.
	return getNameString( index );
    }


    //-------------------------------------------------------------------------
    //
    public int findEmptyPosition( int currentIndex,
				  boolean countDirectionET )
    {
	// Walks the script slots cyclically with nextScriptIndex, which never yields the nucleus, and
	// returns the first null slot, or -1 after coming back to currentIndex. currentIndex must
	// therefore be a script slot, as the protected rotate ensures; starting from NUCLEUS, the loop
	// could only end on an empty slot.
	int index = nextScriptIndex( currentIndex, countDirectionET );

	while ( index != currentIndex )
	{
	    if ( getChildObject(index) == null )
	    {
		return index;
	    }
	    index = nextScriptIndex( index, countDirectionET );
	}

	return -1;
    }

    //-------------------------------------------------------------------------
    //
    public String getObjectOp()
    {
	return MultiscriptObject.nodeName;
    }

    //-------------------------------------------------------------------------
    //
    public Node myCloneNode()
    {
    	// The bare layout is copied with a deep cloneNode; the grouped layout is rebuilt from each
    	// child's cloneObjectNode copy instead.
    	if(simpleScript==true)
    		return theNode.cloneNode( true );
    	//this is to handle complex script, i.e., prescript, etc...
    	
	Node signature = theNode;
	EditObject nucleusObj    = getChildObject( NUCLEUS );
	EditObject subObj        = getChildObject( SUBSCRIPT );
	EditObject superScrObj   = getChildObject( SUPERSCRIPT );
	EditObject presubObj     = getChildObject( PRESUBSCRIPT );
	EditObject presuperObj   = getChildObject( PRESUPERSCRIPT );
	// theNode points at the prescript element while prescript children are copied and at the main
	// element for the main children, and it is restored to the group before returning, so the
	// object's binding is unchanged afterwards.
	theNode = signature.getFirstChild();

	//----------------------------------------------------------------------
	// preScript piece.
	//
	Node docPreScriptElem = document.createElement( MultiscriptObject.nodeName );
	NodeList docPreScriptList = docPreScriptElem.getChildNodes();
	// Places are read by position: 0 is the nucleus, 1 the presubscript or subscript, and 2 the
	// presuperscript or superscript; the prescript's nucleus place stays empty.
	Node presubNode = docPreScriptList.item(1);

	if ( presubObj != null )
	{
	    Node clone = presubObj.cloneObjectNode( "Multiscript.presub" );
	    presubNode.appendChild( clone );
	}

	Node presuperNode = docPreScriptList.item(2);

	if ( presuperObj != null )
	{
	    Node clone = presuperObj.cloneObjectNode( "Multiscript.presuper" );
	    presuperNode.appendChild( clone );
	}

	//----------------------------------------------------------------------
	// main script node
	//
	theNode = signature.getLastChild();
	Node docScriptElem = document.createElement( MultiscriptObject.nodeName );
	NodeList docScriptList = docScriptElem.getChildNodes();

	Node nucNode = docScriptList.item(0);

	if ( nucleusObj != null )
	{
	    Node nucClone = nucleusObj.cloneObjectNode( "Multiscript.nucleus" );
	    nucNode.appendChild( nucClone );
	}

	Node subNode = docScriptList.item(1);

	if ( subObj != null )
	{
	    Node subClone = subObj.cloneObjectNode( "Multiscript.sub" );
	    subNode.appendChild( subClone );
	}

	Node superNode = docScriptList.item(2);

	if ( superScrObj != null )
	{
	    Node superClone = superScrObj.cloneObjectNode( "Multiscript.super" );
	    superNode.appendChild( superClone );
	}

	//----------------------------------------------------------------------
	//
	Node group = document.createElement( "group" );
	group.appendChild( docPreScriptElem );
	group.appendChild( docScriptElem );
	theNode = signature;	
	return group;
    }


    //-------------------------------------------------------------------------
    //
    public void swapScripts()
    {
	// Mirrors the scripts left to right by swapping slots 1 and 4 (subscript and presubscript) and
	// slots 2 and 3 (superscript and presuperscript); only the slot vector changes, not document
	// nodes, simpleScript or font sizes.
	EditObject swapObj = getChildObject( 1 );
	setChildObject(1, getChildObject(4));
	setChildObject( 4, swapObj );
	swapObj = getChildObject( 2 );
	setChildObject( 2, getChildObject(3));
	setChildObject( 3, swapObj );
    }

    //----------------------------------------------------------------------
    //
    public Node getNodeChild( int index )
    {
	// Returns a slot's place node via DOM.getChild; prescript slots give null in the bare layout.
	// In the grouped layout, nucleus, subscript and superscript are looked up by index under the
	// group's first child, and presuperscript at position 2 and presubscript at position 1 under
	// its last child.
	Node scriptnode = null;

	if ( simpleScript )
	{
	    switch ( index )
	    {
	    case NUCLEUS:
	    case SUBSCRIPT:
	    case SUPERSCRIPT: 
		//----------------------------------------------------------------------
		// these are the "simple" cases..
		//
		scriptnode = DOM.getChild( theNode, index );
		break;

	    case PRESUPERSCRIPT:
	    case PRESUBSCRIPT:
		//----------------------------------------------------------------------
		// absent by definition
		//
		break;

	    default: 
		assert_( false, "range" );
	    }
	}
	else // not simpleScript
	{
	    Node scriptsNode = theNode.getFirstChild();
	    Node superSubNode  = theNode.getLastChild();

	    switch ( index )
	    {
	    case NUCLEUS:
	    case SUBSCRIPT:
	    case SUPERSCRIPT:
		scriptnode = DOM.getChild( scriptsNode, index ); // base node 'scripted node
		break;
	    case PRESUPERSCRIPT:
		scriptnode = DOM.getChild( superSubNode, 2 );
		break;
	    case PRESUBSCRIPT:
		scriptnode =  DOM.getChild( superSubNode, 1 );
		break;
	    default:
		assert_( false, "range complex" );
	    }
	}
	return scriptnode;
    }
    //----------------------------------------------------------------------
    //
    public Node getScriptNode( int index )
    {
	// Returns the content node in a slot's place, not the place itself.
	return getNodeSelect( index );
    }
    //----------------------------------------------------------------------
    //
    public Node getNodeSelect( int index )
    {
	if ( simpleScript )
	{
	    return getSimpleNamed( index );
	}
	return getComplexNamed( index );
    }
    //----------------------------------------------------------------------
    //
    public Node getSimpleNamed( int index )
    {
	// DOM.getChild picks the place by position under the bare element, and that place's first
	// child is the slot's content, or null for an empty place.
	Node scriptNode = DOM.getChild( theNode /*given*/, index );
	return scriptNode.getFirstChild(); // skip(hop)  wrapper node
    }
    //----------------------------------------------------------------------
    //
    public Node getComplexNamed( int index )
    {
	Node named = null;
	// Main slots are looked up under the group's last child by their own index, and prescripts
	// under its first child at the positions of their post-script counterparts; for example,
	// PRESUBSCRIPT (4) is found at position 1.
	if ( index < PRESUPERSCRIPT )
	{
	    Node hopIn = theNode.getLastChild();
	    named = DOM.getChild( hopIn, index );   // pointer to scriptnode
	}
	else
	{
	    Node hopIn = theNode.getFirstChild();    // the prescript's places
	    named = DOM.getChild( hopIn, ( index == PRESUBSCRIPT ) ? SUBSCRIPT : SUPERSCRIPT );   // pointer to scriptnode
	}
	return named.getFirstChild();   // pointer to contents...
    }
    //----------------------------------------------------------------------
    //
    public int getChildIndex( EditObject child )
    {
	// Finds the slot from the serial number of the place node holding the child's node, searching
	// the main element first. A hit in the prescript element is converted with 5 - index, so
	// position 1 gives 4 (PRESUBSCRIPT) and position 2 gives 3 (PRESUPERSCRIPT). NONE means
	// neither element holds that place.
	Node thisNode = child.getParentNode( child.getNode() );
	String thisSerialNumber = DOMInstance.getSerialNumber( thisNode );
	Node n = simpleScript ? getNode() : getNode().getLastChild();
	int index = findScriptIndex( thisSerialNumber, n );

	if ( index != NONE )
	{
	    return index;
	}

	// oops! not found there we must be in pre scripts...
	//
	if ( !simpleScript )
	{
	    assert_( getNode().getNodeName().equals( "group" ), "group" );
	    Node n1 = getNode().getFirstChild();
	    index = findScriptIndex( thisSerialNumber, n1 );

	    if ( index != NONE )
	    {
		return 5 - index;
	    }
	}
	return NONE;
    }

    //-------------------------------------------------------------------------
    //
    public void sayEditObject()
    {
	// Debug dump of the slot vector, the bound node and its parent.
	say( "**********MULTISSCIPRT OBJECT*************");
	if(children !=null)
	{
		say("numberOfChildren=" + numberOfChildren );
		for(int i=0; i<children.size(); i++)
		{
			sayM("child #" + i + ": ", (EditObject) children.elementAt(i));						
		}
	}
	else
	{
		say("No children!");
	}
	sayNode("node=", theNode);
	if(theNode ==null)
	{
		say("theNode =null");
	}
	else
	{
		sayNode("parentNode=",theNode.getParentNode());
	}
	
    }

    //-------------------------------------------------------------------------
    //
    public String stringize()
    {
	// Writes the present children in slot order inside braces, with _ and ^ before post-scripts
	// and __ and ^^ before prescripts. For example, children that stringize as x, i and 2 in the
	// nucleus, subscript and presuperscript slots give {x_i^^2}.
	EditObject nucleus = getChildObject( NUCLEUS );
	EditObject sub = getChildObject( SUBSCRIPT );
	EditObject superscr = getChildObject( SUPERSCRIPT );
	EditObject presub = getChildObject( PRESUBSCRIPT );
	EditObject presuper = getChildObject( PRESUPERSCRIPT );
	String retval = "{";

	if ( nucleus != null )
	{
	    retval += nucleus.stringize();
	}

	if ( sub != null )
	{
	    retval += "_" + sub.stringize();
	}

	if ( superscr != null )
	{
	    retval += "^" + superscr.stringize();
	}

	if ( presub != null )
	{
	    retval += "__" + presub.stringize();
	}

	if ( presuper != null )
	{
	    retval += "^^" + presuper.stringize();
	}

	retval += "}";
	return retval;
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myStructuralNext( EditObject from, boolean nextWraps )
    {
	// Starts the walk from from's own slot.
	return myStructuralNext( from, nextWraps, from.getChildIndex() );
    }
    //
    // skips over absent children; stays on 'from' at the end of the order
    //
    public EditObject myStructuralNext( EditObject from,
					boolean nextWraps,
					int childIndex )
    {
	// Steps in visual order and recurses past null slots; at either end it returns from, so the
	// cursor stops rather than wraps. For example, going right from SUBSCRIPT with no superscript
	// reaches NONE and returns from.
	int nextChildIndex = getNextAcrossIndex( childIndex, nextWraps );

	if ( nextChildIndex == -1 )
	{
	    return from;
	}
    	
	EditObject nextChild = getChildObject( nextChildIndex );

	if ( nextChild == null )
	{
	    return myStructuralNext( from, nextWraps, nextChildIndex );
	}
	return nextChild;
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myStructuralDown()
    {
	// Starting at NONE makes the walk begin at the near end, which is the presuperscript when the
	// last direction is true and the superscript when it is false, skipping absent slots. from is
	// null here, so an empty walk would return null, which the assertion rules out.
	EditObject e = myStructuralNext( null,
					 EditObject.getLastDirection(),
					 NONE );
	assert_( e != null, "MultiscriptObject.down.null" );
	return e;
    }

    //-------------------------------------------------------------------------
    //
    public int nextScriptIndex( int currentIndex, boolean countDirectionET )
    {
	// Like nextIndex but jumps over the nucleus, so forward runs 1, 2, 3, 4, 1 and backward runs
	// 4, 3, 2, 1, 4.
	int nextIndex = nextIndex( currentIndex, countDirectionET );

	if ( nextIndex == NUCLEUS )
	{
	    //--------------------------------------------------------------
	    // hop over nucleus
	    //
	    return ( countDirectionET ? SUBSCRIPT : PRESUBSCRIPT );
	}
	return nextIndex;
    }

    //-------------------------------------------------------------------------
    //
    public int nextIndex( int childIndex, boolean countDirectionET )
    {
	int next;
	// Cycles over slot numbers 0 to 4, not visual order: 4 forward wraps to 0 and 0 backward wraps
	// to 4.
	next = ( countDirectionET ? childIndex + 1 : childIndex - 1 );

	if ( next < 0 )
	{
	    next = NUMBER_OF_SCRIPTS;
	}
	else if ( next > NUMBER_OF_SCRIPTS )
	{
	    next = NUCLEUS;
	}
	return next;
    }

    //-------------------------------------------------------------------------
    // Return the index of the next existing child, or NONE when the walk
    // comes back to startIndex first.
    // 
    public int getNextExistingChildIndex( int startIndex,
					     boolean countDirection )
    {
	// The flag is inverted before use as nextWraps, so false walks right and true walks left.
	// getNextAcrossIndex1 gives NONE past either end and restarts at the near end from NONE, so
	// the walk cycles until it meets a filled slot or returns to startIndex.
	int nextIndex = getNextAcrossIndex( startIndex, !countDirection );

	while ( hasChildObject( nextIndex ) == false )
	{
	    if ( nextIndex == startIndex )
	    {
		return NONE;
	    }
	    nextIndex = getNextAcrossIndex( nextIndex, !countDirection );
	}
	return nextIndex;
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myLogicalNext( EditObject from, boolean nextWraps )
    {
	return myLogicalNext( from, nextWraps, from.getChildIndex() );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myLogicalNext( EditObject from,
				     boolean nextWraps,
				     int childIndex )
    {
	// Same walk as the three-argument myStructuralNext: null slots are skipped by recursion, and
	// reaching NONE returns from.
	int nextChildIndex = getNextAcrossIndex( childIndex, nextWraps );

	if ( nextChildIndex == NONE )
	{
	    return from;
	}

	EditObject nextChild = getChildObject( nextChildIndex );

	if ( nextChild == null )
	{
	    return myLogicalNext( from, nextWraps, nextChildIndex );
	}
	return nextChild;
    }
    
    //-------------------------------------------------------------------------
    //
    public int getNextAcrossIndex( int startIndex, boolean nextWraps )
    {
	return getNextAcrossIndex1( startIndex, nextWraps );
    }

    //-------------------------------------------------------------------------
    //
    public int getNextAcrossIndex1( int startIndex, boolean nextWraps )
    {
	//----------------------------------------------------------------------
	// Left to right order: presuperscript, presubscript, nucleus,
	// subscript, superscript.  NONE past either end; any other index
	// starts at the near end.
	//
	if ( nextWraps )
	{
	    // Visual order differs from slot order: for example, going right from PRESUBSCRIPT (4)
	    // gives NUCLEUS (0), and going left from NUCLEUS gives PRESUBSCRIPT.
	    switch ( startIndex )
	    {
	    case NUCLEUS:        return SUBSCRIPT;
	    case SUBSCRIPT:      return SUPERSCRIPT;
	    case SUPERSCRIPT:    return NONE;
	    case PRESUBSCRIPT:   return NUCLEUS;
	    case PRESUPERSCRIPT: return PRESUBSCRIPT;
	    default:             return PRESUPERSCRIPT;
	    }
	}
	// else
	switch ( startIndex )
	{
	case NUCLEUS:        return PRESUBSCRIPT;
	case SUBSCRIPT:      return NUCLEUS;
	case SUPERSCRIPT:    return SUBSCRIPT;
	case PRESUBSCRIPT:   return PRESUPERSCRIPT;
	case PRESUPERSCRIPT: return NONE;
	default:             return SUPERSCRIPT;
	}
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myLogicalUp( EditObject toUse )
    {
	EditObject up = toUse;

	// From a subscript the candidates passed to choose are the superscript then the nucleus, and
	// from a presubscript the presuperscript then the nucleus. From the nucleus, the last
	// direction decides whether the prescript or post-script superscript comes first. A
	// superscript or presuperscript matches no case and stays as toUse.
	switch ( getChildName( up ) )
	{
	case SUBSCRIPT:
	    up = choose( SUPERSCRIPT, NUCLEUS );
	    break;

	case PRESUBSCRIPT:
	    up = choose( PRESUPERSCRIPT, NUCLEUS );
	    break;

	case NUCLEUS:
	    if ( !EditObject.getLastDirection() )
	    {
		up = choose(PRESUPERSCRIPT, SUPERSCRIPT, NUCLEUS );
	    }
	    else
	    {
		up = choose(SUPERSCRIPT, PRESUPERSCRIPT, NUCLEUS );
	    }
	    break;
	}
	// The undo is recorded against the destination up.
	return up.putUndo( up, Change.DA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myOldLogicalUp( EditObject toUse )
    {
	EditObject up = toUse;

	switch ( getChildName( up ) )
	{
	case SUBSCRIPT:
	    up = choose( SUPERSCRIPT, NUCLEUS );
	    break;

	case PRESUBSCRIPT:
	    up = choose( PRESUPERSCRIPT, NUCLEUS );
	    break;

	case NUCLEUS:
	    if ( !EditObject.getLastDirection() )
	    {
		up = choose(PRESUPERSCRIPT, SUPERSCRIPT, NUCLEUS );
	    }
	    else
	    {
		up = choose(SUPERSCRIPT, PRESUPERSCRIPT, NUCLEUS );
	    }
	    break;
	}
	// Same choice as myLogicalUp, but the undo is recorded against the starting object toUse.
	return up.putUndo( toUse, Change.DA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myLogicalDown( EditObject toUse )
    {
	EditObject down = toUse;

	// Mirror of myLogicalUp: superscripts move toward their subscript partner and then the
	// nucleus, the nucleus picks a side by the last direction, and subscripts stay put.
	switch ( getChildName( down ) )
	{
	case SUPERSCRIPT:
	    down = choose( SUBSCRIPT, NUCLEUS );
	    break;

	case PRESUPERSCRIPT:
	    down = choose( PRESUBSCRIPT, NUCLEUS );
	    break;

	case NUCLEUS:
	    if ( !EditObject.getLastDirection() )
	    {
		down = choose(PRESUBSCRIPT, SUBSCRIPT, NUCLEUS );
	    }
	    else
	    {
		down = choose(SUBSCRIPT, PRESUBSCRIPT, NUCLEUS );
	    }
	    break;
	}
	return down.putUndo( down, Change.UA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myOldLogicalDown( EditObject toUse )
    {
	EditObject down = toUse;

	switch ( getChildName( toUse ) )
	{
	case SUPERSCRIPT:
	    down = choose( SUBSCRIPT, NUCLEUS );
	    break;

	case PRESUPERSCRIPT:
	    down = choose( PRESUBSCRIPT, NUCLEUS );
	    break;

	case NUCLEUS:
	    if ( !EditObject.getLastDirection() )
	    {
		down = choose(PRESUBSCRIPT, SUBSCRIPT, NUCLEUS );
	    }
	    else
	    {
		down = choose(SUBSCRIPT, PRESUBSCRIPT, NUCLEUS );
	    }
	    break;
	}
	// Differs from myLogicalDown only in recording the undo against toUse.
	return down.putUndo( toUse, Change.UA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject top( boolean naturalTopBottom )
    {
	EditObject obj;

	// A true naturalTopBottom prefers the presuperscript over the superscript; in both orders the
	// nucleus is the last candidate.
	if ( naturalTopBottom )
	{
	    obj = choose( PRESUPERSCRIPT, SUPERSCRIPT, NUCLEUS );
	}
	else
	{
	    obj = choose( SUPERSCRIPT, PRESUPERSCRIPT, NUCLEUS );
	}
	// Landing on a script counts one level skipped and landing on the nucleus none, per
	// topBottomLevels.
	EditObject.incLevelsSkipped( topBottomLevels( obj ) );
	return obj.putUndo( Change.CDA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject bottom( boolean naturalTopBottom )
    {
	EditObject obj;

	if ( naturalTopBottom )
	{
	    // Same as top with the subscript pair; a true naturalTopBottom tries PRESUBSCRIPT first.
	    obj = choose( PRESUBSCRIPT, SUBSCRIPT, NUCLEUS );
	}
	else
	{
	    obj = choose( SUBSCRIPT, PRESUBSCRIPT, NUCLEUS );
	}
	EditObject.incLevelsSkipped( topBottomLevels( obj ) );
	return obj.putUndo( Change.CUA );
    }

    //-------------------------------------------------------------------------
    //
    public EditObject myLogicalBottom( boolean naturalTopBottom )
    {
	EditObject obj;

	if ( naturalTopBottom )
	{
	    // All five slots are passed in visual order, from the left end when naturalTopBottom is
	    // true and from the right end otherwise.
	    obj = choose( PRESUPERSCRIPT, // i.e.
			  PRESUBSCRIPT,   // }
			  NUCLEUS,     // }  force
			  SUBSCRIPT,   // }  full
			  SUPERSCRIPT ); // } traverse
	}
	else
	{
	    obj = choose( SUPERSCRIPT, // }
			  SUBSCRIPT,   // }
			  NUCLEUS,     // }  force
			  PRESUBSCRIPT,   // }  full
			  PRESUPERSCRIPT ); // } traverse
	}
	return obj.putUndo( Change.CUA );
    }
    //--------------------------------------------------------------------------
    //
    public EditObject myLogicalTop( boolean naturalTopBottom )
    {
	EditObject obj;

	if ( naturalTopBottom )
	{
	    // Same candidate orders as myLogicalBottom, but the chosen object is returned without
	    // putUndo.
	    obj = choose( PRESUPERSCRIPT,
			  PRESUBSCRIPT,
			  NUCLEUS,
			  SUBSCRIPT,
			  SUPERSCRIPT );
	}
	else
	{
	    obj = choose( SUPERSCRIPT,
			  SUBSCRIPT,
			  NUCLEUS,
			  PRESUBSCRIPT,
			  PRESUPERSCRIPT );
	}
	return obj;
    }

    //-------------------------------------------------------------------------
    //
    protected int topBottomLevels( EditObject obj )
    {
	// Gives 0 for the nucleus and 1 for any script slot; an object that is not a child hits the
	// getChildName assertion first.
	if ( getChildName( obj ) == NUCLEUS )
	{
	    return 0;
	}
	return 1;
    }

    //-------------------------------------------------------------------------
    //
    protected void computeLevelsSkipped( EditObject obj1, EditObject obj2 )
    {
	// Levels are 1 for either superscript, 0 for the nucleus and -1 otherwise, and absval is
	// applied to their difference; for example, a superscript and a subscript give 1 - (-1) = 2,
	// stored in the static levelsSkipped.
	EditObject.levelsSkipped = RandomExpression.absval( mkLevelsSkipped( obj1 ) -
							    mkLevelsSkipped( obj2 ) );
    }

    //-------------------------------------------------------------------------
    //
    protected int mkLevelsSkipped( EditObject obj )
    {
	switch ( getChildName( obj ) )
	{
	case NUCLEUS:
	    return 0;
	case SUPERSCRIPT:
	case PRESUPERSCRIPT:
	    return 1;
	}
	// Subscript, presubscript and a NONE result from getChildName all fall through to -1.
	return -1;
    }

    //-------------------------------------------------------------------------
    //
    public int getChildName( EditObject child )
    {
	// Compares by identity in the order nucleus, subscript, superscript, presubscript,
	// presuperscript and returns the first match. A null argument therefore matches the first
	// empty slot in that order, and an object held in no slot triggers the assertion and yields
	// NONE.
	if ( child == getChildObject( NUCLEUS ) )
	{
	    return NUCLEUS;
	}

	if ( child == getChildObject( SUBSCRIPT ) )
	{
	    return SUBSCRIPT;
	}

	if ( child == getChildObject( SUPERSCRIPT ) )
	{
	    return SUPERSCRIPT;
	}

	if ( child == getChildObject( PRESUBSCRIPT ) )
	{
	    return PRESUBSCRIPT;
	}

	if ( child == getChildObject( PRESUPERSCRIPT ) )
	{
	    return PRESUPERSCRIPT;
	}
	assert_( false, "MultiscriptObject.getChildName" );
	return NONE;
    }
}
