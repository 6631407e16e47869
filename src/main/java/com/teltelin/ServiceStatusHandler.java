/*
 * Applies a service status update to the service manager's map, keyed by service id. An EfringOut
 * service is disabled before anything else. If an entry already exists, it takes the new state and
 * name, and the existing object is kept. A new service is stored, every controller is reset, and
 * the manager's state listener is added to it.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ServiceUpdateMessage;

final class ServiceStatusHandler implements MessageListener {
	private ServiceManager services;
	
	ServiceStatusHandler(ServiceManager services) { 
		this.services = services;
	}
	
	@Override
	public final void onMessage(Message msg) {  
    	ServiceEntry currentService = ((ServiceUpdateMessage)msg).getService();
    	if (currentService.getServiceId() == ServiceId.EfringOut) {
    		currentService.disable();
    	}
    	ServiceEntry timeService = null;    	
    	
    	// The lookup and the insert run under one lock, so two updates for the same id cannot both
    	// insert.
    	synchronized(services.services) {
    		timeService = (ServiceEntry) services.services.get(currentService.getServiceId());
            if(timeService != null) {
            	timeService.setState(currentService.getState()); 
            	timeService.setName(currentService.getName());
            } else {
            	services.services.put(currentService.getServiceId(),currentService);
            	
                // a new service was added, reset the controllers
                for(int i = 0; i < services.observers.size(); i++) {
                	ServiceController cont = (ServiceController)services.observers.get(i);
                	cont.reset();
                }
                currentService.addItem(services.stateListener);
            }
    	}
        
    }
}
