// Stand-in for Cobblemon's CobblemonConfig: only the members this mod calls, at their default values.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    public float getShinyRate() { return 8192F; }
    public float getDefaultFleeDistance() { return 32F; }
}
