// Stand-in for Cobblemon's PosableState: only the members this mod calls.
package com.cobblemon.mod.common.client.render.models.blockbench;

public abstract class PosableState {
}
