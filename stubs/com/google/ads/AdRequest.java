/*
 * Stand-in for the ad SDK's AdRequest: an empty request that AdView.loadAd takes and ignores.
 */
package com.google.ads;

/**
 * Has no members, unlike the ad SDK's AdRequest with its targeting and testing setters.
 */
public class AdRequest {
}
