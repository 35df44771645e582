package com.tellatra.agecalc;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
