package com.ibm.techexplorer.techeditor.math;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.basic.KeyListener;
import com.ibm.techexplorer.techeditor.basic.LatexNode;
import com.ibm.techexplorer.techeditor.play.Change;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Sums, products and definite integrals.
 *
 */
public class SumLikeObject extends EditObject
{
    /*--------------------------------------------------------------------------
    *  Constants
    *-------------------------------------------------------------------------*/
    // child indices
    public static final int OPERATOR = 0;
    /**
     * These values are positions in the children Vector. From OPERATOR to SUPERSCRIPT they are
     * also the positions of the slot nodes inside the script element.
     */
    public static final int SUBSCRIPT = 1;
    public static final int SUPERSCRIPT = 2;
    public static final int BODY = 3;
    public static final int VARIABLE = 4;
    /**
     * NONE marks "no slot", and getNextAcrossIndex treats it as a request for the default end.
     */
    public static final int NONE = -1;

    /*--------------------------------------------------------------------------
    *  Fields
    *-------------------------------------------------------------------------*/
    // number of children objects depending on parts and units
    protected int numberOfParts = 4;
    /**
     * This is the width, in points, of the spacer before the "d" of an integral.
     */
    protected int numberOfUnits = 4;

    // INT LIKE flag 
    protected boolean intLike = false;

    public int getNumberOfParts() { return numberOfParts; }
    public int getNumberOfUnits() { return numberOfUnits; }
    public boolean getIntLike() { return intLike; }

    public void setNumberOfParts( int value ) { numberOfParts = value; }
    public void setNumberOfUnits( int value ) { numberOfUnits = value; }
    public void setIntLike( boolean value ) { intLike = value; }

    // Redundant array listing children of this SumLikeObject
    // includes operator, subscript, superscript, body, and
    // differential variable.
    // Where an object is missing it is replaced by null.
    public Vector children;


    /** Return String identifying index. */
    public static String getNameString( int index )
    {
    	// Unknown indices yield "ERROR( n )" instead of throwing, so interpretUndoDeleteCode still
    	// returns a string for codes outside the slot range.
    	switch (index)
	{
	case NONE: return "NONE"; 
	case OPERATOR: return "OPERATOR";
	case SUBSCRIPT: return "SUBSCRIPT";
	case SUPERSCRIPT: return "SUPERSCRIPT";
	case BODY: return "BODY";	
	case VARIABLE: return "VARIABLE";
        default: return "ERROR( "+index+" )";
	}
    }

    /**
     * children stays null until initialize or myBuildLocalsFromNode builds it, and it holds
     * numberOfParts slots. VARIABLE (4) is therefore reachable only when numberOfParts is at least
     * 5.
     */
    public EditObject getOperator() { return (EditObject) children.elementAt( OPERATOR ); }
    public EditObject getSubscript() { return (EditObject) children.elementAt( SUBSCRIPT ); }
    public EditObject getSuperscript() { return (EditObject) children.elementAt( SUPERSCRIPT ); }
    public EditObject getBody() { return (EditObject) children.elementAt( BODY ); }
    public EditObject getVariable() { return (EditObject) children.elementAt( VARIABLE ); }

    public void setOperator( EditObject newChild ){ children.setElementAt( newChild,OPERATOR ); }
    public void setSuperscript( EditObject newChild ){ children.setElementAt( newChild,SUPERSCRIPT ); }
    public void setSubscript( EditObject newChild ){ children.setElementAt( newChild,SUBSCRIPT ); }
    public void setBody( EditObject newChild ){ children.setElementAt( newChild,BODY ); }
    public void setVariable( EditObject newChild ){ children.setElementAt( newChild,VARIABLE ); }

    /*--------------------------------------------------------------------------
    *  Constructors
    *-------------------------------------------------------------------------*/
    public SumLikeObject()
    {
    }

    public SumLikeObject( DOMInstance dom )
    {
            super(SUM_LIKE_OBJECT, dom );
    }

    public EditObject myCreateEmptyObject( Node node )
    {
            EditObject result = new SumLikeObject( DOM );
            result.theNode = node;
            return result;
    }
    
    public SumLikeObject( int flavor, DOMInstance dom )
    {
        super( flavor, dom );
    }
    
    // creates without deleting children (for k-i-c)
    // create a new one for the dom and do nothing to the old one
    // We do not need the old children
    public SumLikeObject( int flavor, DOMInstance dom, EditObject oldObject )
    {
        super( flavor, dom );
        initializeSumLike( oldObject );
    }


    public SumLikeObject( DOMInstance dom, EditObject viewOperator )
    {
            super(SUM_LIKE_OBJECT, dom );
            initializeSumLike( viewOperator );
    }

    public void initializeSumLike( EditObject viewOperator )
    {
        // This overwrites any earlier setIntLike or setNumberOfParts, so an object built through
        // this path has no variable slot.
        intLike = false;    // sums and products

        // number of arguments for the string constructor
        numberOfParts = 4;

        // initialize
        initialize( viewOperator );
    }



    /**
     * For SumLikeObjects we will have a standard format for the textNodes,
     * insisting on a compound node as the first node.
     * This helps our construction of the\TeX{} string for each SumLikeObject
     */
    public void initialize( EditObject viewOperator )
    {
        // number of children
        numberOfChildren = numberOfParts;

        // initialize kind
        nodeKind = LatexNode.SPECIAL;

        // set kid index to first kid
        downChildIndex = 0;

        // make kids objects
        // create the operator object
        EditObject parent = DOM.getFocusObject();
        // Taken before buildNode so that setLinks can put this object where the focus object
        // stood: at the same index under the same parent.
        int newIndex = parent.getChildIndex();
        EditObject grandparent = parent.getParentObject();

        // DO WE NEED A NEW OPERATOR?
        // cast to a palette object from the dom structure if necessary
        PaletteObject newOperator;	
	// Anything that is not a ControlWordObject must already be a PaletteObject, or the cast throws
	// ClassCastException.
	if (viewOperator.isControlWordObject()) 
            { newOperator = new PaletteObject( DOM, (ControlWordObject)viewOperator ); }
        else { newOperator = (PaletteObject)viewOperator; }

        // create the children -- without nodes
        // until we've called buildNode from DOM
        children = new Vector( numberOfChildren );
        // new Vector(n) only reserves capacity and its size is still 0. The null fill gives it n
        // slots so that setElementAt below can store by index without throwing.
        for (int i=0; i<numberOfChildren; i++) { children.addElement( null ); }

        setOperator( newOperator );
        // We will always have a meaningless SmartBox
        setSubscript( new SmartBoxObject( DOM ) );
        setSuperscript( new SmartBoxObject( DOM ) );
        setBody( new SmartBoxObject( DOM ) );
        // do we need to create a variable smartbox?
        if (intLike) setVariable( new SmartBoxObject(DOM) );
        getOperator().setParentObject( this );
        getSubscript().setParentObject( this );
        getSuperscript().setParentObject( this );
        getBody().setParentObject( this );
        if (intLike) getVariable().setParentObject( this );

        // NOW construct a node for this object.
        // it will reference the children
        buildNode( parent );

        // set the mutual links
        setLinks (grandparent, getOperator(), newIndex);

        // signal end of constructor
        endConstructor();
    }

    /**
     * buildNode constructs its own node (which
     * children point to).
     */
    public void buildNode( EditObject myParent )
    {
        Node parentNode = myParent.getNode();

        // create the new node with parent as copy
        theNode = createNode( parentNode );
    }


    /**
     * resetOPerator takes a string holding a
     * definition of a control word.
     * <p>
     * This string define a new ControlWordObject parent (the operatorParent)
     * for the target element (operator).
     * <p>
     */
    public void resetOperator( String parameters )
    {
        // calculate first after delete
        EditObject newOpParent = createSumLikeOperator( DOM, parameters );
        // The new operator always ends up a PaletteObject: a control word is wrapped and anything
        // else is cast.
        EditObject newOperator = createSumOperatorObject( DOM, newOpParent );
    
        // put link in both directions using set operator
        setOperator( newOperator );
        getOperator().setParentObject( this );

        // and the down child pointer
        setDownChildObject( newOperator );

        // Now replace the node in the group list
        // get to the replaced node and change
        // NOT CLEAR WHY THIS FIRST CHILD NODE IS NECESSARY
        Node chainNode = theNode.getFirstChild();
        // The path runs from the group to its first child, the script, then to the script's chain
        // slot, whose first child is the current operator node.
        Node operatorNode = chainNode.getFirstChild().getFirstChild();
        // This is read after setOperator, so despite its name it is the node of the new operator.
        Node oldNode = getOperator().getNode();

        // replace node
        DOM.replaceNode( oldNode, operatorNode );


        // change part of Object info
        // no child list to change
        // change part of EditObject to match new node
        getOperator().setNode( oldNode );
    }

    /** Takes the description string for a recursive ControlWORD.
     * This is used within resetOperator
     */
    static public EditObject createSumLikeOperator( DOMInstance DOM, String parameters )
    {
        // decide for control word object
        return ControlWordObject.buildRecursiveControlWordObject( DOM, parameters, recorder );
    }

    /**
     * Takes an object and make it the \EDITOBJ\ to use in a sumLikeObject.
     * We will make a palette object out of a control word object;
     * any other object must already be a palette object.
     */
    static public EditObject createSumOperatorObject( DOMInstance DOM, EditObject parent )
    {
        PaletteObject newOperator;
        // If parent is a control word object, make us a decent palette object
        if (parent.isControlWordObject()) 
            { newOperator = new PaletteObject( DOM, (ControlWordObject)parent ); }
        else { newOperator = (PaletteObject)parent; }
        return newOperator;
    }

    /** Takes an index (OPERATOR -- VARIABLE ) and
     * returns a null or actual child node of this object. Sumlikes
     * have pseudo names created from the index 0,1,2 for the
     * group node created for the script. 3 for body, and 4 for
     * the tail of the group for differential variable in the int
     * case. This all depends on our standardly defined first
     * (compound) script for the sumlike.
     */
    public Node getNodeChild( int index )
    {
        // Here theNode is the group, so groupNode is really the script. Indices 0 to 2 pick its
        // chain, subscript and superscript slots, and the object node is the slot's first child.
        Node groupNode = theNode.getFirstChild();
	Node result = null;

	switch( index )
		{
		case OPERATOR:
		case SUBSCRIPT:
		case SUPERSCRIPT:
	        Node scriptNode = DOM.getChild( groupNode, index );
	        EditObject.assert_( scriptNode != null, "null" );
	        EditObject.assert_( scriptNode.hasChildNodes(), "childNodes" );
		result = scriptNode.getFirstChild();
		break;

		case BODY:
		result = groupNode.getNextSibling(); 
		break;
		
		case VARIABLE:
		// Without intLike the group's last child is the body, so this names the variable only for
		// integrals.
		result = theNode.getLastChild();
		break;
		
		default:
		// Any other index leaves result null.
		EditObject.assert_( false, "range" );
		}
	return result;
    }




    /**
     * The problem with the SumLikeObject version of createNode is that we must create a new node
     * with new sub-nodes (e.g. pointing to the operator and the body).
     * We do not have an original node set within our operator and body to make children of.
     * We look at the children objects and use their buildNode
     * functions to get the children nodes.
     *
     * @param netBirth             if true, generate new ids
     */
    public Node createNodeFromChildren( boolean netBirth, Node parentNode )
    {
        EditObject operator = getChildObject( "createNode", OPERATOR );
        EditObject subscript = getChildObject( "createNode", SUBSCRIPT );
        EditObject superscript = getChildObject( "createNode", SUPERSCRIPT );
        EditObject body = getChildObject( "createNode", BODY );
        EditObject variable = null;
        if (intLike) variable = getChildObject( "createNode", VARIABLE ); 
        
        return createNodeFromChildren( 
                netBirth, parentNode, operator, subscript, superscript, body, variable );
    }
    
    protected Node createNodeFromChildren( 
            boolean netBirth, Node parentNode, 
            EditObject operator, EditObject subscript, EditObject superscript, EditObject body,
            EditObject variable )
    {
        // Resulting layout, which getNodeChild, getChildIndex and myBuildLocalsFromNode all read
        // back by position: group{ script{ chain{operator}, subscript{...}, superscript{...} },
        // body }. For intLike a spacer, the text "d" and the variable follow the body.
        Node groupNode = document.createElement( "group" );
        // PROBLEM reserve the chain node for pick/edit stuff
        // we will attach the rest of the nodes to a
        // chainNode -- for pick and other magic
        Node script = document.createElement( "script" );
        // The fresh script element is expected to arrive with its three slot children already
        // present. chainNode, subscriptNode and superscriptNode are its first, second and third
        // children, not new elements.
        Node chainNode = script.getFirstChild();

        // put the operator node in place
        EditObject.assert_( operator != null, "operator" );
        Node newOperatorNode = operator.getObjectNode( netBirth, "SLO.operatorNode" );
        // Each child is rebound to getLastChild rather than to the returned node. If getObjectNode
        // hands back a DocumentFragment, appendChild moves its children in and the fragment itself
        // never enters the tree.
        chainNode.appendChild( newOperatorNode );
        // Always take this node back
        operator.setNode( chainNode.getLastChild() );
        
        // subscript
        Node subscriptNode = chainNode.getNextSibling();
        // create a new node or use old -- the subscript node
        EditObject.assert_( getSubscript() != null, "subscript" );
        Node newSubscriptNode = subscript.getObjectNode( netBirth, "SLO.subscriptNode" );
        subscriptNode.appendChild( newSubscriptNode );
        // set to the new node
        subscript.setNode( subscriptNode.getLastChild() );

        // superscript
        Node superscriptNode = subscriptNode.getNextSibling();
        EditObject.assert_( getSuperscript() != null, "superscript" );
        Node newSuperscriptNode = superscript.getObjectNode( netBirth, "SLO.superscriptNode" );
        superscriptNode.appendChild( newSuperscriptNode );
        // create node or reuse old node
        superscript.setNode( superscriptNode.getLastChild() );


        // put the new script node in 
        groupNode.appendChild( script );
	
        // body
        EditObject.assert_( body != null, "body" );
        // The body must be the script's immediate next sibling, because that is where
        // getNodeChild(BODY), getChildIndex and myBuildLocalsFromNode look for it.
        Node newBodyNode = body.getObjectNode( netBirth, "SLO.bodyNode" );
        // DANGEROUS to reuse old body node ???
        groupNode.appendChild( newBodyNode );

        // again get it back
        body.setNode( groupNode.getLastChild() );

	// possible differential term
        if (intLike)
            {
            // "\hbox to <units>pt{}"
            String spaceString = "\\hbox to "+numberOfUnits+"pt{}";
            // With numberOfUnits 4 the spacer source is "\hbox to 4pt{}".
            Node spaceNode = teDocument.createFromTexString( spaceString );
            groupNode.appendChild( spaceNode );
            
            // "d"
            Node dNode = teDocument.createTextNode( "d" );
            // The spacer and the "d" get no edit objects and readers skip them by position, so the
            // variable must stay the group's last child.
            groupNode.appendChild( dNode );
            
            // variable
            EditObject.assert_( variable != null, "variable" );
            Node newVariableNode = variable.getObjectNode( netBirth, "SLO.variable" );
            groupNode.appendChild( newVariableNode );
            
            // again get it back
            variable.setNode( groupNode.getLastChild() );
            }
    
        // possibly replace the old node but most likely
        // that replacement will be done in getObjectNode for 
        // which this is a possible child.
        if (parentNode != null) { DOM.replaceNode( groupNode, parentNode ); }

        return groupNode;
    }





    /**
    * myBuildLocalsFromNode will use format info from the 
    * ObjectRecorder.  
    * It will get the ConroolWordObject, if any, 
    * and any strings from the body
    * giving them as args to the createSumOperator call of
    * initialize.
    *
    */
    public void myBuildLocalsFromNode( Node node )
    {
        theNode = node;

        // create the children -- without nodes
        // until we i.e. call buildNode from DOM
        children = new Vector();

        // number of children
        numberOfChildren = numberOfParts;

        // As in initialize, setChildObject uses setElementAt, which needs the slot to exist
        // already.
        for (int i=0; i<numberOfChildren; i++) { children.addElement( null ); }

        // group node 
        Node groupNode = theNode.getFirstChild();

        // ------------ theNode is group -- first child is (compound) script
        // ------------ get the PaletteObject
        Node operatorNode = groupNode.getFirstChild();
        Node stringNode = operatorNode.getFirstChild();
        // The operator is read from its own node: a compound (a control word) or the palette's
        // control sequence that the editor builds.
        EditObject operatorParent = 
            LatexObject.createLatexObjectRecurse( stringNode, DOM, this, 0, "SumLike.operator" );
        setChildObject( OPERATOR, operatorParent );


        // ------------ get the subscript, superscript, and body
        // subscript
        Node subscriptNode = operatorNode.getNextSibling();
        EditObject.assert_( ( subscriptNode != null 
                    && subscriptNode.getNodeName().equals( "subscript" ) ), "subscript" );
        // The slot numbers 1, 2 and 3 match SUBSCRIPT, SUPERSCRIPT and BODY.
        int slotIndex = 1;
        String bufferName = "SumLike.subscript";
        EditObject newSubscriptObject = 
            LatexObject.createLatexObjectRecurse( subscriptNode.getFirstChild(), 
                DOM, this, slotIndex, bufferName );
        setChildObject( SUBSCRIPT, newSubscriptObject );

        // superscript
        Node superscriptNode = groupNode.getLastChild();
        EditObject.assert_( ( superscriptNode != null 
                    && superscriptNode.getNodeName().equals( "superscript" ) ), "superscript" );
        slotIndex = 2;
        bufferName = "SumLike.superscript";
        EditObject newSuperscriptObject = 
            LatexObject.createLatexObjectRecurse( superscriptNode.getFirstChild(), 
                DOM, this, slotIndex, bufferName );
        setChildObject( SUPERSCRIPT, newSuperscriptObject );

        // body
        Node bodyNode = groupNode.getNextSibling();
        EditObject.assert_( bodyNode != null, "body" );
    
        // it is possible that the bodyNode at this point
        // is a textNode from an incomplete parse just
        // like that for the superscript.  Properly we
        // should have a script node to point to, but 
        // again we will be lenient as in superscript above.
        slotIndex = 3;
        bufferName = "SumLike.body";
        EditObject newBodyObject = 
            LatexObject.createLatexObjectRecurse( bodyNode, DOM, this, slotIndex, bufferName );
        setChildObject( BODY, newBodyObject );

        // for dintegral objects we will also make a child from the
        // variable. At this point we may skip a spacing node and the
        // differential and should pick up the last node as the variable.
        // (there is no way to tell any of the children from another within the group)
        if (intLike)
            {
            // The spacer and the "d" are skipped purely by position, and each must be present or
            // the assertions fail.
            Node spacingNode, dNode;
	    // spacer
            spacingNode = bodyNode.getNextSibling();
            EditObject.assert_( spacingNode != null, "spacing node" );
	    // dee
            dNode = spacingNode.getNextSibling();
            EditObject.assert_( dNode != null, "d node" );
	    // variable
            Node variableNode = dNode.getNextSibling();
            EditObject.assert_( variableNode != null, "variable node" );

            EditObject newVariableObject = 
                LatexObject.createLatexObjectRecurse( variableNode, DOM, this, 
                    VARIABLE, "SumLike.variable" );
            setChildObject( VARIABLE, newVariableObject );
            }

	/* set down child object to operator object */
	setDownChildObject( getChildObject( 0 ) );
    }




    /**
     * Here is where we actually return the child object requested.
     */
    public EditObject getChildObject( int name )
    {
            EditObject.assert_( name <= numberOfChildren );
            return (EditObject) children.elementAt( name );
    }

    /**
     * Here we actually set the child object for this PartObject.
     */
    public void setChildObject( int name, EditObject child )
    {
            EditObject.assert_( name <= numberOfChildren );
            children.setElementAt( child, name );
    }

    /**
     * getChildName returns the string index for the
     * argument object within this partObjects list of children.
     * For objects than are not children, the result is not
     * defined.
     */
    public int getChildName( EditObject child )
    {
        // This is an identity comparison, and the first slot holding this exact object wins.
        // VARIABLE is checked only for integrals, and non-children fall through to the assertion
        // and NONE.
        if (child==getChildObject(OPERATOR)) { return OPERATOR; }
        if (child==getChildObject(SUBSCRIPT)) { return SUBSCRIPT; }
        if (child==getChildObject(SUPERSCRIPT)) { return SUPERSCRIPT; }
        if (child==getChildObject(BODY)) { return BODY; }
        if ((intLike)&&(child==getChildObject(VARIABLE))) { return VARIABLE; }

    	EditObject.assert_( false, "SumLikeObject.getChildName" );
    	return NONE;
    }

    /**
     * structuralNext
     *
     * @param    inSubtree  Object requesting structuralNext. Possibly a child of us.
     * @param    down       Indicates the search direction for a default child if necessary.
     * @return   EditObject next in that direction
     */
    public EditObject myStructuralNext( EditObject inSubtree, boolean down )
    {
        return myStructuralNext( inSubtree, down, inSubtree.getChildIndex() );
    }

    /**
     * structuralNext given the index within our list of children of the
     * subtree that has requested structuralNext.
     *
     * @param    inSubtree  Object requesting structuralNext. Possibly a child of us.
     * @param    down       Indicates the search direction for a default child if necessary.
     * @param    index      Index suggesting start for our list of possible children.
     * @return   EditObject next in that direction
     */
    public EditObject myStructuralNext( EditObject inSubtree, boolean down, int index )
    {
        // get the next index with direction indicated
        int nextIndex = getNextAcrossIndex( index, down );
        // today we will let our parent return if function not found
        if (nextIndex == NONE) { return inSubtree; }
        // otherwise try that child
        EditObject result = getChildObject( nextIndex );
        // Empty slots are skipped by recursing from the empty index. The depth is bounded because
        // the across order reaches NONE within five steps either way, and NONE returns inSubtree.
        if (result == null) { result = myStructuralNext( inSubtree, down, nextIndex ); }
        return result;
    }

    /**
     * structuralDown  - go down possibly skipping over
     * several children.  The defaultChild routine 
     * will recommend a child not too far from the original child.
     *
     */
    public EditObject myStructuralDown()
    {
        EditObject result;
    
        // moving down so use last direction set
        // default index makes position desgnated arbitrarily
        // as the previous child
        result = myStructuralNext
                ( null, EditObject.getLastDirection(), NONE );
        EditObject.assert_( result != null, "SumLikeObject.down.null" );
        return result;
    }

    /**
     * Skip script returns the next index possibly skipping the script object.
     * Note that if the operator is a BoxObject for delete
     * this routine is not called.
     * subscript, superscript, body
     * 
     * @param current is current index
     * @param down is direction
     */
    public int nextScriptIndex( int current, boolean down )
    {
        // moving down so use last direction set
        int nextIndex = nextIndex( current, down );
        // nextIndex wraps over 0..numberOfChildren-1, and landing on 0, the operator, is skipped.
        // Going down continues to 1; going up wraps to the last slot. With 4 children, down
        // from 3 gives 1 and up from 1 gives 3.
        if (nextIndex==0)
            { 
            // jumping over a residual operator child
            // make sure not to miss child 1--the subscript
            if (down) { return 1; }
            else { return numberOfChildren-1; }
            }
        else { return nextIndex; }
    }

    /**
     * Utility routine provides next index for direction,
     * assumes all children real.
     * WITH WRAPAROUND
     *
     * @param current is index for current child
     * @param down is boolean flag to return index in the down direction
     */
    public int nextIndex( int current, boolean down )
    {
        // moving down so use last direction set
        int nextIndex;
        if (down) { nextIndex = current + 1; }
        else { nextIndex = current - 1; }
        // The range is 0 to numberOfChildren-1. With 4 children, up from 0 gives 3 and down from 3
        // gives 0.
        if (nextIndex < 0) { nextIndex = numberOfChildren-1; }
        else if (nextIndex > numberOfChildren-1) { nextIndex = 0; }
        return nextIndex;
    }

    public EditObject myLogicalNext( EditObject inSubtree, boolean down )
    {
        return myLogicalNext( inSubtree, down, inSubtree.getChildIndex() );
    }

    /**
     * Given the index within our list of children of the
     * subtree that has requested logicalNext.
     */
    public EditObject myLogicalNext( EditObject inSubtree, boolean down, int index )
    {
        // get the next index with direction indicated
        int nextIndex = getNextAcrossIndex( index, down );
        // today we will let our parent return if function not found
        if (nextIndex == NONE) { return inSubtree; }
        // otherwise try our kids
        EditObject result = getChildObject( nextIndex );
        if (result == null) { result = myLogicalNext( inSubtree, down, nextIndex ); }
        return result;
    }

    /** getNextAcrossIndex finds the next child object (by index)
     * across the pseudo-structure.
     * <p> Sumlike order:
     * <PRE>
     *      ------
     *     |S^O   |
     *     |      |
     *      ------
     * or
     *         +----+
     *         V    |
     * <XPRE>
     */
    public int getNextAcrossIndex( int index, boolean down )
    {
        int theIndex;
        // Down runs operator, subscript, superscript, body, then variable (integrals only), then
        // NONE. Up runs the reverse and ends at NONE after the operator. Any other index, NONE
        // included, starts at the operator going down or at the last slot going up.
        if (down)
            {
	    switch (index)
		{
		case OPERATOR:
		// from operator to subscript
		theIndex = SUBSCRIPT;
		break;
		case SUBSCRIPT:
		// from subscript to superscript
		theIndex = SUPERSCRIPT;
		break;
		case SUPERSCRIPT:
		// from superscript to body
		theIndex = BODY;
		break;
		case BODY:
		// for int we go to variable, else we return NONE
		theIndex = ((intLike) ? VARIABLE : NONE);
		break;
		case VARIABLE:
		// nothing follows the variable
		theIndex = NONE;
		break;
		default:
		    theIndex = OPERATOR;
		}
            }
        else
            { 
	    switch (index)
		{
		case OPERATOR:
		theIndex = NONE;
		break;
		case SUBSCRIPT:
		theIndex = OPERATOR;
		break;
		case SUPERSCRIPT:
		theIndex = SUBSCRIPT;
		break;
		case BODY:
		theIndex = SUPERSCRIPT;
		break;
		case VARIABLE:
		theIndex = BODY;
		break;
		default:
		theIndex = (intLike ? VARIABLE : BODY);
		}
            }
        return theIndex;
    }
    

    // for logicalUp, need to find the first kid --that might be this one
    // but that is okay since we can not logicalUp that slow anyway
    public EditObject myOldLogicalUp( EditObject inSubtree )
    {
        EditObject result = inSubtree;
        // OPERATOR and SUBSCRIPT fall into the empty BODY/VARIABLE case, so no break is needed.
        // For the body and the variable, inSubtree itself is returned.
        switch (getChildName( inSubtree ))
        {
            case OPERATOR: case SUBSCRIPT: 
                    // find the first actual child
                    // getChild defaults to downward direction
                    // works until we start skipping children in which case smarter
                    result = choose( SUPERSCRIPT, 0 );
            // keep these for old logicalUpScript
            case BODY: case VARIABLE:
                // if one of us down below in this list then act as object for myself
        }
        return result.putUndo( inSubtree, Change.DA );
    }

    // my parent goes down to this body object
    // this time make us go to the object indicated by index
    // THIS -- RETURNING BODY -- SEEMS WRONG
    public EditObject myLogicalDown( EditObject inSubtree )
    {
        EditObject result = inSubtree;
        // Only the operator and the superscript move to the subscript. The subscript, body and
        // variable keep inSubtree.
        switch (getChildName( inSubtree ))
        {
            case OPERATOR: case SUPERSCRIPT: 
                    // go to subscript here
                    result = choose( SUBSCRIPT, 0 );
                    break;
            case BODY: case VARIABLE:
                    // go on to parent
        }
        return result.putUndo( inSubtree, Change.UA );
    }

    public EditObject top( boolean down )
    {
        EditObject result = choose( SUPERSCRIPT, 0 );
        // Landing on the operator counts as no level skipped; any other child counts as one.
        EditObject.incLevelsSkipped( topBottomLevels( result ) );
        return result.putUndo( Change.CDA );
    }

    public EditObject bottom( boolean down )
    {
        EditObject result = choose( SUBSCRIPT, 0 );
        EditObject.incLevelsSkipped( topBottomLevels( result ) );
        return result.putUndo( Change.CUA );
    }

    // delivers first from left to right
    public EditObject myLogicalBottom( boolean down )
    {
        // -1 is NONE, so this yields the first slot for the direction: OPERATOR going down, the
        // last slot going up.
        int i = getNextAcrossIndex( -1, down );
        EditObject.assert_( i >= 0, "index" );
        return getChildObject( i );
    }

    protected int topBottomLevels( EditObject child )
    {
        return ((getChildName( child )==OPERATOR) ? 0 : 1);
    }


    /*
    * Diagnostic
    */
    public void sayEditObject()
    {
        if (intLike) { EditObject.say("--------------INT OBJECT---------------"); }
        else { EditObject.say("--------------SUM OBJECT---------------"); }
        EditObject.say( "numberOfChildren="+numberOfChildren+"; downChildIndex =" + downChildIndex );
        EditObject.sayNode( "theNode=", theNode );
    
        if (theNode != null)
        {
        EditObject.sayNode( "theNOdeParent=", theNode.getParentNode() );
        EditObject.sayNode( "operatorNode=", theNode.getFirstChild() );
        EditObject.sayNode( "bodyNode=", theNode.getLastChild() );
        EditObject.say( "------------child nodes:-----------------" );
        DOM.sayChildNodes( theNode );
        }

        // Try the array of strings
        sayChildren();
    }
    

    /**
     * Delete -- 
     * delete one of our children and if all are empty 
     * then delete the object and replace with a regular box object
     *
     */
    public EditObject delete( EditObject child, boolean down )
    {
        EditObject result;
        int childIndex = child.getChildIndex();

        // on operator deletes replace entire object
        if ( childIndex == OPERATOR )
            {
            // Deleting the operator always replaces the whole object with a plain BoxObject.
            result = replaceObject( "SumLike.deleteOp", new BoxObject( DOM ) );
    	} 
        else if (child.isSomeBoxObject())
            {
            // logicalJump to other children that are not box objects
            // if there are none then we must replace this object
        
            // first replace the old child with a smart box item
            int nextIndex = getNextExistingChildIndex( childIndex, !down );
            int undoCode = computeUndoDeleteCode( childIndex );
        
            // If no other slot holds a child, the whole object is replaced by the deleted box
            // child itself.
            if (nextIndex != NONE)
                {
                replaceChildBySmartBox( childIndex );
        
                result = getChildObject( nextIndex ).putUndo( undoCode );
                }
            else
                {
                result = replaceObject( "SumLike.delete", child );
        
                result = result.putUndo( undoCode );
                }
    	} 
        else
            {
            // other children will be box objects
            // line up the parent to do
            BoxObject newChild = (childIndex==OPERATOR) ? new BoxObject( DOM ) : new SmartBoxObject( DOM );
            // OPERATOR was taken by the first branch, so newChild is always a SmartBoxObject. When
            // every other non-operator slot already holds a box, the whole object goes instead of
            // just this child.
            if (otherChildrenAreBoxes( childIndex )) 
                { result = replaceObject( "SumLike.deleteOp", newChild ); }
            else 
                {
                result = child.replaceObject( "SumLike.delete", newChild );

                result = result.putUndo( child ); 
                }
            }
    
        return result;
    }

    /**
     * Tell if our children not at index are BoxObjects.
     * This use of delete is used when we merely delete one of our
     * children and so merge our object with the parent.
     */
    public boolean otherChildrenAreBoxes( int index )
    {
        // Slot 0, the operator, is never checked, and every checked slot must be non-null. With 4
        // children and index 2, this tests slots 1 and 3.
        for (int i = 1; i < numberOfChildren; i++)	
            {
	    if (i==index) { continue; }

            EditObject child = getChildObject( i );
            if (!child.isSomeBoxObject()) { return false; }
            }
        return true;
    }

    
    // startChild will be outside this object
    // look one direction from startChild
    // look first in operator, then body we should have situation where one of the next
    // children has been revised e.g. deleted so kid pointer is null.
    // NOW also for the complex case when all children are boxobjects but next piece 
    // has a child that is not empty
    // BUT NO SMART BOXES
    public int getNextExistingChildIndex( int startIndex, boolean down )
    {
    	// try operator next
        // our rule for now is to try again to replace the next in direction
        // e.g. next operator from operator
        int index;
        // Steps in the direction opposite to the flag until hasChildObject accepts a slot. From
        // NONE, getNextAcrossIndex restarts at the first slot for that direction, so the walk
        // wraps round. Arriving back at startIndex means no other slot qualified, and NONE is
        // returned.
        for (index = getNextAcrossIndex( startIndex, !down );
               !hasChildObject( index );
                index = getNextAcrossIndex( index, !down )) { }
        if (index == startIndex) { index = NONE; }
        return index;
    }

    // code for undoing delete; code is a unique index delta
    public int computeUndoDeleteCode( int index )
    {
        EditObject.assert_( ( (index >= 0) && (index <= numberOfChildren) ), "count" );
        // For example, BODY (3) gives -124997.
        return ( Change.DELETEBASE + index );
    }

    // undo delete code refers back to the actual name stored in the child array
    static public String interpretUndoDeleteCode( int code )
    {
        // Subtracting a negative gives code + 125000, the inverse of computeUndoDeleteCode. For
        // example, -124997 maps back to 3, "BODY".
        return getNameString( code - Change.DELETEBASE );
    }

    public int getChildIndex( EditObject child )
    {
        // get the parent of the node for the child object
        String parentId = DOMInstance.getSerialNumber( child.getNode().getParentNode() );
        int result = NONE;

        EditObject.assert_( getNode().getNodeName().equals("group"), "group" );

        // work through our kids script list
        // if the id is in that subtree then the
        // parent must be the script.
        // depending on the id we return SUB or SUPER.
        Node scriptNode = getNode().getFirstChild();
        result = findScriptIndex( parentId, scriptNode );
        if (result != NONE) { return result; }

        // now test for the parent being the body node +1 or our nextsibling--compound node
        // we will just test the child's id (not parentId) to our nextsibling or our last
        String childChildId = DOMInstance.getSerialNumber( child.getNode() );
        // The body is the group's second child, right after the script.
        String bodyId = DOMInstance.getSerialNumber( getNode().getFirstChild().getNextSibling() );
        if (childChildId.equals( bodyId )) { return BODY; }

	if (intLike)
	    {
	    String variableId = DOMInstance.getSerialNumber( getNode().getLastChild() );
	    if (childChildId.equals( variableId )) { return VARIABLE; }
	    }

        // can we expect to fail?
        return result;
    }

    /**
     * We can insert when we are focused on a smart box.
     * Note, we should never insert when we are focused on a normal 
     * box object since normal box insertion will be handled by BoxObject.
     */
    public EditObject insert( EditObject text, boolean down )
    {
	// takes the focus, but the insert set the focus
	// after the insert returns
        EditObject focusObject = DOM.getFocusObject();
    	// The slot index comes from the focus object, so the focus must be one of this object's
    	// children. The slot gets the text wrapped in a GroupObject, but the unwrapped text is
    	// returned.
    	int index = focusObject.getChildIndex();
	setChildObject( index, new GroupObject( text, DOM ) );
        return text;
    }


    /**
     * handlesChild is a carrier for the editObjects
     * keyFilter processKey
     * not real useful here
     * check that the argument childObject is ours.
     */
    public int handlesChild( char data, int kind, int modifiers )
    {
        EditObject childObject = DOM.getFocusObject();
        EditObject parentObject = childObject.getParentObject();
        EditObject.assert_( this == parentObject, "this" );
        
        int childIndex = childObject.getChildIndex( "SumLikeObject.handlesChild" );
        if (childObject.isSomeBoxObject())
       	    {
            // Keys are handled only while the focus child is a box. A backslash in the operator
            // slot trips the assertion, and a letter in the variable slot becomes a SymbolObject.
            // Every other key falls through to REJECTED. Character.isLetter accepts any Unicode
            // letter.
            if ((( childIndex == OPERATOR )&&( data == BACKSLASH )))
			EditObject.assert_( false, "SumLike.handlesChild.curIndex==OPERATOR" );
	    else if ( (( childIndex == VARIABLE )&&( Character.isLetter( data ) )) )
		{
		EditObject newObject = new SymbolObject( DOM, data );
	    
		// replace child
		newObject = childObject.replaceObject( "SumLike.handlesChild2",
				newObject );
	    
		// must set select red IF NOT replaceParent
		childObject.setSelectRedraw( newObject );
	    
		// index ?? all our children are unchanged ?
		parentObject.setChildObject( childIndex, newObject );
	    
		// must do next on keyListener
		keyListener.next( true, KeyListener.NONE, true );
		// can bypass in future by caching the right object and
		// next structural and then setting the
		// ring within keyFilter
		return Change.SKIP;
		}
	    }
        return KeyListener.REJECTED;
    }

    // PLACES WHERE THIS CAN BE CALLED WITH ArrayObject e.g. PlainTextObject
    // turn up the body of the sum like object if the argument is in the body
    public boolean hasObjectAsBody( EditObject object )
    {
        // This compares identity against the body slot, so an equal but distinct object gives
        // false.
        if (object != this.getBody())
            { return false; }
        else 
            { return true; }
    }
}
