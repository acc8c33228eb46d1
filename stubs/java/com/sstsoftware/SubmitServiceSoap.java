/*
 * STAND-IN for the Proagrica (SST Software) SOAP web service client
 * com.sstsoftware.SubmitServiceSoap (the port interface that the JAX-WS
 * client generated from Proagrica's WSDL provides). Only the members that
 * elleren.integracoes.SubLeitorProagrica calls are here. The answers come
 * from files in a folder (see SubmitService); nothing is sent anywhere.
 */
package com.sstsoftware;

public interface SubmitServiceSoap {

    /** XML of the event (sample submission) with the given id. */
    String getEventDataSkeleton(String eventID, String submitterID);

    /** XML schema of the events of the given submitter. */
    String getEventSchema(String submitterID);
}
