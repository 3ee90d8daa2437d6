/*
 * Checks undo and redo, both by Ctrl-Z and Ctrl-Y on the view and by the editor's undo and redo
 * calls, comparing the document's TeX after each step. The tests alternate between keys and calls
 * within one run, so both routes must share a single history. undoRedo wraps one edit and checks
 * that one undo and one redo restore exactly the documents before and after it, then clears for
 * the next edit.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Undo and redo, by keys and by the page's calls. */
public class UndoTest extends PageCase {

    /**
     * The document before any key, then after each of the five keys edit() sends: a, +, b, % (b
     * over an empty box) and Backspace back to a+b.
     */
    static final String[] EDITS = {"$\\Box$", "$a$", "$a+\\Box$", "$a+b$", "$a+\\frac{b}{\\Box}$", "$a+b$"};

    void edit() {
        Keys.type(page.editorView, "a+b%");
        Keys.press(page.editorView, KeyEvent.VK_BACK_SPACE);
        assertEquals(EDITS[5], document());
    }

    @Test
    public void eachUndoTakesOneEditBack() {
        edit();
        // The loop starts at 4 because the document is at EDITS[5]. Even steps use Ctrl-Z and odd
        // steps call undo(), so both routes take turns on one history.
        for(int i = 4; i >= 0; i--) {
            if(i % 2 == 0) Keys.press(page.editorView, KeyEvent.VK_Z, '\u001a', Keys.CTRL);
            else page.editor.undo();
            assertEquals(EDITS[i], document());
        }
        // After the undo brings back a+b, the keys must still act on the restored equation.
        Keys.type(page.editorView, "a+b");
        Keys.press(page.editorView, KeyEvent.VK_BACK_SPACE);
        page.editor.undo();
        Keys.press(page.editorView, KeyEvent.VK_HOME);
        assertEquals("a", tex());
    }

    @Test
    public void redoPutsTheEditsBackInOrder() {
        edit();
        // Five undos return to EDITS[0], and the redo loop then alternates calls and Ctrl-Y.
        for(int i = 0; i < 5; i++) page.editor.undo();
        for(int i = 1; i <= 5; i++) {
            if(i % 2 == 0) Keys.press(page.editorView, KeyEvent.VK_Y, '\u0019', Keys.CTRL);
            else page.editor.redo();
            assertEquals(EDITS[i], document());
        }
    }

    @Test
    public void withNothingToUndoOrRedoNothingChanges() {
        // With an empty history, undo and redo change nothing. A new edit leaves nothing to redo.
        // Undoing past the start and redoing past the end stop at the ends.
        page.editor.undo();
        page.editor.redo();
        assertEquals("$\\Box$", document());
        Keys.type(page.editorView, "x");
        page.editor.redo();
        assertEquals("$x$", document());
        page.editor.undo();
        page.editor.undo();
        assertEquals("$\\Box$", document());
        page.editor.redo();
        page.editor.redo();
        assertEquals("$x$", document());
    }

    /** Makes the edit, then takes it back with Ctrl-Z and puts it back with Ctrl-Y. */
    void undoRedo(Runnable edit) {
        String before = document();
        edit.run();
        String after = document();
        Keys.press(page.editorView, KeyEvent.VK_Z, '\u001a', Keys.CTRL);
        assertEquals(before, document());
        Keys.press(page.editorView, KeyEvent.VK_Y, '\u0019', Keys.CTRL);
        assertEquals(after, document());
        page.editor.clear(true);
    }

    @Test
    public void eachCodeTheKeysRecordIsUndoneAndRedone() {
        // Each record made by a key code (fraction, product, root, and Alt-W on a matrix) must be
        // undone and redone as one step.
        undoRedo(() -> Keys.type(page.editorView, "%"));
        undoRedo(() -> Keys.type(page.editorView, "*"));
        Keys.type(page.editorView, "a+x");
        undoRedo(() -> Keys.type(page.editorView, "#"));
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        Keys.type(page.editorView, "1");
        undoRedo(() -> Keys.press(page.editorView, KeyEvent.VK_W, 'w', Keys.ALT));
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        // Three cells are filled, with Tab between them, before Shift-Alt-W acts on the matrix.
        for(char c = '1'; c < '4'; c++) {
            Keys.type(page.editorView, "" + c);
            Keys.press(page.editorView, KeyEvent.VK_TAB);
        }
        undoRedo(() -> Keys.press(page.editorView, KeyEvent.VK_W, 'W', Keys.ALT, Keys.SHIFT));
    }

    @Test
    public void eachALTCommandIsUndoneAndRedone() {
        // Alt-O, Q, P and S get an "a" typed first to act on. Alt-X and Y run on whatever the
        // document holds.
        for(char c : "oqpsxy".toCharArray()) {
            if(c < 'x') Keys.type(page.editorView, "a");
            undoRedo(() -> Keys.press(page.editorView, KeyEvent.getExtendedKeyCodeForChar(c), c, Keys.ALT));
        }
    }

    @Test
    public void aClearStartsAFreshHistory() {
        // A clear drops the history, so redo after it has nothing to bring back. Undo after a
        // clear stops at the empty box, whatever was typed before it.
        Keys.type(page.editorView, "x");
        page.editor.undo();
        page.editor.clear(true);
        page.editor.redo();
        assertEquals("$\\Box$", document());
        Keys.type(page.editorView, "[b");
        page.editor.clear(true);
        Keys.type(page.editorView, "\\sum ");
        for(int i = 0; i < 3; i++) Keys.press(page.editorView, KeyEvent.VK_Z, '\u001a', Keys.CTRL);
        assertEquals("$\\Box$", document());
    }
}
