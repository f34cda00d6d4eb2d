package com.tencent.tmgp.cod.gamepad;

import android.util.SparseIntArray;

public class GamePadIndexHelper {
	public static int mNextId = 1;
	public static SparseIntArray mConnected = new SparseIntArray();

	public static int getGamapadIndex(int id) {
		int gamapadIndex = mConnected.get(id);
		if(gamapadIndex==0)
		{
			// A slot that another connected pad still holds is passed over.
			int tries = 0;
			do
			{
				gamapadIndex = mNextId++ % 4;
				if((gamapadIndex % 4) == 0)
				{
					gamapadIndex = 4;
				}
			} while(mConnected.indexOfValue(gamapadIndex) >= 0 && ++tries < 4);
			mConnected.put(id, gamapadIndex);
		}
		return gamapadIndex;
	}
	
	public static int removeGamapadIndex(int id)
	{
		int gamapadIndex = mConnected.get(id);
		if(gamapadIndex>0)
		{
			mNextId--;
			try
			{
				mConnected.delete(id);
			}catch(Exception e)
			{
				
			}
		}
		return gamapadIndex;
	}
}
