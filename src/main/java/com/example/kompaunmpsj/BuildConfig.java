package com.example.kompaunmpsj;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
