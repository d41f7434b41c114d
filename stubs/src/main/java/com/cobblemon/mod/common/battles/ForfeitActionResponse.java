// Stand-in for Cobblemon's ForfeitActionResponse: only the members this mod calls.
package com.cobblemon.mod.common.battles;

public class ForfeitActionResponse extends ShowdownActionResponse {
}
