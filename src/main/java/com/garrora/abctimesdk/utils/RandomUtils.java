/*
 * Builds a string of length characters from the millisecond clock plus the loop index; time % 3
 * picks a digit 0–8, an uppercase letter or a lowercase letter. Calls in the same millisecond give
 * the same string, and a length of zero or less gives "".
 */
package com.garrora.abctimesdk.utils;

public class RandomUtils {

    public static String rand(int length) {
        StringBuffer buffer = new StringBuffer();

        int i = 1;

        while (i < length + 1)

        {

            long time = System.currentTimeMillis() + i;

            long mod3 = time % 3;
            if (mod3 == 0) {

                buffer.append((char) time % 9);

            } else if (mod3 == 1) {

                buffer.append((char) (time % 26 + 'A'));

            } else {

                buffer.append((char) (time % 26 + 'a'));

            }

            i++;

        }

        return buffer.toString();
    }


}
