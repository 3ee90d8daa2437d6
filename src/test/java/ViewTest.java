/*
 * Drives the editor's plug-in view with typed keys, mouse events and its popup menu, then checks
 * the document's TeX, the focus and the selection mark. PageCase.click finds a point where a node
 * is painted and sends a press and a release there. The tests also send releases alone at fixed
 * points, which must leave the focus where it was. Menus of links open by clicking the last menu
 * node, and items are chosen by dispatching their action.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.BoxObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.MatrixObject;
import com.ibm.techexplorer.techeditor.math.RowObject;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The plug-in view: the ActiveX start, clicks, keys, and the menus of links. */
public class ViewTest extends PageCase {

    @Test
    public void typedKeysReachTheEditor() {
        Keys.type(page.editorView, "x+1");
        assertEquals("$x+1$", document());
    }

    @Test
    public void aClickSelectsWhatIsUnderThePointer() {
        Keys.type(page.editorView, "a+b");
        EditObject b = focus();
        // A release alone at the view's corner, with no press before it, must leave the focus
        // where typing left it.
        page.editorView.dispatchEvent(new MouseEvent(page.editorView, MouseEvent.MOUSE_RELEASED, 0, 0, 6, 6, 1, false));
        assertSame(b, focus());
        Keys.type(page.editorView, "c");
        assertEquals("$a+bc$", document());
        // The first child of the focus's parent is the first operand, a.
        EditObject a = focus().getParentObject().getChildObject(0);
        click(a.getNode());
        assertSame(a, focus());
        assertEquals("true", DOMInstance.getSelectionAttribute(a.getNode()));
        // Clicking a again, then sending a release alone far from it, must keep a focused.
        click(a.getNode());
        page.editorView.dispatchEvent(new MouseEvent(page.editorView, MouseEvent.MOUSE_RELEASED, 0, 0, 590, 100, 1, false));
        assertSame(a, focus());

        page.editor.clear(true);
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        // The matrix's second row, first cell. Clicking it must set the matrix's row index to 1
        // and column index to 0.
        MatrixObject matrix = (MatrixObject) focus().getMatrixAncestor();
        EditObject cell = (EditObject) ((RowObject) matrix.getRows().elementAt(1)).getRow().elementAt(0);
        click(cell.getNode());
        assertSame(cell, focus());
        assertEquals(1, matrix.getRowIndex());
        assertEquals(0, matrix.getColumnIndex());
    }

    @Test
    public void menuLinksChooseTheControlWordAndTheFormat() {
        Keys.type(page.editorView, "\\al");
        // Typing \al offers a menu of control words. Clicking it fills the popup, where item 0 is
        // aleph and item 1 gives alpha.
        click(menu());
        assertEquals("aleph", page.editorView.popup.getItem(0).getLabel());
        choose(1);
        assertEquals("$\\alpha$", document());

        // A quote starts a format. Item 1 of its menu is mathit, and the closing quote ends the
        // formatted text.
        Keys.type(page.editorView, "\"c");
        click(menu());
        assertEquals("mathit", page.editorView.popup.getItem(1).getLabel());
        choose(1);
        Keys.type(page.editorView, "d\"");
        assertEquals("$\\alpha\\mathit{cd}$", document());
    }

    /**
     * Dispatches the item's action with its command, as choosing it from the menu would.
     */
    private void choose(int i) {
        MenuItem item = page.editorView.popup.getItem(i);
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    }
}
