/*
 * Reacts to connectivity broadcasts by checking every connection director in the context once at
 * least one network is connected. A logged-in director gets a heartbeat to test the link. One in
 * the already-logged-in or network-error state is logged in again. Other broadcast actions and the
 * no-network case do nothing.
 */
package cw.cex.logical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;

import java.util.List;

/**
 * BroadcastReceiver for:
 *  - Network changes
 *
 */
public class NetworkChangedReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        /**
         * Act on Network changes
         */
        if ( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) )
        {
            Log.i("NetworkChangedReceiver", "CONNECTIVITY_ACTION");

            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfoArr = connMgr.getAllNetworkInfo();
			boolean isNetworkConnected = false;

			// The loop does not stop at the first connected network, so each connected one is
			// logged.
			for (int i=0; i < networkInfoArr.length; i++)
			{
				if ( networkInfoArr[i].isConnected() )
				{
					isNetworkConnected = true;
					Log.i("NetworkChangedReceiver", "The network connection: " + networkInfoArr[i].getTypeName() + " is connected.");
				}
			}
            
            if ( isNetworkConnected )
            {
                Log.i("NetworkChangedReceiver", "There is at least one networ connected.");
                List<IConnectionDirector> director = CEXContext.getAllIConnectionDiretor();
                
                for(int i = 0; i < director.size(); i++){
                	// Each director is cast to ConnectionDirector because triggerHeartbeat and
                	// reLogin are called on that class.
                	ConnectionDirector connDirector = (ConnectionDirector)director.get(i);
                	checkConnect(connDirector);
                }
            }
        }
    }    
    

	private void checkConnect(ConnectionDirector connDirector){
		if ( IConnectionDirector.STATE_LOGIN_OK == connDirector.getConnectionState() )
        {
            // Fire a heartbeat send to see if the network is still alive (and TCP connection)
        	connDirector.triggerHeartbeat();
        }
		else if ( IConnectionDirector.STATE_ALREADY_LOGIN == connDirector.getConnectionState()
				|| IConnectionDirector.STATE_NETWORK_ERR == connDirector.getConnectionState()
		)
        {
			// The session ID is read from the current CEX number's preference whatever user this
			// director belongs to, and falls back to 0 if absent or not numeric.
			int sid = 0;        			
			try
			{
				sid = Integer.parseInt((CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference("main_sessionID")).getValue());
			}
			catch (Exception e) {}
			connDirector.reLogin(sid);
        }
	}
}
