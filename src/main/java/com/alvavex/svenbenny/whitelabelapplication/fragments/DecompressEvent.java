package com.alvavex.svenbenny.whitelabelapplication.fragments;

/**
 * The help issue's unpacking progress, told apart from the issues' own.
 */
public class DecompressEvent extends com.alvavex.svenbenny.mibkit.events.DecompressEvent {
}
