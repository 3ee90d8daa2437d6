/*
 * Holds a DOM node together with a flag saying whether its box was deleted too, with accessors and
 * a debug print.
 */
package com.ibm.techexplorer.techeditor.play;

import com.ibm.techexplorer.techeditor.math.EditObject;

import org.w3c.dom.Node;

/**
 * Pairs a deleted node with a flag telling whether its box was deleted as well.
 */

public class DeletedNode {

    private Node node;
    private boolean boxDeleted;

    public Node getNode() {
        return node;
    }

    public void putNode(Node node) {
        this.node = node;
    }

    public boolean getBoxDeleted () {
        return boxDeleted;
    }

    public void setBoxDeleted (boolean b) {
        this.boxDeleted = b;
    }

    /**
     * With no arguments the node stays null and the box counts as deleted until setBoxDeleted says
     * otherwise.
     */
    public DeletedNode() {
        this.boxDeleted = true;
    }

    public DeletedNode(Node node, boolean boxDeleted) {
        this.node = node;
        this.boxDeleted = boxDeleted;
    }

    /**
     * Prints the header line, then the flag and the node through EditObject's node printer.
     */
    public void print(String header) {
        EditObject.say (header);
        EditObject.sayNode(" DELETEDnODE; boxDeleted=" + boxDeleted + "; node=", node);
    }

}
