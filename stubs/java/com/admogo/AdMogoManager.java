/*
 * Stand-in for another maker's ad SDK (AdMogo) that the app calls; an ad service is not rebuilt
 * here. It only keeps the member that the app calls, and it does nothing.
 */
package com.admogo;

public class AdMogoManager {

	public static void clear() {
	}

}
