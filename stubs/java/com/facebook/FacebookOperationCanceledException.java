package com.facebook;

/** Stand-in for the Facebook SDK's exception for an operation the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException {}
