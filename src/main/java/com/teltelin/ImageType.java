/*
 * Lists image formats with codes 0 to 4. fromCode maps a byte back to a constant and falls back to
 * IT_Unknown, and toByte returns the code as a byte.
 */
package com.teltelin;

public enum ImageType {
	IT_Unknown (0),
    IT_GIF (1),
    IT_JPG (2),
    IT_BMP (3),
    IT_PNG (4);
	
	private int code;
    ImageType(int code) {
    	this.code = code;
    }
    public static ImageType fromCode(byte type) {
      ImageType res = IT_Unknown;
      for (ImageType value : values()) {
    	  if ((byte) value.code == type) {
    		  res = value;
    		  break;
    	  }
      }
      return res;
    }
    
    public final byte toByte() {
    	return (byte) code;
    }
    
}
