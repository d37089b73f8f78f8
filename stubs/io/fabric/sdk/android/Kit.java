// Stand-in for Fabric (crash-report service, not served here): what Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Empty; the real Kit declares getVersion and getIdentifier.
 */
public abstract class Kit {
}
