/*
 * Keeps the latest signal strength reported to this phone state listener, read through reflection
 * and returned by getSignalStrength.
 */
package info.prilevan.network.Utils;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.lang.reflect.Method;

public class MyPhoneStateListener extends PhoneStateListener {

	 /* Get the Signal strength from the provider, each time there is an update */
    private final int UNKNOW_CODE = 99;
    /**
     * Holds -140 until the first signal update arrives.
     */
    private int fSignalStrength = -140;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
       super.onSignalStrengthsChanged(signalStrength);
       fSignalStrength = getSignalStrengthByName(signalStrength, "getDbm");
    }

    /**
     * Calls the named no-argument method declared on SignalStrength and turns its result into an
     * int through its text. Any failure, such as a missing method or a non-numeric result, gives
     * 99.
     */
    private int getSignalStrengthByName(SignalStrength signalStrength, String methodName){
          try
          {
          Method method = SignalStrength.class.getDeclaredMethod(methodName);
          Object object = method.invoke(signalStrength);
          return Integer.parseInt(String.valueOf(object));
           } catch (Exception e)
           {
           }
   return UNKNOW_CODE;
    }

	
	public int getSignalStrength() {
		return this.fSignalStrength;
	}
}
