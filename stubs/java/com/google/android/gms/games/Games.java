package com.google.android.gms.games;

/** Stand-in for Play Games (not served): the game only declares a field of this type. */
public final class Games {}
