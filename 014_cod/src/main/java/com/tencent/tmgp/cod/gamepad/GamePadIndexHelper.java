/*
 * Gives each device id a pad slot from 1 to 4, round robin through mNextId, and keeps it in
 * mConnected until it is removed. A stored 0 means the id has no slot yet.
 */
package com.tencent.tmgp.cod.gamepad;

import android.util.SparseIntArray;

public class GamePadIndexHelper {
	public static int mNextId = 1;
	public static SparseIntArray mConnected = new SparseIntArray();

	public static int getGamepadIndex(int id) {
		int gamepadIndex = mConnected.get(id);
		if(gamepadIndex==0)
		{
			// A slot that another connected pad still holds is passed over.
			int tries = 0;
			do
			{
				// E.g. mNextId 4 gives 4 % 4 = 0, which becomes slot 4.
				gamepadIndex = mNextId++ % 4;
				if((gamepadIndex % 4) == 0)
				{
					gamepadIndex = 4;
				}
			} while(mConnected.indexOfValue(gamepadIndex) >= 0 && ++tries < 4);
			mConnected.put(id, gamepadIndex);
		}
		return gamepadIndex;
	}
	
	public static int removeGamepadIndex(int id)
	{
		int gamepadIndex = mConnected.get(id);
		if(gamepadIndex>0)
		{
			mNextId--;
			try
			{
				mConnected.delete(id);
			}catch(Exception e)
			{
				
			}
		}
		return gamepadIndex;
	}
}
