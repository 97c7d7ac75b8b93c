/*
 * Builds a request signature by MD5-hashing concatenated credentials, and renders bytes as
 * uppercase hexadecimal.
 */
package com.garrora.abctimesdk.utils;

public class SignUtils {

    /**
     *
     * @param userId  用户uid
     * @param appId   appId
     * @param appSecret appSecret
     * @param timestamp 10位时间戳
     * @return  生成的sign值
     */
    public static String getSign(long userId,long appId,String appSecret,long timestamp){
        // The order is appId, appSecret, userId, timestamp with no separators: appId 12, secret
        // "s", user 34 and timestamp 1000 give "12s341000" before hashing. Changing the order
        // changes the sign.
        String signStr = appId+appSecret+userId+timestamp;
        return MD5Utils.md5(signStr);
    }

    /**
     * Writes two uppercase hex characters per byte, high nibble first: {0x0F, -1} gives "0FFF".
     * Null or empty input returns null.
     */
    public static String toHex(byte[] byteArray) {
        if (byteArray != null && byteArray.length > 0) {
            char digit[] = new char[2];
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                int byteValue = byteArray[i];

                // Masking with 0xf after the shift removes the sign extension of negative bytes.
                digit[0] = (char) ((byteValue >> 4) & 0xf);
                if (digit[0] > 9)
                    digit[0] += ('A' - 10);
                else
                    digit[0] += '0';

                digit[1] = (char) (byteValue & 0xf);
                if (digit[1] > 9)
                    digit[1] += ('A' - 10);
                else
                    digit[1] += '0';

                hex.append(digit, 0, digit.length);
            }

            return hex.toString();
        }

        return null;
    }

}
