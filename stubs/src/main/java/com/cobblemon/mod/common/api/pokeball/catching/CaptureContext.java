// Stand-in for Cobblemon's CaptureContext: only the members this mod calls.
package com.cobblemon.mod.common.api.pokeball.catching;

public record CaptureContext(int getNumberOfShakes, boolean isSuccessfulCapture, boolean isCriticalCapture) {
}
