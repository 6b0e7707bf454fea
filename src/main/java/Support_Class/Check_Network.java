/*
 * Offers connectivity checks and a device identifier lookup; each takes a Context and asks the
 * platform directly, with no cached state.
 */
package Support_Class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class Check_Network {

    /**
     * Walks every network the ConnectivityManager reports and returns true on the first that is
     * connected or still connecting. Disconnected, disconnecting and any other state are passed
     * over, and a null manager or list gives false.
     */
    public boolean isNetworkAvailable(Context applicationContext) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) applicationContext.getSystemService(applicationContext.CONNECTIVITY_SERVICE));
        if (connectivityManager != null)
        {
            final NetworkInfo[] activeNetwork = connectivityManager.getAllNetworkInfo();
            if (activeNetwork != null) {
                for(int i=0;i<activeNetwork.length;i++){
                    if(activeNetwork[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }else if(activeNetwork[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    } else if (activeNetwork[i].getState() == NetworkInfo.State.DISCONNECTED) {
                        continue;
                    } else if (activeNetwork[i].getState() == NetworkInfo.State.DISCONNECTING) {
                        continue;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID with surrounding whitespace trimmed.
     */
    public String  getMacId(Context context) {
        String macid;
        macid=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID).trim();
       return macid;
    }

    /**
     * True when any active network exists, whether or not it is connected.
     */
    private boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
