package com.teltelin;

import com.teltelin.comm.message.ListOperation;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ServiceUpdateSuccessMessage;
import com.teltelin.event.EventsAdapter;
import com.teltelin.event.ServiceLoginFailureEvent;
import com.teltelin.logging.LogManager;

/**
 * Handles the server's reply to a subscribe or unsubscribe request for one service. Unknown
 * service ids are logged and dropped. For both ADD and REMOVE, every controller is told the
 * command and success flag before the service's state changes. Commands other than ADD and REMOVE
 * are ignored after the lookup.
 */
final class ServiceUpdateHandler implements MessageListener {
	private ServiceManager services;
	
	ServiceUpdateHandler(ServiceManager services) {
		this.services = services;
	}
	
	 @Override
	 public final void onMessage(Message msg) {
		 // get command and service id
		 ServiceUpdateSuccessMessage message = (ServiceUpdateSuccessMessage)msg;
		 
		 ServiceEntry currentService = this.services.getServiceById(message.getServiceId());
		 if (currentService == null) {
			 LogManager.logger.error("Services.mServiceUpdateDestination Error received a service update from the server but the service does not exists");
			 return;
		 }
		 ListOperation command = message.getCommand();
		 if (command == ListOperation.ADD) {				 
		//  refresh the service state according to the return value
			 for(int i = 0; i < this.services.observers.size(); i++) {
				 ServiceController cont = (ServiceController)this.services.observers.get(i);
				 cont.attach(currentService,message.getCommand(),message.getSuccess());
			 }
			 // Only a success value of 1 counts as success; any other value takes the failure
			 // branch.
			 if( message.getSuccess() == 1) {
				 currentService.setState(RegistrationState.SUBSCRIBED);
				 // An error while resetting the GSM contacts default is logged, and the event
				 // reading below still runs.
				 try {
					 if (currentService.getServiceId().equals(ServiceId.ESIPServiceId)) {
						 ApplicationSettings settings = Application.getInstance().getAccountStore();
						 if (settings != null) {
							 settings.resetGsmContactsDefault();
						 }
					 }
				 } catch (Exception e) {
					 LogManager.logger.error("Services.ServiceUpdateDestination failed to chage gsm contacts default");
				 }
				 EventsAdapter eventsAdapter = Application.getInstance().getEventBus();
				 if (eventsAdapter != null) {
					 eventsAdapter.readEvents(new SessionIdFilter(this,currentService));
				 }
			 }
			 else { //service login = subscription failed
				 //Fire service login failed event
				 currentService.setState(RegistrationState.NOT_SUBSCRIBED);
				 ServiceLoginFailureEvent event = new ServiceLoginFailureEvent();
				 event.setBuddyId(Application.getInstance().getSessionHolder().getSelfContact().getIdentity());
				 ServiceId serviceId = currentService.getServiceId();
				 LogManager.logger.debug("ServiceLoginFailureEvent:setService service=" + serviceId);
				 // The extra holds the service id's byte as a decimal string, and the event is
				 // persistent.
				 event.setExtra(String.valueOf(serviceId.toByte()));
				 event.setPersistent(true);
				 Application.getInstance().getEventBus().addNotification(event);
			 }
		 }
		 else if (command == ListOperation.REMOVE) {
			 for(int i = 0; i < this.services.observers.size(); i++) {
				 ServiceController cont = (ServiceController)this.services.observers.get(i);
				 cont.attach(currentService,message.getCommand(),message.getSuccess());
			 }
			 if(message.getSuccess() == 1) {
				 currentService.setState(RegistrationState.NOT_SUBSCRIBED);
				 // After a successful removal, the contact manager is given the removed service's
				 // id byte.
				 Application.getInstance().getContextManager().setServiceId(currentService.getServiceId().toByte());
			    } else {				    	
					 // On a failed unsubscribe, the state returns to SUBSCRIBED and a request is
					 // queued in the chat store, which the provider uses to show the failure.
					 currentService.setState(RegistrationState.SUBSCRIBED);
					 ToastDialogProvider  sAdapter = new ToastDialogProvider(this,currentService);
					 Application.getInstance().getChatStore().addRequest(sAdapter);					 
			    }
		} 		  
	    	    	  
	  }
}
