package com.jalvedex.social;

/**
 * Stand-in for the social SDK's region choice: only the region that the app asks for.
 */
public enum PPYSNSRegion {
    CHINA
}
