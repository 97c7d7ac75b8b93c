/*
 * Declares an empty class with no fields or methods.
 */
package com.norvomex.main.consistent;

public class BaichuangPushReceiver {
}
