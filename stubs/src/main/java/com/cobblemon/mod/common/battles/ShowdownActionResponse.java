// Stand-in for Cobblemon's ShowdownActionResponse: only the members this mod calls.
package com.cobblemon.mod.common.battles;

public abstract class ShowdownActionResponse {
}
