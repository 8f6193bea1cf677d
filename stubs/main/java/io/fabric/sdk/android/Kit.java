/*
 * Stand-in for Fabric's Kit (a crash-reporting service, not rebuilt): the type of a component
 * handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
