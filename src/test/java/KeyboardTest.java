/*
 * Drives the editor view with synthetic key events through the Keys helper and compares the focus
 * object or the document's TeX after each step. The sequences cover plain keys, Ctrl, Shift and
 * Alt combinations, control words, navigation, erasing, matrix cells, and debug-mode self-test and
 * random play.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.ControlWordObject;
import com.ibm.techexplorer.techeditor.math.DiffLikeObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.EliteSymbolObject;
import com.ibm.techexplorer.techeditor.math.FractionObject;
import com.ibm.techexplorer.techeditor.math.GroupObject;
import com.ibm.techexplorer.techeditor.math.IntLikeObject;
import com.ibm.techexplorer.techeditor.math.PrenLikeObject;
import com.ibm.techexplorer.techeditor.math.SumLikeObject;
import com.ibm.techexplorer.techeditor.play.RandomExpression;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Keyboard editing through the plug-in view's key events. */
public class KeyboardTest extends PageCase {

    /**
     * These are the java.awt.event.KeyEvent codes for the arrows, Tab, Home, End, Insert,
     * Backspace and Delete.
     */
    static final int LEFT = 37, UP = 38, RIGHT = 39, DOWN = 40, TAB = 9, HOME = 36, END = 35, INSERT = 155,
        BACKSPACE = 8, DELETE = 127;

    void type(String s) {
        Keys.type(page.editorView, s);
    }

    void press(int code, int... modifiers) {
        Keys.press(page.editorView, code, modifiers);
    }

    void alt(char c, int... modifiers) {
        // ALT goes first, followed by any extra modifiers. The key code is the upper-case
        // character, which matches KeyEvent's codes for letters and digits.
        int[] m = new int[modifiers.length + 1];
        m[0] = Keys.ALT;
        System.arraycopy(modifiers, 0, m, 1, modifiers.length);
        Keys.press(page.editorView, Character.toUpperCase(c), c, m);
    }

    /** A dollar as a keyboard types it: Shift pressed and let go around the key. */
    void dollar() {
        Keys.press(page.editorView, KeyEvent.VK_4, '$', Keys.SHIFT);
    }

    void clear() {
        page.editor.clear(true);
    }

    @Test
    public void typedKeysFillTheBoxAndMakeSymbolsNumbersAndOperators() {
        type("12.5+x*y/z=a|b&c<d>e!,;");
        // * becomes \cdot and & becomes \&; every other key comes out as typed.
        assertEquals("$12.5+x\\cdot y/z=a|b\\&c<d>e!,;$", document());
    }

    @Test
    public void typedKeysBuildStructures() {
        // % makes a fraction with what comes before it as the numerator, and # makes a square
        // root.
        type("a%b#");
        assertEquals("$\\frac{a}{\\sqrt{b}}$", document());
        clear();
        type("a");
        // Ctrl+Shift+% makes what comes before the denominator instead, so b ends up on top.
        Keys.press(page.editorView, KeyEvent.VK_5, '%', Keys.CTRL, Keys.SHIFT);
        type("b");
        assertEquals("$\\frac{b}{a}$", document());
        clear();
        // Each script nests inside the one before it instead of attaching to x.
        type("x^2_i^3");
        assertEquals("$x^{2_{i^3}}$", document());
        clear();
        type("x(a");
        press(LEFT);
        assertTrue(focus() instanceof PrenLikeObject);
        // With the parenthesis object focused, typing [ replaces only its left delimiter.
        type("[");
        assertEquals("$x\\left[a\\right)$", document());
        clear();
        dollar();
        type("x");
        assertEquals("$x$", document());
        clear();
        // One dollar gives inline math and two give display math.
        dollar();
        dollar();
        type("x");
        assertEquals("\\[x\\]", document());
    }

    @Test
    public void altKeysBuildAndReshape() {
        // Alt+X builds a 2×2 matrix, and each Alt+W, Alt+Shift+W, Alt+L and Alt+Shift+L adds one
        // row or column, giving 4×4.
        alt('x');
        alt('w');
        alt('W', Keys.SHIFT);
        alt('l');
        alt('L', Keys.SHIFT);
        assertEquals("$\\left(\\begin{array}{cccc}\\Box&\\Box&\\Box&\\Box\\\\\\Box&\\Box&\\Box&\\Box\\\\\\Box&\\Box&\\Box&\\Box\\\\\\Box&\\Box&\\Box&\\Box\\end{array}\\right)$", document());
        alt('n');
        alt('y');
        assertEquals("$\\left(\\begin{array}{c}\\Box\\\\\\Box\\end{array}\\right)$", document());
        alt('n');
        type("x");
        // Each of these Alt keys builds on the focus the previous one left, which yields the
        // nested subscript, prescript, exponent, root and fraction asserted below.
        alt('s');
        alt('p');
        alt('o');
        alt('q');
        alt('a');
        assertEquals("$x_{{}^\\Box\\Box^{\\frac{\\sqrt{\\Box}}{\\Box}}}$", document());
        alt('n');
        type("a+b");
        alt('b');
        press(LEFT);
        alt('d');
        assertEquals("$a\\Box$", document());
    }

    @Test
    public void pageCallsBuildAsTheKeysDo() {
        // The entries match the calls by index: each call is applied to a fresh x.
        String[] built = {"$x\\Box$", "$\\frac{x}{\\Box}$", "$\\sqrt{x}$", "$x_\\Box$", "$x^\\Box$",
                          "$x\\left(\\begin{array}{cc}\\Box&\\Box\\\\\\Box&\\Box\\end{array}\\right)$"};
        Runnable[] calls = {page.editor::createBox, page.editor::createFraction, page.editor::createRoot,
                            page.editor::createSubscript, page.editor::createExponent, page.editor::createMatrix};
        for(int i = 0; i < calls.length; i++) {
            clear();
            type("x");
            calls[i].run();
            assertEquals(built[i], document());
        }
    }

    @Test
    public void controlWordsEndAsTheirKind() {
        type("\\alp");
        // Tab completes \alp to \alpha.
        press(TAB);
        assertEquals("$\\alpha$", document());
        // A space ends the control word; after \sum the focus is the sum's child at index 1.
        type("\\sum ");
        assertTrue(focus().getParentObject() instanceof SumLikeObject);
        assertEquals(1, focus().getChildIndex());
        clear();
        type("\\int ");
        assertTrue(focus().getParentObject() instanceof IntLikeObject);
        clear();
        type("\\df ");
        assertTrue(focus().getParentObject() instanceof DiffLikeObject);
        clear();
        type("\\d x");
        assertTrue(focus().getParentObject().getChildObject(0) instanceof EliteSymbolObject);
        // \d gives an upright d as an EliteSymbolObject.
        assertEquals("$\\mathrm{d}x$", document());
    }

    @Test
    public void unfinishedControlWordsStayOpen() {
        // The two typed characters are both backslashes.
        type("\\\\");
        assertTrue(focus() instanceof ControlWordObject);
        clear();
        type("\\al");
        // Tab does not complete \al, so the word stays open and prints in braces.
        press(TAB);
        assertTrue(focus() instanceof ControlWordObject);
        assertEquals("${\\al}$", document());
    }

    @Test
    public void quotesMakeAnUprightWord() {
        // An opening quote starts an upright word, and its last child carries the _ENDGROUP marker
        // until the closing quote.
        type("\"a");
        assertEquals("_ENDGROUP", DOMInstance.getAttribute(focus().getNode().getLastChild(), "control-sequence"));
        type("b\"y");
        assertEquals("$\\mathrm{ab}y$", document());
    }

    @Test
    public void arrowsHomeEndAndInsertMoveTheFocus() {
        type("a+b%c");
        // The walk starts at c: Left goes to b, Ctrl+Left to +, Ctrl+Up to the group, Alt+Right to
        // c, Up to b, Ctrl+Up to the fraction and Down to c.
        press(LEFT);
        assertEquals("b", tex());
        press(LEFT, Keys.CTRL);
        assertEquals("+", tex());
        press(UP, Keys.CTRL);
        assertTrue(focus() instanceof GroupObject);
        press(RIGHT, Keys.ALT);
        assertEquals("c", tex());
        press(UP);
        assertEquals("b", tex());
        press(UP, Keys.CTRL);
        assertTrue(focus() instanceof FractionObject);
        press(DOWN);
        assertEquals("c", tex());
        press(HOME);
        assertEquals("a", tex());
        // Ctrl+Shift+Right extends the selection to a+, and Ctrl+Shift+Left shrinks it back to a.
        press(RIGHT, Keys.CTRL, Keys.SHIFT);
        assertEquals("{a+}", tex());
        press(LEFT, Keys.CTRL, Keys.SHIFT);
        assertEquals("a", tex());
        press(END);
        assertEquals("c", tex());
        // Insert makes the next key go before the focus, so d lands in front of c.
        press(INSERT);
        type("d");
        assertEquals("$a+\\frac{b}{dc}$", document());
    }

    @Test
    public void insertThenAScriptBuildsAPreScript() {
        type("x");
        // After Insert, a script is placed before the symbol as a prescript.
        press(INSERT);
        type("^2");
        assertEquals("${}^2x$", document());
        clear();
        type("y");
        press(INSERT);
        type("_1");
        assertEquals("${}_1y$", document());
    }

    @Test
    public void tabKeysMoveBetweenMatrixCells() {
        alt('x');
        type("p");
        press(TAB);
        type("q");
        // Ctrl+Tab moves down a cell, Ctrl+Shift+Tab moves up and Shift+Tab moves left, so r lands
        // below q.
        press(TAB, Keys.CTRL);
        type("r");
        press(TAB, Keys.CTRL, Keys.SHIFT);
        assertEquals("q", tex());
        press(TAB, Keys.SHIFT);
        assertEquals("p", tex());
        assertEquals("$\\left(\\begin{array}{cc}p&q\\\\\\Box&r\\end{array}\\right)$", document());
    }

    @Test
    public void backspaceAndDeleteErase() {
        type("a+bc");
        // Two backspaces remove c and b and leave a box; Delete then removes +, and Ctrl+Delete
        // removes the box.
        press(BACKSPACE);
        press(BACKSPACE);
        assertEquals("$a+\\Box$", document());
        press(LEFT);
        press(DELETE);
        assertEquals("$a\\Box$", document());
        press(DELETE, Keys.CTRL);
        assertEquals("$a$", document());
        clear();
        type("y\\sum ");
        press(HOME);
        // Deleting y leaves the sum with \hbox to 0pt{} in its limits and its body.
        press(DELETE);
        assertEquals("$\\sum_{\\hbox to 0pt{}}^{\\hbox to 0pt{}}\\hbox to 0pt{}$", document());
    }

    /** The sum of the random player's initial weights for variables and numbers. */
    static double initialWeights() {
        double sum = 0;
        for(double[] table : new double[][] {RandomExpression.initRomanVariableWeights, RandomExpression.initGreekVariableWeights,
                                             RandomExpression.initNumberWeights}) {
            // The three weight tables are summed so that a change made by random play would show
            // up.
            for(double w : table) sum += w;
        }
        return sum;
    }

    @Test
    public void selfTestAndRandomPlayRunWithDebugOn() {
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // Standard output is captured to read the self-test's message, and the finally block
        // restores it and turns debug off even when an assertion fails.
        System.setOut(new PrintStream(said, true));
        EditObject.setDebug(true);
        try {
            // Alt+T runs the self-test, and Alt+1 runs a random play that must change the document
            // but, with a delta of 0, leave the initial weights exactly as they were.
            alt('t');
            assertTrue(said.toString().contains("!! All tests succeed !!"));
            double weights = initialWeights();
            alt('1');
            assertNotEquals("$\\Box$", document());
            assertEquals(weights, initialWeights(), 0);
        } finally {
            EditObject.setDebug(false);
            System.setOut(out);
        }
    }
}
