/*
 * Computes the MD5 digest of a byte array and formats it as lowercase hex, using one shared
 * MessageDigest created in the static block.
 */
package com.selsadex.guesssongs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            System.err.println( Md5Util.class.getName() + "\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\u0723\ufffdMessageDigest\ufffd\ufffd\u05a7\ufffd\ufffdMD5Util\ufffd\ufffd" );
            ex.printStackTrace();
        }
    }

    public static String md5Hex( byte[] b ) {
        // digest() returns the 16-byte hash and resets the shared instance, so the next call
        // starts from empty input.
        digest.update( b );
        return toHexString( digest.digest() );
    }

    private static String toHex( byte bytes[], int start, int len ) {
        StringBuffer buf = new StringBuffer( len * 2 );

        for( int i = start, end = start + len; i < end; i++ ) {
            appendHex( bytes[ i ], buf );
        }
        return buf.toString();
    }

    private static void appendHex( byte b, StringBuffer buf ) {
        // Each byte becomes two hex characters, high nibble first: 0xA7 gives 'a' then '7', and
        // the masks keep sign-extended negative bytes inside the 0 to 15 table range.
        char c0 = hexDigits[ ( b & 0xf0 ) >> 4 ];
        char c1 = hexDigits[ b & 0xf ];
        buf.append( c0 ).append( c1 );
    }

    private static String toHexString( byte bytes[] ) {
        return toHex( bytes, 0, bytes.length );
    }
}
