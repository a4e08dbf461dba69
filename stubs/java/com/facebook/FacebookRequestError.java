package com.facebook;

/** Stand-in for the Facebook SDK's error of a failed graph request. */
public class FacebookRequestError {}
