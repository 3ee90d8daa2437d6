/*
 * Checks what the plug-in document does for the editor: TeX round trips, how read TeX is reshaped,
 * selection through symbol elements, the source windows, matrix views, and a matrix read from
 * LaTeX down to its MathML.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.basic.DOMInstance;
import com.ibm.techexplorer.techeditor.math.ColumnObject;
import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.MatrixObject;
import com.ibm.techexplorer.techeditor.math.RowObject;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import ibm.techexplorer.dom.TEDocument;

import java.awt.event.KeyEvent;

import org.junit.Test;
import org.w3c.dom.Node;

/** The plug-in document's jobs: TeX in and out, the source windows, and a matrix's two views. */
public class DocumentTest extends PageCase {

    @Test
    public void latexInAndOutGivesTheSameEquation() {
        // Each pair holds an input and the TeX expected back. The sum case shows the output
        // dropping the braces around the one-character limit n and the space before i.
        String[][] cases = {
            {"\\frac{a+1}{\\sqrt{x}}", "\\frac{a+1}{\\sqrt{x}}"},
            {"x_i^2", "x_i^2"},
            {"\\left(a\\right]", "\\left(a\\right]"},
            {"\\begin{array}{cc}a&b\\\\c&d\\end{array}", "\\begin{array}{cc}a&b\\\\c&d\\end{array}"},
            {"\\sum_{i=1}^{n} i", "\\sum_{i=1}^ni"},
        };
        for(String[] c : cases) {
            page.editor.setEquationFromLaTeX(c[0]);
            assertEquals(c[1], tex());
            assertEquals("$" + c[1] + "$", document());
            // Feeding the output back in must reproduce it exactly.
            page.editor.setEquationFromLaTeX(tex());
            assertEquals(c[1], tex());
        }
    }

    @Test
    public void readTeXIsSplitAtDelimitersAndKeepsOneChildElements() {
        TEDocument d = page.editorView.getDocumentNode();
        Node boxed = d.createElement("boxed");
        boxed.appendChild(d.createElement("compound")).appendChild(d.createTextNode("a"));
        // A boxed element with a single compound child keeps that child.
        assertEquals("compound", page.editor.getDOM().traceCustomizeNode(boxed).getFirstChild().getNodeName());
        Node open = d.createElement("group"), parts = d.createElement("group");
        for(String t : new String[] {"(", "a"}) open.appendChild(d.createTextNode(t));
        for(String t : new String[] {"x", "(", "a", ")", "(", "b", ")"}) parts.appendChild(d.createTextNode(t));
        assertEquals("left-right", page.editor.getDOM().traceCustomizeNode(open).getNodeName());
        // The group x ( a ) ( b ) is split at its delimiters into 3 children: x, (a) and (b).
        assertEquals(3, page.editor.getDOM().traceCustomizeNode(parts).getChildNodes().getLength());
    }

    @Test
    public void textAndLabelNodesAreSelectedAndReplacedThroughTheirElements() {
        page.editor.setEquationFromLaTeX("\\frac{a}{b}");
        Node top = focus().getNode().getFirstChild(), a = top.getFirstChild();
        assertTrue(DOMInstance.isSymbolNode(a));
        // A selection set on the symbol's text child is read back from the symbol element itself.
        DOMInstance.setSelectionAttribute(a.getFirstChild(), "true");
        assertEquals("true", DOMInstance.getSelectionAttribute(a));
        DOMInstance.setSelectionAttribute(a.getFirstChild(), "false");
        // Replacing the fraction's first child with "c" changes only the numerator.
        page.editor.getDOM().replaceNode(page.editorView.getDocumentNode().createFromTexString("c"), top);
        assertEquals("$\\frac{c}{b}$", document());
    }

    @Test
    public void sourceWindowsShowTheFocus() {
        page.editor.setEquationFromLaTeX("\\frac{a}{b}");
        page.editor.popupLaTeXSource();
        assertEquals("\\frac{a}{b}", window("LaTeX Source"));
        page.editor.popupMathMLSource();
        // The MathML window shows presentation markup, with an mrow around each part of the
        // fraction.
        assertEquals("<mfrac><mrow><mi>a</mi></mrow><mrow><mi>b</mi></mrow></mfrac>", window("MathML Source"));
    }

    @Test
    public void matrixTurnsToColumnViewAndBack() {
        // Alt+X builds a matrix, Up moves to its row, and Alt+R toggles between the column view
        // and the row view.
        Keys.press(page.editorView, KeyEvent.VK_X, 'x', Keys.ALT);
        Keys.press(page.editorView, KeyEvent.VK_UP);
        assertTrue(focus() instanceof RowObject);
        Keys.press(page.editorView, KeyEvent.VK_R, 'r', Keys.ALT);
        assertTrue(focus() instanceof ColumnObject);
        assertEquals("\\Box\\\\\\Box", tex());
        Keys.press(page.editorView, KeyEvent.VK_R, 'r', Keys.ALT);
        assertTrue(focus() instanceof RowObject);
        assertEquals("$\\left(\\begin{array}{cc}\\Box&\\Box\\\\\\Box&\\Box\\end{array}\\right)$", document());
    }

    @Test
    public void aMatrixReadFromLaTeXEditsAsAMatrix() {
        page.editor.setEquationFromLaTeX("\\left(\\begin{array}{cc}1&2\\\\3&4\\end{array}\\right)");
        RowObject first = (RowObject) ((MatrixObject) focus()).getRows().elementAt(0);
        click(((EditObject) first.getRow().elementAt(1)).getNode());
        // Tab from the last cell of the first row wraps to the first cell of the next row, and
        // Alt+W appends a row of boxes.
        Keys.press(page.editorView, KeyEvent.VK_TAB);
        assertEquals("3", tex());
        Keys.press(page.editorView, KeyEvent.VK_W, 'w', Keys.ALT);
        assertEquals("$\\left(\\begin{array}{cc}1&2\\\\3&4\\\\\\Box&\\Box\\end{array}\\right)$", document());
        flush();
        // Each level of the MathML output is indented four spaces deeper, and the numbers appear
        // as integer cn elements.
        assertTrue(MathML.self.getMathML().startsWith("<math>\n    <matrix>\n        <matrixrow>\n            <cn type=\"integer\">1</cn>\n"
                                                      + "            <cn type=\"integer\">2</cn>\n        </matrixrow>\n        <matrixrow>\n"
                                                      + "            <cn type=\"integer\">3</cn>\n            <cn type=\"integer\">4</cn>\n"));
    }
}
