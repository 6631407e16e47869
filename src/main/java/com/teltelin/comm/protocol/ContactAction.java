/*
 * Lists three contact actions: find by phone, show signature, show mood.
 */
package com.teltelin.comm.protocol;

public enum ContactAction
{
	FindByPhone,
	ShowSignature,
	ShowMood;
}
