// Stand-in for Cobblemon's PCGUI: only the members this mod calls.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class PCGUI extends class_437 {
    private final ClientPC pc;
    private final ClientParty party;

    public PCGUI(ClientPC pc, ClientParty party) {
        super(class_2561.method_43470("PC"));
        this.pc = pc;
        this.party = party;
    }

    public ClientPC getPc() { return pc; }
    public ClientParty getParty() { return party; }
}
