/*
 * A process-wide singleton that owns the app's services and moves a ServiceState machine from
 * NOT_STARTED through startup, login and session creation, and back again on exit.
 * startApplication builds the background handler thread, the crash handler, the services, the
 * network monitor and the connection manager, then loads the saved credentials. exitApplication
 * tears these down and returns to NOT_STARTED, so a later startApplication can rebuild everything.
 * The connection manager reports LoginState values through update(), which cancels the login
 * timer, starts the after-login thread on CONNECTED and maps other states to ServiceState changes.
 * setState pushes each change to the registered ResultCallback listeners, and UI runnables are
 * queued until an activity is set.
 */
package com.teltelin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.teltelin.ads.AdManager2;
import com.teltelin.ads.AdProviderId;
import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.AndroidConnectivityMonitor;
import com.teltelin.comm.DuplicateLoginKeeper;
import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.LoginState;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.comm.protocol.JpcComm;
import com.teltelin.comm.protocol.WifiLockHelper;
import com.teltelin.data.SessionDatabase;
import com.teltelin.event.EventsAdapter;
import com.teltelin.event.LongLoginEvent;
import com.teltelin.fringout.TeltelinOutManager;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoomsManager;
import com.teltelin.storage.SecureStorage;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.SplashActivity;
import com.teltelin.ui.WindowManager2;
import com.teltelin.video.VideoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

final public class Application implements Observer
{
	/**
	 * Lazily creates the singleton with double-checked locking on the static lock object, so once
	 * the instance exists the outer check returns it without locking.
	 */
	public static Application getInstance()
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new Application();
				}
			}
		}
		return instance;
	}

	public ApplicationSettings getAccountStore()
	{
		return accountStore;
	}

    public SessionDatabase getDatabaseHelper()
    {
        return databaseHelper;
    }

	public TeltelinConnectionManager getConnectionManager()
	{
		return connectionManager;
	}

	public IMManager getServiceState()
	{
		return serviceState;
	}

	public CallManager getCallManager()
	{
		return callManager;
	}

	public ServiceManager getMediaManager()
	{
		return mediaManager;
	}

	public DialogsManager getChatStore()
	{
		return chatStore;
	}

	public TeltelinOutManager getPresence()
	{
		return presence;
	}

	public EventsAdapter getEventBus()
	{
		return eventBus;
	}

	public AnalyticsManager getAnalytics()
	{
		return analytics;
	}

	public VideoRoomsManager getSessionData()
	{
		return sessionData;
	}
	
	public ForegroundListener getContactsManager()
	{
		return contactsManager;
	}

    public ContactManager getContextManager()
    {
        return contextManager;
    }

	public SoundsPlayer getSoundsPlayer()
	{
		return soundsPlayer;
	}

	public ServiceState getState()
	{
		return state;
	}

	public ExtendedHandler getBackgroundHandler()
	{
		return backgroundHandler;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setAppContext(Context context)
	{
		// Logging preferences are applied only the first time a context arrives, because
		// getSharedPreferences needs appContext to be set.
		boolean firstTimeSet = this.appContext == null;
		this.appContext = context;
		if (firstTimeSet)
		{
			LogManager.applyPreferences(getSharedPreferences());
		}

		if (mainHandler == null)
		{
			// new Handler() binds to the calling thread's looper, so the first call decides which
			// thread mainHandler posts to; AndroidApplication.onCreate makes that call on the main
			// thread.
			mainHandler = new Handler();
		}
	}

	public Context getApplicationContext()
	{
		return applicationContext;
	}

	public void setApplicationContext(Context context)
	{
		applicationContext = context;
	}

	public void setContentResolver(ContentResolver resolver)
	{
		contentResolver = resolver;
	}

	public Context getAppContext()
	{
		return appContext;
	}

	public AdManager2 getAdManager()
	{
		return adManager;
	}

	public SessionState getSessionHolder()
	{
		return sessionHolder;
	}

	public ContentResolver getContentResolver()
	{
		return contentResolver;
	}

	public BaseTeltelinActivity getCurrentActivity()
	{
		return currentActivity;
	}

	public void setCurrentActivity(BaseTeltelinActivity activity)
	{
		// Runnables that runOnUiThread queued while no activity was set are handed to the new
		// activity in queue order and then dropped; holding the same lock keeps runOnUiThread from
		// adding one between the flush and the clear.
		synchronized (pendingRunnables)
		{
			currentActivity = activity;
			for (int i = 0; i < pendingRunnables.size(); i++)
			{
				currentActivity.runOnUiThread((Runnable)pendingRunnables.get(i));
			}
			pendingRunnables.clear();
		}
	}

	public final void addStateListener(ResultCallback listener)
	{
		synchronized (stateListeners)
		{
			// A listener that is already registered is not added again, so it gets one call per
			// state change.
			if (!stateListeners.contains(listener))
			{
				stateListeners.add(listener);
			}
		}
	}

	public final void removeStateListener(ResultCallback listener)
	{
		synchronized (stateListeners)
		{
			if (stateListeners.contains(listener))
			{
				stateListeners.remove(listener);
			}
		}
	}

	public synchronized SyncStateHolder getRegistrationData()
	{
		// The holder is created on first request and reset to null by exitApplication, so the
		// first call after an exit gives a fresh one; runRegister requires it to exist.
		if (registrationData == null)
		{
			registrationData = new SyncStateHolder();
		}
		return registrationData;
	}

	public final void onLoginCancelled()
	{
		// Only REGISTERING_OPTIONAL_IDS falls back to WAITING_FOR_CREDENTIALS; every other state
		// is left as it is.
		if (state == ServiceState.REGISTERING_OPTIONAL_IDS)
		{
			setState(ServiceState.WAITING_FOR_CREDENTIALS);
		}
	}

	/**
	 * "TeltelinStart" holds the user name, password fallback and login flags. The "fringprefs" file
	 * from getPrefs holds user options such as autostart, which BootLauncher reads.
	 */
	public SharedPreferences getSharedPreferences()
	{
		return appContext.getSharedPreferences("TeltelinStart", 0);
	}

	public SharedPreferences getPrefs()
	{
		return appContext.getSharedPreferences("fringprefs", 0);
	}

	/**
	 * Stores the registered user's id, nickname and email in the "TeltelinStart" preferences.
	 */
	public static void saveUserDetails(String userId, String nickname, String email)
	{
		SharedPreferences.Editor editor = getInstance().getSharedPreferences().edit();
		// The user id goes under "userName", the same key that startApplication reads back and
		// onConnected rewrites.
		editor.putString("userName", userId);
		editor.putString("nickname", nickname);
		editor.putString("email", email);
		editor.commit();
	}

	public synchronized void startApplication()
	{
		// Runs only from NOT_STARTED, and STARTING is set right away inside the synchronized
		// method, so a second or concurrent call finds the state changed and does nothing.
		if (state == ServiceState.NOT_STARTED)
		{
			LogManager.logger.info("Application::startApplication");

			setState(ServiceState.STARTING);

			// Start the application background thread
			backgroundThread = new HandlerThread("AppBackgroundThread");
			backgroundThread.start();
            backgroundHandler = new ExtendedHandler(backgroundThread.getLooper());
            // Mpeg4Warmup is the first task queued on the new background looper.
            backgroundHandler.post(new Mpeg4Warmup(this));

			// Install the exception handler on the main thread, keeping the previous one
			if (exceptionHandler == null)
			{
				exceptionHandler = new CrashReporter();
				Thread mainThread = appContext.getMainLooper().getThread();
				exceptionHandler.previousHandler = mainThread.getUncaughtExceptionHandler();
				mainThread.setUncaughtExceptionHandler(exceptionHandler);
			}

			accountStore = new ApplicationSettings();

			// Retrieve some constant values
            try
            {
	            // getDeviceId may return null or an empty string, and only a non-empty id replaces
	            // DeviceConfig's value; the catch covers getSystemService returning null.
	            String deviceId = ((TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	            LogManager.logger.verbose("Application:defineHardwareInformation deviceId=" + deviceId);
	            if (deviceId != null && deviceId.length() > 0)
	            {
	            	DeviceConfig.setDeviceId(deviceId);
	            }
            }
            catch (NullPointerException e)
            {
                LogManager.logger.error("Error trying to get the device IMEI:" + e.getMessage());
                e.printStackTrace();
            }

			DeviceConfig.setAuthToken(Build.MODEL);

			// The package lookup runs once per process; later restarts keep the values found the
			// first time.
			if (!Constants.isInitialized())
			{
				Constants.initFromContext(appContext);
			}

			// Instantiate the services
			contactsManager = new ForegroundListener();
			databaseHelper = new SessionDatabase(appContext, "teltelin.db");
			soundsPlayer = new SoundsPlayer(appContext);
			serviceState = new IMManager();
			contextManager = new BuddyList();
			callManager = new CallManager();
			mediaManager = new ServiceManager();
			presenceCache = new LogSettings();
			chatStore = new DialogsManager();
			presence = new TeltelinOutManager();
			eventBus = new EventsAdapter();
			analytics = new AnalyticsManager();
			sessionData = new VideoRoomsManager();

			// The list fixes the order in which start() and later stop() are called; each entry
			// must implement ActivityLifecycleListener or the cast in the start loop throws.
			// contactsManager, soundsPlayer and databaseHelper are not in it and are handled one
			// by one in exitApplication.
			services = new ArrayList();
			services.add(serviceState);
			services.add(contextManager);
			services.add(callManager);
			services.add(mediaManager);
			services.add(presenceCache);
			services.add(chatStore);
			services.add(presence);
			services.add(eventBus);
			services.add(analytics);
			services.add(sessionData);

			// Acquire wifi locks
			WifiLockHelper.acquireWifiLock(appContext);

			// Start the network monitor
			networkManager = new AndroidConnectivityMonitor(appContext);
			networkManager.startMonitoring();

			// Start the connection manager
			connectionManager = new TeltelinConnectionManager(networkManager);
			// Registering as an Observer makes connection state changes arrive in update();
			// exitApplication removes the observer again.
			connectionManager.addObserver(this);

			// Start the duplicate login manager
			connectionHelper = new DuplicateLoginKeeper(connectionManager);

			// Initialize the system message listener
			chatManager = new SystemMessageListener();

			// Initialize the ad manager
			adManager = new AdManager2();

			CommHandler.getInstance().register();

			for (Iterator iter = services.iterator(); iter.hasNext();)
			{
				ActivityLifecycleListener service = (ActivityLifecycleListener)iter.next();
				service.start();
			}

			// Retrieve the previous ID and password
			SharedPreferences prefs = getSharedPreferences();
			userName = prefs.getString("userName", "");

			// Get the pwd from the secure storage
			SecureStorage secureStorage = new SecureStorage(appContext);
			// The secure store is read first; if it holds a password, any plain copy under
			// "password" in the preferences is deleted, and otherwise the preference value is used
			// as the fallback, matching how onConnected chooses where to save it.
			password = secureStorage.retrieveData("fringcache24", "");
			if (password.length() != 0)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("password");
				editor.commit();
			}
			else
			{
				password = prefs.getString("password", "");
			}

			// STARTED is reached only after the credentials are loaded, and it is the highest
			// state in which runStartup will launch the connection test.
			setState(ServiceState.STARTED);
		}
	}	

	public void performLogOut(Activity fromActivity)
	{
		LogManager.logger.debug("Application:performLogOut");
		// Does nothing if the app was never started. Credentials are wiped from the preferences,
		// the secure store and the account settings keys before exitApplication runs.
		if (state != ServiceState.NOT_STARTED)
		{
			Intent intent = null;
			SharedPreferences settings = getSharedPreferences();
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("userName");
			editor.remove("password");
			editor.remove("registration_time");
			SecureStorage ss = new SecureStorage(appContext);
			ss.deleteData("fringcache24");
			if (accountStore != null)
			{
				accountStore.removeSettingKeys(editor);
			}
			editor.commit();
			// The tables must be cleared here, because exitApplication closes the database and
			// nulls databaseHelper.
			databaseHelper.clearTables();
			exitApplication();

			BaseTeltelinActivity.loggingOut = false;
			BaseTeltelinActivity.exiting = false;
			LogManager.logger.debug("Application:performLogOut Flags cleaned. Relaunching..");
			// After the exit, the static exit flags are reset so the relaunched SplashActivity
			// starts from a clean flag state; it is started from the caller's activity.
			intent = new Intent(fromActivity, SplashActivity.class);
			fromActivity.startActivity(intent);
		}

	}
	
	public void exitApplication()
	{
        LogManager.logger.debug("Application:: ExitApplication started");
        // registrationData is cleared even when the application was never started.
        registrationData = null;
        if (state != ServiceState.NOT_STARTED)
        {
            // EXITING is published first, so listeners see the exit begin before any service is
            // torn down.
            setState(ServiceState.EXITING);

            // Send the offline status
            CommHandler.getInstance();
            // The offline status frame is sent while the comm handler is still registered; it is
            // unregistered, disconnected and destroyed further down.
            CommHandler.sendPrivacyFrame(PresenceStatus.EOffLineStatus);

            // Stop our background thread
            if (backgroundThread != null)
            {
                // Quitting the looper discards messages still pending on the background thread,
                // and getBackgroundHandler returns null until the next startApplication.
                backgroundThread.getLooper().quit();
                backgroundThread = null;
                backgroundHandler = null;
            }

			// Interrupt the session create thread
			if (sessionThread != null && sessionThread.isAlive())
			{
				sessionThread.interrupt();
				sessionThread = null;
			}

			// Release the session data
			if (sessionHolder != null)
			{
				sessionHolder.shutdown();
				sessionHolder = null;
			}

			// Shutdown the duplicate login keeping
			if (connectionHelper != null)
			{
				connectionHelper.dispose();
				connectionHelper = null;
			}

			// Stop the contacts manager
			contactsManager = null;

			// Stop all the services
			if (services != null)
			{
				// Each service is stopped in the order it was started.
				for (int i = 0; i < services.size(); i++)
				{
					ActivityLifecycleListener service = (ActivityLifecycleListener)services.get(i);
					service.stop();
				}
				services.clear();
			}

			// Stop the service manager
			serviceState = null;

			// Stop the context manager
			contextManager = null;

			// Stop the call manager
			callManager = null;

			// Stop the media manager
			mediaManager = null;

			// Stop the presence cache
			presenceCache = null;

			// Stop the IM manager
			chatStore = null;

			// Unregister the system messages manager
			if (chatManager != null)
			{
				chatManager.unregister();
			}

			// Destroy the comm handler
            if (CommHandler.isInstantiated())
            {
                LogManager.logger.debug("ExitApplication: Destroying CommHandler");
                CommHandler.getInstance().unregister();
                CommHandler.getInstance().disconnect();
                CommHandler.getInstance().destroy();
            }

			// Close the connection manager
            LogManager.logger.debug("ExitApplication: Closing the Connection Manager");
            if (networkManager != null)
            {
                networkManager.stopMonitoring();
            }
            if (connectionManager != null)
            {
                // The observer is removed before logout, so any notification that logout produces
                // does not reach update() and change the state during exit.
                connectionManager.deleteObserver(this);
                connectionManager.logout();
            }
			networkManager = null;
			connectionManager = null;

            if (soundsPlayer != null)
			{
				soundsPlayer.stop();
				soundsPlayer = null;
			}

			// Stop the database
			if (databaseHelper != null)
			{
				databaseHelper.close();
				databaseHelper = null;
			}

			// Clear the credentials
			userName = "";
			password = "";

			// Unlock the Wifi power save mode
            LogManager.logger.debug("ExitApplication: Unlocking Wifi");
			WifiLockHelper.releaseWifiLock();

			// Close all the activities
			LogManager.logger.debug("ExitApplication: Closing All windows.");
			WindowManager2.getInstance().clear();

			// Stop the service
            LogManager.logger.debug("ExitApplication: Stopping service");
			Intent intent = new Intent(appContext, CallService.class);
			// Stops CallService, whose onCreate starts the application.
			appContext.stopService(intent);

			// Clear the login objects.
            LogManager.logger.debug("ExitApplication: Cleaning Objects");
			// The timer is cancelled so a pending LoginTimeoutTask cannot fire after the exit.
			clearLoginThreads();
			cancelLoginTimer();
			
			// Close the Ad Manager
			LogManager.logger.debug("Application:exitApplication Closing the Ad Manager");
			if (adManager != null)
			{
				adManager.shutdown();
				adManager = null;
			}

			// Notify the listeners
            LogManager.logger.debug("ExitApplication: Finished! (Firing application state)");
			// Returning to NOT_STARTED lets startApplication run again.
			setState(ServiceState.NOT_STARTED);
		}
	}

	public Observable getMainLooperObservable()
	{
		// The crash reporter doubles as the Observable; it is null until the first
		// startApplication.
		return exceptionHandler;
	}

	public void runRegister()
	{
		// getRegistrationData must have been called first. At most one RegisterThread runs at a
		// time, and a call while it is alive is only logged.
		if (registrationData == null)
		{
			throw new IllegalStateException("Can't register with no registration data.");
		}

		if (registerThread == null || !registerThread.isAlive())
		{
			registerThread = new RegisterThread(this);
			registerThread.setName("Application:Register");
			registerThread.start();
		}
		else
		{
			LogManager.logger.error("Application:runRegister called when register thread is running");
		}
	}

	public void runStartup()
	{
		if (startupThread == null || !startupThread.isAlive())
		{
			// ServiceState values are compared by declaration order, so only states declared at or
			// before STARTED launch a ConnectionTestThread; for example, CallService.onCreate
			// right after startApplication sees STARTED and starts it.
			if (state.compareTo(ServiceState.STARTED) <= 0)
			{
				startupThread = new ConnectionTestThread(this);
				startupThread.setName("Application:Startup");
				startupThread.start();
			}
			else
			{
				LogManager.logger.warn("Application:runStartup Service started but the application is initialized. ignoring.");
			}
		}
		else
		{
			LogManager.logger.error("Application:runStartup called when startup thread is running");
		}
	}

	public void startLogin(String username, String password)
	{

        try
		{
			// run video test for cpu stats here.
        	LogManager.logger.verbose("Application: starting videoTest");
        	// The video CPU test runs synchronously, so the caller's thread waits for it before
        	// the login starts.
        	VideoUtils.runVideoCpuTest();
        	LogManager.logger.verbose("Application: finished videoTest");

			// Use the given credentials, if any
			if (username != null)
			{
				userName = username;
			}

			if (password != null)
			{
				this.password = password;
			}

			// Schedule a login timeout
			final int LOGIN_TIMEOUT = 45000;
			TimerTask task = new LoginTimeoutTask(this);
			// Any earlier timer is cancelled first, so only one 45000 ms (45 s) timeout is ever
			// pending per login attempt.
			cancelLoginTimer();
			loginTimer = new Timer("Login task");
			loginTimer.schedule(task, LOGIN_TIMEOUT);
			LogManager.logger.debug("Application:startLogin loginTimer schedule " + LOGIN_TIMEOUT);

			connectionManager.login(userName, this.password);
		}
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

	}

	public void cancelLogin()
	{
		LogManager.logger.debug("Application:cancelLogin");

		// A login can be cancelled only while the state is IN_LOGIN.
		if (state != ServiceState.IN_LOGIN)
		{
			LogManager.logger.error("Cant cancel login when state is " + state.toString());
		}
		else
		{
			connectionManager.logout();
			clearLoginThreads();
			cancelLoginTimer();

			setState(ServiceState.LOGIN_CANCELED);
		}
	}

	public void cancelRegistration()
	{
		if (state != ServiceState.REGISTERING)
		{
			LogManager.logger.error("Cant cancel registration when state is " + state.toString());
		}
		else
		{
			LogManager.logger.debug("Application:cancelRegistration");
			// After asking the register thread to cancel, this waits for it to finish, because the
			// thread may still move the state forward.
			registerThread.cancel();
			try
			{
				registerThread.join();
			}
			catch (InterruptedException e)
			{
				LogManager.logger.error("Application:cancelRegistration error while joining the registration thread.");
				e.printStackTrace();
			}

			// If the thread had already reached REGISTERING_SUCCEED or a later state, the
			// registration is kept and nothing is torn down.
			if (state.compareTo(ServiceState.REGISTERING_SUCCEED) < 0)
			{
				WindowManager2.getInstance().clear();
				CommHandler.getInstance().destroy();
				clearLoginThreads();
				afterRegister = false;
				setState(ServiceState.REGISTRATION_CANCELED);
			}
		}
	}

	public void onLowMemory()
	{
		// analytics is null before startApplication and after nothing has started, so the event is
		// then dropped.
		if (analytics != null)
		{
			analytics.trackEvent("Events", "Low memory event", "", 0);
			analytics.dispatch();
		}
	}

	public Handler getMainHandler()
	{
		return mainHandler;
	}

    public void runOnUiThread(Runnable runnable)
    {
        synchronized (pendingRunnables)
        {
            // Without an activity the runnable is queued and runs when setCurrentActivity is next
            // called.
            if (currentActivity == null)
            {
                LogManager.logger.verbose("Application: runOnUiThread called before recentActivity was set.");
                pendingRunnables.add(runnable);
            }
            else
            {
                currentActivity.runOnUiThread(runnable);
            }
        }
    }

    // ~~~~~~~~~~~~~~~~~ Private Methods ~~~~~~~~~~~~~~~~~

	void setState(ServiceState newState)
	{
		// Setting the same state again does nothing. Each real change logs the full call stack at
		// debug level.
		if (newState != state)
		{
			LogManager.logger.debug("New Application Status: " + newState.toString());
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			for (int i=0;i < trace.length;i++)
			{
				LogManager.logger.debug("    " + trace[i].getClassName() + "::" + trace[i].getMethodName() + "(" + trace[i].getFileName() + "," + trace[i].getLineNumber() + ")");
			}
			// The state is written and the listeners are called while holding the stateListeners
			// lock, so add and remove calls wait until all listeners are notified; an exception
			// from a listener is logged and ends the loop, so the later listeners miss that
			// change.
			synchronized (stateListeners)
			{
				state = newState;
				try
				{
					for (int i = 0; i < stateListeners.size(); i++)
					{
						ResultCallback listener = (ResultCallback)stateListeners.get(i);
						listener.onResult(newState);
					}
				}
				catch (Exception e)
				{
					LogManager.logger.error("Error calling application state changed (NewState = " + newState.toString() + ", OldState = " + state + "). " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	private void clearLoginThreads()
	{
		// Only the references are dropped; the threads themselves are not stopped. The long-login
		// subscription, if any, is removed from the event bus.
		registerThread = null;
		startupThread = null;
		if (loginSubscription != null)
		{
			Application.getInstance().getEventBus().removeNotification(loginSubscription);
			loginSubscription = null;
		}
	}

	private void onLoginFailedWrongCredentials()
	{
		WindowManager2.getInstance().clear();
		// The comm handler is destroyed and registered afresh so the next login attempt starts
		// with a new one.
		CommHandler.getInstance().destroy();
		CommHandler.getInstance().register();
		connectionManager.logout();
		clearLoginThreads();
		afterRegister = false;
		setState(ServiceState.LOGIN_FAILED_WRONG_CREDENTIALS);
	}

	public void sendUserDataAfterRegistration()
	{
		LogManager.logger.verbose("Application:: sending user data after registration");
		// Requires registrationData and a session holder, so it can only follow onConnected. The
		// mood is sent only if non-blank (for example, "  " is skipped), while the address-book
		// visibility flag is always sent.
		registrationData.setState(TransferState.ONGOING);
		UserProfile store = registrationData.getStore();
		if (store.getMood() != null && store.getMood().trim().length() > 0)
		{
			sessionHolder.getSelfContact().updateMoodText(store.getMood());
		}
		if (store.getAvatar() != null)
		{
			sessionHolder.getSelfContact().updatePhoto(store.getAvatar());
		}
		sessionHolder.getSelfContact().setScanAddressBook(store.isVisible());
		if (store.getPhoneNumber() != null)
		{
			sessionHolder.getSelfContact().updatePhoneNumber(store.getPhoneNumber());
		}
		if (store.getEmail() != null)
		{
			sessionHolder.getSelfContact().updateEmail(store.getEmail());
		}
	}

	private void onConnected()
	{
		// Clear any callbacks set from previous runs
		clearLoginThreads();

		// Start the session create thread
		sessionThread = new AfterLoginThread();
		sessionThread.setForceSync(afterRegister);

		// Set the user credentials onto the preferences
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("userName", userName);
		SecureStorage secureStorage = new SecureStorage(appContext);
		// If the secure store rejects the password it is kept in the preferences as a fallback;
		// otherwise any plain copy is removed, and startApplication reads it back the same way.
		if (!secureStorage.storeData("fringcache24", password))
		{
			editor.putString("password", password);
		}
		else
		{
			editor.remove("password");
		}

		// Release any previous data
		if (sessionHolder != null)
		{
			sessionHolder.shutdown();
		}

		// Set the user credentials onto the data manager
		sessionHolder = new SessionState(new UserId(userName, ServiceId.EOFServiceId));

		// Set the "after register" indicator right before we launch the "after register" thread
		if (afterRegister)
		{
			editor.putBoolean("after_register", true);
			afterRegister = false;
		}

		editor.commit();

		sessionThread.start();

		// Ad policies are fetched for the buddy-list and chat providers once the session exists.
		getInstance().adManager.getProvider(AdProviderId.BUDDY_LIST).fetchAdPolicy();
        getInstance().adManager.getProvider(AdProviderId.CHAT).fetchAdPolicy();

		setState(ServiceState.SESSION_CREATED);
	}

	public boolean isSessionCreated()
	{
		// Uses declaration order, so SESSION_CREATED and every state declared after it count as
		// having a session.
		return (state.compareTo(ServiceState.SESSION_CREATED) >= 0);
	}

	@Override
	public void update(Observable oberservable, Object data)
	{
		// The notification data must be a LoginState. NO_INTERNET and CONNECTING first interrupt a
		// running after-login thread. CONNECTING maps to RECONNECTING once a session exists, or to
		// IN_LOGIN before one, and NO_INTERNET maps to DISCONNECTED or to
		// NO_INTERNET_CONNECTION_SAVED_CREDENTIALS the same way; any other LoginState is ignored.
		LoginState state = (LoginState)data;

		LogManager.logger.verbose("TeltelinConnectionManager: update: state = " + state.toString());

		if (state != null)
		{
			// Always forward no-network and connecting events to the session create thread
			if ((state == LoginState.NO_INTERNET || state == LoginState.CONNECTING))
			{
				if (sessionThread != null && sessionThread.isAlive())
				{
					sessionThread.interrupt();
				}
			}

			switch (state)
			{
				case CONNECTED:
					cancelLoginTimer();
					onConnected();
					break;

				case CONNECTING:
					if (isSessionCreated())
					{
						// We're already connected. this is reconnection state.
						setState(ServiceState.RECONNECTING);
					}
					else
					{
						// This is initial login state.
						setState(ServiceState.IN_LOGIN);
					}
					break;

				case WRONG_CREDENTIALS:
					cancelLoginTimer();
					String errorMessage = appContext.getResources().getString(R.string.wrong_credentials_error_message);
					onLoginFailedWrongCredentials();
					break;

				case NO_INTERNET:
					cancelLoginTimer();
					if (isSessionCreated())
					{
						setState(ServiceState.DISCONNECTED);
					}
					else
					{
						setState(ServiceState.NO_INTERNET_CONNECTION_SAVED_CREDENTIALS);
					}
					break;

				default:
					break;
			}
		}
	}

	private void cancelLoginTimer()
	{
		LogManager.logger.debug("Cancelling the login timer.");
		// With no timer pending, this only logs.
		if (loginTimer != null)
		{
			loginTimer.cancel();
			loginTimer = null;
			LogManager.logger.debug("Login timer cancelled.");
		}
	}

	public static void informRegisterSuccess(java.lang.String personalizedBackgroundURL, java.lang.String callurl, java.lang.String teltelinOutUrl)
	{
		// A static pass-through to JpcComm with the three URLs unchanged.
		JpcComm.getInstance().informRegisterSuccess2(personalizedBackgroundURL, callurl, teltelinOutUrl);
	}


	public void reportRegistrationDuration()
	{
		// Reports only when a registration time in ms was recorded. For example, with
		// registrationDuration 8000 and loginStartTime set 5000 ms ago, loginDuration is 5000 and
		// combinedDuration is 13000, logged as "~13 sec."; the login and combined events are sent
		// only when loginDuration > 0.
		if (registrationDuration > 0)
		{
			int loginDuration = 0;
			int combinedDuration = 0;

			if (loginStartTime > 0)
			{
				loginDuration = (int)(System.currentTimeMillis() - loginStartTime);
				combinedDuration = registrationDuration + loginDuration;
			}
			LogManager.logger.debug("Application:reportRegistrationDuration mRegistrationDuration=" + registrationDuration + "ms, loginDuration=" + loginDuration + "ms, combinedDuration=" + combinedDuration + "ms (~" + TimeUnit.MILLISECONDS.toSeconds(combinedDuration) + " sec.)");

			AnalyticsManager analytics = getInstance().analytics;
			if (analytics != null)
			{
				String networkType = "";
				AndroidConnectivityMonitor connectivityManager = networkManager;

				if (connectivityManager != null)
				{
					NetworkInfo networkInfo = connectivityManager.getNetworkInfo();
					if (networkInfo != null)
					{
						// The network type is built from the type and subtype names, for example
						// "MOBILE/LTE", and stays empty when no monitor or network info exists.
						networkType = networkInfo.getTypeName() + "/" + networkInfo.getSubtypeName();
					}
				}
				LogManager.logger.debug("Application:reportRegistrationDuration " + networkType);

				analytics.trackEvent("Events", "Registration duration", networkType, registrationDuration);
				if (loginDuration > 0)
				{
					analytics.trackEvent("Events", "Login duration", networkType, loginDuration);
					analytics.trackEvent("Events", "Registration+Login duration", networkType, combinedDuration);
				}
			}
		}
		// Both measurements are reset to -1, so each one is reported at most once.
		registrationDuration = -1;
		loginStartTime = -1;
	}

    // ~~~~~~~~~~~~~~~~~ Statics ~~~~~~~~~~~~~~~~~

    public static class AndroidApplication extends android.app.Application
	{
        public static AndroidApplication instance;

        @Override
        public void onLowMemory()
        {
            super.onLowMemory();

            LogManager.logger.warn("Application.AndroidApplication:onLowMemory");

            getInstance().onLowMemory();
        }
        
        @Override
        public void onCreate()
		{
			super.onCreate();
            instance = this;
			getInstance().setAppContext(getApplicationContext());
		}
	}

    // ~~~~~~~~~~~~~~~~~ Data ~~~~~~~~~~~~~~~~~

	private static Application instance = null;
	/**
	 * Guards only the creation of the singleton.
	 */
	private static Object lock = new Object();

	Context appContext;
	private Context applicationContext;
	private ContentResolver contentResolver = null;
	private CrashReporter exceptionHandler;
	private HandlerThread backgroundThread;
	private ExtendedHandler backgroundHandler;
	private Handler mainHandler;
	private BaseTeltelinActivity currentActivity;

	/**
	 * Also serves as the lock for state writes in setState.
	 */
	private ArrayList stateListeners = new ArrayList();
	private ServiceState state = ServiceState.NOT_STARTED;

	private AndroidConnectivityMonitor networkManager;
	private ForegroundListener contactsManager;
	private SoundsPlayer soundsPlayer;
	TeltelinConnectionManager connectionManager; // Manages the connection
	private AfterLoginThread sessionThread;
	private Thread startupThread = null; // Connection test thread
	private RegisterThread registerThread = null; // Register thread
	private DuplicateLoginKeeper connectionHelper;
	private SystemMessageListener chatManager;

	private IMManager serviceState = null;
	private BuddyList contextManager;
	private CallManager callManager;
	private ServiceManager mediaManager;
	private LogSettings presenceCache;
	private DialogsManager chatStore;
	private TeltelinOutManager presence;
	private EventsAdapter eventBus;
	private SessionDatabase databaseHelper;
	private ApplicationSettings accountStore;
	AnalyticsManager analytics;
	private VideoRoomsManager sessionData;
	private ArrayList services = null;

	SyncStateHolder registrationData;
	private SessionState sessionHolder;

	private AdManager2 adManager;

	/**
	 * Its monitor also guards currentActivity during the hand-off between runOnUiThread and
	 * setCurrentActivity.
	 */
	private ArrayList<Runnable> pendingRunnables = new ArrayList();

	String userName;
	String password;

	/**
	 * When true, onConnected forces a sync in the after-login thread and records "after_register";
	 * the wrong-credentials and cancelled-registration paths reset it.
	 */
	boolean afterRegister;
	LongLoginEvent loginSubscription;

	// Registration & login performance measurements
	int registrationDuration = -1;
	long loginStartTime = -1;

	// A timer for handling login timeout (45 sec.)
	private Timer loginTimer = null;
}
