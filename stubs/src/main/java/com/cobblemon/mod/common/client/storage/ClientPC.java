// Stand-in for Cobblemon's ClientPC: only the members this mod calls.
package com.cobblemon.mod.common.client.storage;

import java.util.List;

public record ClientPC(List<ClientBox> getBoxes) {
}
