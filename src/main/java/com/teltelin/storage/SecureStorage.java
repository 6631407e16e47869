/*
 * Encrypts strings with AES/CBC/PKCS5Padding and writes each one to a private app file whose name
 * the caller chooses; ciphertext is capped at 1024 bytes. Each name also gets a random 16-byte key
 * in a companion file named name + ".idx". getCryptKey hashes that key together with the device
 * key through MD5 to get the AES key. storeData creates the companion key on first write, while
 * retrieveData only reads it. A value therefore decrypts only while both files and the device key
 * match those used at store time. deleteData removes both files.
 */
package com.teltelin.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

import com.teltelin.logging.LogManager;

/**
 * This class is for encryption/decryption.
 * Encryption is on for all crypt utility functions.
 */
public final class SecureStorage {

    /**
     * storeData and retrieveData both pass this same vector, and the stored files carry no IV of
     * their own, so changing it makes every existing file fail to decrypt; retrieveData then
     * returns its default value.
     */
    private static final IvParameterSpec iv = new IvParameterSpec(new byte [] {(byte)0xb9,(byte)0x04,(byte)0xdd,(byte)0xd2,
            (byte)0x35,(byte)0xa2,(byte)0x2d,(byte)0x5e,(byte)0x92,(byte)0xf1,(byte)0x7b,(byte)0x87,(byte)0x0f,(byte)0x49,
            (byte)0x0f,(byte)0x1f});

    private Context		context = null;
    /**
     * Fallback mixed into every derived key when the telephony device ID is null or empty;
     * otherwise the constructor replaces it with that ID.
     */
    private String 		deviceKey = new String("0123456789012344");
    /**
     * Aliases of the Cipher mode constants; their only role is to tell getCryptKey whether it may
     * create a missing key.
     */
    private static final int cryptMode_Encrypt = Cipher.ENCRYPT_MODE;
    private static final int cryptMode_Decrypt = Cipher.DECRYPT_MODE;

    public SecureStorage( Context __context ) {
        context = __context;

        // initialize Device Key
        try {
            // A null context or telephony manager throws NullPointerException here, which is
            // caught, so the fallback deviceKey stays in use.
            TelephonyManager tm =
                    ( TelephonyManager )context.getSystemService(Context.TELEPHONY_SERVICE );
            String unencStr = tm.getDeviceId();
            if( unencStr != null && unencStr.length() > 0 ) {
                deviceKey = unencStr;
            }
        }
        catch( NullPointerException ex ) {
            LogManager.logger.warn( "CryptUtils:setKey failed" );
        }

    }

    /**
     * Returns true only when the ciphertext is at most 1024 bytes and the file write completed.
     * getCryptKey runs first and may create the .idx key file, so that file can exist even when
     * this returns false.
     */
    public final boolean storeData( String name,  String data ) {
        LogManager.logger.debug( "storeData - name=" + name );
        boolean storeSuccess = false;
        boolean encryptionSuccess = false;

        byte[] encryptedData = null;
        byte [] cryptkey = getCryptKey( name, cryptMode_Encrypt );
        if( cryptkey != null ) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec( cryptkey, "AES" );
                Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
                cipher.init( Cipher.ENCRYPT_MODE, skeySpec, iv );

                // With PKCS5 padding the ciphertext is (n/16 + 1) * 16 bytes for n plaintext
                // bytes. 1023 bytes gives 64 blocks = 1024 and passes the size check below; 1024
                // bytes gives 1040 and fails. getBytes uses the platform default charset, the same
                // one retrieveData decodes with.
                encryptedData = cipher.doFinal( data.getBytes() );

                // Check the maximum size
                if( encryptedData.length <= 1024 ) {
                    encryptionSuccess = true;
                }
                else {
                    LogManager.logger.error( "CryptUtils:storeData - store failed (data limit exceeded)" );
                }
            }
            catch( NoSuchAlgorithmException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (NoSuchAlgorithm)" );
            }
            catch( NoSuchPaddingException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (NoSuchPadding)" );
            }
            catch( InvalidKeyException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (InvalidKey)" );
            }
            catch( InvalidAlgorithmParameterException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (InvalidAlgorithmParameter)" );
            }
            catch( IllegalBlockSizeException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (IllegalBlockSize)" );
            }
            catch( BadPaddingException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:storeData - encryption failed (BadPadding)" );
            }

            // Nothing is written unless encryption stayed within the limit, so an oversized or
            // failed value leaves any earlier file for this name as it was.
            if( encryptionSuccess ) {
                LogManager.logger.debug( "storeData - size=" + encryptedData.length );
                // MODE_PRIVATE without append replaces earlier contents. On IOException the
                // possibly partial file is deleted, so a later retrieveData finds no file and
                // returns its default.
                try {
                    // openFileOutput, overwrite mode
                    FileOutputStream fos = context.openFileOutput( name, Context.MODE_PRIVATE );
                    fos.write( encryptedData );
                    fos.close();
                    storeSuccess = true;
                }
                catch( FileNotFoundException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:storeData - store failed (FileNotFound)" );
                }
                catch( IOException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:storeData - store failed (IOException)" );
                    /* delete the file if something was partially written */
                    context.deleteFile( name );
                }
            }
        }
        else {
            LogManager.logger.error( "CryptUtils:storeData - getCryptKey failed" );
        }
        return ( encryptionSuccess && storeSuccess );
    }
    /**
     * Returns defaultVal when the file is missing, longer than 1024 bytes, or unreadable, when its
     * key cannot be loaded, or when decryption throws. Callers cannot tell these cases apart from
     * absent data. It never creates a key because it calls getCryptKey in decrypt mode.
     */
    public final String retrieveData( String name, String defaultVal ) {
        LogManager.logger.debug( "retrieveData - name=" + name );
        String retrievedData;
        File file = context.getFileStreamPath( name );
        if( file.exists() == false ) {  // check if there is file with name.
            retrievedData = defaultVal;
            LogManager.logger.debug( "retrieveData no data with name '" + name + "'" );
        }
        else {
            //read BLOB from file
            byte [] encryptedData = null;
            boolean fileReadSuccess = false;
            try {
                FileInputStream fis = context.openFileInput( name );
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int byteAsInt = 0;
                // The size is checked after each byte is buffered, so the 1025th byte triggers the
                // early return, matching the 1024-byte cap in storeData.
                while(( byteAsInt = fis.read() ) != -1 ) {
                    bos.write(byteAsInt);
                    //Maximum size check, return if the size exceeds
                    if( bos.size() > 1024 ) {
                        LogManager.logger.error( "CryptUtils:retrieveData - retrieve failed  (data limit exceeded)" );
                        fis.close();
                        return defaultVal;
                    }
                }
                fis.close();
                encryptedData = bos.toByteArray();
                fileReadSuccess = true;
                LogManager.logger.debug( "retrieveData " + encryptedData.length + ":" + toHex(encryptedData));
            }
            catch( FileNotFoundException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:retrieveData - retrieve failed (FileNotFound)" );
            }
            catch( IOException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:retrieveData - retrieve failed (IOException)" );
            }

            // Perform decryption
            byte [] cryptkey = getCryptKey( name, cryptMode_Decrypt );
            // The key is looked up even after a failed read, but decryption needs both. A missing
            // or short .idx file makes cryptkey null and routes to defaultVal.
            if( fileReadSuccess && cryptkey != null ) {
                try {
                    SecretKeySpec skeySpec = new SecretKeySpec( cryptkey, "AES" );
                    Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
                    cipher.init( Cipher.DECRYPT_MODE, skeySpec, iv );

                    // Every exception this block catches maps to defaultVal instead of
                    // propagating.
                    byte[] retrievedEnc = cipher.doFinal( encryptedData );

                    // Decodes with the platform default charset, mirroring the getBytes call in
                    // storeData.
                    retrievedData = new String( retrievedEnc );
                }
                catch( NoSuchAlgorithmException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (NoSuchAlgorithm)" );
                    retrievedData = defaultVal;
                }
                catch( NoSuchPaddingException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (NoSuchPadding)" );
                    retrievedData = defaultVal;
                }
                catch( InvalidKeyException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (InvalidKey)" );
                    retrievedData = defaultVal;

                }
                catch( InvalidAlgorithmParameterException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (InvalidAlgorithmParameter)" );
                    retrievedData = defaultVal;
                }
                catch( IllegalBlockSizeException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (IllegalBlockSize) " +
                            (null==encryptedData ? 0 : encryptedData.length) );
                    retrievedData = defaultVal;
                }
                catch( BadPaddingException ex ) {
                    ex.printStackTrace();
                    LogManager.logger.error( "CryptUtils:retrieveData - decryption failed (BadPadding) " +
                            (null==encryptedData ? 0 : encryptedData.length) );
                    retrievedData = defaultVal;
                }
            }
            else {
                LogManager.logger.error( "CryptUtils:retrieveData failed" );
                retrievedData = defaultVal;
            }
        }
        return retrievedData;
    }

    /**
     * Removes the data file and its .idx key file. deleteFile's result is ignored, so a name with
     * no stored files is not an error.
     */
    public final void deleteData( String name ) {
        LogManager.logger.debug( "deleteData - name=" + name );
        context.deleteFile( name);
        context.deleteFile( indexFileName( name ));
    }

    /**
     * Emits two lowercase hex digits per byte: & 0xff turns byte -1 into 255, which gives "ff",
     * and 0x0a gets a leading zero to give "0a". A null buffer gives "".
     */
    private static String toHex( byte[] buf ) {
        if ( buf == null ) {
            LogManager.logger.error( "CryptUtils:asHex - buf is null!" );
            return "";
        }
        StringBuffer result = new StringBuffer( 2*buf.length );
        for (int i = 0; i < buf.length; i++) {
            if( ( buf[i] & 0xff ) < 0x10 )
                result.append( "0" );
            result.append( Long.toString( buf[i] & 0xff, 16 ));
        }
        return result.toString();
    }

    // Derive the file name for the crypt key
    private static String indexFileName( String storeName ) {
        // Store "prefs" keeps its key in "prefs.idx".
        return storeName + ".idx";
    }

    /**
     * Returns the 16-byte MD5 digest of the stored random key followed by the device key bytes. It
     * returns null if the mode is neither constant, if the key file is missing or short in decrypt
     * mode, if writing a new key fails, or if MD5 is unavailable.
     */
    private byte[] getCryptKey( String storeName, int cryptMode) {
        byte[] cryptKey = null;
        byte[] key = null;
        byte[] resource = null;
        final int keyLength = 16;

        if (cryptMode != cryptMode_Decrypt && cryptMode != cryptMode_Encrypt) {
            LogManager.logger.error("CryptUtils:getCryptKey - Invalid argument, cipherMode="+ cryptMode );
            return null;
        }

        // Name index file
        String indexFileName = indexFileName(storeName);

        // Read key from index file
        key = new byte[keyLength];

        try {
            File indexFile = context.getFileStreamPath(indexFileName);
            if( indexFile.exists() ){
                FileInputStream fis = context.openFileInput(indexFileName);
                // One read must fill all 16 bytes; a shorter result counts as no key. Bytes past
                // the sixteenth are ignored.
                if (fis.read( key ) != keyLength ) {
                    key = null;
                }
                fis.close();
            }else{
                LogManager.logger.debug("CryptUtils:getCryptKey - key file doesn't exist");
                key = null;
            }
        } catch( FileNotFoundException ex ) {
            key = null;
        } catch( IOException ex ) {
            key = null;
        }

        // Create a new key if needed
        if( key == null && cryptMode == cryptMode_Encrypt ) {
            LogManager.logger.debug("CryptUtils:getCryptKey - generating new key");
            key = new byte[keyLength];
            try {
                SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
                sr.nextBytes(key);
            } catch (NoSuchAlgorithmException ex){
                // SHA1PRNG not available, fall back to the default secure generator
                SecureRandom prng = new SecureRandom();
                prng.nextBytes(key);

            }
            try {
                // The new key is saved before any encryption, so it stays on disk even if the
                // caller's encryption or data write then fails.
                FileOutputStream fos = context.openFileOutput(indexFileName, Context.MODE_PRIVATE);
                fos.write( key );
                fos.close();
            } catch( FileNotFoundException ex ) {
                key = null;
            } catch( IOException ex ) {
                key = null;
            }
        }

        if( key != null) {
            //desKey is set or loaded earlier
            String desKey = this.deviceKey;

            LogManager.logger.debug("finalizing resource");
            try {
                // MD5 always yields 16 bytes, which SecretKeySpec accepts as an AES-128 key. With
                // the same key file, the result changes whenever deviceKey changes. deviceKey is
                // turned into bytes with the default charset.
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update( key );
                md.update( desKey.getBytes() );

                byte[] md5digest = md.digest();
                resource = md5digest;
                cryptKey = resource;

            } catch( NoSuchAlgorithmException ex ) {
                ex.printStackTrace();
                LogManager.logger.error( "CryptUtils:getCryptKey - MD5 failed" );
            }
        }
        return cryptKey;
    }

}
