package com.evlelia.flexifin.listener;

public abstract class Listener {
	public static void start(int processContextId) {
		/* Listener is an abstract class and cannot be instantiated; static methods should be used instead. */
	}
}
