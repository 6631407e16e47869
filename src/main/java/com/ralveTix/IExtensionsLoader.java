/*
 * Supplies the contacts loader, SMS parser and SMS sender implementations the program uses.
 */
package com.ralveTix;

public interface IExtensionsLoader {

	public abstract IContactsLoader getContactsLoader();
	public abstract ISMSParser getSMSParser();
	public abstract ISmsSender  getSmsSender ();
}
