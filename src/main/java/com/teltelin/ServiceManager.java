/*
 * Keeps the client's service entries in a map keyed by ServiceId and handles subscribing to them.
 * The constructor seeds three entries, each sharing one state listener. start and stop add and
 * remove the service-update handlers on the connection's event bus, so they are meant to be called
 * in pairs. subscribeToService marks an entry REGISTERING and posts a wrapped
 * ClientServiceUpdateMessage, restoring the earlier state if posting fails.
 */
package com.teltelin;

import com.teltelin.comm.message.ClientServiceUpdateMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.ListOperation;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.Utf8Codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ServiceManager implements ActivityLifecycleListener {
	/**
	 * Untyped list of ServiceController observers; addObserver and removeObserver keep each one at
	 * most once.
	 */
	ArrayList observers = new ArrayList();
    HashMap services = new HashMap();
    /**
     * One ServiceListenerNotifier built with this manager is shared by every seeded entry, so a
     * state change on any of them goes through the same object.
     */
    ResultListener stateListener = new ServiceListenerNotifier(this);
    
	/**
	 * Kept as fields so that stop removes the very instances start added for SERVICE_UPDATE and
	 * SERVICE_UPDATE_SUCCESS.
	 */
	private MessageListener updateListener = new ServiceStatusHandler(this); 
	private MessageListener updateSuccessListener = new ServiceUpdateHandler(this); 
	
	private ServiceEntry eofService = new ServiceEntry(ServiceId.EOFServiceId, "teltelin", RegistrationState.SUBSCRIBED);
    private ServiceEntry eofEchoService;
    private ServiceEntry epbService;

    public ServiceManager() {
        // The two built-in entries start SUBSCRIBED but disabled; the address book entry below
        // stays enabled.
        eofService.disable();
        eofService.addItem(stateListener);

        eofEchoService = new ServiceEntry(ServiceId.EOFEchoServiceId, Constants.getTestCallId(), RegistrationState.SUBSCRIBED);
        eofEchoService.disable();
        eofEchoService.addItem(stateListener);

        epbService = new AddressBookService();
        epbService.addItem(stateListener);

        services.put(ServiceId.EOFServiceId, eofService);
        services.put(ServiceId.EOFEchoServiceId, eofEchoService);
        services.put(ServiceId.EPBServiceId, epbService);
    }

    public final void addObserver(ServiceController observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public final void removeObserver(ServiceController observer) {
        if (observers.contains(observer)) observers.remove(observer);
    }

    @Override
    public final void stop() {
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SERVICE_UPDATE, updateListener);
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SERVICE_UPDATE_SUCCESS, updateSuccessListener);
    }

    @Override
    public final void start() {
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SERVICE_UPDATE, updateListener);
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SERVICE_UPDATE_SUCCESS, updateSuccessListener);
    }

    public final ServiceEntry getServiceById(int id) {
        return getService(ServiceId.fromCode((byte)id));
    }

    public final ServiceEntry getService(ServiceId serviceId) {
    	// Reads lock on the map itself, so any code that changes the map needs the same monitor to
    	// stay consistent with them.
    	synchronized (services) {
    		return (ServiceEntry)services.get(serviceId);
    	}
    }

    public final ArrayList getServices() {
        ArrayList values;
        synchronized (services) {
        	// Returns a copy, so callers can iterate without holding the lock.
        	values = new ArrayList(services.values());
        }
        return values;
    }

    public final boolean isSubscribed(ServiceId serviceId) {
        ServiceEntry entry = getService(serviceId);
        return entry != null && entry.isSubscribed();
    }

    public final void subscribeToService(ServiceId serviceId, String username, String password) {
        ServiceEntry service = getService(serviceId);
        // An id with no entry throws before any state changes.
        if (service == null) {
            throw new IllegalArgumentException("Trying to subscribe to a service which doesn't exists");
        }
        RegistrationState prevState = service.getState();
        // The state changes before sending, so listeners see REGISTERING first, and prevState lets
        // a failed post roll back.
        service.setState(RegistrationState.REGISTERING);

        // Both credentials pass through Utf8Codec before going into the NEWADD message.
        String servicename = Utf8Codec.encode(username);
        String servicepasswd = Utf8Codec.encode(password);
        ClientServiceUpdateMessage message = new ClientServiceUpdateMessage(serviceId, ListOperation.NEWADD, servicename, servicepasswd);
        try {
            DeviceInfoMessage message2 = new DeviceInfoMessage(message);
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(message2);
        }
        catch (IOException e) {
            service.setState(prevState);
            LogManager.logger.error("Services:subscribeToService Error posting subscribe to service message");
            e.printStackTrace();
        }
    }
}
