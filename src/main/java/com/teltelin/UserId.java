/*
 * Identifies a user by a name plus a ServiceId, parsed from "name:code" text or from a byte
 * record. Equality ignores case, and the hash is fixed when the object is built.
 */
package com.teltelin;

import com.teltelin.comm.message.CommandFormatException;

public final class UserId {
	private String name;
	private ServiceId serviceId;
	private int hash;

	public UserId(String userIdString) throws CommandFormatException {
        if (userIdString == null) {
        	throw new NullPointerException("Cant create a userId from a null string");
        }
        //userId format will be: "id:serviceId"
        String[] tokens = userIdString.split(":");
        if (tokens.length < 2) {
        	throw new CommandFormatException("Cant create a userid from a the string(" + userIdString + "). it must contain \":\"");
        }
        // Names may contain colons: "a:b:5" is rejoined to the name "a:b" with service code 5,
        // because only the last token is the code.
        if (tokens.length == 2) {
        	name = tokens[0];
        } else {
        	StringBuilder buf = new StringBuilder();
        	for (int i = 0; i < (tokens.length - 1); i++) {
        		if (i > 0) {
        			buf.append(":");
        		}
        		buf.append(tokens[i]);
        	}
        	name = buf.toString();
        }
        // Byte.valueOf throws NumberFormatException for a code that is not numeric or is out of
        // byte range; a number with no matching constant becomes EServiceIdUnknown.
        serviceId = ServiceId.fromCode(Byte.valueOf(tokens[tokens.length - 1]).byteValue());
        // The hash uses the lowercased name, so names differing only in case hash alike, in line
        // with equalsIgnoreCase in equals.
        hash = serviceId.code * 13 + name.toLowerCase().hashCode();
    }

    public UserId(byte[] data, int offset) {
        // Record layout: service byte, an unsigned length byte, then that many name bytes; a
        // length byte of -56 reads as 200.
        this(new String(data, offset + 2, data[offset + 1] < 0 ? data[offset + 1] + 256 : data[offset + 1]), ServiceId.fromCode(data[offset]));
    }

    public UserId(String loginName, ServiceId serviceId) {
        this.name = loginName;
        this.serviceId = serviceId;
        this.hash = this.serviceId.code * 13 + loginName.toLowerCase().hashCode();
    }

    public final String getName() {
		return name;
	}
    
    public final ServiceId getServiceId() {
    	return serviceId;
    }

    public final String toString() {
        return name + ":" + serviceId.toByte() ;
    }

    public final int hashCode() {
        return hash;
    }

    public final boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof UserId)) return false;
        UserId another = (UserId)o;
        return serviceId.equals(another.serviceId) && name.equalsIgnoreCase(another.name);
    }
}
