/*
 * Wraps Bluetooth SCO audio for API level 8 and later, reaching the SCO calls, their constants and
 * the default adapter through reflection. The constructor resolves all of them and sets supported
 * only when every lookup succeeds. startBluetooth registers a ScoStateReceiver for SCO state
 * broadcasts and an AclConnectedReceiver for ACL-connected broadcasts, then starts SCO;
 * stopBluetooth unregisters both, stops SCO and reports DISCONNECTED. The receivers read the
 * package-visible action, extra and state values and call the listener given to setStateListener.
 */
package com.teltelin.media2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;

import java.lang.reflect.Method;

public final class BluetoothManager
{
    public BluetoothManager()
    {
        minVersion = "2.2.1";
        
        // Bluetooth SCO calls came with 2.2 (API level 8); the level is compared, as release
        // strings do not sort by version ("15" sorts before "2.2.1").
        if ( Build.VERSION.SDK_INT < 8 )
        {
            LogManager.logger.info( "Bluetooth not supported, Version number is : " + Build.VERSION.RELEASE );
        }
        else
        {
            try
            {
    	       startScoMethod = AudioManager.class.getMethod( "startBluetoothSco" );
    	       stopScoMethod = AudioManager.class.getMethod( "stopBluetoothSco" );
            
    	       Class<?> btAdapterClass = Class.forName( "android.bluetooth.BluetoothAdapter" );
    	       Method getDefaultAdapterMethod = btAdapterClass.getMethod( "getDefaultAdapter" );
    	       
    	       // getDefaultAdapter is static, so it is invoked with a null receiver; the adapter
    	       // is kept as a plain Object and is null on a device without Bluetooth.
    	       bluetoothAdapter = getDefaultAdapterMethod.invoke( null );
    	       
    	       isScoAvailableMethod = AudioManager.class.getMethod( "isBluetoothScoAvailableOffCall" );
    	       
    	       // The constants are read at run time as well, so a missing field lands in the catch
    	       // blocks below and leaves supported false.
    	       scoStateAction = (String)AudioManager.class.getField( "ACTION_SCO_AUDIO_STATE_CHANGED" ).get( null );
    	       scoStateExtra = (String)AudioManager.class.getField( "EXTRA_SCO_AUDIO_STATE" ).get( null );
    	       scoConnected = AudioManager.class.getField( "SCO_AUDIO_STATE_CONNECTED" ).getInt( null );
    	       scoDisconnected = AudioManager.class.getField( "SCO_AUDIO_STATE_DISCONNECTED" ).getInt( null );
    	       
    	       scoError = AudioManager.class.getField( "SCO_AUDIO_STATE_ERROR" ).getInt( null );
    	       
    	       audioManager = ((AudioManager)Application.getInstance().getAppContext().getSystemService( Context.AUDIO_SERVICE ));
               
    	       // Reached only when every lookup above succeeded; isScoAvailable and
    	       // isBluetoothEnabled return false while this stays false.
    	       supported = true;
            }
            catch( NoSuchMethodException e )
            {
                LogManager.logger.error( "BluetoothManager: BluetoothManager: unable to load Bluetooth-related methods, is the platform less than 2.2? (" + e.toString() + ")");
            }
            catch( Exception e )
            {
                LogManager.logger.error( "BluetoothManager: BluetoothManager: unable to load Bluetooth-related methods, is the platform less than 2.2?");
                e.printStackTrace();
            }

            // The receivers are created even when a lookup failed, but only on API level 8 and
            // later; below that they stay null.
            scoStateReceiver = new ScoStateReceiver( this );
            aclReceiver = new AclConnectedReceiver( this );
        }
    }

    public void startBluetooth()
    {
        // The flag keeps each receiver registered at most once however often startBluetooth is
        // called, while SCO is started on every call.
        if ( !registered )
        {
            LogManager.logger.info( "BluetoothManager:startBluetooth" );

            Application.getInstance().getAppContext().registerReceiver( scoStateReceiver, new IntentFilter( scoStateAction ) );
            IntentFilter intentFilter = new IntentFilter( "android.bluetooth.device.action.ACL_CONNECTED" );
            Application.getInstance().getAppContext().registerReceiver( aclReceiver, intentFilter );
            
            registered = true;
        }
        
        try
        {
            startScoMethod.invoke( audioManager );
        }
        catch( Exception e )
        {
            LogManager.logger.error( "BluetoothManager: startBluetooth: unable to invoke startBluetoothSco" );
            e.printStackTrace();
        }
    }

    public void stopBluetooth()
    {
        // Unregistering only while registered matters, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if ( registered )
        {
            LogManager.logger.info( "BluetoothManager: unregistering bluetooth" );
            
            Application.getInstance().getAppContext().unregisterReceiver( scoStateReceiver );
            Application.getInstance().getAppContext().unregisterReceiver( aclReceiver );
            registered = false;
        }
        
        try
        {
            stopScoMethod.invoke( audioManager );
            
            LogManager.logger.info( "BluetoothManager: stopped bluetooth sco" );

            // The listener hears DISCONNECTED only when stopBluetoothSco was invoked without
            // throwing; a null listener is skipped.
            if( stateListener != null )
            {
                stateListener.onStateChanged( BluetoothState.DISCONNECTED );
            }
        }
        catch( Exception e )
        {
            LogManager.logger.error( "BluetoothManager: stopBluetooth: unable to invoke stopBluetoothSco" );
            e.printStackTrace();
        }
    }

    public boolean isScoAvailable()
    {
        boolean scoAvailable = false;
        
        if ( supported )
        {

            try
            {
                // The reflective call returns a boxed Boolean, unwrapped here; any failure keeps
                // the false default.
                Boolean bScoAvailable = (Boolean)isScoAvailableMethod.invoke( audioManager );
                scoAvailable = bScoAvailable.booleanValue();
            }
            catch (Exception e)
            {
                LogManager.logger.error( "BluetoothManager: isBluetoothSupported: unable to invoke isBluetoothScoAvailableOffCall" );
                e.printStackTrace();
            }
        }

        return scoAvailable;
    }

    public boolean isBluetoothEnabled()
    {
        boolean enabled = false;

        if ( supported  )
        {
            try
            {
               // isEnabled is looked up on the adapter's runtime class; a null adapter or any
               // reflective failure throws into the empty catch, leaving enabled false.
               enabled = (Boolean)bluetoothAdapter.getClass().getMethod( "isEnabled" ).invoke( bluetoothAdapter );
            }
            catch (Exception e)
            {

            }
        }
        return enabled;
    }

    public void setStateListener(ConnectionStateListener stateListener2)
    {
        this.stateListener = stateListener2;
    }
    
    private AudioManager audioManager;
    private BroadcastReceiver scoStateReceiver;
    private BroadcastReceiver aclReceiver;
            
    private Object bluetoothAdapter; 
    private String minVersion;
    /**
     * Tracks whether both receivers are currently registered with the application context.
     */
    private boolean registered = false;
    private boolean supported = false;
    private Method startScoMethod;
    private Method stopScoMethod;
    private Method isScoAvailableMethod;
    /*package */ String scoStateAction;
    /*package */ String scoStateExtra;
    /*package */ ConnectionStateListener stateListener;
    /*package */ int scoConnected;
    /*package */ int scoDisconnected;
    private int scoError;
}
