/*
 * Opens each palette window through the editor's createPalette and clicks symbols in its view,
 * checking the palette's TeX and what the click does to the editor's document and focus. palette
 * finds the open window by title and takes its first component as the view. choose finds the link
 * whose text is the symbol and clicks where it is painted, through PageCase.click.
 */
import static org.junit.Assert.*;

import com.ibm.techexplorer.techeditor.math.SumLikeObject;

import ibm.techexplorer.dom.TEDocument;
import ibm.techexplorer.techexplorer;

import org.junit.Test;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The palettes: their windows, and clicks on their symbols. */
public class PaletteTest extends PageCase {

    /** The view of the open window of that name. */
    static techexplorer palette(String name) {
        // The assertion names the missing palette instead of failing on a null window.
        assertNotNull("no palette " + name, shown(name));
        return (techexplorer) shown(name).getComponent(0);
    }

    /** Clicks the symbol's link in the palette. */
    static void choose(techexplorer palette, String symbol) {
        // Only a link's first child node value is compared, and the first link that matches is
        // clicked.
        NodeList links = palette.getDocumentNode().getElementsByTagName("document-link");
        for(int i = 0; i < links.getLength(); i++) {
            Node link = links.item(i);
            if(link.getFirstChild().getNodeValue().equals(symbol)) {
                click(palette, link);
                return;
            }
        }
        fail("no symbol " + symbol);
    }

    @Test
    public void eachKindOpensItsPaletteWindow() {
        // Index k is the kind passed to createPalette, so the rows must stay in the editor's
        // numbering, with 0 as GREEK and 5 as OPERATOR.
        String[][] kinds = {{"GREEK", "{alpha}"}, {"NAME", "{sin}"}, {"OPERATION", "{times}"},
                            {"DELIMITER", "{langle}"}, {"MISCELLANEOUS", "{infty}"}, {"OPERATOR", "{sum}"}};
        for(int k = 0; k < kinds.length; k++) {
            page.editor.createPalette(k);
            TEDocument doc = palette(kinds[k][0]).getDocumentNode();
            assertTrue(doc.getTexString(doc).contains(kinds[k][1]));
        }
    }

    @Test
    public void aSymbolFillsTheBoxOrGoesAfterTheFocus() {
        page.editor.createPalette(0);
        // The first symbol fills the empty box, and the second goes after the focus, giving alpha
        // then beta.
        choose(palette("GREEK"), "alpha");
        assertEquals("$\\alpha$", document());
        choose(palette("GREEK"), "beta");
        assertEquals("$\\alpha\\beta$", document());
    }

    @Test
    public void aBigOperatorMakesASumWithTheFocusInItsLowerLimit() {
        page.editor.createPalette(5);
        choose(palette("OPERATOR"), "sum");
        // The focus must land in the new sum's child at index 1.
        assertTrue(focus().getParentObject() instanceof SumLikeObject);
        assertEquals(1, focus().getChildIndex());
    }
}
