/* The example page: does the browser's part (loads the applets, hands them the plug-in views, follows links, offers the page's buttons). */

import com.ibm.techexplorer.techeditor.applications.EquationEditor;
import com.ibm.techexplorer.techeditor.mathml.MathML;

import ibm.techexplorer.axtchexp.AxTchExpRaw;
import ibm.techexplorer.dom.TEDocumentImpl;
import ibm.techexplorer.techexplorer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/** The page holding the equation editor and the MathML generator, each with its plug-in view. */
public class Page implements AppletContext {

    /**
     * The page's main window; close() disposes it together with every other frame of the program.
     */
    public Frame frame;
    /**
     * Under ActiveX these fields hold AxTchExpRaw objects, which can only be stored here because
     * AxTchExpRaw is a techexplorer subtype.
     */
    public techexplorer editorView, mathmlView;
    public EquationEditor editor;
    public MathML mathml;
    /**
     * The text field is shared by three buttons: "LaTeX in" reads it, and "LaTeX out" and "submit"
     * overwrite it.
     */
    public TextField latex = new TextField(40);
    /**
     * Maps the names given to load() to applets. getApplet() resolves link targets through it, so
     * links must use "EquationEditor" or "MathML".
     */
    Hashtable applets = new Hashtable();
    /**
     * Maps a window name to its frame, so showDocument() builds at most one frame per target name
     * and reuses it afterwards.
     */
    Hashtable targets = new Hashtable();

    public static void main(String[] args) {
        // The page is built on the AWT event thread. Only a first argument equal to "activex"
        // selects controls; no argument or any other text gives plug-in views.
        EventQueue.invokeLater(() -> new Page().open(args.length > 0 && args[0].equals("activex")));
    }

    public Page open() {
        return open(false);
    }

    /**
     * Opens the page, starts both applets and hands them their views, as the page's script did:
     * plug-in views, or ActiveX controls.
     */
    public Page open(boolean activeX) {
        frame = new Frame("Equation Editor");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { close(); }
        });
        // The editor view starts on TEDocumentImpl.startingDocument(), and the MathML view on a
        // new empty document.
        editorView = activeX ? new AxTchExpRaw(TEDocumentImpl.startingDocument()) : new techexplorer(TEDocumentImpl.startingDocument());
        mathmlView = activeX ? new AxTchExpRaw(new TEDocumentImpl()) : new techexplorer(new TEDocumentImpl());
        // Only the editor view's link actions go to follow(); the MathML view gets no listener
        // here.
        editorView.addActionListener(e -> follow(e.getActionCommand()));
        editor = new EquationEditor();
        mathml = new MathML();
        Panel views = new Panel(new GridLayout(0, 1));
        views.add(editorView);
        views.add(mathmlView);
        // This local panel hides the applets field only inside this method; load() still registers
        // into the field.
        Panel applets = new Panel(new GridLayout(1, 0));
        applets.add(editor);
        applets.add(mathml);
        frame.add(views, BorderLayout.CENTER);
        frame.add(buttons(), BorderLayout.SOUTH);
        frame.add(applets, BorderLayout.NORTH);
        // Each applet is registered, initialised and started before it receives its views below.
        load("EquationEditor", editor);
        load("MathML", mathml);
        // The casts hold because the same flag chose AxTchExpRaw when the views were made. MathML
        // receives both its own view and the editor's view.
        if(activeX) {
            editor.setControl((AxTchExpRaw) editorView);
            mathml.setControl((AxTchExpRaw) mathmlView, (AxTchExpRaw) editorView);
        } else {
            editor.setPlugin(editorView);
            mathml.setPlugin(mathmlView, editorView);
        }
        // pack() runs after every panel has been added, so the frame's size takes all of them into
        // account.
        frame.pack();
        frame.setVisible(true);
        editorView.requestFocus();
        return this;
    }

    /** Closes every window of the page. */
    public void close() {
        // Every Frame in the program is disposed, including the windows built by showDocument().
        for(Frame f : Frame.getFrames()) f.dispose();
    }

    /**
     * The stub always reports active, returns base() for both the document base and the code base,
     * has no parameters, gives this page as the context and ignores resizing. init() and start()
     * run in that order after the stub is set.
     */
    private void load(final String name, Applet applet) {
        applets.put(name, applet);
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base(); }
            public URL getCodeBase() { return base(); }
            public String getParameter(String p) { return null; }
            public AppletContext getAppletContext() { return Page.this; }
            public void appletResize(int width, int height) {}
        });
        applet.init();
        applet.start();
    }

    /** The page's document base: where the palette documents lie. */
    static URL base() {
        try {
            // ".." is resolved against the URL of /Palettes/name.tex on the classpath, giving the
            // folder above Palettes; for example, file:/c/Palettes/name.tex yields file:/c/. If
            // the resource is missing, the null context makes the URL constructor throw, and the
            // error is rethrown unchecked.
            return new URL(Page.class.getResource("/Palettes/name.tex"), "..");
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Panel buttons() {
        // The grid has eight columns and as many rows as the buttons need.
        Panel p = new Panel(new GridLayout(0, 8));
        String[] palettes = {"Greek", "Names", "Operations", "Delimiters", "Miscellaneous", "Operators"};
        for(int i = 0; i < palettes.length; i++) {
            final int kind = i;
            // The palette's position in the array, from 0 to 5, is the number handed to
            // createPalette().
            button(p, palettes[i], () -> editor.createPalette(kind));
        }
        button(p, "LaTeX source", () -> editor.popupLaTeXSource());
        button(p, "MathML source", () -> editor.popupMathMLSource());
        button(p, "LaTeX in", () -> editor.setEquationFromLaTeX(latex.getText()));
        button(p, "LaTeX out", () -> latex.setText(editor.getLaTeXFromEquation()));
        button(p, "submit", () -> latex.setText(mathml.getMathML()));
        String[] ornaments = {"no ornament", "no ornaments", "hat", "check", "acute", "grave", "tilde", "bar",
                              "vec", "dot", "ddot", "underline", "overline", "underbrace", "overbrace", "overhat", "breve"};
        // Each label's index from 0 to 16 is the key given to mkOrnament().
        for(int i = 0; i < ornaments.length; i++) {
            final int key = i;
            button(p, ornaments[i], () -> editor.mkOrnament(key));
        }
        button(p, "clear", () -> editor.clear(true));
        button(p, "clear selected", () -> editor.clear(false));
        button(p, "clear fonts", () -> editor.clearFonts(true));
        button(p, "clear spacing", () -> editor.clearSpacing(true));
        button(p, "box", () -> editor.createBox());
        button(p, "fraction", () -> editor.createFraction());
        button(p, "matrix", () -> editor.createMatrix());
        button(p, "root", () -> editor.createRoot());
        button(p, "subscript", () -> editor.createSubscript());
        button(p, "exponent", () -> editor.createExponent());
        button(p, "undo", () -> editor.undo());
        button(p, "redo", () -> editor.redo());
        Panel all = new Panel(new BorderLayout());
        all.add(latex, BorderLayout.NORTH);
        all.add(p, BorderLayout.CENTER);
        return all;
    }

    private void button(Panel p, String label, Runnable call) {
        Button b = new Button(label);
        // After every button, focus returns to the editor view so that typing goes on into the
        // equation.
        b.addActionListener(e -> { call.run(); editorView.requestFocus(); });
        p.add(b);
    }

    /** Follows a link javascript:window.document.APPLET.METHOD('ARG') by calling that applet's public method. */
    public void follow(String url) {
        // Links without this prefix are ignored. For
        // "javascript:window.document.EquationEditor.setEquationFromLaTeX('x^2')", call is
        // "EquationEditor.setEquationFromLaTeX('x^2')".
        String prefix = "javascript:window.document.";
        if(!url.startsWith(prefix)) return;
        String call = url.substring(prefix.length());
        // The first '.' ends the applet name and the first '(' ends the method name. Without
        // either, substring throws before the try block is reached.
        int dot = call.indexOf('.'), open = call.indexOf('(');
        Applet applet = getApplet(call.substring(0, dot));
        String method = call.substring(dot + 1, open);
        // The argument is whatever lies between the first '(' and the last ')', trimmed. Here it
        // is "'x^2'", and dropping its first and last characters passes x^2.
        String arg = call.substring(open + 1, call.lastIndexOf(')')).trim();
        try {
            // Only public methods are found. The call takes either no argument or one String. Any
            // failure, including an unknown applet name, which gives a null applet, is rethrown
            // with the link text.
            if(arg.length() == 0) applet.getClass().getMethod(method).invoke(applet);
            else applet.getClass().getMethod(method, String.class).invoke(applet, arg.substring(1, arg.length() - 1));
        } catch(Exception e) {
            throw new RuntimeException(url, e);
        }
    }

    // AppletContext

    public Applet getApplet(String name) { return (Applet) applets.get(name); }
    public Enumeration getApplets() { return applets.elements(); }
    /**
     * Every one-argument call shares the single window named "_self".
     */
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /** Opens a document in the window of that name, holding a plug-in view of it. */
    public void showDocument(URL url, String target) {
        Frame window = (Frame) targets.get(target);
        // The URL is read only when a target is first used. A later call with the same target
        // shows the existing window and ignores its URL. If the read fails, the error is rethrown
        // and nothing is stored in targets.
        if(window == null) {
            TEDocumentImpl doc = new TEDocumentImpl();
            try(InputStream in = url.openStream()) {
                // The whole stream is decoded as UTF-8 and parsed as TeX into the new document.
                doc.appendChild(doc.createFromTexString(new String(in.readAllBytes(), "UTF-8")));
            } catch(Exception e) {
                throw new RuntimeException(url.toString(), e);
            }
            techexplorer view = new techexplorer(doc);
            view.setPreferredSize(new Dimension(350, 500));
            view.addActionListener(e -> follow(e.getActionCommand()));
            window = new Frame(target);
            window.addWindowListener(new WindowAdapter() {
                // Closing the window only hides it, so the frame stays in targets and the same
                // target shows it again.
                public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }
            });
            window.add(view);
            window.pack();
            targets.put(target, window);
        }
        window.setVisible(true);
    }
    /**
     * The remaining AppletContext methods do nothing or return null.
     */
    public void showStatus(String status) {}
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return null; }
}
