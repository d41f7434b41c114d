// Stand-in for Cobblemon's Moves: the moves that the mod names (the host's own data is not here).
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.HashMap;
import java.util.Map;

public final class Moves {
    private static final String HOST_MOVES = "tackle:normal:40 scratch:normal:40 ember:fire:40 watergun:water:40 vinewhip:grass:45 "
            + "recover:normal:0 extrasensory:psychic:80 calmmind:psychic:0 safeguard:normal:0 fissure:ground:0 hammerarm:fighting:100 "
            + "earthquake:ground:100 bulkup:fighting:0 darkpulse:dark:80 shadowball:ghost:80 curse:ghost:0 suckerpunch:dark:70 "
            + "leechseed:grass:0 stunspore:grass:0 absorb:grass:20 watersport:water:0 naturalgift:normal:0 bubble:water:40 "
            + "flamewheel:fire:60 clearsmog:poison:50 flameburst:fire:70 feintattack:dark:60 gastroacid:poison:0 sweetscent:normal:0 "
            + "knockoff:dark:65 acid:poison:40 lowkick:fighting:0 focusenergy:normal:0 wingattack:flying:60 detect:fighting:0 "
            + "irondefense:steel:0 rockslide:rock:75 stomp:normal:65 agility:psychic:0 dragonrage:dragon:0 thunderwave:electric:0 "
            + "twister:dragon:40 sheercold:ice:0 icebeam:ice:90 muddywater:water:90 amnesia:psychic:0 flashcannon:steel:80 "
            + "furycutter:bug:40 leer:normal:0 feint:normal:30 nightslash:dark:70 bite:dark:60 covet:normal:60 recycle:normal:0 "
            + "defensecurl:normal:0 heavyslam:steel:0 zenheadbutt:psychic:80 wideguard:rock:0 fly:flying:90 rest:psychic:0 "
            + "hypervoice:normal:90 dragonpulse:dragon:85 shockwave:electric:60 swift:normal:60 charge:electric:0 "
            + "thunderbolt:electric:90 flamethrower:fire:90 surf:water:90 struggle:normal:50";
    private static final Map<String, MoveTemplate> MOVES = new HashMap<>();

    static {
        for (String entry : HOST_MOVES.split(" ")) {
            String[] parts = entry.split(":");
            MOVES.put(parts[0], new MoveTemplate(parts[0], new ElementalType(parts[1]), Double.parseDouble(parts[2])));
        }
    }

    private Moves() {}

    /**
     * Only names spelled exactly as in HOST_MOVES are found, and any other move gives null in this
     * stub, while Cobblemon's Moves finds every move its data loads.
     */
    public static MoveTemplate getByName(String name) { return MOVES.get(name); }
}
