/*
 * Builds and sends outgoing protocol packets. Each send fills one preallocated header array,
 * appends a body and hands the joined bytes to JpcComm.sendRaw. The constructor writes the fixed
 * tag bytes of each header once, and the send methods overwrite only the length and parameter
 * bytes. The send methods are synchronized so that concurrent senders cannot corrupt a shared
 * header. After destroy the headers are null: sendSubsCom then logs the failure, while the other
 * sends throw.
 */
package com.teltelin.comm.protocol;

import com.teltelin.logging.Logger;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.CacheRecord;

import java.net.DatagramSocket;

final class CommWriter {
    private Logger log = LogManager.logger;

    // Packet headers
    // 'A' Audio AMR. 6 bytes
    private byte[] amrHeader = new byte[6];
    // 'O' Acknowledgment. 2 bytes
    private byte[] ackHeader = new byte[2];
    // 'U' Subscription command. 6 bytes: 'U'+4(length, little endian)+1(subscription byte)
    private byte[] subsHeader = new byte[6];
    // 'I' instant message. 5 bytes: 'I'+4(length, little endian)
    private byte[] imHeader = new byte[ 5 ]; 
    // 'ia' header. 3 bytes
    private byte[] iaHeader = new byte[3];
    // 'F' header. 2 bytes
    private byte[] fHeader = new byte[2]; 
    // 'MT' header. 2 bytes
    private byte[] mtTag = new byte[2];
    // 'K' header. 3 bytes
    private byte[] kHeader = new byte[3];
    // 'F' header. 2 bytes
    private byte[] fxHeader = new byte[2];
    // 'G' text message. 2 bytes: 'G' + msg length
    private byte[] textHeader = new byte[2];
    // 'X' header. 3 bytes
    private byte[] xHeader = new byte[ 3 ];
    // 'cD' header. 4 bytes
    private byte[] cdHeader = new byte[ 4 ];
    // 'mT' header. 4 bytes
    private byte[] mtHeader = new byte[ 4 ];
    // 'mL' header. 6 bytes
    private byte[] mlHeader = new byte[6];
    private JpcComm sender = null;
    private DatagramSocket socket = null;
    
    CommWriter( JpcComm sender )
    {
        this.sender = sender;
        
        xHeader[0] = 'X';
        
        subsHeader[0] =  'U';
        imHeader[0] = 'I';
        iaHeader[0] = 'i';
        iaHeader[1] = 'a';
        
        fHeader[0] = 'F';
        fHeader[1] = 0; 
        
        mtTag[0] = 'M';
        mtTag[1] = 'T';

        kHeader[0] = 'K';
        kHeader[1] = 0;
        
        fxHeader[0] = 'F';
                
        ackHeader[0] = 'O';
        ackHeader[1] = 2;
        
        textHeader[0] = 'G';
        textHeader[1] = 0;
        
        amrHeader[0] = 'A';
        // Byte 1 combines the 0x80 bit with the codec's byte value; the remaining four bytes start
        // at zero.
        amrHeader[1] = (byte)0x80;
        amrHeader[1] |= AudioCodec.AMR_12_2_7.asByte();
        amrHeader[2] = 0;
        amrHeader[3] = 0;
        amrHeader[4] = 0;
        amrHeader[5] = 0;
       
        cdHeader[0] = 'c';
        cdHeader[1] = 'D';
       
        mtHeader[0] = 'm';
        mtHeader[1] = 'T';
        
        mlHeader[0] = 'm';
        mlHeader[1] = 'L';
    }
    
    private static void sendPacket( byte[] header, byte[] data )
    {
        // The header arrays are reused, so the copy made here is what gets sent: a 6-byte header
        // with 3 data bytes gives a 9-byte packet.
        byte[] packetData = new byte[header.length + data.length];      
        System.arraycopy(header, 0, packetData, 0, header.length);        
        System.arraycopy(data, 0, packetData, header.length, data.length);          

        JpcComm.sendRaw( packetData );
    }
    
    public synchronized void sendSubsCom(String cont, byte subsComByte)  {
        log.debugTrace( "CommWriter:sendSubsCom(" + cont + "," + subsComByte + "): +" );

        try {            
            byte[] contBytes = cont.getBytes();
            // The length counts the content plus the subscription byte: "abc" gives 3 + 1 = 4, and
            // the packet is 6 + 3 = 9 bytes.
            HexCodec.writeIntLittleEndian(subsHeader, 1, contBytes.length + 1);
            subsHeader[5] = subsComByte;
            
            sendPacket( subsHeader, contBytes );
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers never see a failed send.
            LogManager.logException("CommWriter:sendSubsCom:", e);
        }
        log.debugTrace( "CommWriter:sendSubsCom(" + cont + "," + subsComByte + "): -" );
    }
    
    public synchronized void sendText(String msg) {
        byte[] body = msg.getBytes();
        // The length occupies one byte and the cast keeps its low 8 bits: a 5-byte message records
        // 5, a 300-byte one records 44.
        textHeader[1] = (byte)body.length;
        sendPacket( textHeader, body );
    }
    
    public synchronized void sendIM2( CacheRecord cacheRecord ) {
        
        log.verbose( "CommWriter:sendIM(" + cacheRecord + "): +" );
          
        // The body is the payload name and the record name joined by ':'; getBytes uses the
        // platform default charset.
        byte[] bytes = ( cacheRecord.payload.getName() + ":" + cacheRecord.name ).getBytes();
        int length = bytes.length;
        // The length includes the service-id byte placed before the text: "bob" and "hi" give
        // "bob:hi" of 6 bytes, length 7, a 7-byte body and a 12-byte packet.
        HexCodec.writeIntLittleEndian(imHeader, 1, length+1);
        byte[] dgram = new byte[length+1];
        System.arraycopy(bytes, 0, dgram, 1, length);
        dgram[0] = cacheRecord.payload.getServiceId().toByte();
        sendPacket(imHeader, dgram);
        
        log.debugTrace( "CommWriter:sendIM(" + cacheRecord + "): -" );
    }
    
    @Override
    public String toString() {
        return "CommWriter(" + super.toString() + ")";
    }
    
    final void destroy() {
        // Drops every header and the sender, so the instance cannot send afterwards.
        log.debugDetailed( "CommWriter:destroy: +" );
        fHeader = null;
        ackHeader = null;
        amrHeader = null;
        sender = null;
        cdHeader = null;
        xHeader = null;
        imHeader = null;
        iaHeader = null;
        mtHeader = null;
        mlHeader = null;
        kHeader = null;
        textHeader = null;
        fxHeader = null;
        subsHeader = null;
        mtTag = null;
        
        log.debugDetailed( "CommWriter:destroy: -" );
    }
}
