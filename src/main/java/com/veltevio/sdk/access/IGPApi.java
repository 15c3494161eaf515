package com.veltevio.sdk.access;

/**
 * Implemented by a plugin dex's API class, which has a public constructor taking a Context.
 */
public interface IGPApi {
}
