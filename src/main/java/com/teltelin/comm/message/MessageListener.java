package com.teltelin.comm.message;

public interface MessageListener {

    void onMessage(Message message);

}
