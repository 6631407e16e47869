/*
 * Result listener that attaches each service result to every registered service controller, in
 * registration order.
 */
package com.teltelin;

final class ServiceListenerNotifier implements ResultListener {
	private ServiceManager services;
	
	ServiceListenerNotifier(ServiceManager services) {
		this.services = services;
	}
	
	@Override
	public final void onResult(ServiceEntry service) {
	
	    for(int i = 0; i < this.services.observers.size(); i++) {
	    	ServiceController cont = (ServiceController)this.services.observers.get(i);
	        cont.attach(service);
	    }
	
	}
}
