/*
 * Stands in for the servers' half of the client's ClientSecurity: it undoes the client's
 * encryption (the data= parameter, the 'Z''S' frames) and makes the handshake digests, with the
 * client's own CipherState and CipherStage.
 */
package com.teltelin.stubs;

import com.teltelin.comm.crypto.CipherStage;
import com.teltelin.comm.crypto.CipherState;

final class Crypto
{
    /** The key before login, as ClientSecurity.initDefaultKey makes it: the text and a zero byte. */
    static final byte[] DEFAULT_KEY = { 'g', 'O', 'j', 'v', 'W', '5', 'k', '1', 'm', 'g', '0', 's', 0 };

    private final CipherState cipher;

    Crypto(byte[] key)
    {
        cipher = new CipherState(key);
    }

    /**
     * Decrypts whole 8-byte blocks in place: each block spread into 64 one-bit entries, least
     * significant bit first, run through the stages in the reverse of the client's EDE order,
     * then packed again.
     */
    synchronized void decrypt(byte[] data, int length)
    {
        byte[] bits = new byte[64];
        for (int block = 0; block + 8 <= length; block += 8)
        {
            for (int i = 0; i < 64; i++)
            {
                bits[i] = (byte) (data[block + i / 8] >> (i % 8) & 1);
            }
            cipher.stages[2].decrypt(bits);
            cipher.stages[1].encrypt(bits);
            cipher.stages[0].decrypt(bits);
            for (int k = 0; k < 8; k++)
            {
                int b = 0;
                for (int i = 0; i < 8; i++)
                {
                    b |= (bits[8 * k + i] & 1) << i;
                }
                data[block + k] = (byte) b;
            }
        }
    }

    /** H(data ‖ nonce ‖ LE32(sequence) ‖ secret), the handshake digest. */
    static byte[] digest(byte[] data, byte[] nonce, int sequence, byte[] secret)
    {
        CipherStage hash = new CipherStage(null);
        hash.update(data);
        hash.update(nonce);
        byte[] seq = new byte[4];
        Frames.putLe32(seq, 0, sequence);
        hash.update(seq);
        hash.update(secret);
        return hash.digest();
    }

    /** The client's hex (HexCodec.bytesToHex): two characters a byte, low nibble first. Null if not hex. */
    static byte[] hexLowNibbleFirst(String hex)
    {
        if (hex == null || hex.length() % 2 != 0)
        {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            int low = Character.digit(hex.charAt(2 * i), 16);
            int high = Character.digit(hex.charAt(2 * i + 1), 16);
            if (low < 0 || high < 0)
            {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
