/*
 * Holds one command word with arrays of fixed and variable key-value pairs; the copy constructor
 * builds a new KeyValuePair from each source pair.
 */
package cw.cex.logical;

import cw.cex.integrate.KeyValuePair;

public class TransferableData
{
	public short					mCommandWord = 0;
	public KeyValuePair[]	        mFixedKVPs = new KeyValuePair[0];
	public KeyValuePair[]          mVariableKVPs = new KeyValuePair[0];
	
	
	public TransferableData()
	{
	}
	public TransferableData(final TransferableData data)
	{
		int len = data.getFixedKVPs().length;
		// An empty source array leaves this object's own zero-length default in place.
		if ( len > 0 )
		{
			mFixedKVPs = new KeyValuePair[len];
			for (int i=0; i < len; i++)
			{
				mFixedKVPs[i] = new KeyValuePair(data.getFixedKVPs()[i]);
			}			
		}
		
		len = data.getVariableKVPs().length;
		if ( len > 0 )
		{
			mVariableKVPs = new KeyValuePair[len];
			for (int i=0; i < len; i++)
			{
				mVariableKVPs[i] = new KeyValuePair(data.getVariableKVPs()[i]);
			}			
		}
		mCommandWord = data.mCommandWord;
	}
	/**
	 * Getters return the internal arrays, so changes made through them alter this object.
	 */
	public short getCommandWord(){return mCommandWord;}
	public KeyValuePair[] getFixedKVPs(){return mFixedKVPs;}
	public KeyValuePair[] getVariableKVPs(){return mVariableKVPs;}
}
