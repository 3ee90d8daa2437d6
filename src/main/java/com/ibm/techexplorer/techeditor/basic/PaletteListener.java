package com.ibm.techexplorer.techeditor.basic;

import com.ibm.techexplorer.techeditor.math.EditObject;
import com.ibm.techexplorer.techeditor.math.PaletteObject;
import com.ibm.techexplorer.techeditor.play.Recorder;

import ibm.techexplorer.dom.TEDocument;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

/**
* The PaletteListener class listens for and handles PaletteEvents.
*
*/
public class PaletteListener
{
	private TechExplInstance Plugin;
	private DOMInstance DOM;
	private Document documentNode;
	private TEDocument techDocumentNode;
	private Recorder recorder;
	private KeyListener keyListener;
	public void setDOM(DOMInstance d){DOM = d;}
	public DOMInstance getDOM(){return DOM;}
	public Recorder getRecorder() {return recorder;}
	public void setRecorder(Recorder r) {recorder = r;}
	public void setPlugin(TechExplInstance p){Plugin = p;}

	public KeyListener getKeyListener()
	{
		return keyListener;
	}

	public void setKeyListener(KeyListener k)
	{
		keyListener = k;
	}

	/**
	Dispatches a palette event; symbol events are handled as palette clicks.
	*/
	public void paletteAction(PaletteEvent e)
	{
		switch (e.getEventType())
		{
			case PaletteEvent.PALETTE_SYMBOL:
				processPaletteClick(e.getValue(), e.getIsBigOp());
			break;

			default:
		}
	}

	/**
	 * Big operators go to keyListener.sumLikeObject. Otherwise the focus object is asked first,
	 * and only a result of REJECTED lets the value replace a box or be inserted.
	 */
	public void processPaletteClick(String orig, boolean isBigOp)
	{
		EditObject paletteObject;
		String value = orig;
		
		// The recompose after this block runs only when the body falls through or a DOMException
		// is caught. Both early returns skip it.
		try
		{
			if (isBigOp)
			{
				keyListener.sumLikeObject(value, true);
				keyListener.done();
				return;
			}
			paletteObject = new PaletteObject(DOM, value);
			EditObject f = DOM.getFocusObject();
			int handlesPaletteResult = f.handlesPalette(value);
	
			// This is recorded before the result is checked, so the value is recorded even when
			// the focus object handles it.
			recorder.recordControlWord(paletteObject.getNode());
			
			// The focus object already dealt with the palette value.
			if (handlesPaletteResult != KeyListener.REJECTED)
				return;
				if (f.isSomeBoxObject())
				{
					EditObject so = f.replaceObject("PaletteListener.processPaletteClick", paletteObject);
					f.setSelectRedraw(so);
				}
				else
					keyListener.insert(paletteObject, true);
			keyListener.done();
		}catch(DOMException ex){System.out.println(ex);}
		//Recompose and redraw.
		techDocumentNode.recomposeAndRedraw();
	}

	/**
	 * Call this before processPaletteClick, because techDocumentNode is set only here. The
	 * document node must be a TEDocument or the cast throws ClassCastException.
	 */
	public void initializeMembers(TechExplInstance theTechExplInstance, DOMInstance theDOM, Recorder recorder, KeyListener keyListener)
	{
		Plugin = theTechExplInstance;
		DOM = theDOM;
		documentNode = DOM.getDocumentNode();
		techDocumentNode = (TEDocument)documentNode;
		this.recorder = recorder;
		this.keyListener = keyListener;
	}

}
