/*
 * Opens one of six symbol-palette documents in its own named window through the applet context.
 * The constructor's index picks matching entries from three parallel arrays holding the document
 * path, window name and window size. initialize then records the plugin and DOM instances and asks
 * the host to show that document.
 */
package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;

public class Palette
{

  //
  // PALETTES (in order)
  //

  public static final int NAME          = 0;
  /**
   * Indexes into teFiles, targets and sizes; SEPARATOR selects the delimiter file and window.
   */
  public static final int GREEK         = 1;
  public static final int OPERATION     = 2;
  public static final int SEPARATOR     = 3;
  public static final int MISCELLANEOUS = 4;
  public static final int OPERATOR      = 5;

  /**
   * Paths are resolved against the applet's document base in initialize.
   */
  private static final String teFiles[] =
  {
    "Palettes/name.tex",
    "Palettes/greek.tex",
    "Palettes/operation.tex",
    "Palettes/delimiter.tex",
    "Palettes/miscellaneous.tex",
    "Palettes/operator.tex"
  };

  private static final String targets[] =
  {
    "NAME",
    "GREEK",
    "OPERATION",
    "DELIMITER",
    "MISCELLANEOUS",
    "OPERATOR",
  };

  /**
   * Window width and height in pixels, parallel to teFiles.
   */
  private static final Dimension sizes[] =
  {
     new Dimension(310, 480), 
     new Dimension(350, 490),
     new Dimension(310, 480),
     new Dimension(310, 530),
     new Dimension(310, 600),
     new Dimension(330, 550)
  };


  private TechExplInstance Plugin = null;
  private DOMInstance DOM = null;

  private String teFile;
  private String target;
  private Dimension size;


  /**
   * An index outside 0..5 throws ArrayIndexOutOfBoundsException.
   */
  public Palette(int index)
  {
    this.teFile = teFiles[index];
    this.target = targets[index];
    this.size = sizes[index];
  }

  public void initialize(TechExplInstance Plugin, DOMInstance DOM)
  {
    this.Plugin = Plugin;
    this.DOM = DOM;

    // ** OPEN palette
    String command =
       "open(\""+teFile+"\",\""+target+
       "\",\"width="+size.width+",height="+size.height+",resizable=0,status=0,menubar=0,scrollbars=0\")";
    // The command string with size and window flags is written to the log; showDocument takes only
    // the URL and target.
    EditObject.asay("ABOUT TO POP UP WINDOW WITH COMMAND:"+command);
    // The host opens the palette document in the window named by target.
    Applet applet = Plugin.getApplet();
    try {
      // A malformed path is reported through a failed assertion rather than thrown.
      applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), teFile), target);
    } catch (MalformedURLException e) {
      EditObject.assert_(false, "palette file: " + teFile);
    }
  }

}
