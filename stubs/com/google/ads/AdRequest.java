package com.google.ads;

/**
 * Stand-in for the ad SDK's request: nothing is asked of any ad server.
 */
public class AdRequest {
}
