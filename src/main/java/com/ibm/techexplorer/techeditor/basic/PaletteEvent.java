/*
 * Carries one palette click to its listener: an event type, a value string and a big-operator
 * flag, all set by the constructor and only read back.
 */
package com.ibm.techexplorer.techeditor.basic;

import java.util.EventObject;

/**
The PaletteEvent is issued by pallete buttons.
*/
public class PaletteEvent extends EventObject
{
	public static final int PALETTE_NONE = 0;
	/**
	 * Only PALETTE_SYMBOL is acted on by the listener's dispatch; other types are ignored.
	 */
	public static final int PALETTE_SYMBOL = 1;
	
	private int paletteType = PALETTE_NONE;
	private String value;
	private boolean isBigOp = false;

	public PaletteEvent(Object source, int eventType, String val, boolean isBigOp)
	{
		super(source);
		paletteType = eventType;
		value = val;
		this.isBigOp = isBigOp;
	}
	
	public int getEventType()
	{
		return paletteType;
	}

	public String getValue()
	{
		return value;
	}

	public boolean getIsBigOp()
	{
		return isBigOp;
	}
}
