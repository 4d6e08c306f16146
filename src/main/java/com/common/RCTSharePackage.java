package com.common;

/** Sharing for JS. No share module exists in this app, so it registers none. */
public class RCTSharePackage extends ModulesPackage {
}
